package com.obvora.dr2048;

import android.util.Pair;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardScroll;
import com.obvora.dr2048.tool.NotationScroll;
import com.obvora.dr2048.tool.PingPongValue;
import com.obvora.dr2048.tool.RankChangeEffect;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.dr2048.tool.TileSpawnEffect;
import com.obvora.framework.Game;
import com.obvora.framework.impl.GLScreen;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import gl.BitmapFont;
import gl.Camera2D;
import gl.FpsCounter;
import gl.GLText;
import gl.SpriteBatcher;
import gl.WhiteFont;
import gl.YellowFont;
import game.Block;


public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener{

		// game mode	
		public static final	int GAMEMODE_LOADING = 0;		 
		public static final int GAMEMODE_OFFLINE = 1;			
		public static final int GAMEMODE_ONLINE = 2;			
		public static final int GAMEMODE_ENDING = 3;			
		public static final int GAMEMODE_MULTIENDING = 4;		
		public static final int GAMEMODE_TAB_PROFILE = 5;		 
		public static final int GAMEMODE_TAB_LEADERBOARD = 6;	 
		public static final int GAMEMODE_TAB_NOTATION = 7;	 
		public static final int GAMEMODE_TAB_OPTIONS = 8;	 
		public static final int GAMEMODE_EXIT = 9;			 
	
		int g_iGameMode;
		int g_iLoadingState;
		
		// general game states
		public static final int kGameStateNone					= 0;		// Connection
		public static final int kGameStateWaitingForMatch		= 1;		// Connection
		public static final int kGameStateWaitingForRandomNumber	= 2;		// Connection
		public static final int kGameStateWaitingForProfile		= 3;		// Connection
		public static final int kGameStateWaitingForRoundInfo	= 4;		// Game in progress
		public static final int kGameStateActive				= 5;		// Game in progress
		public static final int kGameStateRoundEnded			= 6;		// Game ended
		public static final int kGameStateRequestingForRematch	= 7;		// Game ended
		public static final int kGameStateRematchOffered		= 8;		// Game ended
		public static final int kGameStateDisconnected			= 9;		// Game ended
		
		int gameState;
		int g_iStartOnlineSignal;
		boolean g_bAIOnlineMode;
		boolean g_bAutoMatching;
		boolean g_bCancelAutomatch;
		
		GameBoard board;
		
		// game over reasons
		public static final	int GAMEOVER_GIVEUP_ME = 4;			 
		public static final	int GAMEOVER_GIVEUP_OPP = 5;			 
		public static final	int GAMEOVER_DRAW_GAME = 6;			 
		
		// offline
		int g_iOffWin, g_iOffLose, g_iOffDraw;
		
		// For communication
		int g_iInfoToSend, g_iInfoToSend2;
		int g_iInfoToGameOver;
		int g_iGameOverReason;
		byte g_iEmoticonToSend;
		boolean g_bSendFinalScore;
		boolean	g_bSendMyInfo;
		boolean g_bSendGameOver;
			
		boolean g_bWantToChannel;
		boolean g_bWantToReset;
		boolean g_bWantToRematch;

		boolean g_bShownRateIcon;
		
		// for check sign in state
		boolean g_bNeedToSignInAfterInitApp;
		
		// for show achievement
		boolean g_bShowAchievements;
		boolean g_bUnlockAchievement;
		
		public ScreenPadManager g_pad;	
	
		// Index variables	
		int 	g_spButtonLeftIdx;
		int 	g_spButtonRightIdx;
		int 	g_spFullScreenIdx;
		int 	g_spMusicIdx;
		int 	g_spSoundIdx;
		int 	g_spResetIdx;
		int 	g_spChannelIdx;
		int 	g_spRematchIdx;
		int 	g_spMoreGameScrollIdx;
		int 	g_spNotationTabIdx;
		int 	g_spOptionsTabIdx;
		int 	g_spLeaderboardTabIdx;
		int 	g_spProfileTabIdx;
		int 	g_spOfflineIdx;
		int 	g_spOnlineIdx;
		int 	g_spExitYesIdx;
		int 	g_spExitNoIdx;
		int 	g_spScrollIdx;
		int 	g_spExitIdx;
		int 	g_spNotationViewIdx;
		
		int 	g_spBottomRightIdx;
		int 	g_spBottomLeftIdx;
		int 	g_spTopRightIdx;
		int 	g_spTopLeftIdx;
		
		int 	g_spMyInfoOnlineIdx;		
		int 	g_spMyInfoOfflineIdx;		
		int 	g_spCloseInfoIdx;		
		int 	g_spOppInfoIdx;		
		int 	g_spEmoticon1Idx;
		int 	g_spEmoticon2Idx;
		int 	g_spEmoticon3Idx;
		
		int 	g_spToggleMenuTopIdx;
		int 	g_spAchievementIdx;
		int 	g_spCancelSearchIdx;
		int 	g_spBackToMenuIdx;
		int 	g_spMenuIdx;
		int 	g_spAppListIdx;
		int 	g_spUndoIdx;
		int 	g_spNotationAskIdx;
	    
		long g_lSubmitHighScore;
		String g_strSubmitHighScore;
		
		Block[][] blocks;
		Block[][] baseBlockPos;
		float[][] blocksSize;
		
		// load more leaderboard data
		boolean g_bLoadMoreLeaderboard;
		boolean g_bWantToRefreshHighScore;
		
		
		// for gamemode management
		int g_iLastGameMode;
		float g_fModeTime;	
		boolean g_bWantToExit;
		boolean g_bWantToFinish;
		boolean g_bPlayedOnce;
		
		
		// for turn on/off menu
		boolean g_bOnMenu;
		float g_fMenuToggleTime;
		
		// for sandwatch
		float g_fSandWatchTime;
			
		// for exit
		float[] 	g_fExitShift;
		float 		g_fRatingShift;
		
		float 		g_fEndingPopupShift;
		
		// for More Apps
		ArrayList<Pair<Integer, String>> sudAppList;
		String g_strCurApps;
		int g_iCurApps;
		boolean g_bShowMoreApps;

		
		// for time displays
		String[] strTime;
		
		
		String g_strG;
		String g_strL;
		String g_strW;
		String g_strD;

		String[] g_strRating;
		String g_strCountry;
		String[] g_strCountryName;
		
		// for notation tab 
		StringBuffer strBuffer;
		
		
		
		boolean g_bNeedBackUp;
		boolean g_bNeedBackUpNow;
		boolean g_bStartOnlineMatch;
		boolean g_bWantToVideo;
		
		
		boolean isMoveOn=false;
		
		int g_iFrameCount = 0;
		
		
		RankChangeEffect toast = null;
		NotationScroll tabinfoNotation;
		LeaderboardScroll tabinfoLeaderboard;
		
		
		boolean g_bGoToRate;
		boolean g_bWantToRate;
		FpsCounter fpsCounter = new FpsCounter();
		
		int g_iEmoticonCount; 
		float g_fLastEmoticonTime;
		String [] g_strEmoticon;
		int g_iEmoticonDepth; 
		TileSpawnEffect emoticonMe;
		TileSpawnEffect emoticonOpp;
		TileSpawnEffect endingLevelUp;
		
		int g_iShowingInfo;
		
		boolean onGiveup_Me = false;
		boolean onGetPointAnimation = false;
		boolean onUndo = false;
		int getPoint = 0;
		float red = 0;
		float green = 0;
		float blue = 0;
		float getPointPosY = 0;
		float getFontSize = 0.1f;
		
		
		float g_fGetPointTime = 0;
		float g_fAiTime = 0;
		float g_fAiRTime = 1;
		byte aiBlockCount = 0;
		
		Block upTouch = new Block();
		Block downTouch = new Block();
		Block leftTouch = new Block();
		Block rightTouch = new Block();
		
		
		float upDist;
		float downDist;
		float leftDist;
		float rightDist;
		
		boolean g_bLeftToRight;

		
		float g_fMoveTime;
		
		
		Camera2D guiCam;
		SpriteBatcher batcher;
		BitmapFont fontWhite;
		BitmapFont fontYellow;
		PingPongValue endingGPSize;
		PingPongValue endingVSFont;
		
		float g_fAppTime;

		float g_fSW;
		
		float g_fSH;
		float g_fCW;
		float g_fCH;
		
		float g_fBoardRatio;
		
		GLText glText;
		GLText glTextThin;
		
		
		//for gestureDetector
		GestureDetector gd;
		
		GameActivity 		activity;
			
		float g_fDT;
		
		float g_fFlingY;
		
		
		public GameScreen(Game game) {
				
				super(game);
				activity = (GameActivity) game; 
				
				
				g_pad = new ScreenPadManager();
				 
				guiCam = new Camera2D(glGraphics);	
				guiCam.apply();
				
				
				batcher = new SpriteBatcher(glGraphics, 150);
				fontWhite = new WhiteFont(batcher);
				fontYellow = new YellowFont(batcher);
				endingGPSize = new PingPongValue();
				endingVSFont = new PingPongValue();
				
				
				// timer
				g_fAppTime = 0.0f;
				
				// glText, camera variables 
				 GL10 gl = glGraphics.getGL();
				
					// The virtual screen is always 800 units tall, and its width follows the
					// device aspect ratio. For example, a 1080x1920 surface gives 800*1080/1920 =
					// 450 wide, so g_fCW = 225.
					g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
					g_fSH = 800.0f;
					
					g_fCW = g_fSW / 2.0f;
					g_fCH = g_fSH / 2.0f;
					
					// This converts device pixels to virtual units. A 1600-pixel-tall surface
					// gives 0.5.
					float ratio = g_fSH / glGraphics.getHeight();
					
					glText = new GLText(glGame, batcher, ratio);
					
					glTextThin = new GLText(glGame, batcher, ratio, true);
			
				
				// Enable 2D Texture
				gl.glEnable(GL10.GL_TEXTURE_2D);
			 
				gl.glEnable(GL10.GL_BLEND);
				
				// Source colour is added unscaled by alpha, so sprite textures are expected to
				// carry premultiplied alpha.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				
				// game mode
				changeGameMode(GAMEMODE_LOADING);
			
			}

		
		
	
		
		private void EndFontColor()
		{
			GL10 gl = glGraphics.getGL();
			
			// Resets the tint to opaque white so that later batches are not drawn with a previous
			// fade or dim colour.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1);		// all texture
		}
		
		
		
		private void processExit() {
		
			if(g_pad.GetClicked(g_spExitYesIdx))
			{
				g_bWantToFinish = true;
			}
			else if(g_pad.GetClicked(g_spExitNoIdx))
			{				
	
				changeGameMode(g_iLastGameMode);	
				// The restored mode starts at 1 second, already past one-second gates such as the
				// AI delay in processOnline.
				g_fModeTime = 1.0f;
			}
			else if(g_pad.GetClicked(g_spAppListIdx)){
				g_bShowMoreApps = true;
				
			}
		
		}
		
		
		
		private void processOffline(){
			
			gameFrameMove();
			// These are else-if branches, so at most one action is taken per frame, and it follows
			// this frame's board update.
			if(g_pad.GetClicked(g_spMenuIdx))
			{		
				toggleMenu();
			}
			else if(g_pad.GetClicked(g_spUndoIdx)){
				blocksRelocation();
				board.onMoveAnimation = true;
				onUndo = true;
			}		
			else if(g_pad.GetClicked(g_spBottomLeftIdx)	)
			{
				if(!g_bAutoMatching)
					g_bWantToVideo = true;
				
				// The reset flag is raised before initGame runs.
				board.resetGame = true;
				initGame();
				toggleMenu();
			}
			else if(g_pad.GetClicked(g_spBottomRightIdx))
			{	
				if(!g_bAutoMatching)
					g_bWantToVideo = true;
				
				// The current game is saved before initGame runs.
				saveGame();
				initGame();
		        changeGameMode(GAMEMODE_TAB_PROFILE);	
			}
			else if(onGiveup_Me){
				
				// A give-up is only handled on a frame with no button click, and the flag is
				// cleared afterwards.
				onOffFinished(4);
				onGiveup_Me = false;			
			}
		}		
		

		private void processOnline(){
			
			gameFrameMove();	
			processEmoticon();
			
			// The AI only plays once the mode has been active for more than one second.
			if(g_bAIOnlineMode && g_fModeTime > 1.0f)
				processAI();
			
			//TODO: again simultaneous touch
			if(g_pad.GetClicked(g_spMyInfoOnlineIdx))
			{
				// 0 shows no panel, 1 shows my info and 2 shows the opponent's; pressing the same
				// button again hides it.
				if(g_iShowingInfo == 1){
					g_iShowingInfo = 0;
				}
				else
					g_iShowingInfo = 1;
			}
			if(g_pad.GetClicked(g_spOppInfoIdx))
			{
				if(g_iShowingInfo == 2)
				{
					g_iShowingInfo = 0;
				}
				else
					g_iShowingInfo = 2;
			}
			
			
			// Branches that return here skip consumeTime, so the clock does not advance on that
			// frame.
			if(g_pad.GetClicked(g_spTopLeftIdx))
			{
				g_iGameOverReason = 5;
				g_bSendGameOver = true;
				
				onMultiFinished(4);
				return;
			}
			else if(g_pad.GetClicked(g_spToggleMenuTopIdx)){
				toggleMenu();
				return;
			}
			else if(g_pad.GetClicked(g_spBackToMenuIdx))
			{
				// The first press closes the open emoticon submenu, and only a later press toggles
				// the menu.
				if(g_bOnMenu&&g_iEmoticonDepth>0){
					g_iEmoticonDepth = 0;
				}
				else
					toggleMenu();
			}

			if(g_pad.GetClicked(g_spCloseInfoIdx)){
				g_iShowingInfo = 0;
				return;
			}
			
			if(onGiveup_Me ){
				g_iGameOverReason = 5;
				g_bSendGameOver = true;
				
				onMultiFinished(GAMEMODE_MULTIENDING);
				onGiveup_Me = false;			
			}
			
			// check if time goes up
			if(board.fTimeLeft <= 0.0f)
			{
				// Compare biggest Tile num
				if(board.iBigNum > board.oppBigNum){
					onMultiFinished(5);
				}
				else if(board.iBigNum < board.oppBigNum){
					onMultiFinished(4);
				}
				// if same then compare score
				else {
					if(board.me.iScore > board.opp.iScore){
						onMultiFinished(5);
					}
					else if(board.me.iScore < board.opp.iScore){
						onMultiFinished(4);
					}
					// if score is also same, draw game then
					else{
						onMultiFinished(6);	
					}
				}
			}
			
			// Time is consumed after the time-up check, so that check sees the value left by the
			// previous frame.
			board.consumeTime(g_fDT);
		}
		
		
		/*
		
		 * ############
		 * ## RENDER ##
		 * ############
		 * 
		 */
		private void renderExit(){
			
		
			// The screen that was left is drawn underneath the exit overlay, with the profile tab
			// as the fallback.
			switch(g_iLastGameMode){
			default:
				renderTabProfile();
				break;
			case GAMEMODE_TAB_LEADERBOARD:
				renderLeaderboard();
				break;
			case GAMEMODE_TAB_NOTATION:
				renderTabNotation();
				break;
			case GAMEMODE_TAB_OPTIONS:
				renderOptions();
				break;
			}
			
			float a = g_fModeTime - 1.0f;

			 GL10 gl = glGraphics.getGL();
			// background DIM
			gl.glColor4f(1.0f, 1.0f, 1.0f, (a > 0.80f) ? 0.8f : a);
			batcher.beginBatch(Assets.texUI);		
			batcher.drawSpriteSized(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
			batcher.endBatch();
			
			EndFontColor();
			
			if(a > 1.0f)
			{
				// A pressed button is drawn shifted by 3 units as press feedback.
				float f = g_pad.m_ScreenPad[g_spExitYesIdx].isOn ? 3 : 0;
				batcher.drawSprite(g_pad.m_ScreenPad[g_spExitYesIdx].x + f, g_pad.m_ScreenPad[g_spExitYesIdx].y + f, Assets.sprUI[58]);
				f = g_pad.m_ScreenPad[g_spExitNoIdx].isOn ? 3 : 0;
				batcher.drawSprite(g_pad.m_ScreenPad[g_spExitNoIdx].x + f, g_pad.m_ScreenPad[g_spExitNoIdx].y + f, Assets.sprUI[58]);
			}
			batcher.endBatch();
			
			// Each frame closes 8*dt of the gap to 600, less 0.01, so the value settles just under
			// 600. At 60 fps one step covers about 13% of the gap. The clamp catches overshoot
			// when dt exceeds 0.125 s.
			g_fExitShift[0] -= (g_fExitShift[0] - 600 ) * g_fDT * 8.0f + 0.01f;
			
			if(g_fExitShift[0] > 600)
				g_fExitShift[0] = 600;
			
			// Each row starts sliding only after the row above passes 500, which staggers the
			// three rows.
			if(g_fExitShift[0] > 500){
				g_fExitShift[1] -= (g_fExitShift[1] - 600 ) * g_fDT * 8.0f + 0.01f;
				
				if(g_fExitShift[1] > 600)
					g_fExitShift[1] = 600;
			}
			
			if(g_fExitShift[1] > 500){
				g_fExitShift[2] -= (g_fExitShift[2] - 600 ) * g_fDT * 8.0f + 0.01f;
				
				if(g_fExitShift[2] > 600)
					g_fExitShift[2] = 600;
			}
			
			
			
			
			// for selection
			ScreenPad pad = g_pad.m_ScreenPad[g_spAppListIdx];
			int idx = -1;
			if(pad.isOn){
				// The pad offset is shifted by 225 and split into 150-unit cells. For example, cx
				// = 80 and cy = -200 give tx = 305/150 = 2 and ty = 25/150 = 0, so idx = 2.
				float dx = 225 + pad.cx;
				float dy = 225 + pad.cy;
				int tx = (int) (dx / 150);	// cell size 150
				int ty = (int) (dy / 150);
				if (tx < 0) tx = 0; if (tx > 3) tx = 3;
				if (ty < 0) ty = 0; if (ty > 3) ty = 3;		
				idx = (ty)*3 + tx;
			}
			
			batcher.beginBatch(Assets.logo);
			
			// Three columns must fit the screen width. A 390-wide screen gives 130 instead of 140.
			float width = 140;
			if(g_fSW/3.0f < 140)
				width = g_fSW/3.0f;
			

			
			// sudAppList needs at least 9 entries, where i, i+3 and i+6 are the three rows of
			// column i. Icon indices are clamped to 1..length-1, so entry 0 of sprAppIcons is
			// never drawn.
			for(int i = 0; i < 3; i++)
			{		
				float f = idx == i?3 : 0;
				int index = sudAppList.get(i).first;
				if (index < 1) index = 1; if (index >= Assets.sprAppIcons.length) index = Assets.sprAppIcons.length - 1;
				batcher.drawSprite(-width + width*i+f, 400 - g_fExitShift[0] + f, Assets.sprAppIcons[index]);
				
				index = sudAppList.get(i+3).first;
				if (index < 1) index = 1; if (index >= Assets.sprAppIcons.length) index = Assets.sprAppIcons.length - 1;
				
				f = idx == i+3?3 : 0;
				batcher.drawSprite(-width + width*i+f, 550 - g_fExitShift[1] + f, Assets.sprAppIcons[index]);
				
				index = sudAppList.get(i+6).first;
				if (index < 1) index = 1; if (index >= Assets.sprAppIcons.length) index = Assets.sprAppIcons.length - 1;
				
				f = idx == i+6?3 : 0;
				batcher.drawSprite(-width + width*i+f, 700 - g_fExitShift[2] + f, Assets.sprAppIcons[index]);
				
			}
			
			batcher.endBatch();
			
			glText.drawTextBox(0, 312 - g_fExitShift[0], "More Apps", 0, 24, g_fCW);
			// sudList text render
			for(int i = 0; i < 3; i++)
			{		
				float f = idx == i?3 : 0;
				String name = sudAppList.get(i).second;
				glText.drawTextBox(-width + width*i + f, 400 - g_fExitShift[0] + 50 + f, name, 0, 18, width*0.5f);
				
				name = sudAppList.get(i+3).second;
				f = idx == i+3?3 : 0;
				glText.drawTextBox(-width + width*i+f, 550 - g_fExitShift[1] + 50 + f, name, 0, 18, width*0.5f);
				
				name = sudAppList.get(i+6).second;
				f = idx == i+6?3 : 0;
				glText.drawTextBox(-width + width*i+f, 700 - g_fExitShift[2] + 50 + f, name, 0, 18, width*0.5f);
			}
			
			if(a > 1.0f)
			{
				glText.drawTextBox(0, 215, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW);
				
	        	gl.glColor4f(0.96862745f, 0.95686275f, 0.93333334f, 1f);
				float f = g_pad.m_ScreenPad[g_spExitYesIdx].isOn ? 3 : 0;
				glText.drawText(g_pad.m_ScreenPad[g_spExitYesIdx].x + f, g_pad.m_ScreenPad[g_spExitYesIdx].y + f, "Yes");
				f = g_pad.m_ScreenPad[g_spExitNoIdx].isOn ? 3 : 0;
				glText.drawText(g_pad.m_ScreenPad[g_spExitNoIdx].x + f, g_pad.m_ScreenPad[g_spExitNoIdx].y + f, "No");
				
		        // Restores the white tint after the labels are drawn in their own colour.
		        gl.glColor4f(1, 1, 1, 1);
			}
		}

	}
