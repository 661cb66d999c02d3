package com.obvora.dr2048;

import android.util.Pair;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardScroll;
import com.obvora.dr2048.tool.NotationScroll;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.dr2048.tool.TileSpawnEffect;
import com.obvora.framework.RatingMath;
import com.obvora.framework.impl.GLScreen;
import java.util.ArrayList;
import java.util.Collections;

import gltext.GLText;
import geom.Block;

public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener {

	float g_fDT; // delta time
	float g_fModeTime = 0f;

	Block[][] blocks;
	Block[][] baseBlockPos;

	Board board;

	int g_iEmoticonCount;
	int g_iGameMode;
	int g_iLastGameMode = 0;
	int g_iCurApps = 0; 
	String g_strCurApps;
	String[] g_strRating;
	float g_fFlingY;
	float g_fMenuToggleTime;
	boolean g_bOnMenu = false;
	int g_iShowingInfo = 0;

	int g_iGameOverReason;
	boolean g_bPlayedOnce;
	boolean g_bLeftToRight;
	boolean g_bNeedBackUpNow;

	int g_spToggleMenuTopIdx;
	int g_spCloseInfoIdx;
	int g_spMyInfoOnlineIdx;
	int g_spOppInfoIdx;
	int g_spLeaderboardTabIdx;
	int g_spNotationTabIdx;
	int g_spOptionsTabIdx;
	int g_spOfflineIdx;
	int g_spOnlineIdx;
	int g_spAchievementIdx;
	int g_spChannelIdx;
	int g_spCancelSearchIdx;
	int g_spProfileTabIdx;
	int g_spScrollIdx;
	int g_spFullScreenIdx;
	int g_spNotationViewIdx;
	int g_spMusicIdx;
	int g_spSoundIdx;
	int g_spUndoIdx;
	int g_spMenuIdx;
	int g_spAppListIdx;

	int g_spExitYesIdx;
	int g_spExitNoIdx;

	int g_iInfoToSend;
	int g_iInfoToSend2;
	float[] g_fExitShift;

	ArrayList<Pair<Integer, String>> sudAppList;

	LeaderboardScroll tabinfoLeaderboard;
	NotationScroll tabinfoNotation;

	TileSpawnEffect emoticonMe;
	TileSpawnEffect emoticonOpp;

	public ScreenPadManager g_pad;

	GLText glText;

	boolean isMoveOn = false;
	float red = 0f;
	float green = 0f;
	float blue = 0f;
	float g_fAiTime = 0f;
	float g_fAiRTime = 1f;
	boolean g_bAutoMatching;

	void PrepareOnlineGame(boolean bFriendly) {
		// A second call while already in mode 2 does nothing, so the running board is not reset.
		if (g_iGameMode == 2) return;
		glText.draw(0, -500, board.me.cName, 0, 27);
		glText.draw(0, -500, board.opp.cName, 0, 27);	
		// iGetLabel returns 0..12, so g_strRating needs at least 13 entries.
		glText.draw(0, -500, g_strRating[iGetLabel(board.me.iRating)], 0, 27);
		glText.draw(0, -500, g_strRating[iGetLabel(board.opp.iRating)], 0, 27);

		// reset other variables
		g_iShowingInfo = 0;		
		g_iEmoticonCount = 0;
		g_iGameOverReason = 0;
		g_bPlayedOnce = true;

		g_fAiTime = 0;
		g_fAiRTime = 1;
	
		// The board is reset before switching to mode 2, so the mode-2 setup sees a fresh board.
		board.init(true);
		isMoveOn = false;
		g_bOnMenu = false;
		changeGameMode(2);		
	}

	public void SetTouchListener(View view) {
		view.setOnTouchListener(this);
	}


	/**
	 * Copies base positions into all 16 cells, so both arrays must be at least 4x4.
	 */
	void blocksRelocation() {
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				blocks[y][x].setPosition(baseBlockPos[y][x].x,
					baseBlockPos[y][x].y);
			}
		}
	}			


	public void changeGameMode(int iMode) {
		// The previous mode must be saved before it is overwritten. Case 2 reads it to skip the
		// alarm when coming from mode 4.
		g_iLastGameMode = g_iGameMode;
		g_iGameMode = iMode;
		

		// A higher mode number sets left-to-right. Re-entering the same mode gives false.
		if (g_iGameMode > g_iLastGameMode) g_bLeftToRight = true;
		else g_bLeftToRight = false;
		g_fModeTime = 0;

		switch(g_iGameMode) {
			case 0: // title
				g_iCurApps = GameActivity.rand.nextInt(24);
			
				// nextInt(24) yields 0..23. Remapping 21 to 23 gives 23 twice the odds of any
				// other value.
				if (g_iCurApps == 21) g_iCurApps=23; // avoid looping

				if (g_iCurApps < 0) g_iCurApps = 0; // security 
				if (g_iCurApps > 23) g_iCurApps = 23;

				switch(g_iCurApps) {
					case 0:  g_strCurApps = glGame.getResources().getString(R.string.DrPipe2);
						break;
					case 1:  g_strCurApps = glGame.getResources().getString(R.string.DrDriving);
						break;
					case 2:  g_strCurApps = glGame.getResources().getString(R.string.DrJanggi);
						break;
					case 3:  g_strCurApps = glGame.getResources().getString(R.string.DrReversi);
						break;
					case 4:  g_strCurApps = glGame.getResources().getString(R.string.DrGomoku);
						break;
					case 5:  g_strCurApps = glGame.getResources().getString(R.string.DrChess);
						break;
					case 6:  g_strCurApps = glGame.getResources().getString(R.string.DrComputer);
						break;
					case 7:  g_strCurApps = glGame.getResources().getString(R.string.DrCheckers);
						break;
					case 8:  g_strCurApps = glGame.getResources().getString(R.string.DrShogi);
						break;
					case 9:  g_strCurApps = glGame.getResources().getString(R.string.DrRocket);
						break;
					case 10: g_strCurApps = glGame.getResources().getString(R.string.DrPair);
						break;
					case 11: g_strCurApps = glGame.getResources().getString(R.string.DrXiangqi);
						break;
					case 12: g_strCurApps = glGame.getResources().getString(R.string.DrParking4);
						break;
					case 13: g_strCurApps = glGame.getResources().getString(R.string.DrSudoku);
						break;
					case 14: g_strCurApps = glGame.getResources().getString(R.string.Dr1010);
						break;
					case 15: g_strCurApps = glGame.getResources().getString(R.string.DrUnblock);
						break;
					case 16: g_strCurApps = glGame.getResources().getString(R.string.DrLink);
						break;
					case 17: g_strCurApps = glGame.getResources().getString(R.string.DrBlock);
						break;
					case 18: g_strCurApps = glGame.getResources().getString(R.string.DrSolitaire);
						break;
					case 19: g_strCurApps = glGame.getResources().getString(R.string.DrFreeCell);
						break;
					case 20: g_strCurApps = glGame.getResources().getString(R.string.DrSpider);
						break;
					case 21: g_strCurApps = glGame.getResources().getString(R.string.Dr2048); // avoid looping 2048
						break;
					case 22: g_strCurApps = glGame.getResources().getString(R.string.DrDominoes);
						break;
					case 23: g_strCurApps = glGame.getResources().getString(R.string.DrDriving2);
						break;
					}



			break;
			case 1: // game
				// Every mode clears the pads first and then enables only its own buttons.
				g_pad.ClearPad();
				emoticonMe.bVisible = false;
				emoticonOpp.bVisible = false;
				g_bOnMenu = false;
				board.bOnlineMode = false;
				g_pad.ActivatePad(g_spUndoIdx);
				g_pad.ActivatePad(g_spMenuIdx);

			break;
			case 2: // online game
				g_pad.ClearPad();
		
				// The alarm plays only when entering online play from a mode other than 4.
				if(g_iLastGameMode!=4)
					if (!GameActivity.mSaveGame.soundDisabled) Assets.soundAlarm.play(0.6f);
				
				if (!board.bFriendlyMatch && board.bOnlineMode) {
					int iMyRating = GameActivity.mSaveGame.iGetRating();					

					float fProb = RatingMath.expectedScore(
							board.opp.iRating,
							iMyRating);
					
					
					// The deduction is the expected score times the rating factor, truncated, with
					// a floor of 2. For example, 0.25 * 32 gives 8, while 0.05 * 32 gives 1 and is
					// raised to 2. Friendly or offline games leave iMinusRating unchanged.
					int iMinus = (int)(fProb * RatingMath.ratingFactor(iMyRating));					

					if (iMinus < 2) iMinus = 2;
					GameActivity.mSaveGame.iMinusRating = iMinus;
					g_bNeedBackUpNow = true;
				}

				g_bAutoMatching = false;
				emoticonMe.bVisible = false;
				emoticonOpp.bVisible = false;	
				g_pad.ActivatePad(g_spFullScreenIdx);
				g_pad.ActivatePad(g_spMyInfoOnlineIdx);				
				g_pad.ActivatePad(g_spOppInfoIdx);
				g_pad.ActivatePad(g_spToggleMenuTopIdx);
				g_pad.ActivatePad(g_spCloseInfoIdx);

			break;
			case 3:
				g_pad.ClearPad();
				
				g_iShowingInfo = 0;
				g_bOnMenu = false;
				emoticonMe.bVisible = false;
				emoticonOpp.bVisible = false;
			break;
			case 4:
				g_pad.ClearPad();
				
				g_iShowingInfo = 0;
				g_bOnMenu = false;	

				g_pad.ActivatePad(g_spMyInfoOnlineIdx);				
				g_pad.ActivatePad(g_spOppInfoIdx);
				g_pad.ActivatePad(g_spCloseInfoIdx);
				g_pad.ActivatePad(g_spToggleMenuTopIdx);

				// g_bOnMenu is cleared just above, so toggleMenu() always starts from the same
				// state here.
				toggleMenu();
			break;
			case 5: // tab - online
				g_pad.ClearPad();				
				g_pad.ActivatePad(g_spLeaderboardTabIdx);
				g_pad.ActivatePad(g_spNotationTabIdx);				
				g_pad.ActivatePad(g_spOptionsTabIdx);				
				g_pad.ActivatePad(g_spOfflineIdx);
				g_pad.ActivatePad(g_spOnlineIdx);
				g_pad.ActivatePad(g_spAchievementIdx);
				g_pad.ActivatePad(g_spChannelIdx);
				g_pad.ActivatePad(g_spCancelSearchIdx);			
			break;
			case 6: // tab - leaderboard
				g_pad.ClearPad();
				g_fFlingY = 0;
				tabinfoLeaderboard.init();
				g_pad.ActivatePad(g_spScrollIdx);
				g_pad.ActivatePad(g_spProfileTabIdx);
				g_pad.ActivatePad(g_spNotationTabIdx);				
				g_pad.ActivatePad(g_spOptionsTabIdx);
				g_pad.ActivatePad(g_spCancelSearchIdx);

 			break;
			case 7: // tab - notation
				g_pad.ClearPad();	
				g_fFlingY = 0;	
				tabinfoNotation.init();	
				GameActivity.mSaveGame.loadPeopleFromNotation();
				g_pad.ActivatePad(g_spScrollIdx);
				g_pad.ActivatePad(g_spNotationViewIdx);
				g_pad.ActivatePad(g_spProfileTabIdx);
				g_pad.ActivatePad(g_spLeaderboardTabIdx);				
				g_pad.ActivatePad(g_spOptionsTabIdx);
				g_pad.ActivatePad(g_spCancelSearchIdx);
			break;
	
			case 8: // tab - options
				g_pad.ClearPad();
				g_pad.ActivatePad(g_spProfileTabIdx);
				g_pad.ActivatePad(g_spLeaderboardTabIdx);
				g_pad.ActivatePad(g_spNotationTabIdx);				
				g_pad.ActivatePad(g_spMusicIdx);
				g_pad.ActivatePad(g_spSoundIdx);	
				g_pad.ActivatePad(g_spCancelSearchIdx);

			break;
			case 9: //  exit menu
				// This overrides the reset to 0 above, so the exit menu starts with a mode time of
				// 1.
				g_fModeTime = 1;

				// The app list is reshuffled every time the exit menu opens.
				Collections.shuffle(sudAppList);

				// Clears the first three shift slots, so g_fExitShift needs at least 3 entries.
				g_fExitShift[2] = g_fExitShift[1] = g_fExitShift[0] = 0;
				g_pad.ClearPad();
				g_pad.ActivatePad(g_spExitYesIdx);
				g_pad.ActivatePad(g_spExitNoIdx);

				g_pad.ActivatePad(g_spAppListIdx);
			break;
			
		}

	}

	void gameFrameMove() {
		g_fMenuToggleTime += g_fDT;

		processMoveAnimation();
		processGetPointAnimation();
	}

	/**
	 * Sets red, green and blue on a 0..255 scale for a tile value. 2 is tested before the odd
	 * check. Odd values, including negative ones, are black. 0, other even values and anything
	 * past 65536 are white.
	 */
	void iNumRgbColor(int iNum) {
		if (iNum==2) {
			red = 254;
			green = 222;
			blue = 220;			
		} else if (iNum%2!=0) {
			red=0;
			green=0;
			blue=0;
		} else if (iNum==4) {
			red = 249f;
			green = 189f;
			blue = 188f;
		} else if (iNum==8) {
			red = 251f;
			green = 151f;
			blue = 135f;
		} else if (iNum==16) {
			red = 242f;
			green = 108f;
			blue = 96f;
		} else if (iNum==32) {
			red = 231f;
			green = 78f;
			blue = 64f;
		} else if (iNum==64) {
			red = 232f;
			green = 26f;
			blue = 36f;
		} else if (iNum==128) {
			red = 221f;
			green = 26f;
			blue = 36f;
		} else if (iNum==256) {
			red = 208f;
			green = 22f;
			blue = 23f;
		} else if (iNum==512) {
			red = 194f;
			green = 21f;
			blue = 23f;
		} else if (iNum==1024) {
			red = 176f;
			green = 18f;
			blue = 9f;
		} else if (iNum==2048) {
			red = 137f;
			green = 14f;
			blue = 79f;
		} else if (iNum==4096) {
			red = 74f;
			green = 20f;
			blue = 140f;
		} else if (iNum==8192) {
			red = 48f;
			green = 27f;
			blue = 146f;
		} else if (iNum==16384) { 
			red = 26f;
			green = 35f;
			blue = 126f;
		} else if (iNum==32768) {
			red = 0f;
			green = 76f;
			blue = 64f;
		} else if (iNum==65536) { 
			red = 40f;
			green = 51f;
			blue = 57f;
		} else {
			red=255;
			green=255;
			blue=255;
		}
	}

	/**
	 * Maps a rating to a label index from 0 to 12. For example, 1500 gives 0, 5999 gives 2, 24000
	 * gives 12 and 30000 gives 12.
	 */
	int iGetLabel(int iRating) {
		if (iRating < 2000) return 0;
		if (iRating > 24000) return 12;
		return (iRating / 2000);
	}
	public void convertFromSaveGameToMe() {
		// If board, its player or the save is missing, the method returns without changing
		// anything.
		if (board == null) return;
		if (board.me == null) return;
		if (GameActivity.mSaveGame == null) return;

		board.me.cName = GameActivity.myName;
		board.me.iRating = GameActivity.mSaveGame.iGetRating();
	
		board.me.iStreak = GameActivity.mSaveGame.iStreak;
		board.me.iWin = GameActivity.mSaveGame.iWin;
		board.me.iLose = GameActivity.mSaveGame.iLose;
		board.me.iDraw = GameActivity.mSaveGame.iDraw;

		int iLastWin = 0;
		int iLastDraw = 0;
		int iLastLose = 0;

		// Reads exactly 10 recent results coded 1 = draw, 2 = win, 3 = lose. Any other code is not
		// counted.
		for (int i=0; i<10; i++) {
			switch (GameActivity.mSaveGame.iLastStats[i]) {
				case 1: iLastDraw++; break;
				case 2: iLastWin++; break;
				case 3: iLastLose++; break;
			}
		}

		board.me.iLastDraw = iLastDraw;
		board.me.iLastWin = iLastWin;
		board.me.iLastLose = iLastLose;
		board.me.setDisplayString(glGame.getResources());
		// iRank is only overwritten by a positive rank; otherwise it keeps its previous value.
		if (Assets.gpMyRank!=null) {
			if (Assets.gpMyRank.rank > 0) {
				board.me.iRank = Assets.gpMyRank.rank;
			}
		}
	}

	public int iPutStone() {
		if (board.bOnlineMode) { 
			if (board.me.iScore > 0) {				
				// Packs two values into one int as iBigNum + score * 10000, e.g. score 3 with
				// iBigNum 512 gives 30512. The split only holds while iBigNum stays below 10000.
				// Scores above about 214748 overflow int. Nothing is queued offline or while the
				// score is 0, and the method always returns 0.
				g_iInfoToSend2 = board.iBigNum + board.me.iScore * 10000;
				g_iInfoToSend = 1;
			} 
		}
		return 0;
	}

}
