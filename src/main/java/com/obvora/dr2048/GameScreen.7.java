package com.obvora.dr2048;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.TileSpawnEffect;
import com.obvora.dr2048.tool.PingPongValue;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;
import graphics.BitmapFont;
import graphics.GLText;
import graphics.SpriteBatcher;
import geometry.Block;

public class GameScreen extends GLScreen implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	boolean onGetPointAnimation = false;
	int getPoint = 0;
	float getPointPosY = 0, getFontSize = 0.1f;
	// ----- CAMERA, SCREEN SIZE -----
	float g_fSW, g_fCW, g_fCH;
	// ----- GL GRAPHICS -----
	SpriteBatcher batcher;
	GLText glText;

	public ScreenPadManager g_pad;

	// ----- KEY VARIABLES -----
	// UI
	boolean g_bOnMenu;
	int g_iEmoticonDepth;
	float g_fDT, g_fModeTime, g_fMenuToggleTime;
	String[] g_strEmoticon;
	// ----- BOARD -----
	GameBoard board;
	// Current Game State
	int gameState, g_iGameMode;

	String[] strTime;

	// ----- BUTTON TOUCH RECORDING -----
	// TOP
	int g_spToggleMenuTopIdx, g_spTopLeftIdx, g_spTopRightIdx;
	int g_spUndoIdx, g_spMenuIdx, g_spBottomLeftIdx, g_spBottomRightIdx;
	int g_spRematchIdx, g_spExitIdx;
	int g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx;
	// ----- Animation -----
	TileSpawnEffect emoticonMe, emoticonOpp;
	PingPongValue endingGPSize, endingVSFont;
	float g_fRatingShift, g_fEndingPopupShift;
	BitmapFont fontYellow, fontWhite;
	Block[][] baseBlockPos;

	/**
	 * Online play shows the top HUD with the timer, both scores and the Resign button. Offline
	 * play shows best score, Menu/Undo and the bottom bar. Both then draw the emoticon buttons and
	 * the button labels, with fToggleY offsetting the movable parts.
	 */
	void renderDashBoardMenu(float fToggleY) {
		
		boolean bOnline = board.bOnlineMode;
		float fSY = -340 - fToggleY, fHudSY = baseBlockPos[0][0].y-50;
		float fTimeY = fHudSY - 60;
		GL10 gl = glGraphics.getGL();
		if (bOnline) {	
			if (g_iGameMode == 4) {
				renderDashBoard(0);
			}
			{ // timer frame
				batcher.beginBatch(Assets.texUI);
				batcher.drawSpriteScaled(0, fTimeY-4, 0.8f, 0.8f, Assets.sprUI[96]);
				batcher.endBatch();
			}
			{ // Time
				float fTime = board.fTimeLeft;
				// Java's % keeps the sign of a negative time, so clamping to zero keeps the
				// strTime indexes from going negative.
				if (fTime < 0)
					fTime = 0;
				// Splits the time into minutes and seconds, e.g. 125.7 gives 2 and 5. strTime must
				// hold at least 60 entries, because both values index it.
				int iMin = (int) ((fTime % 3600) / 60);
				int iSec = (int) (fTime % 60);
				if (iMin >= 60)
					iMin = 0;
				glText.drawText(0, fTimeY, strTime[iMin], 0, 20);
				glText.drawText(20, fTimeY, ":", 0, 20);
				glText.drawText(40, fTimeY, strTime[iSec], 0, 20);
				// This batch stays open for the sprites below and is closed at the end of the
				// online branch.
				batcher.beginBatch(Assets.texUI);
			}
			
			if (g_iGameMode != 4)
				batcher.drawSpriteScaled(0, fSY, 1, -1, Assets.sprUI[9]);
			// The bar is stretched horizontally by screen width over 466.
			batcher.drawSpriteScaled(0, fToggleY+350, g_fSW / 466.0f, 1, Assets.sprUI[9]);
			// menu toggle
			{
				ScreenPad pad = g_pad.m_ScreenPad[g_spToggleMenuTopIdx];
				if (pad.isActive) {
					float fY = g_iGameMode == 4 ? -340 : fSY;
					// A pressed pad shifts its sprite by 3 units on both axes.
					float s = pad.isOn ? 3 : 0;
					batcher.drawSprite(s + 0,
							fY+s, Assets.sprUI[93]);
				}
			}
			batcher.drawSpriteScaled(0, fHudSY, 0.7f, 0.7f, Assets.sprUI[92]);
			{
				// The two score boxes sit at ±x, which tracks g_fCW but is capped at 140 on wide
				// screens.
				float x = g_fCW - 50;
				if (x > 140)
					x = 140;
				batcher.drawSpriteScaled(-x, fHudSY, 0.7f,0.8f, Assets.sprUI[97]);
				// The opponent's score box is left out while gameState is 0 or 9.
				if (gameState != 0 && gameState != 9)
					batcher.drawSpriteScaled(x, fHudSY, 0.7f,0.8f, Assets.sprUI[97]);
				fontWhite.drawString(-x, fHudSY, ""+board.me.iScore, 0, 0.5f);
				if (gameState != 0 && gameState != 9)
					fontWhite.drawString(x, fHudSY,  ""+board.opp.iScore, 0, 0.5f);
			}
			{ // top buttons
				ScreenPad pad = g_pad.m_ScreenPad[g_spTopLeftIdx];
				if (pad.isActive) {
					float s = pad.isOn ? 3 : 0;
					batcher.drawSprite(pad.x + s, pad.y + s - fToggleY, Assets.sprUI[58]);
				}
				pad = g_pad.m_ScreenPad[g_spTopRightIdx];
				if (pad.isActive) {
					float s = pad.isOn ? 3 : 0;
					batcher.drawSprite(pad.x + s, pad.y + s + fToggleY, Assets.sprUI[58]);
				}
			}
			// GET POINTS
			if (onGetPointAnimation) {
				batcher.drawSpriteRotated(-160, fHudSY - getPointPosY, 0.2f + getFontSize, 0.2f + getFontSize, 45, Assets.sprUI[63]);
				fontWhite.drawString(-140, fHudSY - getPointPosY, "" + getPoint, 0, getFontSize);
				batcher.endBatch();
			}
			batcher.endBatch();
		} else { // on the bottom
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(g_fCW - 150, 370, Assets.sprUI[87]);
			fontWhite.drawString(g_fCW - 50, 370,  ""+board.iBestScore, 0, 0.3f);
			
			{ // Menu
				ScreenPad pad = g_pad.m_ScreenPad[g_spMenuIdx];
				batcher.drawSprite(pad.x, pad.y,
						Assets.sprUI[pad.isOn ? 26 : 39]);
				// Undo
				pad = g_pad.m_ScreenPad[g_spUndoIdx];
				batcher.drawSprite(pad.x, pad.y,
						Assets.sprUI[ pad.isOn ? 26 : 39 ]);
			}
			// NEW BEST
			if (board.bestClear) {
				endingGPSize.update(g_fDT * 0.05f, 1.05f, 1.0f);
				float f = endingGPSize.fResult;
				batcher.drawSpriteScaled(50, fHudSY, f - 0.5f,f - 0.5f, Assets.sprUI[88]);

			}
			batcher.drawSpriteScaled(0, fHudSY-20, 0.7f,0.7f, Assets.sprUI[92]);
			{ // score
				fontWhite.drawString(0, fHudSY+20, ""+board.me.iScore, 0, 0.4f);
			}
			{ // bottom bar
				ScreenPad pad = g_pad.m_ScreenPad[g_spBottomLeftIdx];
				batcher.drawSpriteRotated(0, pad.y + fToggleY, g_fSW / 466.0f, 1, 0, Assets.sprUI[9]);
			}
			batcher.endBatch();
			// menu and undo icons
			batcher.beginBatch(Assets.texBoard);
			{
				ScreenPad pad = g_pad.m_ScreenPad[g_spMenuIdx];
				float s = pad.isOn ? 3 : 0;
				batcher.drawSprite(pad.x + s, pad.y + s, Assets.sprBoard[6]);
				// Undo
				pad = g_pad.m_ScreenPad[g_spUndoIdx];
				s = pad.isOn ? 3 : 0;
				batcher.drawSprite(pad.x + s, pad.y + s, Assets.sprBoard[5]);
			}
			batcher.endBatch();
			{  // small rectangular buttons
				batcher.beginBatch(Assets.texUI);
				ScreenPad pad = g_pad.m_ScreenPad[g_spBottomLeftIdx];
				if (pad.isActive) {
					float s = pad.isOn ? 3 : 0;
					batcher.drawSprite(pad.x + s,
							pad.y+ fToggleY + s, Assets.sprUI[58]);
				}
				pad = g_pad.m_ScreenPad[g_spBottomRightIdx];
				if (pad.isActive) {
					float s = pad.isOn ? 3 : 0;
					batcher.drawSprite(pad.x + s,
							pad.y + fToggleY + s, Assets.sprUI[58]);
				}
			} // end rectangular buttons
			batcher.endBatch();
		}
		// Emoticon buttons
		batcher.beginBatch(Assets.world);
		float s;
		ScreenPad pad = g_pad.m_ScreenPad[g_spEmoticon1Idx];
		if (pad.isActive) {
			s = pad.isOn ? 3 : 0;
			// Each depth shows three sprites in a row. Depth 2 gives indexes 3, 4 and 5 across the
			// three buttons. Depth below 1 falls back to 0, 4 and 8.
			int iIdx = g_iEmoticonDepth < 1 ? 0 : g_iEmoticonDepth * 3 - 3;
			batcher.drawSprite(pad.x + s,
					pad.y+fToggleY + s, Assets.sprEmoticon[iIdx >= 0 ? iIdx : 0]);
		}
		pad = g_pad.m_ScreenPad[g_spEmoticon2Idx];
		if (pad.isActive) {
			s = pad.isOn ? 3 : 0;
			int iIdx = g_iEmoticonDepth < 1 ? 4 : g_iEmoticonDepth * 3 - 2;
			batcher.drawSprite(pad.x + s,
					pad.y+fToggleY + s, Assets.sprEmoticon[iIdx >= 0 ? iIdx : 4]);
		}
		pad = g_pad.m_ScreenPad[g_spEmoticon3Idx];
		if (pad.isActive) {
			s = pad.isOn ? 3 : 0;
			int iIdx = g_iEmoticonDepth < 1 ? 8 : g_iEmoticonDepth * 3 - 1;
			batcher.drawSprite(pad.x + s,
					pad.y+fToggleY + s, Assets.sprEmoticon[iIdx >= 0 ? iIdx : 8]);
		}
		batcher.endBatch();

		// button labels
		{
			Resources r = glGame.getResources();
			String str;
			// glText color is set for the labels and reset to white afterwards, so later draws are
			// not tinted.
			gl.glColor4f(0.98f, 0.98f, 0.98f, 1);
			// The first label follows the button drawn above. Online it is Resign on the top-left
			// pad, which moves by -fToggleY. Offline it is New Game on the bottom-left pad, which
			// moves by +fToggleY.
			pad = g_pad.m_ScreenPad[bOnline ? g_spTopLeftIdx
					: g_spBottomLeftIdx];
			if (pad.isActive) {
				s = pad.isOn ? 3 : 0;
				str = r.getString(!bOnline ? R.string.NewGame
						: R.string.Resign);
				glText.drawText(pad.x + s, !bOnline ? pad.y + s + fToggleY : pad.y + s - fToggleY,
						str, 0, 24);
			}
			pad = g_pad.m_ScreenPad[g_spBottomRightIdx];
			if (pad.isActive) {
				s = pad.isOn ? 3 : 0;
				glText.drawText(pad.x + s, pad.y + s + fToggleY,
						r.getString(R.string.Exit), 0, 24);
			}
			gl.glColor4f(1, 1, 1, 1);
		}
	}

	/**
	 * Picks which bar to draw and where it sits. For the first 0.5 s the dashboard slides in by
	 * 120-240*t, so t=0 gives 120 and t=0.5 gives 0. Modes 3 and 4 skip this slide. After a menu
	 * toggle, the old bar slides out by 1200*t for the first 0.1 s (0 to 120). Then the new bar
	 * slides in by 220-1000*t until 0.22 s (120 down to 0).
	 */
	void renderDashBoards() {
		if (g_fModeTime < 0.5f) {
			renderDashBoard(g_iGameMode==4 || g_iGameMode==3?0:(120-240*g_fModeTime));
		} else {
			if (g_bOnMenu) {
				if(g_fMenuToggleTime < 0.1f) {
					renderDashBoard(g_fMenuToggleTime*1200);
				}
				else if (g_fMenuToggleTime < 0.22f) {
					renderDashBoardMenu(220-(10*100*g_fMenuToggleTime));
				} else renderDashBoardMenu(0);
			} else {
				if(g_fMenuToggleTime < 0.1f) {
					renderDashBoardMenu(g_fMenuToggleTime*1200);
				}
				else if (g_fMenuToggleTime < 0.22f) {
					renderDashBoard(220-(10*100*g_fMenuToggleTime));
				} else renderDashBoard(0);
			}
		}
	}

	void renderEmoticon() {
		if (emoticonMe.bVisible || emoticonOpp.bVisible) {

			batcher.beginBatch(Assets.world);
			// My
			if(emoticonMe.bVisible) {
				batcher.drawSpriteScaled( -180, -340, emoticonMe.fsize, emoticonMe.fsize,
						Assets.sprEmoticon[emoticonMe.m_iValue]);
				batcher.drawSpriteScaled( -10, -271, 1, 1,
						Assets.sprPopup);
			}
			// opp
			if(emoticonOpp.bVisible) {
				batcher.drawSpriteScaled( 180, -340, emoticonOpp.fsize, emoticonOpp.fsize,
						Assets.sprEmoticon[emoticonOpp.m_iValue]);
				
				batcher.drawSpriteScaled( 10, -379, -1, -1,
						Assets.sprPopup );
			} // end if
			batcher.endBatch();
			
			// Popup text is drawn in black, and the color is reset to white afterwards.
			glGraphics.getGL().glColor4f(0, 0, 0, 1);
			if(emoticonMe.bVisible)
			glText.drawText(-160-4, -271, g_strEmoticon[emoticonMe.m_iValue], 1, 20);
			if(emoticonOpp.bVisible)
			glText.drawText(160+4, -379, g_strEmoticon[emoticonOpp.m_iValue], 2, 20);
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
		}
	}

	void renderEndingMenu() {
		// board
		renderBoard();
		// Render dash board
		renderDashBoards();

		// POPUP
		batcher.beginBatch(Assets.texUI);
		// For the first 0.5 s the shifts and pulse values are held at 1. That way the popup starts
		// displaced and the animation begins from a known state.
		if (g_fModeTime < 0.5f) {
			g_fRatingShift = g_fEndingPopupShift = 1;
			endingGPSize.init(1); endingVSFont.init(1);
		} else {

			// Update animation
			processEndingMenuAnimation();

			// FRAMES
			renderEndingMenuOnline();

			// Result popup (offline)
			renderEndingMenuOffline();
		}
		// Rematch and Exit appear only after 2.5 s. Exit is drawn without checking isActive.
		if (g_fModeTime > 2.5f) {
			batcher.beginBatch(Assets.texUI);
			float s;
			// rematch
			ScreenPad pad = g_pad.GetPadInfo(g_spRematchIdx);
			if (pad.isActive) {
				s = pad.isOn ? 3 : 0;
				batcher.drawSprite(pad.x + s, pad.y + s, Assets.sprUI[26]);
				batcher.drawSprite(pad.x + s + 2, pad.y + s + 1,
						Assets.sprUI[24]);
			}
			pad = g_pad.GetPadInfo(g_spExitIdx);
			s = pad.isOn ? 3 : 0;
			batcher.drawSprite(pad.x + s, pad.y + s, Assets.sprUI[26]);
			batcher.drawSprite(pad.x + s, pad.y + s + 4, Assets.sprUI[22]);
			batcher.endBatch();
		}

		// text
		glGraphics.getGL().glColor4f(0.38f, 0.56f, 0.47f, 1);
		if (g_fModeTime > 2.5f) {
			Resources r = glGame.getResources();
			ScreenPad pad = g_pad.GetPadInfo(g_spRematchIdx);
			if (pad.isActive) {
				float s = pad.isOn ? 3 : 0;
				glText.drawText(pad.x + s, pad.y + s + 66,  r.getString(board.bOnlineMode?R.string.Rematch:R.string.NewGame), 0, 24);
			}
			pad = g_pad.GetPadInfo(g_spExitIdx);
			float s = pad.isOn ? 3 : 0;
			glText.drawText(pad.x + s, pad.y + s + 66, r.getString(R.string.Exit), 0, 24);
		}
		EndFontColor();
	}

	/**
	 * Draws the result popup only when not online. It uses the shift and pulse values updated by
	 * processEndingMenuAnimation.
	 */
	void renderEndingMenuOffline() {
		if (board.bOnlineMode)
			return;
		// A shift of 1 displaces the popup by g_fCH+120 units, and 0 leaves it at rest.
		float fGPsize = endingGPSize.fResult, f1 = g_fEndingPopupShift*(g_fCH+120);
		// FRAMES
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0,-40+f1, Assets.sprUI[3]);
		batcher.drawSprite(0,81+f1, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0,20+f1, 1, 40, Assets.sprUI[2]);
		// best score
		batcher.drawSpriteScaled(27,-2+f1, fGPsize, fGPsize, Assets.sprUI[87]);
		// The score text scales with the same pulse as the best-score icon, 0.7 smaller.
		fontYellow.drawString(130,-2+f1, "" + board.iBestScore, 0, fGPsize-0.7f );

		batcher.drawSpriteScaled(-140,22+f1, fGPsize, fGPsize, Assets.sprUI[12]);
		// game over text
		batcher.drawSpriteRotated(70,36+f1, endingVSFont.fResult, endingVSFont.fResult,-90, Assets.sprGameOverText);
		batcher.endBatch();
	}
}
