package com.obvora.dr2048;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardEntry;
import com.obvora.dr2048.tool.NotationScroll;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.framework.RatingMath;
import com.obvora.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;

import w0.BitmapFont;
import w0.Camera2D;
import w0.GLText;
import w0.SpriteBatcher;
import x0.Block;

public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener {
	
	float g_fModeTime;
	float g_fSandWatchTime;
	boolean g_bLeftToRight;						//Notation 넘기는 방향
	
	SpriteBatcher batcher;
	int g_spOnlineIdx;
	int g_spCancelSearchIdx, g_spAchievementIdx, g_spOfflineIdx, g_spChannelIdx;
	Camera2D guiCam;
	
	BitmapFont fontYellow;
	float g_fSW;
	float g_fCW;							// 백 그라운드 반쪽 폭
	float g_fCH;							// 백 그라운드 반쪽 높이
	boolean g_bNeedBackUp;
	float downDist, upDist, leftDist, rightDist;
	Block upTouch=new Block(), downTouch=new Block(), leftTouch=new Block(), rightTouch=new Block();
	
	String[] g_strRating;
	NotationScroll tabinfoNotation;
	GLText glText;
	GLText glTextThin;
	
	GameBoard board;

	public ScreenPadManager g_pad;
	StringBuffer strBuffer;
	
	void renderSandWatch() {
		if (g_fSandWatchTime < 0.7f) return;
		
		float fTempA = 1.0f, fScale;	float px, py;				// 배경 알파, 모래시계 크기와 위치
		// 180 degrees of spin per unit of g_fSandWatchTime.
		float rot = g_fSandWatchTime * 180.0f;			// 모래시계 회전
		batcher.beginBatch( Assets.texUI );
        // Fade-in phase: alpha (t-0.7)*0.5 stops at 0.7 from t=2.1, and the scale stops at 1.0
        // from t=2.7. The white colour is restored after the overlay so the glass itself is drawn
        // opaque.
        if ( g_fSandWatchTime < 5.5f ) {				//화면 어두워지고
        	fTempA = (g_fSandWatchTime-0.7f) * 0.5f;
        	fScale = fTempA > 1.0f ? 1.0f : fTempA;
        	px = 0.0f;	py = 0.0f;
        	if (fTempA > 0.7f)	fTempA = 0.7f;
        	glGraphics.getGL().glColor4f( 1.0f, 1.0f, 1.0f, fTempA );
            batcher.drawSpriteScaled( 0, 0, g_fCW+1f, g_fCH+1f, Assets.sprBlack );
            batcher.endBatch();
        	glGraphics.getGL().glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
        
        } else if (g_fSandWatchTime < 6.0f) {
        	// At t=6.0 this reaches (g_fSW-60)*0.5.
        	px = (g_fSandWatchTime-5.5f) * ( g_fSW-60.0f );
        	py = (g_fSandWatchTime-5.5f) * -528.0f;
        	fScale = 1.0f - (g_fSandWatchTime-5.5f);
        	fTempA = 1.0f - (g_fSandWatchTime-5.5f)*2.0f;
        	if (fTempA > 0.7f)	fTempA = 0.7f;
        	glGraphics.getGL().glColor4f( 1.0f, 1.0f, 1.0f, fTempA );
            batcher.drawSpriteScaled( 0, 0, g_fCW+1f, g_fCH+1f, Assets.sprBlack );
            batcher.endBatch();
        	glGraphics.getGL().glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
        
        } else {
            // Resting phase: no overlay is drawn, only the small glass beside the corner.
            px = g_fCW - 30.0f;	py = -264.0f;				//모래시계 본체 위치
        	fScale = 0.5f;
        }
		
    	batcher.drawSpriteScaled(px, py, fScale, fScale, Assets.sprUI[72]);
    	batcher.drawSpriteScaled(px, py, fScale, fScale, Assets.sprUI[12]);
        batcher.drawSpriteRotated(px, py, fScale, fScale, rot, Assets.sprUI[73]);
        // The cancel icon appears only after the glass has settled, and only while its pad is
        // active.
        if (g_fSandWatchTime > 6.0f) {
        	if (g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive)
        		batcher.drawSpriteScaled(px+20.0f, py-20.0f, 0.6f, 0.6f, Assets.sprUI[74]);	//취소아이콘
        }
		batcher.endBatch();
        
        // The waiting text shows only while the screen is dark and the glass is centred.
        if (g_fSandWatchTime > 1.5f && g_fSandWatchTime < 5.5f) {
    		glText.drawText(0f, 70f, glGame.getResources().getString(R.string.WaitingForPlayer), 0, 30);
        }
	}
	
	void renderTabNotation() {
		// The content half-width is capped at 190 whatever the screen width.
		float fMaxWidth = (g_fCW < 190.0f ? g_fCW : 190.0f);
    	GL10 gl = glGraphics.getGL();
		renderBackground();
		
		batcher.beginBatch( Assets.texUI );
		float fTempX = 0.0f, fTempY;
		int i;
		
        // Slide-in over 0.2: the offset runs from ±600 to 0 (0.2*3000 = 600). g_bLeftToRight picks
        // the side it enters from.
        if (g_fModeTime < 0.2f) {
        	if (g_bLeftToRight) fTempX = 600.0f - g_fModeTime * 3000.0f;
        	else				fTempX = g_fModeTime * 3000.0f - 600.0f;
        }
		batcher.drawSpriteScaled(0.0f+fTempX, 47.0f, 1.0f, 223.5f, Assets.sprUI[2]);
        batcher.drawSprite(0.0f+fTempX, 281.0f, Assets.sprUI[1]);
        batcher.endBatch();
        
        // At most 20 entries. The list ends at the first null slot.
        for (i=0; i<20; i++) {					//notation list
        	if (GameActivity.mSaveGame.notations[i] == null) break;
       		// Rows are 70 apart and shift with the scroll. Y grows with i, so rows above -210 are
       		// skipped, and the first row past 330 ends the loop.
       		fTempY = i*70 - 140 - tabinfoNotation.scroll;
       		if (fTempY < -210.0f) continue;
       		if (fTempY > 330.0f) break;

       		// Each row switches texture between the UI atlas, the flag atlas and text, so every
       		// part gets its own batch.
       		batcher.beginBatch( Assets.texUI );
       		batcher.drawSprite(0.0f+fTempX, fTempY, Assets.sprUI[i == tabinfoNotation.index ? 31 : 30]);
       		batcher.endBatch();
       		
       		batcher.beginBatch( Assets.world );			//show national flag
       		batcher.drawSpriteScaled(-fMaxWidth+20.0f-2.0f+fTempX, fTempY+14.0f, 0.75f, 0.75f,
       				Assets.g_sprWorld[ GameActivity.mSaveGame.notations[i].oppCountry ]);
       		batcher.endBatch();

			gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
			//show names
			glText.drawTextFitted( -fMaxWidth+fTempX, fTempY - 14.0f,
					RatingMath.shortenName(GameActivity.mSaveGame.notations[i].oppName, 20),
					1, 24, fMaxWidth-70.0f);
			
			glText.drawText( -fMaxWidth+20.0f+20.0f +fTempX, fTempY+14.0f, g_strRating[iGetLabel(
					GameActivity.mSaveGame.notations[i].oppRating)], 1, 24 );

			gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
			//end of showing names
			
			batcher.beginBatch( Assets.texUI );
			batcher.drawSpriteScaled(fMaxWidth-70f+fTempX, fTempY, 0.8f, 0.8f,
					Assets.sprUI[GameActivity.mSaveGame.notations[i].iWin + 77]);
			batcher.endBatch();
		}
		
		batcher.beginBatch( Assets.texBoard );
		batcher.drawSprite(159f, 347f, Assets.sprBoard[8]);
		batcher.drawSpriteScaled(-159f, 347f, -1f, 1f, Assets.sprBoard[8]);
		batcher.endBatch();
		
		batcher.beginBatch( Assets.texUI );
        batcher.drawSpriteScaled(0.0f+fTempX, 285f, 1.001f, 1.0f, Assets.sprCoverUI2);
        batcher.drawSprite(0.0f+fTempX, -287.0f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0.0f+fTempX, -221f, 1.0f, 45.5f, Assets.sprUI[2]);
		batcher.drawSpriteScaled(0.0f+fTempX, -178.0f, 6.55f, 1.0f, Assets.sprUI[53]);
        batcher.endBatch();
        Resources r = glGame.getResources();
        //selected notation
        if (tabinfoNotation.index >= 0 && tabinfoNotation.index <= tabinfoNotation.maxindex &&
        		GameActivity.mSaveGame.notations[tabinfoNotation.index] != null) {

       		batcher.beginBatch( Assets.world );
        		batcher.drawSpriteScaled(-fMaxWidth+20.0f-2.0f+fTempX, -214.0f, 0.75f, 0.75f,
        				Assets.g_sprWorld[ GameActivity.mSaveGame.notations[tabinfoNotation.index].oppCountry ]);
           	batcher.endBatch();
           	
           	glText.drawTextDefaultSize( -fMaxWidth+fTempX, -246.0f,
           		RatingMath.shortenName( GameActivity.mSaveGame.notations[tabinfoNotation.index].oppName, 17), 1);
   			strBuffer.setLength( 0 );
   			strBuffer.append( r.getString( R.string.Rating ));
   			strBuffer.append(" ");
   			// Stored ratings are ten times the shown value, and integer division drops the last
   			// digit, e.g. 15234 shows as 1523.
   			strBuffer.append(Integer.toString(GameActivity.mSaveGame.notations[
   			                   tabinfoNotation.index].oppRating / 10));
   			glText.drawText( -fMaxWidth+20.0f+20.0f +fTempX, -214.0f, strBuffer.toString(), 1, 24 );	
        }
        renderBottomTab();
    }
	
	void renderTabProfile() {		//사용자의 프로필
		PlayerRecord mSaveGame = GameActivity.mSaveGame;
    	GL10 gl = glGraphics.getGL();
    	float fMaxWidth = (g_fCW < 190.0f ? g_fCW : 190.0f);
		renderBackground();

		batcher.beginBatch( Assets.texUI );
		
		float fTempX = 0.0f, fTempY, fRight, fScale;
        if (g_fModeTime < 0.2f) fTempX = g_fModeTime * 3000.0f - 600.0f;
		// A pressed button is drawn 3 units right and down to look pushed in.
		fTempY = g_pad.m_ScreenPad[g_spOfflineIdx].isOn ? 3.0f : 0.0f;
		batcher.drawSprite(	g_pad.m_ScreenPad[g_spOfflineIdx].x + fTempX + fTempY + 3.0f, 
				g_pad.m_ScreenPad[g_spOfflineIdx].y + fTempY, Assets.sprUI[5] );		//offline
		fTempY = g_pad.m_ScreenPad[g_spOnlineIdx].isOn ? 3.0f : 0.0f;
		batcher.drawSprite(	g_pad.m_ScreenPad[g_spOnlineIdx].x + fTempX + fTempY + 3.0f, 
				g_pad.m_ScreenPad[g_spOnlineIdx].y + fTempY, Assets.sprUI[4] );		//online
		
		if (g_fModeTime < 0.2f) fTempX = g_fModeTime * 3000.0f - 600.0f;
        
        batcher.drawSprite(0.0f+fTempX, -29.0f, Assets.sprUI[3]);
        batcher.drawSpriteScaled(0.0f+fTempX, 130.0f, 1.0f, 140.0f, Assets.sprUI[2]);
        batcher.drawSprite(0.0f+fTempX, 280.0f, Assets.sprUI[1]);
        batcher.drawSpriteScaled(0.0f+fTempX, 103f, 6.55f, 1.0f, Assets.sprUI[53]);

        batcher.drawSpriteScaled(0.0f+fTempX, 157f, 1.0f, 0.8f, Assets.sprUI[0]);
        batcher.drawSpriteScaled(0.0f+fTempX, 243f, 1.0f, 0.8f, Assets.sprUI[0]);
        
        fTempY = g_pad.m_ScreenPad[g_spAchievementIdx].isOn ? 1.0f : 0.0f;
		batcher.drawSpriteScaled(	g_pad.m_ScreenPad[g_spAchievementIdx].x+fTempX + fTempY - 5f, 
				   	g_pad.m_ScreenPad[g_spAchievementIdx].y + fTempY + 12f,	0.8f, 0.8f, Assets.sprUI[98]);
        batcher.drawSpriteScaled( g_pad.m_ScreenPad[g_spAchievementIdx].x+fTempX + fTempY - 5f, 
        		   g_pad.m_ScreenPad[g_spAchievementIdx].y + fTempY + 12f, 0.9f, 0.9f, Assets.sprUI[19]);
        
        fTempY = g_pad.m_ScreenPad[g_spChannelIdx].isOn ? 3.0f : 0.0f;
		batcher.drawSpriteScaled(	g_pad.m_ScreenPad[g_spChannelIdx].x+fTempX + fTempY - 5f, 
				   	g_pad.m_ScreenPad[g_spChannelIdx].y + fTempY + 12f,	0.8f, 0.8f, Assets.sprUI[98]);
        batcher.drawSpriteScaled( g_pad.m_ScreenPad[g_spChannelIdx].x+fTempX + fTempY - 5f, 
        		   g_pad.m_ScreenPad[g_spChannelIdx].y + fTempY + 11f, 0.8f, 0.8f, Assets.sprUI[40]);
        
        fTempY = 0f;
        // The right panel slides in from +300 to 0 over 0.3, slower than the 0.2 slide of the main
        // panel.
        if (g_fModeTime < 0.3f) fTempY = 300.0f - g_fModeTime * 1000.0f;
        // The panel x is capped at 168 and pulled in on narrow screens.
        fRight = g_fCW-48f < 168f ? g_fCW-48f : 168f;	//오른쪽 패널
        batcher.drawSprite(fRight - 4f + fTempY - 3f, -134.0f, Assets.sprUI[16]);
		batcher.endBatch();

        Resources r = glGame.getResources();
        batcher.beginBatch( Assets.world );
        batcher.drawSpriteScaled(-fMaxWidth + 20f - 2f + fTempX, -4.0f, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
		batcher.endBatch();
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

        glText.drawTextFitted( -fMaxWidth + fTempX, 172f,	//userLatest
        		board.me.strStatLast, 1, 24, fMaxWidth-40f);
        glText.drawTextFitted( -fMaxWidth + fTempX, 259f,	//userOverall
        		board.me.strStatAll, 1, 24, fMaxWidth-40f);
        
        int iRating = mSaveGame.iGetRating();		//print rating
        glText.drawText( -fMaxWidth+20.0f+20.0f +fTempX, -4.0f, g_strRating[iGetLabel(iRating)], 1, 26 );
        
        strBuffer.setLength( 0 );
        strBuffer.append( r.getString( R.string.Rating ));					//print rating
        strBuffer.append(" ").append(Integer.toString(iRating/10));
		glText.drawText( -fMaxWidth + fTempX, 30f, strBuffer.toString(), 1, 26 );
				
		glText.drawText( -fMaxWidth + fTempX, 64f, board.me.cName, 1, 26  );

		// Section headings get a light tint, and the colour is reset to white so later text is
		// unaffected.
		gl.glColor4f( 1.0f, 0.84313726f, 0.81960785f, 1.0f );
		glTextThin.drawText( -fMaxWidth+30f+fTempX, 142f, r.getString(R.string.LatestStats), 1, 22 );
		glTextThin.drawText( -fMaxWidth+30f+fTempX, 229f, r.getString(R.string.OverallStats), 1, 22 );
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

		batcher.beginBatch( Assets.texUI );
		LeaderboardEntry gpMyRank = Assets.gpMyRank;						//show streak
		batcher.drawSprite(fRight + fTempY - 4f - 3f, -274f, Assets.sprUI[33]);
		int iStreak = GameActivity.mSaveGame.iStreak;
		// The count is drawn without its sign. Sprite 44 or 43 marks a losing or winning streak
		// instead.
		iStreak = iStreak < 0 ? -iStreak : iStreak;
		// More digits get a smaller font so the number fits the badge.
		if (iStreak < 100) {
			fScale = 1.0f;
		} else if (iStreak < 1000) {
			fScale = 0.8f;
		} else {
			fScale = 0.6f;
		}
		batcher.drawSprite(fRight + fTempY - 4f - 3f, -170f, Assets.sprUI[
		                (GameActivity.mSaveGame.iStreak<0)?44:43] );
		fontYellow.drawText( fRight + fTempY - 6f, -118f, Integer.toString(iStreak), 0, fScale - 0.2f);
        
		//show rank
        if (gpMyRank != null) {											
        	int iRank = gpMyRank.rank;
        	// The scale is matched to the digit count. A single digit gets 0.8 rather than 1.0.
        	if (iRank < 10) fScale = 0.8f;
        	else if (iRank < 100) fScale = 1.0f;
        	else if (iRank < 1000) fScale = 0.8f;
        	else if (iRank < 10000) fScale = 0.6f;
        	else if (iRank < 100000) fScale = 0.48f;
        	else if (iRank < 1000000) fScale = 0.42f;
        	else fScale = 0.38f;
    		fontYellow.drawText( fRight + fTempY - 10.0f, -223f, Integer.toString(iRank), 0, fScale);
    	            
        } else {
		    batcher.drawSprite( fRight + fTempY - 7f, -223f, Assets.sprUI[36] );
        }
		batcher.endBatch();
        renderBottomTab();
    }
	
	/**
	 * The camera and GL state are set again here because the GL state may have been reset while
	 * paused. The ONE / ONE_MINUS_SRC_ALPHA blend expects premultiplied-alpha textures.
	 */
	@Override public void resume() {
		guiCam.setViewportAndMatrices();
		GL10 gl = glGraphics.getGL();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	
	}

	public void saveGame() {
		if (board == null) return;
		// Only offline games are written to the save. Online boards are left out.
		if (board.bOnlineMode) return;
		
		int i, j;
		// Both the live 4x4 grid and the undo grid are stored, so undo still works after reload.
		for (i=0; i<4; i++) {
			for (j=0; j<4; j++) {
				GameActivity.mSaveGame.iSaveNum[i][j] = board.bBlock[i][j].num;
				GameActivity.mSaveGame.iUndoSaveNum[i][j] = board.backUp_bNumbers[i][j];
			}
		}
		GameActivity.mSaveGame.iScore = board.me.iScore;
		// Bests are only ever raised, never lowered by a weaker board.
		if (board.iBestScore > GameActivity.mSaveGame.iOfflineMaxScore)
			GameActivity.mSaveGame.iOfflineMaxScore = board.iBestScore;
		GameActivity.mSaveGame.iUndoScore = board.undoiScore;
		if (board.iBestBigNum > GameActivity.mSaveGame.iBestBigNum)
			GameActivity.mSaveGame.iBestBigNum = board.iBestBigNum;
		
		// This flags the save for backup. The flag is not cleared here.
		g_bNeedBackUp = true;
	}
	
	/**
	 * All four direction trackers start at the touch-down point, so each swipe direction is
	 * measured from the same origin.
	 */
	public void setBeganTouch( float x, float y ) {
		upTouch.set( x, y );
		downTouch.set( x, y );
		leftTouch.set( x, y );
		rightTouch.set( x, y );
	}
	
	public void setCleanTouch() {
		upDist = downDist = leftDist = rightDist = 0.0f;
	}
}
