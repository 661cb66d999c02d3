package com.obvora.dr2048;

import android.content.res.Resources;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardScroll;
import com.obvora.dr2048.tool.NotationScroll;
import com.obvora.dr2048.tool.RankChangeEffect;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.dr2048.tool.TileSpawnEffect;
import com.obvora.framework.RatingMath;
import com.obvora.framework.impl.GLScreen;

import graphics.Camera2D;
import graphics.GLText;
import geometry.Block;

import java.util.ArrayList;

public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener {

	String strTime[];

	static final int MAX_BLOCK = 4;

	// game mode
	static final int GM_GAME = 1;
	static final int GM_ONLINE = 2;
	static final int GM_RESULT = 3;
	static final int GM_QUIT = 4;
	int g_iGameMode;
	int g_iLoadingState;

	// Coordinate System
    Camera2D guiCam;
    float g_fSW;		// screen width in game unit
    float g_fSH;		// screen height in game unit	
    float g_fCW;		// half of g_fSW
    float g_fCH;		// half of g_fSH
    public ScreenPadManager g_pad;
    
    float [] g_fExitShift;
    float g_fBoardRatio;
    
	GLText glText;
	boolean isMoveOn = false;
	
	RankChangeEffect toast = null;
	boolean g_bNeedToSignInAfterInitApp;
	boolean g_bSendMyInfo;
	boolean g_bNeedBackUpNow;
	boolean g_bUnlockAchievement;

	boolean onGiveup_Me = false;	

	int getPoint = 0;
	
	GameBoard board;
	Block[][] blocks;
	Block[][] baseBlockPos;
	float[][] blocksSize;

	TileSpawnEffect emoticonMe;
	TileSpawnEffect emoticonOpp;
	TileSpawnEffect endingLevelUp;
	NotationScroll tabinfoNotation;
	LeaderboardScroll tabinfoLeaderboard;
	StringBuffer strBuffer;
	ArrayList<Pair<Integer, String>> sudAppList;

	String g_strCountry;
	String g_strG;
	String g_strW;
	String g_strL;
	String g_strD;
	String[] g_strRating;
	String[] g_strEmoticon;

	String g_strSubmitHighScore;
	long g_lSubmitHighScore;

	// information
	int g_iShowingInfo;
	float g_fModeTime;
	float g_fLastEmoticonTime;
	
	// touch move
	float downDist, leftDist, rightDist, upDist;
	float g_fFlingY;

	byte aiBlockCount;

	// online process
	int g_iInfoToGameOver;

	int g_iGameOverReason;
	
	void initApp()
	{
		g_bNeedToSignInAfterInitApp = false;
		
		g_fModeTime = 0.0f;
		g_fLastEmoticonTime = 0.0f;
		g_iStartOnlineSignal = 0;
		
		// Height is fixed at 800 units and width follows the aspect ratio. A 1080x1920 portrait
		// screen gives 800 * 1080 / 1920 = 450.
		g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSH = 800.0f;
        g_fCW = g_fSW / 2.0f;
        g_fCH = 400.0f;        

        // 0.904918 equals 552 / 610, so the board stops growing once the width passes 552. A width
        // of 450 gives 450 / 610, about 0.738.
        if(g_fSW > 552.0f){
	        g_fBoardRatio = 0.904918f;
        }else{
        	g_fBoardRatio = g_fSW / 610.0f;
        }
        
        board = new GameBoard();

        setCountryName();
        
        
        g_iInfoToGameOver = 0;
        
		toast = new RankChangeEffect();
		tabinfoNotation = new NotationScroll();
		tabinfoLeaderboard = new LeaderboardScroll();		
		emoticonMe = new TileSpawnEffect();
		emoticonOpp = new TileSpawnEffect();
		endingLevelUp = new TileSpawnEffect();
		strBuffer = new StringBuffer();
		
		Resources mRes = glGame.getResources();
		
		g_fExitShift = new float[3];
		sudAppList = new ArrayList<Pair<Integer, String>>();
		sudAppList.add(new Pair<Integer, String>(1, mRes.getString(R.string.DrPipe2)));
		sudAppList.add(new Pair<Integer, String>(2, mRes.getString(R.string.DrDriving)));
		sudAppList.add(new Pair<Integer, String>(3, mRes.getString(R.string.DrJanggi)));
		sudAppList.add(new Pair<Integer, String>(4, mRes.getString(R.string.DrReversi)));		
		sudAppList.add(new Pair<Integer, String>(5, mRes.getString(R.string.DrGomoku)));		
		sudAppList.add(new Pair<Integer, String>(6, mRes.getString(R.string.DrChess)));		
		sudAppList.add(new Pair<Integer, String>(7, mRes.getString(R.string.DrComputer)));
		sudAppList.add(new Pair<Integer, String>(8, mRes.getString(R.string.DrCheckers)));
		sudAppList.add(new Pair<Integer, String>(9, mRes.getString(R.string.DrShogi)));
		sudAppList.add(new Pair<Integer, String>(10, mRes.getString(R.string.DrRocket)));
		sudAppList.add(new Pair<Integer, String>(11, mRes.getString(R.string.DrPair)));
		sudAppList.add(new Pair<Integer, String>(12, mRes.getString(R.string.DrXiangqi)));
		sudAppList.add(new Pair<Integer, String>(13, mRes.getString(R.string.DrParking4)));
		
		sudAppList.add(new Pair<Integer, String>(14, mRes.getString(R.string.DrSudoku)));
		sudAppList.add(new Pair<Integer, String>(15, mRes.getString(R.string.Dr1010)));
		sudAppList.add(new Pair<Integer, String>(16, mRes.getString(R.string.DrUnblock)));
		sudAppList.add(new Pair<Integer, String>(17, mRes.getString(R.string.DrLink)));		
		
		sudAppList.add(new Pair<Integer, String>(18, mRes.getString(R.string.DrBlock)));
		sudAppList.add(new Pair<Integer, String>(19, mRes.getString(R.string.DrSolitaire)));	
		sudAppList.add(new Pair<Integer, String>(20, mRes.getString(R.string.DrFreeCell)));		
		sudAppList.add(new Pair<Integer, String>(21, mRes.getString(R.string.DrSpider)));		
		sudAppList.add(new Pair<Integer, String>(23, mRes.getString(R.string.DrDominoes)));		
		sudAppList.add(new Pair<Integer, String>(24, mRes.getString(R.string.DrDriving2)));		
		
		
		// player params		
		board.me.iCountry = RatingMath.countryIndex(g_strCountry);
		
		// preset strings
		g_strG = mRes.getString(R.string.G);
		g_strW = mRes.getString(R.string.W);
		g_strL = mRes.getString(R.string.L);
		g_strD = mRes.getString(R.string.D);

		g_strRating = new String[13];
		g_strRating[0] = "Class J";
		g_strRating[1] = "Class I";
		g_strRating[2] = "Class H";
		g_strRating[3] = "Class G";
		g_strRating[4] = "Class F";
		g_strRating[5] = "Class E";
		g_strRating[6] = "Class D";
		g_strRating[7] = "Class C";
		g_strRating[8] = "Class B";
		g_strRating[9] = "Class A";
		g_strRating[10] = "Expert";
		g_strRating[11] = "National Master";
		g_strRating[12] = "Senior Master";
		
		g_strEmoticon = new String[9];
		g_strEmoticon[0] = mRes.getString(R.string.Hello);
		g_strEmoticon[1] = mRes.getString(R.string.NiceToMeetYou);
		g_strEmoticon[2] = mRes.getString(R.string.GoodBye);
		g_strEmoticon[3] = mRes.getString(R.string.GoodMove);
		g_strEmoticon[4] = mRes.getString(R.string.OhMyGod);
		g_strEmoticon[5] = mRes.getString(R.string.OneMoreGame);
		g_strEmoticon[6] = mRes.getString(R.string.Congratulations);
		g_strEmoticon[7] = mRes.getString(R.string.ThankYou);
		g_strEmoticon[8] = mRes.getString(R.string.ILoveYou);			
		
		convertFromSaveGameToMe();
		
		// Two-digit strings 00 to 59 for time display, built once and kept across later calls.
		if(strTime == null){
			strTime = new String[60];
			for(int i = 0; i < 60; i++){
				if(i < 10)
					strTime[i] = "0" + i;
				else	strTime[i] = Integer.toString(i);
			}
		}
		
		// blocks drawing
		blocks = new Block[MAX_BLOCK][MAX_BLOCK];
		baseBlockPos = new Block[MAX_BLOCK][MAX_BLOCK];
		blocksSize = new float[MAX_BLOCK][MAX_BLOCK];
		float fSizeFactor = 0.95f * g_fBoardRatio;
		float fHalfWidth1  = 71.5f * fSizeFactor;
		// The start is chosen so the 4x4 grid is centred on 0 for any ratio. Start plus 1.5 steps
		// is -3h - 9 + 9 + 3h = 0. At ratio 0.904918 the cells sit at about -193.4, -64.5, 64.5
		// and 193.4.
		float ffStartX = -3 * fHalfWidth1 - 9.0f;
		for (int y = 0; y < MAX_BLOCK; ++y) {
			for (int x = 0; x < MAX_BLOCK; ++x) {
				blocks[y][x] = new Block();
				baseBlockPos[y][x] = new Block();
				// Each step is one tile width (2 * half width) plus a 6 unit gap. Rows use the
				// same start, so the board is square.
				float ffx = ffStartX + (6.0f + 2.0f * fHalfWidth1) * (float)x;
				float ffy = ffStartX + (6.0f + 2.0f * fHalfWidth1) * (float)y;
				blocks[y][x].setPosition(ffx, ffy);
				baseBlockPos[y][x].setPosition(ffx, ffy);
				blocksSize[y][x] = fSizeFactor;
			}
		}
	 
		
		// allocate pads
		g_spFullScreenIdx = g_pad.AddPad(1);
		g_spToggleMenuTopIdx = g_pad.AddPad(1);
		g_spMyInfoOnlineIdx = g_pad.AddPad(1);
		g_spOppInfoIdx = g_pad.AddPad(1);
		
		g_spCloseInfoIdx = g_pad.AddPad(1);
		g_spRematchIdx = g_pad.AddPad(1);
		g_spExitIdx = g_pad.AddPad(1);
		g_spProfileTabIdx = g_pad.AddPad(1);
		
		g_spLeaderboardTabIdx = g_pad.AddPad(1);
		g_spNotationTabIdx = g_pad.AddPad(1);
		g_spOptionsTabIdx = g_pad.AddPad(1);
		g_spOfflineIdx = g_pad.AddPad(1);
		
		g_spOnlineIdx = g_pad.AddPad(1);
		g_spAchievementIdx = g_pad.AddPad(1);
		g_spScrollIdx = g_pad.AddPad(1);
		g_spNotationViewIdx = g_pad.AddPad(1);
		
		g_spChannelIdx = g_pad.AddPad(1);
		g_spNotationAskIdx = g_pad.AddPad(1);
		g_spMoreGameScrollIdx = g_pad.AddPad(1);
		g_spButtonLeftIdx = g_pad.AddPad(1);
		
		g_spButtonRightIdx = g_pad.AddPad(1);
		
		g_spTopLeftIdx = g_pad.AddPad(1);
		g_spTopRightIdx = g_pad.AddPad(1);		
		g_spBottomLeftIdx = g_pad.AddPad(1);
		g_spBottomRightIdx = g_pad.AddPad(1);
		
		g_spBackToMenuIdx = g_pad.AddPad(1);
		g_spEmoticon1Idx = g_pad.AddPad(1);
		g_spEmoticon2Idx = g_pad.AddPad(1);
		g_spEmoticon3Idx = g_pad.AddPad(1);
		
		g_spMusicIdx = g_pad.AddPad(1);
		g_spSoundIdx = g_pad.AddPad(1);
		g_spResetIdx = g_pad.AddPad(1);
		g_spCancelSearchIdx = g_pad.AddPad(1);
		
		g_spExitYesIdx = g_pad.AddPad(1);
		g_spExitNoIdx = g_pad.AddPad(1);
		g_spAppListIdx = g_pad.AddPad(1);
		g_spMenuIdx = g_pad.AddPad(1);

		// Pads are allocated in this order and their indices stored. Every pad must exist before
		// setPads fits them to the screen.
		g_spUndoIdx = g_pad.AddPad(1);
		
		
		// fit the pads to the screen
		setPads();
		
		glText.setText(0, -500, mRes.getString(R.string.WaitingForPlayer), 0, 30);
		
	}
	
	int g_spFullScreenIdx;
	int g_spToggleMenuTopIdx;
	
	int g_spMyInfoOnlineIdx;	
	int g_spOppInfoIdx;
	
	int g_spCloseInfoIdx;
	int g_spRematchIdx;
	int g_spExitIdx;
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
	int g_spButtonLeftIdx;
	int g_spButtonRightIdx;
	
	int g_spTopLeftIdx;
	int g_spTopRightIdx;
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
	
	int g_spExitYesIdx;
	int g_spExitNoIdx;
	int g_spAppListIdx;
	int g_spMenuIdx;
	int g_spUndoIdx;

	
	int g_iStartOnlineSignal;
	
	void initGame(){
	
		g_iShowingInfo = 0;	
		g_iGameOverReason = 0;		
		
		// initialize GameBoard
		blocksRelocation();		
		board.init(board.bOnlineMode);
				
		if(!board.bOnlineMode){
			g_bWantToVideo = true;			// for offline game...
		}
		isMoveOn = false;
		
		// Tile sizes are reset because effects may have scaled them during the last game.
		for (int y = 0; y < MAX_BLOCK; ++y) {
			for (int x = 0; x < MAX_BLOCK; ++x) {
				blocksSize[y][x] = 0.95f * g_fBoardRatio;
			}
		}
			
		// getPoint starts from the score that board.init leaves.
		getPoint = board.me.iScore;
		aiBlockCount = 0;
		onGiveup_Me = false;
	}
	
    
	boolean g_bWantToVideo;
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Only the vertical fling speed is kept. Returning false leaves the event unconsumed.
		g_fFlingY = velocityY;
		return false;
	}
	
	
	void onOffFinished(int iResult)
	{
		// The lose sound plays whatever iResult is.
		Assets.playSound(Assets.soundLose);
		changeGameMode(GM_RESULT);			
	}
    
	// input: 5 : I win, 6 : draw, anything else : I lose
	public void onMultiFinished(int iResult) {
				
		// Results that arrive outside an online game are ignored, so no record is changed twice.
		if(g_iGameMode != GM_ONLINE) return;
	
		boolean bWin = false;
		boolean bLose = false;
		boolean bDraw = false;
		
		switch (iResult) {
			case 6:	
				bDraw = true;							
				break;
			case 5:
				bWin = true;
				
				break;
			default:
				bLose = true;								
				break;
		}
							 
		PlayerRecord record =  GameActivity.mSaveGame;
		record.iMinusRating = 0;
		int iRating = record.iGetRating();
		// expectedMe is my expected score against the opponent's rating, and Kval is the step size
		// for my current rating. Both are read after iMinusRating is reset to 0 on the line above.
		float expectedMe = RatingMath.expectedScore(board.opp.iRating, iRating);
		float Kval = RatingMath.kFactor(iRating);	
		
		if (bDraw) {
			
			// Draws change only the draw count and push last result 1. The streak is left as it
			// is.
			if(!board.bFriendlyMatch)
				record.iDraw++;
			record.pushLastResult(1);
			board.me.iResult = 2;
			board.opp.iResult = 2;			
					
		} else if (bWin) {
			
			if(!board.bFriendlyMatch)
				record.iWin++; 			
			record.pushLastResult(2);
			// iResult uses 0 for a win, 1 for a loss and 2 for a draw. pushLastResult uses 2, 3
			// and 1 for the same outcomes.
			board.me.iResult = 0;
			board.opp.iResult = 1;
			
			int iScore = 0;

			// A win gains K times (1 - expected), kept between 1 and 500, so even a heavily
			// favoured win is worth at least one point.
			iScore = (int) (Kval * (1 - expectedMe));
			if (iScore > 500) iScore = 500;
			if (iScore < 1) iScore = 1;		

			int iRealRating = iScore;
			if (board.bFriendlyMatch) iRealRating = 0;
			board.me.setRatingAcquired(iRealRating);
			record.iRating += iRealRating;
						
			// A positive streak counts consecutive wins and a negative one consecutive losses, so
			// a win after losses restarts at 1.
			if(record.iStreak < 0){
				record.iStreak = 1;
			}else record.iStreak++;
			
			if(!record.soundDisabled){			
				Assets.soundFanfare.play(0.7f);		// win				
			}
			
		} else if (bLose) {
			
			if(!board.bFriendlyMatch)				
				record.iLose++; 			
			record.pushLastResult(3);
			board.me.iResult = 1;
			board.opp.iResult = 0;
			int iScore = 0;
			// A loss costs K times expected, floored at 1 with no upper cap. A friendly match
			// still pushes a result and moves the streak, but the rating change becomes 0.
			iScore = (int) (Kval * expectedMe);
			if (iScore < 1) iScore = 1;
	
			int iRealRating = iScore;
			if (board.bFriendlyMatch) iRealRating = 0;
			board.me.setRatingAcquired(-iRealRating);
			record.iRating -= iRealRating;
			
			if(record.iStreak > 0){
				record.iStreak = -1;
			}else record.iStreak--;
			
			if(!record.soundDisabled &&	!GameActivity.bPauseOrStop){
				Assets.soundLose.play(1.0f);
			}				
		}
		
		// push current playing notation
		Opponent noti = board.notation;
		noti.oppCountry = board.opp.iCountry;
		noti.oppName = board.opp.cName;
		noti.oppRating = board.opp.iRating;
		noti.iWin = board.me.iResult;
		GameActivity.mSaveGame.pushNotation(noti);
		// This runs after the record is updated, so board.me shows the new rating and counts.
		convertFromSaveGameToMe();
		
		g_bUnlockAchievement = true;				
		g_bSendMyInfo = true;		
		long score = GameActivity.mSaveGame.iGetRating();
		
		// Submitted as wins-losses-draws-country together with the rating read after this game's
		// change.
		g_strSubmitHighScore = GameActivity.mSaveGame.iWin + "-" + GameActivity.mSaveGame.iLose + "-" + GameActivity.mSaveGame.iDraw + "-" + board.me.iCountry;
		g_lSubmitHighScore = score;
		g_bNeedBackUpNow = true;
		
		changeGameMode(GM_QUIT);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) { 
		
		if (g_iGameMode == GM_GAME || g_iGameMode == GM_ONLINE) {
			// isMoveOn latches after the first recognised swipe, so one gesture makes at most one
			// move. If no direction matched it is cleared, and later scroll events of the same
			// gesture can still trigger.
			if(!isMoveOn && !board.onMoveAnimation){
				isMoveOn = true;		
				// Scroll distances are previous minus current position, so a negative distanceX
				// means the finger moved right. The matching accumulated distance must also beat
				// both perpendicular ones.
				if (distanceX < -15.0f && rightDist > upDist && rightDist > downDist) {
					board.move(1);	 // right				
				} else if (distanceX > 15.0f && leftDist > upDist && leftDist > downDist) {
					board.move(2);	 // left			
				} else if (distanceY > 15.0f && upDist > leftDist && upDist > rightDist) {
					board.move(3);	 // up					
				} else if (distanceY < -15.0f && downDist > leftDist && downDist > rightDist) {
					board.move(4);	 // down					
				}
				else
					isMoveOn = false;		
			}
		}
		return false;
	}
	
	public void onOpponentPutStone(int num) {	
		
		if( g_iGameMode != GM_ONLINE)
			return;	

		g_iShowingInfo = 0;
		
		final int coeff = 10000;
		// num packs the score above the big number: num = score * 10000 + bigNum, so 1232048 gives
		// score 123 and oppBigNum 2048. Only a big number below 10000 comes back intact.
		final int iScore = num / coeff;

		// 1. Get big number only
		board.oppBigNum = num - (iScore * coeff);

		// 2. Get score only
		board.opp.iScore = iScore;	
	}
	
	// call this when the surface changes
	void onSurfaceChanged()
	{
		g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();        
        g_fSH = 800.0f;
        g_fCW = g_fSW / 2.0f;
        g_fCH = 400.0f; 

		if (guiCam != null)
			guiCam.update();		
		
		// Pads are refitted only after loading reaches 100, since they do not exist before
		// initApp.
		if(g_iLoadingState != 100) return;

        // Initialize ScreenPadManager
		setPads();
	}
}
