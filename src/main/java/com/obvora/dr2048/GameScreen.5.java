package com.obvora.dr2048;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.NotationScroll;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;
import gl.Font;
import gl.SpriteBatcher;
import math.Block;

public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	//game state
	int gameState;
	float g_fBoardRatio;
	Block[][] blocks;	//animated values
	float[][] blocksSize;
	Block[][] baseBlockPos; //base position of each blocks
	float g_fSW, g_fCW;
	float g_fModeTime;
	int g_iGameMode;
	boolean g_bAIOnlineMode;

	//For AI mode: offline score
	int g_iOffWin, g_iOffLose, g_iOffDraw;
	//Showing Info
	int g_iShowingInfo; //0 - nothing, 2 - opp
	//For MP AI move
	boolean isMoveOn = false;

	//for Flash Emoticon
	int g_iEmoticonDepth;

	///////////////////////////////////////////////////////////
	float red=0, green=0, blue=0;
	GameBoard board;
	public ScreenPadManager g_pad;
	SpriteBatcher batcher;
	Font fontWhite;
	Font fontYellow;
	int g_spToggleMenuTopIdx;
	int g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spNotationTabIdx, g_spOptionsTabIdx, g_spBackToMenuIdx; //for main top menu
	int g_spOfflineIdx, g_spOnlineIdx, g_spAchievementIdx, g_spChannelIdx; //for profile tab
	int g_spResetIdx, g_spMusicIdx, g_spSoundIdx; //for options
	int g_spScrollIdx;//for notation scrolling
	int g_spExitIdx, g_spRematchIdx; //for multi end, exit that not using profile tab
	int g_spOppInfoIdx, g_spCloseInfoIdx; //for info display on/off
	boolean g_bAutoMatching;
	boolean g_bWantToReset, g_bPlayedOnce, g_bWantToExit, g_bWantToRematch;
	boolean g_bStartOnlineMatch;
	boolean g_bWantToChannel, g_bShowAchievements;
	boolean g_bNeedBackUp, g_bGoToRate;
	float g_fFlingY; //make menu slide
	NotationScroll tabinfoNotation;
	boolean g_bShownRateIcon;
	boolean g_bOnMenu;

	///////////////////////////////////////////////////////////
	//PROPERTIES and LOGIC
	///////////////////////////////////////////////////////////

	void processMultiEnding(){
		gameFrameMove(); //update values of board
		processEmoticon();

		//Enable rematch or exit after displaying result
		if(g_fModeTime>2){
			if(g_pad.GetPadInfo(g_spRematchIdx).isActive==false)
				g_pad.ActivatePad(g_spRematchIdx);
			if(g_pad.GetPadInfo(g_spExitIdx).isActive==false)
				g_pad.ActivatePad(g_spExitIdx);
		}

		//back to start
		if(gameState==9 || gameState==0){
			g_pad.DeActivatePad(g_spOppInfoIdx);
			g_pad.DeActivatePad(g_spRematchIdx);
		}

		if(g_pad.GetClicked(g_spRematchIdx)){
			// In state 7 a rematch click is dropped, and the rest of this frame is skipped.
			if(gameState==7) return;
			g_bWantToRematch = true;
			isMoveOn = false;
			return;
		}else if(g_pad.GetClicked(g_spExitIdx)){
			g_bWantToExit = true;
			return;
		}
		if(g_pad.GetClicked(g_spOppInfoIdx)) //show info tab
			g_iShowingInfo = g_iShowingInfo==2 ? 0 : 2;
		if(g_pad.GetClicked(g_spCloseInfoIdx)){
			g_iShowingInfo = 0; //close showing
			return;
		}
		if(g_pad.GetClicked(g_spToggleMenuTopIdx)){ //to main menu
			toggleMenu();
			return;
		}else if(g_pad.GetClicked(g_spBackToMenuIdx)){ //to end
			// With the menu open, the first press only clears the emoticon; a later press leaves
			// the menu.
			if(g_bOnMenu && g_iEmoticonDepth>0) //only removing emoticon icon on menu mode
				g_iEmoticonDepth = 0;
			else toggleMenu(); //back to multi end
		}

		//return to start after a while after g.o.
		if(g_bAIOnlineMode && g_fModeTime>5){
			gameState = 0;
		}
	}

	void processOptions(){
		if(GameActivity.bSignedIn){
			// Reset is offered only when signed in, the save is loaded, rating is under 10000 and
			// fewer than 3 resets were used.
			if(GameActivity.mAlreadyLoadedState && GameActivity.mSaveGame.iGetRating()<10000
					&& GameActivity.mSaveGame.iReset<3){
				if(!g_pad.m_ScreenPad[g_spResetIdx].isActive){
					g_pad.ActivatePad(g_spResetIdx);
				}
			}else{
				if(g_pad.m_ScreenPad[g_spResetIdx].isActive){
					g_pad.DeActivatePad(g_spResetIdx);
				}
			}

		}else{
			if(g_pad.m_ScreenPad[g_spResetIdx].isActive){
				g_pad.DeActivatePad(g_spResetIdx);
			}
		}


		if(g_pad.GetClicked(g_spMusicIdx)){
			GameActivity.mSaveGame.musicDisabled = !GameActivity.mSaveGame.musicDisabled;
			if(!GameActivity.mSaveGame.musicDisabled) Assets.music.play();
			else Assets.music.pause();
			g_bNeedBackUp = true;
		}else if(g_pad.GetClicked(g_spSoundIdx)){
			GameActivity.mSaveGame.soundDisabled = !GameActivity.mSaveGame.soundDisabled;
			g_bNeedBackUp = true;
		}else if(g_pad.m_ScreenPad[g_spResetIdx].isActive){
			if(g_pad.GetClicked(g_spResetIdx)){
				// Deactivated at once so one click yields a single reset request.
				g_pad.DeActivatePad(g_spResetIdx);
				g_bWantToReset = true;
			}
		}
	}

	void processTabNotation(){
		ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];

		//fling value - fling added when touch up
		if(g_fFlingY>100 || g_fFlingY<-100) g_fFlingY = g_fFlingY*0.95f;
		else g_fFlingY = 0;

		//touch up about position
		if(pad.isClicked){
			//for touch up
			if(pad.sy-pad.cy<10 && pad.cy-pad.sy<10){
				g_pad.GetClicked(g_spScrollIdx);
				//index depends on scroll status
				int res = (int)(pad.cy+tabinfoNotation.scrollLast+220)/70;
				if(res>=0 && res < tabinfoNotation.maxindex)
					tabinfoNotation.index = res;
			}else { //for scroll fling
				if(tabinfoNotation.maxindex>6){
					tabinfoNotation.scroll = tabinfoNotation.scrollLast + pad.sy - pad.cy;
					// The scroll limit is maxindex*70-464, so with 7 rows (490 units) it is 26. Up
					// to 6 rows fit, so shorter lists never scroll.
					if(tabinfoNotation.scroll>tabinfoNotation.maxindex*70-464)
						tabinfoNotation.scroll=tabinfoNotation.maxindex*70-464;
					if(tabinfoNotation.scroll<0) tabinfoNotation.scroll=0;
					tabinfoNotation.scrollLast = tabinfoNotation.scroll;
				}
			}
			// Cleared so the same release is not handled again next frame.
			pad.isClicked = false; //reset value
		}

		//touch down about position
		if(pad.isOn){
			// While the finger is down the scroll follows it unclamped; clamping happens on
			// release and while drifting.
			if(tabinfoNotation.maxindex>6)
				tabinfoNotation.scroll = tabinfoNotation.scrollLast + pad.sy - pad.cy;
		}else { //for slide on up fling
			tabinfoNotation.scroll -= g_fFlingY / 100f;
			if(tabinfoNotation.scroll > tabinfoNotation.maxindex*70-464)
				tabinfoNotation.scroll=tabinfoNotation.maxindex*70-464;
			if(tabinfoNotation.scroll<0) tabinfoNotation.scroll=0;
			// scrollLast is kept in step so the next drag starts from the drifted position.
			tabinfoNotation.scrollLast = tabinfoNotation.scroll;
		}

	}

	void processTabProfile(){
		if(g_fModeTime>0.5f && g_bPlayedOnce && !g_bShownRateIcon){
			// The rate prompt shows once, 0.5 s into the mode, after exactly 5 games with a
			// positive streak.
			if(GameActivity.mSaveGame.getGameCount()==5 && GameActivity.mSaveGame.iStreak>0){
				g_bShownRateIcon = true;
				g_bGoToRate = true;
			}
		}

		//CHECK ONLINE OPTION
		if(g_pad.GetClicked(g_spOfflineIdx)){
			// Offline start is ignored in states 4 and 5. Otherwise the offline tallies are zeroed
			// before switching to mode 1.
			if(gameState==5||gameState==4) return;
			g_iOffWin=0; g_iOffLose=0; g_iOffDraw=0; //offline
			this.changeGameMode(1);
			initGame();
		}
		if(g_pad.GetClicked(g_spOnlineIdx) && !g_bAutoMatching){
			g_bStartOnlineMatch = true;
		}
		if(g_pad.GetClicked(g_spAchievementIdx)){
			g_bShowAchievements = true;
		}
		if(g_pad.GetClicked(g_spChannelIdx)){
			g_bWantToChannel = true;
		}
	}

	///////////////////////////////////////////////////////////
	//RENDERING
	///////////////////////////////////////////////////////////

	void renderBackground() {
		this.batcher.beginBatch(Assets.texBoard);
		//for long screen
		if(g_fSW>630){
			this.batcher.drawScaledSprite(480, 200, -1, 1, Assets.sprBoard[1]);
			this.batcher.drawSprite(-480, 200, Assets.sprBoard[1]);
			this.batcher.drawScaledSprite(480, -200, -1, -1, Assets.sprBoard[1]);
			this.batcher.drawScaledSprite(-480, -200, 1, -1, Assets.sprBoard[1]);
		}
		this.batcher.drawSprite(160, 200, Assets.sprBoard[1]);
		this.batcher.drawScaledSprite(-160, 200, -1, 1, Assets.sprBoard[1]);
		this.batcher.drawScaledSprite(160, -200, 1, -1, Assets.sprBoard[1]);
		this.batcher.drawScaledSprite(-160, -200, -1, -1, Assets.sprBoard[1]);
		this.batcher.endBatch();
	}

	void renderBoard(){
		GL10 gl = glGraphics.getGL();
		this.renderBackground();

		this.batcher.beginBatch(Assets.texBoard);
		this.batcher.drawScaledSprite(0, 80, g_fBoardRatio-0.05f, g_fBoardRatio-0.05f,
				Assets.sprBoard[0]);
		this.batcher.endBatch();
		for(int y=0; y<4; y++){
			for(int x=0; x<4; x++){
				iNumRgbColor(board.bNumbers[y][x]);
				// red/green/blue are 0–255 values set by iNumRgbColor, scaled here to GL's 0–1
				// range.
				gl.glColor4f(red/255, green/255, blue/255, 1f);
				if(board.bNumbers[y][x]>0) {
					this.batcher.drawScaledSprite(blocks[y][x].x, blocks[y][x].y + 80, blocksSize[y][x],
							blocksSize[y][x], Assets.sprBoard[2]);
					// Each tile is flushed on its own so its tint applies only to that sprite. The
					// overlay is then drawn untinted.
					this.batcher.endBatch();
					gl.glColor4f(1,1,1,1);
					this.batcher.drawScaledSprite(blocks[y][x].x, blocks[y][x].y + 80, blocksSize[y][x],
							blocksSize[y][x], Assets.sprBoard[9]);
					this.batcher.endBatch();
				}
			}
		}

		//DRAW SCORE BOARD
		float ftemp = (baseBlockPos[0][0].y-47);
		this.batcher.drawScaledSprite(0, ftemp, 1, 0.89f, Assets.sprBoard[10]);
		this.batcher.drawScaledSprite(0, 370, 1, 0.5f, Assets.sprBoard[10]);
		this.batcher.endBatch();

		//Draw numbers fontWhite
		this.batcher.beginBatch(Assets.texUI);
		for(int i=0; i<4; i++) for(int j=0; j<4; j++){
			if(board.bNumbers[i][j]>0)
				fontWhite.drawText(blocks[i][j].x, blocks[i][j].y + 80, ""+board.bNumbers[i][j],
						0, g_fBoardRatio-0.3f);
		}

		//DRAW 2048 TITLE
		fontWhite.drawText(-g_fCW+50, 370, "2", 0, 0.4f);
		fontWhite.drawText(-g_fCW+50+40, 370, "4", 0, 0.4f);
		fontYellow.drawText(-g_fCW+50+20, 370, "0", 0, 0.4f);
		fontYellow.drawText(-g_fCW+50+60, 370, "8", 0, 0.4f);

		this.batcher.endBatch();
	}

	void renderBottomTab(){
		this.batcher.beginBatch(Assets.texUI);
		// Icon scale grows with half-width but caps at 0.92; e.g. g_fCW=150 gives 0.78, and
		// anything above about 177 is capped.
		float scale1 = g_fCW*0.0052f; if(scale1>0.92f) scale1 = 0.92f;
		//SHOW BOTTOM ICONS
		ScreenPad pad1 = g_pad.m_ScreenPad[g_spProfileTabIdx];
		float fshift = 0;
		if(pad1.isOn) fshift = 3;
		this.batcher.drawScaledSprite(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==5?39:26]);
		float yshift1 = g_iGameMode==5?0:7;
		this.batcher.drawScaledSprite(pad1.x+fshift+1, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[21]);

		pad1 = g_pad.m_ScreenPad[g_spLeaderboardTabIdx];
		if(pad1.isOn) fshift = 3; else fshift = 0;
		this.batcher.drawScaledSprite(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==6?39:26]);
		yshift1 = g_iGameMode==6?0:7;
		this.batcher.drawScaledSprite(pad1.x+fshift, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[25]);

		pad1 = g_pad.m_ScreenPad[g_spNotationTabIdx];
		if(pad1.isOn) fshift = 3; else fshift = 0;
		this.batcher.drawScaledSprite(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==7?39:26]);
		yshift1 = g_iGameMode==7?0:5;
		this.batcher.drawScaledSprite(pad1.x+fshift, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[20]);

		pad1 = g_pad.m_ScreenPad[g_spOptionsTabIdx];
		if(pad1.isOn) fshift = 3; else fshift = 0;
		this.batcher.drawScaledSprite(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==8?39:26]);
		yshift1 = g_iGameMode==8?-2:4;
		this.batcher.drawScaledSprite(pad1.x+fshift+2, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[23]);

		this.batcher.endBatch();
	}

}
