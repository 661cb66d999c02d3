package com.obvora.dr2048;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.framework.impl.GLScreen;
import math.Block;

public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener {
	
	public ScreenPadManager g_pad;
	float g_fSW; // screen width
	float g_fCW; // center width
	
	// in-game variables
	boolean g_bOnMenu;
	int g_iGameMode;
	int g_iStartOnlineSignal;
	float g_fMenuToggleTime; // toggle menu smoothly
	int g_iEmoticonDepth;
	float g_fBoardRatio; // how large board is compared to the screen
	float [][] blocksSize; // block's scale factor
	Block [][] blocks; // it's for 2D blocks array
	Block [][] baseBlockPos; // for snap back of blocks' position
	
	// pad indexes
	int g_spToggleMenuTopIdx;
	int g_spFullScreenIdx;
	int g_spMyInfoOfflineIdx;
	int g_spMyInfoOnlineIdx;
	int g_spOppInfoIdx;
	int g_spCloseInfoIdx;
	int g_spRematchIdx;
	int g_spExitIdx;
	int g_spAppListIdx;
	
	// menu
	int g_spProfileTabIdx;
	int g_spLeaderboardTabIdx;
	int g_spNotationTabIdx;
	int g_spOptionsTabIdx;
	int g_spOfflineIdx;
	int g_spOnlineIdx;
	int g_spAchievementIdx;
	int g_spScrollIdx;
	int g_spNotationViewIdx;
	int g_spChannelIdx;
	int g_spNotationAskIdx;
	int g_spMoreGameScrollIdx;
	int g_spButtonLeftIdx; // offline
	int g_spButtonRightIdx; // offline
	int g_spTopLeftIdx; // offline
	int g_spTopRightIdx; // offline
	int g_spBottomLeftIdx;
	int g_spBottomRightIdx;
	int g_spBackToMenuIdx;
	int g_spEmoticon1Idx;
	int g_spEmoticon2Idx;
	int g_spEmoticon3Idx;
	int g_spMusicIdx;
	int g_spSoundIdx;
	int g_spResetIdx;
	int g_spCancelSearchIdx;
	int g_spMenuIdx;
	int g_spUndoIdx;
	
	int g_spExitNoIdx;
	int g_spExitYesIdx;

	
	@Override
	public void update(float deltaTime) {

		
	}
	
	////////////////////////////// INPUT //////////////////////////////
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Must run after blocks, baseBlockPos and blocksSize hold 4x4 non-null entries. The block grid
	 * is laid out first because the menu and undo pads further down read baseBlockPos.
	 */
	void setPads() {
		// set 16 blocks
		if (g_fSW > 552) g_fBoardRatio = 0.904918f;
		else g_fBoardRatio = g_fSW / 610.0f;
		float posBase = g_fBoardRatio * 0.95f;
		float blockSize = 143 * posBase;
		float spacingSize = 6;
		// Centre of the first block, so the four centres sit evenly around 0. Example: width 552
		// gives posBase about 0.860, block 122.9, step 128.9 and centres -193.4, -64.5, 64.5,
		// 193.4.
		float startFrom = -(blockSize * 3 + spacingSize * 3) * 0.5f;
		float addPos = blockSize + spacingSize;
		float addX; float addY;
		
		for (int i = 0; i < 4; ++i) {
			// i picks the row (y) and j the column (x).
			addY = startFrom + addPos * i;
			for (int j = 0; j < 4; ++j) {
				addX = startFrom + addPos * j;
				blocks[i][j].set(addX, addY);
				// Snap-back target starts equal to the drawn position.
				baseBlockPos[i][j].set(addX, addY);
				blocksSize[i][j] = posBase;
			}
		}
		
		g_pad.set(g_spFullScreenIdx, 0, 0, 320, 500);
		g_pad.set(g_spToggleMenuTopIdx, 0, -340, 54, 60);
		g_pad.set(g_spMyInfoOnlineIdx, -180, -340, 54, 60);
		g_pad.set(g_spOppInfoIdx, 180, -340, 54, 60);
		g_pad.set(g_spCloseInfoIdx, 150, -136, 190, 180);
		g_pad.set(g_spRematchIdx, -100, 208, 70, 70);
		g_pad.set(g_spExitIdx, 100, 208, 70, 70);
		
		// Tabs sit at -3, -1, 1 and 3 times this value, kept within 30..60. Example: width 320
		// gives 40, so tabs at -120, -40, 40, 120.
		float spTempX = g_fSW * 0.125f;
		if (spTempX < 30.0f) spTempX = 30.0f;
		if (spTempX > 60.0f) spTempX = 60.0f;
		g_pad.set(g_spProfileTabIdx, - spTempX * 3, 352, 44, 48);
		g_pad.set(g_spLeaderboardTabIdx, - spTempX, 352, 44, 48);
		g_pad.set(g_spNotationTabIdx, spTempX, 352, 44, 48);
		g_pad.set(g_spOptionsTabIdx, spTempX * 3, 352, 44, 48);
		
		// Follows the left edge but never goes left of -77.
		spTempX = -g_fCW + 128;
		if (spTempX < -77) spTempX = -77;
		g_pad.set(g_spOfflineIdx, spTempX, -244, 160, 56);
		g_pad.set(g_spOnlineIdx, spTempX, -122, 160, 58);
		
		spTempX = g_fCW - 30;
		if (spTempX > 180) spTempX = 180.0f;
		g_pad.set(g_spAchievementIdx, spTempX, 145, 50, 50);
		g_pad.set(g_spScrollIdx, 0, 56, 230, 230);
		g_pad.set(g_spNotationViewIdx, 182, -240, 40, 50);
		g_pad.set(g_spChannelIdx, spTempX, 231, 50, 50);
		g_pad.set(g_spNotationAskIdx, 96, -240, 40, 50);
		g_pad.set(g_spMoreGameScrollIdx, 0, 155, 211, 38);
		g_pad.set(g_spButtonLeftIdx, -108, -350, 70, 46);
		g_pad.set(g_spButtonRightIdx, 108, -350, 70, 46);
		g_pad.set(g_spTopLeftIdx, -125, -350, 80, 48);
		g_pad.set(g_spTopRightIdx, 125, -350, 80, 48);
		spTempX = g_fCW - 82.0f;
		if (spTempX > 100.0f) spTempX = 100.0f;
		g_pad.set(g_spBottomLeftIdx, -spTempX, 350, 70, 46);
		g_pad.set(g_spBottomRightIdx, spTempX, 350, 70, 46);
		g_pad.set(g_spBackToMenuIdx, 195, 350, 30, 46);
		spTempX = g_fCW - 48.0f;
		if (spTempX > 160.0f) spTempX = 160.0f;
		g_pad.set(g_spEmoticon1Idx, -spTempX, 347, 56, 54);
		g_pad.set(g_spEmoticon2Idx, 0, 347, 56, 54);
		g_pad.set(g_spEmoticon3Idx, spTempX, 347, 56, 54);
		g_pad.set(g_spMusicIdx, -100, -210, 50, 50);
		g_pad.set(g_spSoundIdx, 100, -210, 50, 50);
		g_pad.set(g_spResetIdx, 0, 0, 130, 30);
		g_pad.set(g_spCancelSearchIdx, g_fCW - 20, -264, 20, 20);
		spTempX = g_fCW - 80.0f;
		if (spTempX > 100.0f) spTempX = 100.0f;
		g_pad.set(g_spExitYesIdx, -spTempX, 300, 70, 46);
		g_pad.set(g_spExitNoIdx, spTempX, 300, 70, 46);
		
		g_pad.set(g_spAppListIdx, 0, -50, 225, 225);
		
		spTempX = g_fCW - 80;
		// Never closer to the centre than 108.
		if (spTempX < 108) spTempX = 108;
		// Menu and undo sit 50 from the first block row, so this line depends on the grid loop
		// above.
		float undoY = baseBlockPos[0][0].y - 50.0f;
		g_pad.set(g_spMenuIdx, -spTempX, undoY, 42, 42);
		g_pad.set(g_spUndoIdx, spTempX, undoY, 42, 42);
	}
	

	
	public void startOnlineGame(boolean bAutoOnline) {
		// 1 for an automatic start, 2 otherwise.
		if (bAutoOnline) g_iStartOnlineSignal = 1;
		else g_iStartOnlineSignal = 2;
	}
	
	// menu toggle
	public void toggleMenu() {
		// Each call resets the toggle timer and emoticon depth, so the menu animation restarts
		// from 0.
		g_bOnMenu = !g_bOnMenu;
		g_fMenuToggleTime = 0.0f;
		g_iEmoticonDepth = 0;
		if (g_bOnMenu) {
			g_pad.DeActivatePad(g_spMyInfoOfflineIdx);
			g_pad.DeActivatePad(g_spMyInfoOnlineIdx);
			g_pad.DeActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spBackToMenuIdx);
			if (g_iGameMode == 2) {
				g_pad.ActivatePad(g_spTopLeftIdx);
				g_pad.ActivatePad(g_spEmoticon1Idx);
				g_pad.ActivatePad(g_spEmoticon2Idx);
				g_pad.ActivatePad(g_spEmoticon3Idx);
			}
			else if (g_iGameMode == 4) { // only emoticon
				g_pad.ActivatePad(g_spEmoticon1Idx);
				g_pad.ActivatePad(g_spEmoticon2Idx);
				g_pad.ActivatePad(g_spEmoticon3Idx);
			}
			else if (g_iGameMode == 1) {
				g_pad.ActivatePad(g_spBottomLeftIdx);
				g_pad.ActivatePad(g_spBottomRightIdx);
			}
		}
		else {
			// Closing deactivates every pad any mode may have turned on, so it needs no mode
			// check.
			g_pad.ActivatePad(g_spFullScreenIdx);
			g_pad.DeActivatePad(g_spTopLeftIdx);
			g_pad.DeActivatePad(g_spButtonLeftIdx);
			g_pad.DeActivatePad(g_spButtonRightIdx);
			g_pad.DeActivatePad(g_spBackToMenuIdx);
			g_pad.DeActivatePad(g_spEmoticon1Idx);
			g_pad.DeActivatePad(g_spEmoticon2Idx);
			g_pad.DeActivatePad(g_spEmoticon3Idx);
			g_pad.DeActivatePad(g_spBottomLeftIdx);
			g_pad.DeActivatePad(g_spBottomRightIdx);
			g_pad.ActivatePad(g_spMyInfoOfflineIdx);
			g_pad.ActivatePad(g_spMyInfoOnlineIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
		}
	}

	@Override
	public void dispose() {
	}
}
