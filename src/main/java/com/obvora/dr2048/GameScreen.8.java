package com.obvora.dr2048;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardEntry;
import com.obvora.dr2048.tool.PingPongValue;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;

import graphics.BitmapFont;
import graphics.GLText;
import graphics.SpriteBatcher;

public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener {
	GameBoard board;
	
	public ScreenPadManager g_pad;
	
	PingPongValue endingGPSize;
	PingPongValue endingVSFont;
	float g_fRatingShift;
	float g_fEndingPopupShift;
	
	boolean g_bLeftToRight;
	float g_fModeTime;
	int g_iShowingInfo; // 0:none, 1:me, 2:opponent
	
	int g_iCurApps;
	String g_strCurApps;
	
	StringBuffer strBuffer;
		
	String[] g_strCountryName;
	String[] g_strRating;
	
	int gameState;
	float g_fSW, g_fCW, g_fCH;
	
	BitmapFont fontWhite, fontYellow;
	GLText glText, glTextThin;
	
	// indexes into g_pad.m_ScreenPad
	int g_spMusicIdx;
	int g_spSoundIdx;
	int g_spResetIdx;
	
	String g_strL, g_strW;
	
	float g_fDT;
	
	com.obvora.dr2048.tool.LeaderboardScroll tabinfoLeaderboard;
	
	SpriteBatcher batcher;
	
	void renderOnline() {
		renderBoard();
		
		// opponent's/my dashboard
		renderDashBoards();
		renderInfo();
		renderEmoticon();
	}
	
	void renderOffline() {
		renderBoard();
		renderDashBoards();
		renderInfo();
	}
	
	void renderInfo() {
		if (g_iShowingInfo < 1 || g_iShowingInfo > 2) return;
		
		Player2 p;
		if (g_iShowingInfo == 1) p = board.me;
		else p = board.opp;
		
		float ws = g_fCW;
		// Caps the panel's half-width at 176, so g_fCW 240 gives ws 176.
		if (g_fCW > 176f) ws = 176f;
		
		GL10 gl = glGraphics.getGL();
		Resources res = glGame.getResources();
		
		batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled(0f, -155f, 0.82f, 0.8f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0f, 66f, 0.82f, 0.8f, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0f, -43f, 0.82f, 96f, Assets.sprUI[2]);
		batcher.drawSprite(ws-16f, -136f, Assets.sprUI[63]);
		batcher.endBatch();
				
		batcher.beginBatch(Assets.world);
		batcher.drawSpriteScaled(-ws+16f, -108f, 0.625f, 0.625f, Assets.g_sprWorld[p.iCountry]);
		batcher.endBatch();
		
		gl.glColor4f(247f/255f, 244f/255f, 238f/255f, 1f);
		glText.drawTextClipped(-ws, -136f, p.cName, 1, 24, ws-16f);
		glText.drawTextClipped(-ws+42f, -108f, g_strCountryName[p.iCountry], 1, 21, ws-37f);
		glText.drawText(-ws, -81f, p.strStatStreak, 1, 21);
		strBuffer.setLength(0);
		
		// rating label
		strBuffer.append(g_strRating[iGetLabel(p.iRating)]);
		strBuffer.append(" (");
		// Integer division drops the last digit, so 15237 shows as "1523".
		strBuffer.append(p.iRating/10);
		strBuffer.append(")");
		glText.drawText(-ws, -54f, strBuffer.toString(), 1, 21);
		
		glText.drawText(-ws, -6f, p.strStatLast, 1, 21);
		glText.drawText(-ws, 40f, p.strStatAll, 1, 21);
		
		gl.glColor4f(1f, 0.8f, 0f, 1f);
		glText.drawText(-ws, -27f, res.getString(R.string.LatestStats), 1, 18);
		glText.drawText(-ws, 19f, res.getString(R.string.OverallStats), 1, 18);
		
		gl.glColor4f(1f, 1f, 1f, 1f);
	}
	
	void renderEndingMenuOnline() {
		if (!board.bOnlineMode) return;
		
		GL10 gl = glGraphics.getGL();
		
		// Vertical popup offset: a shift of 0 centres the popup at y 0, and a shift of 1 moves it
		// g_fCH+120 units away.
		float l = (g_fCH + 120f) * g_fEndingPopupShift;
		
		// draw background
		float s = g_fSW / 460f;
		batcher.beginBatch(Assets.texUI);
		
		// draw frame
		batcher.drawSpriteScaled(0f, l-115f, s, 1f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0f, l+111f, s, 1f, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0f, l-3f, s, 102f, Assets.sprUI[2]);
		
		float gs = endingGPSize.fResult;
		// In states 0 and 9 only my side is drawn: no opponent sprite, flag, name or result.
		if (gameState != 0 && gameState != 9)
			batcher.drawSpriteScaled(120f, l, gs, gs, Assets.sprUI[11]);
		batcher.drawSpriteScaled(-120f, l, gs, gs, Assets.sprUI[10]);
		batcher.drawSpriteScaled(0f, l, endingVSFont.fResult, endingVSFont.fResult, Assets.sprUI[17]);
		// Result sprites are consecutive, so iResult picks the sprite at 77 plus its value.
		batcher.drawSpriteScaled(-120f, l+75f, 0.8f, 0.8f, Assets.sprUI[77+board.me.iResult]);
		if (gameState != 0 && gameState != 9)
			batcher.drawSpriteScaled(120f, l+75f, 0.8f, 0.8f, Assets.sprUI[77+board.opp.iResult]);
		batcher.endBatch(); 
		
		// draw world flag
		batcher.beginBatch(Assets.world);
		batcher.drawSpriteScaled(-55f, l-70f, 0.65f, 0.65f, Assets.g_sprWorld[board.me.iCountry]);
		if (gameState != 0 && gameState != 9)
			batcher.drawSpriteScaled(55f, l-70f, 0.65f, 0.65f, Assets.g_sprWorld[board.opp.iCountry]);
		batcher.endBatch();
		
		// draw names
		glText.drawTextClipped(-75f, l-70f, board.me.cName, 2, 22, g_fCW*0.5f-38f);
		if (gameState != 0 && gameState != 9)
			glText.drawTextClipped(75f, l-70f, board.opp.cName, 1, 22, g_fCW*0.5f-38f);
		
		// draw floating rating change text
		boolean b = false;
		float f = 0f;
		// A result of 0 moves the text toward -80, any other result toward +80, at 30 units per
		// second. Alpha is the remaining distance over 80, so at shift 30 the alpha is (80-30)/80
		// = 0.625. Full opacity requires g_fRatingShift to start at 0.
		if (board.me.iResult == 0) {
			g_fRatingShift -= g_fDT*30f;
			// b is tested before the clamp, so on the frame the text passes 80 it is already
			// hidden.
			if (g_fRatingShift > -80f) b = true;
			if (g_fRatingShift < -80f) g_fRatingShift = -80f;
			f = g_fRatingShift + 80f;
		}
		else {
			g_fRatingShift += g_fDT*30f;
			if (g_fRatingShift < 80f) b = true;
			if (g_fRatingShift > 80f) g_fRatingShift = 80f;
			f = 80f - g_fRatingShift;
		}
		f = f / 80f;
		
		if (b && board.me.iRatingAcquired != 0) {
			// Alpha blending is switched on only for the fading text, then put back to a GL_ONE
			// source factor before returning.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1f, 0.8f, 0f, f);
			glText.drawText(-120f, 0f+g_fRatingShift, board.me.strRatingAcquired, 0, 30);
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	void renderMultiEnding() {
		renderEndingMenu();
		
		GL10 gl = glGraphics.getGL();
		
		// dim strip behind the rematch / disconnect message
		if (gameState == 7 || gameState == 8 || gameState == 9) {
			gl.glColor4f(1f, 1f, 1f, 0.7f);
			batcher.beginBatch(Assets.texUI);
			batcher.drawSpriteScaled(0f, -204f, g_fCW+1f, 40f, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		
		// blinking message
		if (g_fModeTime - (int) g_fModeTime < 0.7f) {
			Resources res = glGame.getResources();
			if (gameState == 9)
				glText.drawText(0f, -204f, res.getString(R.string.YouAreDisconnected), 0, 27);
			else if (gameState == 7)
				glText.drawText(0f, -204f, res.getString(R.string.RequestingForRematch), 0, 27);
			else if (gameState == 8)
				glText.drawText(0f, -204f, res.getString(R.string.OpponentWantsRematch), 0, 27);
		}
		
		renderInfo();
		renderEmoticon();
	}
	
	void renderOptions() {
		float ws = g_fCW;
		// Caps the half-width at 190 so wide screens keep the panel centred.
		if (g_fCW > 190f) ws = 190f;
		Resources res = glGame.getResources();
		GL10 gl = glGraphics.getGL();
		
		// horizontal slide-in offset
		float slide = 0f;
		// The panel slides 600 units at 3000 units per second, so it settles after 0.2 s; at 0.1 s
		// it is 300 units off. g_bLeftToRight picks the side it enters from.
		if (g_fModeTime < 0.2f) {
			slide = g_bLeftToRight ? 600f-g_fModeTime*3000f : g_fModeTime*3000f-600f;
		}
		
		renderBackground();
		
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(slide, -287f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(slide, 2f, 1f, 268.5f, Assets.sprUI[2]);
		batcher.drawSprite(slide, 280f, Assets.sprUI[1]);
		
		// a pressed pad is drawn shifted by 3
		ScreenPad sp = g_pad.m_ScreenPad[g_spMusicIdx];
		float f = 0f;
		if (sp.isOn) f = 3f;
		batcher.drawSprite(sp.x-20f+slide+f, sp.y+f, Assets.sprUI[60]);
		if (GameActivity.mSaveGame.musicDisabled) // disabled
			batcher.drawSprite(sp.x+30f+slide+f, sp.y+f, Assets.sprUI[63]);
		else // enabled		
			batcher.drawSprite(sp.x+30f+slide+f, sp.y+f, Assets.sprUI[62]);
		
		sp = g_pad.m_ScreenPad[g_spSoundIdx];
		f = 0f;
		if (sp.isOn) f = 3f;
		batcher.drawSprite(sp.x-20f+slide+f, sp.y+f, Assets.sprUI[61]);
		if (GameActivity.mSaveGame.soundDisabled) // disabled
			batcher.drawSprite(sp.x+30f+slide+f, sp.y+f, Assets.sprUI[63]);
		else // enabled		
			batcher.drawSprite(sp.x+30f+slide+f, sp.y+f, Assets.sprUI[62]);
		
		sp = g_pad.m_ScreenPad[g_spResetIdx];
		f = 0f;
		if (sp.isOn) f = 3f;
		// The reset pad is drawn only while active, and its label below uses the same test.
		if (sp.isActive) batcher.drawSpriteRotated(sp.x+slide+f, sp.y+f, -90f, Assets.sprUI[52]);
		
		batcher.endBatch();

		// The label is drawn after endBatch because glText draws outside the sprite batch.
		sp = g_pad.m_ScreenPad[g_spResetIdx];
		f = 0f;
		if (sp.isOn) f = 3f;
		if (sp.isActive) glText.drawText(sp.x+30f+slide+f, sp.y+f, res.getString(R.string.ResetStats), 0, 27);
		
		
		gl.glColor4f(1f, 202f/255f, 194f/255f, 1f);
		float left = -ws + slide;
		glText.drawText(left, 140f, "CREDITS", 1, 24);
		gl.glColor4f(1f, 1f, 1f, 1f);
		
		glText.drawText(left, 167f, "Executive Producer", 1, 18);
		glText.drawText(left, 188f, "Programmer", 1, 18);
		glText.drawText(left, 209f, "Graphic Artist", 1, 18);

		float right = ws + slide;
		glText.drawText(right, 167f, "Dana Whitfield", 2, 18);
		glText.drawText(right, 188f, "Robin Ellery", 2, 18);
		glText.drawText(right, 209f, "Casey Marlow", 2, 18);
		
		glText.drawTextClipped(2f+ws+slide, 277f, "Copyright(c)2017 Bluefield Studio. All rights reserved.", 2, 15, ws-40f);
		
		gl.glColor4f(1f, 1f, 1f, 1f);
		batcher.beginBatch(Assets.logo);
		batcher.drawSpriteScaledAligned(-ws-4f+slide, 267f, 0.3f, 0.3f, 1, Assets.sprSmallSUD);
		batcher.endBatch();
		
		renderBottomTab();
	}
	
	void renderLeaderboard() {
		float ws = g_fCW;
		if (g_fCW > 190f) ws = 190f;
		glGraphics.getGL();
		
		float f = 0f;
		if (g_fModeTime < 0.2f) {
			f = g_bLeftToRight ? 600f-g_fModeTime*3000f : g_fModeTime*3000f-600f;
		}
		
		renderBackground();
		
		batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled(f, 47f, 1f, 223.5f, Assets.sprUI[2]);
		batcher.drawSprite(f, 281f, Assets.sprUI[1]);
		batcher.endBatch();
		
		int index = 0;
		// At most 100 rows are drawn, whatever maxindex says. Null entries are skipped.
		while (index < tabinfoLeaderboard.maxindex && index <= 99) {
			LeaderboardEntry e = Assets.gpLeaderboards[index];
			if (e == null) { index++; continue; }
			
			// Row y grows by 70 per index: index 3 with scroll 50 gives 210-140-50 = 20. Rows
			// above -210 are skipped, and the first row past 330 ends the loop, since every later
			// row lies further down.
			float y = index*70-140-tabinfoLeaderboard.scroll;
			if (y < -210f) { index++; continue; }
			else if (y > 330f) break;
			
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(f, y, Assets.sprUI[30]);
			fontWhite.drawText(f+ws, y, Integer.toString(e.rank), 2, 0.8f);
			batcher.endBatch();
			
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(f-ws+18f, y+14f, 0.75f, 0.75f, Assets.g_sprWorld[e.country]);
			batcher.endBatch();
			
			glText.drawTextClipped(f-ws, y-14f, e.getname(), 1, 24, ws-40f);
			
			strBuffer.setLength(0);
			// Same integer division as the rating label, for example score 15237 shows as 1523.
			strBuffer.append(e.score/10);
			strBuffer.append(" (");
			strBuffer.append(e.win);
			strBuffer.append(g_strW);
			strBuffer.append(" ");
			strBuffer.append(e.lose);
			strBuffer.append(g_strL);
			strBuffer.append(")");
			glText.drawTextClipped(f-ws+40f, y+14f, strBuffer.toString(), 1, 24, ws-60f);
			
			index++;
		}
		
		// Drawn after the list so the header and footer cover rows scrolled under them.
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSprite(159f, 347f, Assets.sprBoard[8]);
		batcher.drawSpriteScaled(-159f, 347f, -1f, 1f, Assets.sprBoard[8]);
		batcher.endBatch();
		
		batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled(f, 285f, 1.001f, 1f, Assets.sprCoverUI2);
		batcher.drawSprite(f, -287f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(f, -221f, 1f, 45.5f, Assets.sprUI[2]);
		batcher.drawSpriteScaled(f, -178f, 6.55f, 1f, Assets.sprUI[53]);
		batcher.endBatch();
		
		LeaderboardEntry g_tabinfoLeaderboard_me = Assets.gpMyRank;
		if (g_tabinfoLeaderboard_me != null) {
			float s;
			// More digits get a smaller font, for example rank 12345 draws at 0.5.
			if (g_tabinfoLeaderboard_me.rank < 100) s = 1f;
			else if (g_tabinfoLeaderboard_me.rank < 1000) s = 0.8f;
			else if (g_tabinfoLeaderboard_me.rank < 10000) s = 0.6f;
			else if (g_tabinfoLeaderboard_me.rank < 100000) s = 0.5f;
			else s = 0.45f;
			// A rank of 0 or less shows sprite 36 instead of a number.
			if (g_tabinfoLeaderboard_me.rank > 0) fontYellow.drawText(f+ws, -230f, Integer.toString(g_tabinfoLeaderboard_me.rank), 2, s);
			else batcher.drawSpriteAligned(f+ws, -230f, 2, Assets.sprUI[36]);
			batcher.endBatch();
			
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(f-ws+18f, -214f, 0.75f, 0.75f, Assets.g_sprWorld[g_tabinfoLeaderboard_me.country]);
			batcher.endBatch();
			
			glText.drawTextClipped(f-ws, -246f, g_tabinfoLeaderboard_me.getname(), 1, 24, 132f);
			
			strBuffer.setLength(0);
			strBuffer.append(g_tabinfoLeaderboard_me.score/10);
			strBuffer.append(" (");
			strBuffer.append(g_tabinfoLeaderboard_me.win);
			strBuffer.append(g_strW);
			strBuffer.append(" ");
			strBuffer.append(g_tabinfoLeaderboard_me.lose);
			strBuffer.append(g_strL);
			strBuffer.append(")");
			glText.drawText(f-ws+40f, -214f, strBuffer.toString(), 1, 24);
		}
		
		renderBottomTab();
	}
	
	void renderLoading() {
		this.batcher.beginBatch(Assets.logo);
		batcher.drawSpriteScaled(0f, 0f, g_fCW+1f, g_fCH+1f, Assets.sprLoadingWhite);
		
		batcher.drawSpriteScaled(0f, 0f, 0.625f, 0.625f, Assets.sprSUD);
		this.batcher.drawSprite(-g_fCW + 148f, 364f, Assets.sprAppIcons[0]);
		// sprAppIcons[0] is drawn separately above, so the current app's icon is offset by one.
		this.batcher.drawSpriteScaled(-g_fCW + 36f, 364f, 0.75f, 0.75f, Assets.sprAppIcons[g_iCurApps + 1]);
		this.batcher.endBatch();
				
		GL10 gl = glGraphics.getGL();
		gl.glColor4f(0f, 0f, 0f, 1f);
		this.glTextThin.drawText(-g_fCW + 68f, 348f, "Bluefield Studio", 1, 18);
		this.glTextThin.drawText(-g_fCW + 68f, 376f, g_strCurApps, 1, 22);
		gl.glColor4f(1f, 1f, 1f, 1f);
	}
	
}
