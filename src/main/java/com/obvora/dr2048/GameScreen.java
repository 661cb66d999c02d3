/*
 * Runs a 4x4 tile-merging game and its menus on OpenGL ES 1.0 sprite batches, choosing each
 * frame's work from g_iGameMode: loading, offline play, online play (optionally against a
 * simulated opponent), offline and online ending popups, four menu tabs and an exit screen.
 * present() is the per-frame entry point: it clamps the frame delta, runs the process/render pair
 * for the current mode, then handles the shared overlays (search animation, rank toast, tab
 * buttons) and a deferred online-start signal. onTouch maps raw pixels into a centered space 800
 * units high and feeds both the ScreenPadManager and the swipe-distance trackers, while the
 * GestureDetector callbacks turn drags into board moves (onScroll) and scroll momentum (onFling).
 * Every mode switch must go through changeGameMode, because it resets the mode clock and activates
 * only the pads that mode answers to. Many g_bWantTo…, g_bSend… and g_bNeedBackUp flags are only
 * raised here as requests and never read back by this class.
 */
package com.obvora.dr2048;

import android.content.res.Resources;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardEntry;
import com.obvora.dr2048.tool.LeaderboardScroll;
import com.obvora.dr2048.tool.NotationScroll;
import com.obvora.dr2048.tool.NumberCursor;
import com.obvora.dr2048.tool.PingPongValue;
import com.obvora.dr2048.tool.RankChangeEffect;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.dr2048.tool.EmoticonEffect;
import com.obvora.framework.Game;
import com.obvora.framework.RatingMath;
import com.obvora.framework.impl.GLScreen;
import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import gl.BitmapFont;
import gl.Camera2D;
import gl.FpsCounter;
import gl.GLText;
import gl.Sprite;
import gl.SpriteBatcher;
import gl.WhiteFont;
import gl.YellowFont;
import game.Block;


/**
 * Registered as the view's touch listener through SetTouchListener; of the gesture callbacks, only
 * onScroll and onFling do work, and onTouch ignores whatever the detector returns.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener{

		// game mode	
		public static final	int GAMEMODE_LOADING = 0;		 
		/**
		 * changeGameMode and present switch on the raw numbers 0 to 9 rather than on these names,
		 * so the values must stay in step with those switches. Their numeric order also matters:
		 * changeGameMode compares the new mode with the old one to pick the slide direction of the
		 * tab screens.
		 */
		public static final int GAMEMODE_OFFLINE = 1;			
		public static final int GAMEMODE_ONLINE = 2;			
		public static final int GAMEMODE_ENDING = 3;			
		public static final int GAMEMODE_MULTIENDING = 4;		
		public static final int GAMEMODE_TAB_PROFILE = 5;		 
		public static final int GAMEMODE_TAB_LEADERBOARD = 6;	 
		public static final int GAMEMODE_TAB_NOTATION = 7;	 
		public static final int GAMEMODE_TAB_OPTIONS = 8;	 
		public static final int GAMEMODE_EXIT = 9;			 

		/**
		 * Sizes the blocks, baseBlockPos and blocksSize arrays, but several loops
		 * (processMoveAnimation, renderBoard, saveGame) hard-code 4, so changing this value alone
		 * does not resize the board.
		 */
		static final int MAX_BLOCK = 4;

		/**
		 * Current mode, written only by changeGameMode; present dispatches on it every frame.
		 */
		int g_iGameMode;
		/**
		 * Stays 0 until processLoading finishes initApp and sets it to 100; present and
		 * onSurfaceChanged test for 100 before touching pads that do not exist earlier.
		 */
		int g_iLoadingState;
		
		// general game states
		public static final int kGameStateNone					= 0;		// Connection
		/**
		 * In this class gameState is compared against raw numbers (0, 4, 5, 7, 8, 9) rather than
		 * these names.
		 */
		public static final int kGameStateWaitingForMatch		= 1;		// Connection
		public static final int kGameStateWaitingForRandomNumber	= 2;		// Connection
		public static final int kGameStateWaitingForProfile		= 3;		// Connection
		public static final int kGameStateWaitingForRoundInfo	= 4;		// Game in progress
		public static final int kGameStateActive				= 5;		// Game in progress
		public static final int kGameStateRoundEnded			= 6;		// Game ended
		public static final int kGameStateRequestingForRematch	= 7;		// Game ended
		public static final int kGameStateRematchOffered		= 8;		// Game ended
		public static final int kGameStateDisconnected			= 9;		// Game ended
		
		/**
		 * Values 0 and 9 hide every opponent element in the dashboards and ending popup and
		 * disable the rematch pad; 7 and 8 show the rematch messages; 4 and 5 block starting an
		 * offline game from the profile tab.
		 */
		int gameState;
		/**
		 * Written by startOnlineGame (1 for the starting side, 2 otherwise) and consumed at the
		 * end of present, which zeroes it before calling PrepareOnlineGame, so the game starts on
		 * the next frame rather than inside the caller.
		 */
		int g_iStartOnlineSignal;
		/**
		 * When true, processOnline runs processAI to fake the opponent's progress, and
		 * processMultiEnding drops gameState to 0 five seconds after the result.
		 */
		boolean g_bAIOnlineMode;
		/**
		 * While true, present draws the sand-watch search animation. Pressing the cancel pad
		 * clears it and raises g_bCancelAutomatch, and entering online mode clears it too.
		 */
		boolean g_bAutoMatching;
		/**
		 * Raised only by the cancel pad in present as a request to stop searching.
		 */
		boolean g_bCancelAutomatch;
		
		/**
		 * Created in initApp, so any path that reads board before loading finishes would hit null.
		 */
		GameBoard board;
		
		// game over reasons
		public static final	int GAMEOVER_GIVEUP_ME = 4;			 
		/**
		 * onMultiFinished treats 5 as a local win, 6 as a draw and anything else as a loss. The
		 * resign paths therefore send GAMEOVER_GIVEUP_OPP as the reason the opponent sees, while
		 * passing GAMEOVER_GIVEUP_ME (a loss) locally.
		 */
		public static final	int GAMEOVER_GIVEUP_OPP = 5;			 
		public static final	int GAMEOVER_DRAW_GAME = 6;			 
		
		// offline
		int g_iOffWin, g_iOffLose, g_iOffDraw;
		
		// For communication
		int g_iInfoToSend, g_iInfoToSend2;
		/**
		 * Set to 0 in initApp and not read again by this class.
		 */
		int g_iInfoToGameOver;
		/**
		 * Holds the reason from the opponent's point of view: a local resign stores
		 * GAMEOVER_GIVEUP_OPP here together with g_bSendGameOver.
		 */
		int g_iGameOverReason;
		/**
		 * Emoticon number 1 to 9 picked in processEmoticon, computed as category times 3 minus 3
		 * plus button.
		 */
		byte g_iEmoticonToSend;
		/**
		 * A request flag; this class never reads it.
		 */
		boolean g_bSendFinalScore;
		/**
		 * Raised by onMultiFinished after the result and rating have been updated.
		 */
		boolean	g_bSendMyInfo;
		/**
		 * Raised together with g_iGameOverReason when the local player resigns or has no moves
		 * left online.
		 */
		boolean g_bSendGameOver;
			
		/**
		 * Raised when the channel pad on the profile tab is pressed.
		 */
		boolean g_bWantToChannel;
		/**
		 * Raised by the reset-stats pad in processOptions, which deactivates itself at the same
		 * moment so one tap makes one request.
		 */
		boolean g_bWantToReset;
		/**
		 * Raised by the rematch pad in processMultiEnding unless gameState is already 7.
		 */
		boolean g_bWantToRematch;

		/**
		 * Makes the rate prompt in processTabProfile fire at most once per screen instance.
		 */
		boolean g_bShownRateIcon;
		
		// for check sign in state
		boolean g_bNeedToSignInAfterInitApp;
		
		// for show achievement
		boolean g_bShowAchievements;
		/**
		 * Raised after every finished online game in onMultiFinished.
		 */
		boolean g_bUnlockAchievement;
		
		/**
		 * Built in the constructor; initApp allocates every pad slot and setPads gives each one
		 * its position.
		 */
		public ScreenPadManager g_pad;	
	
		// Index variables	
		int 	g_spButtonLeftIdx;
		/**
		 * Each of these fields holds the slot that g_pad.AddPad returned in initApp; most are
		 * assigned there in a fixed order, and until then all of them read 0.
		 */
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
	    
		/**
		 * Set by onMultiFinished to the record's current rating after the game's change has been
		 * applied.
		 */
		long g_lSubmitHighScore;
		/**
		 * Built by onMultiFinished as wins, losses, draws and country index joined with hyphens,
		 * for example "12-7-3-45".
		 */
		String g_strSubmitHighScore;
		
		/**
		 * Current drawn position of each cell. processMoveAnimation moves it each frame, and
		 * blocksRelocation snaps it back to baseBlockPos.
		 */
		Block[][] blocks;
		/**
		 * Rest position of each cell, shared by drawing, animation targets and the dashboard
		 * layout (row 0's y places the score boxes and menu pads).
		 */
		Block[][] baseBlockPos;
		/**
		 * Per-cell draw scale, normally 0.95 times g_fBoardRatio; it rises to at most 1.1 times
		 * during a merge pop.
		 */
		float[][] blocksSize;
		
		// load more leaderboard data
		boolean g_bLoadMoreLeaderboard;
		/**
		 * Raised when the leaderboard list is pulled more than 70 units past its top.
		 */
		boolean g_bWantToRefreshHighScore;
		
		
		// for gamemode management
		int g_iLastGameMode;
		/**
		 * Seconds since the last changeGameMode, advanced by the unclamped frame delta. Slide-ins,
		 * popups and button reveals key off it, and the exit paths preset it to 1 to shift those
		 * timelines.
		 */
		float g_fModeTime;	
		/**
		 * Raised by the Exit button on either ending screen; this class never reads it.
		 */
		boolean g_bWantToExit;
		/**
		 * Raised by the Yes button on the exit screen; this class never reads it.
		 */
		boolean g_bWantToFinish;
		/**
		 * Set when an online game is prepared; the rate prompt on the profile tab only fires after
		 * this.
		 */
		boolean g_bPlayedOnce;
		
		
		// for turn on/off menu
		boolean g_bOnMenu;
		/**
		 * Restarted by toggleMenu; renderDashBoards uses it for the 0.22 s swap between the normal
		 * and menu dashboards.
		 */
		float g_fMenuToggleTime;
		
		// for sandwatch
		float g_fSandWatchTime;
			
		// for exit
		float[] 	g_fExitShift;
		/**
		 * Vertical offset of the floating rating-change text on the online ending popup, reset to
		 * 1 during the popup's first half second.
		 */
		float 		g_fRatingShift;
		
		/**
		 * Goes from 1 (popup pushed off by g_fCH plus 120 units) down to 0 (popup in place) in
		 * processEndingMenuAnimation.
		 */
		float 		g_fEndingPopupShift;
		
		// for More Apps
		ArrayList<Pair<Integer, String>> sudAppList;
		/**
		 * Title string shown on the loading screen, chosen in changeGameMode's loading case.
		 */
		String g_strCurApps;
		/**
		 * Random title index 0 to 23 (never 21); renderLoading draws icon g_iCurApps plus 1.
		 */
		int g_iCurApps;
		/**
		 * Raised by a finger lift on the loading screen or by a tap on the app grid of the exit
		 * screen.
		 */
		boolean g_bShowMoreApps;

		
		// for time displays
		String[] strTime;
		
		
		/**
		 * Localized single-letter labels loaded in initApp; the leaderboard rows use the W and L
		 * ones.
		 */
		String g_strG;
		String g_strL;
		String g_strW;
		String g_strD;

		/**
		 * 13 rating labels indexed by iGetLabel, from the lowest class at index 0 to the highest
		 * at index 12.
		 */
		String[] g_strRating;
		String g_strCountry;
		/**
		 * 237 localized country names indexed by a player's iCountry, the same index used for the
		 * flag sprites in Assets.g_sprWorld.
		 */
		String[] g_strCountryName;
		
		// for notation tab 
		StringBuffer strBuffer;
		
		
		
		/**
		 * Raised when an option toggles or saveGame copies the board into the save record.
		 */
		boolean g_bNeedBackUp;
		/**
		 * Raised when the online game starts with a rating at stake and again when an online game
		 * ends.
		 */
		boolean g_bNeedBackUpNow;
		/**
		 * Raised when the online pad on the profile tab is pressed while no search is already
		 * running.
		 */
		boolean g_bStartOnlineMatch;
		/**
		 * Raised at several points around offline games; this class never reads it.
		 */
		boolean g_bWantToVideo;
		
		
		/**
		 * Latch that allows one board move per drag. onScroll sets it when a move fires, and
		 * ACTION_UP and initGame clear it.
		 */
		boolean isMoveOn=false;
		
		/**
		 * Counts loading frames: assets load on frame 3, and the move to the profile tab is
		 * considered from frame 5 onward.
		 */
		int g_iFrameCount = 0;
		
		
		/**
		 * Rank-change popup, updated every frame but only drawn while the online ending (mode 4)
		 * is showing.
		 */
		RankChangeEffect toast = null;
		NotationScroll tabinfoNotation;
		LeaderboardScroll tabinfoLeaderboard;
		
		
		boolean g_bGoToRate;
		boolean g_bWantToRate;
		/**
		 * Updated every frame in present.
		 */
		FpsCounter fpsCounter = new FpsCounter();
		
		/**
		 * Emoticons sent this online game. It is reset in PrepareOnlineGame and capped at 3 during
		 * play, but the cap is not checked on the ending screen.
		 */
		int g_iEmoticonCount; 
		/**
		 * App time of the last emoticon sent; another is refused until 5 seconds have passed,
		 * except on the online ending screen.
		 */
		float g_fLastEmoticonTime;
		String [] g_strEmoticon;
		/**
		 * 0 shows the three emoticon categories; 1 to 3 means a category is open and the three
		 * buttons send emoticons from it. toggleMenu and the back button reset it to 0.
		 */
		int g_iEmoticonDepth; 
		EmoticonEffect emoticonMe;
		EmoticonEffect emoticonOpp;
		/**
		 * Created in initApp; this class does not use it after that.
		 */
		EmoticonEffect endingLevelUp;
		
		/**
		 * 0 hides the info panel, 1 shows the local player's and 2 the opponent's; renderInfo
		 * ignores any other value.
		 */
		int g_iShowingInfo;
		
		boolean onGiveup_Me = false;
		/**
		 * 점수 획득 애니메이션 사용 여부
		 */
		boolean onGetPointAnimation = false;
		/**
		 * Set when undo is pressed, so processMoveAnimation calls board.undo only after the
		 * snap-back animation finishes.
		 */
		boolean onUndo = false;
		/**
		 * Point gain shown by the floating score animation. initGame seeds it with the current
		 * score, and after each move it is overwritten with board.addPoint.
		 */
		int getPoint = 0;
		/**
		 * Scratch outputs of iNumRgbColor on a 0 to 255 scale; callers divide by 255 before
		 * glColor4f.
		 */
		float red = 0;
		float green = 0;
		float blue = 0;
		/**
		 * Rise of the floating score text above its box, eased toward 30 units.
		 */
		float getPointPosY = 0;
		/**
		 * Text scale of the floating score, growing 0.02 per frame up to 0.3.
		 */
		float getFontSize = 0.1f;
		
		
		/**
		 * Progress of the score animation, advanced at 3 per second; the animation ends when it
		 * exceeds 1, about a third of a second.
		 */
		float g_fGetPointTime = 0;
		/**
		 * Time since the simulated opponent last scored.
		 */
		float g_fAiTime = 0;
		/**
		 * Interval before the simulated opponent's next score, redrawn after each score from the
		 * opponent's rating.
		 */
		float g_fAiRTime = 1;
		/**
		 * Scores since the simulated opponent's big tile last doubled.
		 */
		byte aiBlockCount = 0;
		
		/**
		 * Anchors placed at the touch-down point by setBeganTouch. They never move during the
		 * drag, so each distance below is measured from where the finger first landed.
		 */
		Block upTouch = new Block();
		Block downTouch = new Block();
		Block leftTouch = new Block();
		Block rightTouch = new Block();
		
		
		/**
		 * Distance from the touch-down point, updated only while the finger lies past the anchor
		 * in that direction (up, down, left, right). onScroll fires a move only in the direction
		 * whose distance beats both perpendicular ones.
		 */
		float upDist;
		float downDist;
		float leftDist;
		float rightDist;
		
		/**
		 * True when the new mode number is higher than the old one; tab renders then slide in from
		 * +600, otherwise from -600.
		 */
		boolean g_bLeftToRight;

		
		/**
		 * Move-animation progress, advanced at 5 per second; the move completes once it exceeds 1,
		 * about 0.2 s.
		 */
		float g_fMoveTime;
		
		
		Camera2D guiCam;
		SpriteBatcher batcher;
		BitmapFont fontWhite;
		BitmapFont fontYellow;
		PingPongValue endingGPSize;
		/**
		 * Ping-pong scalers for the ending popups' pulsing sprites and the offline new-best badge.
		 */
		PingPongValue endingVSFont;
		
		/**
		 * Total seconds since construction, using the unclamped delta; the emoticon rate limit
		 * measures against it.
		 */
		float g_fAppTime;

		/**
		 * Logical screen width when the height is fixed at 800, so the aspect ratio is kept. For a
		 * 1080x1920 screen it is 800 times 1080 divided by 1920, which is 450.
		 */
		float g_fSW;
		
		float g_fSH;
		/**
		 * Half width and half height. The coordinate space is centered, so visible x runs from
		 * -g_fCW to g_fCW and visible y from -400 to 400.
		 */
		float g_fCW;
		float g_fCH;
		
		/**
		 * Board scale: a fixed 0.904918 (552 divided by 610) on screens wider than 552 units,
		 * otherwise g_fSW divided by 610, so narrow screens shrink the board proportionally.
		 */
		float g_fBoardRatio;
		
		GLText glText;
		GLText glTextThin;
		
		
		//for gestureDetector
		GestureDetector gd;
		
		/**
		 * Same object as the Game passed to the constructor, viewed as the activity.
		 */
		GameActivity 		activity;
			
		/**
		 * Frame delta clamped to 0.1 s; all per-frame motion and decay uses it, while the clocks
		 * use the raw delta.
		 */
		float g_fDT;
		
		/**
		 * Vertical fling velocity saved by onFling; the scroll lists decay it 5% per frame and set
		 * it to 0 once its size is 100 or less.
		 */
		float g_fFlingY;
		
		
		/**
		 * Only graphics objects are made here: camera, sprite batcher, fonts, GLText and GL blend
		 * state. The board, pads, strings and lists are built later by initApp from
		 * processLoading, so mode 0 must not touch them. Starting in mode 0 also picks the random
		 * title shown on the loading screen.
		 */
		public GameScreen(Game game) {
				
				super(game);
				// The cast requires the Game to be a GameActivity and throws ClassCastException
				// for any other Game.
				activity = (GameActivity) game; 
				
				
				g_pad = new ScreenPadManager();
				 
				guiCam = new Camera2D(glGraphics);	
				guiCam.setViewportAndMatrices();
				
				
				batcher = new SpriteBatcher(glGraphics, 150);
				fontWhite = new WhiteFont(batcher);
				fontYellow = new YellowFont(batcher);
				endingGPSize = new PingPongValue();
				endingVSFont = new PingPongValue();
				
				
				// timer
				g_fAppTime = 0.0f;
				
				// glText, camera variables 
				 GL10 gl = glGraphics.getGL();
				
					g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
					g_fSH = 800.0f;
					
					g_fCW = g_fSW / 2.0f;
					g_fCH = g_fSH / 2.0f;
					
					// Pixel-to-logical scale, such as 800 divided by 1920 (about 0.4167) on a
					// 1920-pixel-tall screen, so GLText sizes are given in logical units.
					float ratio = g_fSH / glGraphics.getHeight();
					
					glText = new GLText(glGame, batcher, ratio);
					
					glTextThin = new GLText(glGame, batcher, ratio, true);
			
				
				// Enable 2D Texture
				gl.glEnable(GL10.GL_TEXTURE_2D);
			 
				gl.glEnable(GL10.GL_BLEND);
				
				// The source factor is GL_ONE rather than GL_SRC_ALPHA, so colors are expected to
				// already be multiplied by alpha. renderEndingMenuOnline switches to GL_SRC_ALPHA
				// only while fading its rating text and then restores this mode.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				
				// game mode
				changeGameMode(GAMEMODE_LOADING);
			
			}

		
		
	
		
		/**
		 * Drawing uses the current GL color as a tint, so after tinted drawing the color must go
		 * back to opaque white or later sprites stay tinted.
		 */
		private void EndFontColor()
		{
			GL10 gl = glGraphics.getGL();
			
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1);		// all texture
		}
		
		
		
		/**
		 * Only one pad is handled per frame, checked in order. No returns to the mode recorded
		 * when the exit screen opened, which leaves g_iLastGameMode set to 9.
		 */
		private void processExit() {
		
			if(g_pad.GetClicked(g_spExitYesIdx))
			{
				g_bWantToFinish = true;
			}
			else if(g_pad.GetClicked(g_spExitNoIdx))
			{				
	
				changeGameMode(g_iLastGameMode);	
				// Jumping the clock past the tabs' 0.2 s slide-in window shows the restored tab in
				// place with no slide.
				g_fModeTime = 1.0f;
			}
			else if(g_pad.GetClicked(g_spAppListIdx)){
				g_bShowMoreApps = true;
				
			}
		
		}
		
		
		
		/**
		 * Animation runs first so a move finishing this frame can set onGiveup_Me before the
		 * checks below. The else-if chain handles at most one button per frame, and the give-up
		 * check only runs when no button was pressed.
		 */
		private void processOffline(){
			
			gameFrameMove();
			if(g_pad.GetClicked(g_spMenuIdx))
			{		
				toggleMenu();
			}
			else if(g_pad.GetClicked(g_spUndoIdx)){
				// Blocks snap back to rest and the move animation restarts with onUndo set, so
				// processMoveAnimation calls board.undo once the animation completes rather than
				// right away.
				blocksRelocation();
				board.onMoveAnimation = true;
				onUndo = true;
			}		
			else if(g_pad.GetClicked(g_spBottomLeftIdx)	)
			{
				// New Game from the offline menu: the board resets and the menu closes.
				if(!g_bAutoMatching)
					g_bWantToVideo = true;
				
				board.resetGame = true;
				initGame();
				toggleMenu();
			}
			else if(g_pad.GetClicked(g_spBottomRightIdx))
			{	
				if(!g_bAutoMatching)
					g_bWantToVideo = true;
				
				// Saving before initGame writes the board in play, not a fresh one, to the save
				// record before leaving for the profile tab.
				saveGame();
				initGame();
		        changeGameMode(GAMEMODE_TAB_PROFILE);	
			}
			else if(onGiveup_Me){
				
				// Set by processMoveAnimation when board.compareNumbers reports no moves left;
				// offline, that ends the game, and onOffFinished ignores the reason passed.
				onOffFinished(GAMEOVER_GIVEUP_ME);
				onGiveup_Me = false;			
			}
		}		
		

		/**
		 * Order per frame: move and score animations, emoticons, simulated opponent, info-panel
		 * toggles, resign and menu buttons, no-moves loss, time-up judgement, then the clock. The
		 * resign, menu-toggle and close-info paths return early, so the clock does not advance on
		 * those frames.
		 */
		private void processOnline(){
			
			gameFrameMove();	
			processEmoticon();
			
			// The simulated opponent waits one second after the mode starts before it begins
			// scoring.
			if(g_bAIOnlineMode && g_fModeTime > 1.0f)
				processAI();
			
			//TODO: again simultaneous touch
			if(g_pad.GetClicked(g_spMyInfoOnlineIdx))
			{
				// Pressing the same info button again closes the panel; pressing it while the
				// other panel is open switches panels.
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
			
			
			if(g_pad.GetClicked(g_spTopLeftIdx))
			{
				// Resign from the online menu. onMultiFinished switches to mode 4, and the return
				// stops the rest of this frame's work.
				g_iGameOverReason = GAMEOVER_GIVEUP_OPP;
				g_bSendGameOver = true;
				
				onMultiFinished(GAMEOVER_GIVEUP_ME);
				return;
			}
			else if(g_pad.GetClicked(g_spToggleMenuTopIdx)){
				toggleMenu();
				return;
			}
			else if(g_pad.GetClicked(g_spBackToMenuIdx))
			{
				// The back button first leaves an open emoticon category; only when none is open
				// does it close the menu.
				if(g_bOnMenu&&g_iEmoticonDepth>0){
					g_iEmoticonDepth = 0;
				}
				else
					toggleMenu();
			}

			// Closing the info panel consumes the frame, so the give-up and time-up checks wait
			// until the next frame.
			if(g_pad.GetClicked(g_spCloseInfoIdx)){
				g_iShowingInfo = 0;
				return;
			}
			
			if(onGiveup_Me ){
				// Having no moves left online counts as resigning and is reported the same way as
				// the resign button.
				g_iGameOverReason = GAMEOVER_GIVEUP_OPP;
				g_bSendGameOver = true;
				
				onMultiFinished(GAMEOVER_GIVEUP_ME);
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
						onMultiFinished(GAMEOVER_DRAW_GAME);	
					}
				}
			}
			
			// Still runs on the frame the game ends, after the result has been decided.
			board.consumeTime(g_fDT);
		}
		
		
		/*
		
		 * ############
		 * ## RENDER ##
		 * ############
		 * 
		 */
		private void renderExit(){
			
		
			// Draws the tab the exit screen was opened from underneath it; any mode other than the
			// three listed falls back to the profile tab.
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
			
			// changeGameMode(9) sets g_fModeTime to 1, so fAlpha starts at 0. The dimming reaches
			// its cap of 0.8 after 0.8 s, and the Yes/No buttons and question appear once fAlpha
			// passes 1, one second in.
			float fAlpha = g_fModeTime - 1.0f;

			 GL10 gl = glGraphics.getGL();
			// background DIM
			gl.glColor4f(1.0f, 1.0f, 1.0f, (fAlpha > 0.80f) ? 0.8f : fAlpha);
			batcher.beginBatch(Assets.texUI);		
			batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
			batcher.endBatch();
			
			EndFontColor();
			
			if(fAlpha > 1.0f)
			{
				float f = g_pad.m_ScreenPad[g_spExitYesIdx].isOn ? 3 : 0;
				batcher.drawSprite(g_pad.m_ScreenPad[g_spExitYesIdx].x + f, g_pad.m_ScreenPad[g_spExitYesIdx].y + f, Assets.sprUI[58]);
				f = g_pad.m_ScreenPad[g_spExitNoIdx].isOn ? 3 : 0;
				batcher.drawSprite(g_pad.m_ScreenPad[g_spExitNoIdx].x + f, g_pad.m_ScreenPad[g_spExitNoIdx].y + f, Assets.sprUI[58]);
			}
			batcher.endBatch();
			
			// Each row eases toward 600 by 8 times dt of the remaining gap plus 0.01; with dt
			// 0.016 the first step from 0 is 600 times 0.128, about 76.8 units. A row starts
			// moving only after the row above has passed 500, so the three rows cascade in.
			g_fExitShift[0] -= (g_fExitShift[0] - 600 ) * g_fDT * 8.0f + 0.01f;
			
			if(g_fExitShift[0] > 600)
				g_fExitShift[0] = 600;
			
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
			// Maps a held touch to a grid cell: the offset shifted by 225 is cut into 150-unit
			// cells and clamped to 0 to 2. For example offsets (-100, 80) give dx 125 (column 0)
			// and dy 305 (row 2), so idx 6. The touched icon is drawn 3 units down-right.
			int idx = -1;
			if(pad.isOn){
				float dx = 225 + pad.clickOffsetX;
				float dy = 225 + pad.clickOffsetY;
				int tx = (int) (dx / 150);	// cell size 150
				int ty = (int) (dy / 150);
				if (tx < 0) tx = 0; if (tx > 2) tx = 2;
				if (ty < 0) ty = 0; if (ty > 2) ty = 2;		
				idx = (ty)*3 + tx;
			}
			
			batcher.beginBatch(Assets.logo);
			
			// Column spacing is 140 units, or a third of the screen width when that is narrower.
			float width = 140;
			if(g_fSW/3.0f < 140)
				width = g_fSW/3.0f;
			

			
			// Shows the first nine entries of the shuffled sudAppList as three rows; the sprite
			// index is clamped to 1 through length minus 1 so any value indexes a valid icon.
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
			
			// Heading rides with the first row's slide.
			glText.drawTextClipped(0, 312 - g_fExitShift[0], "More Apps", 0, 24, g_fCW);
			// sudList text render
			for(int i = 0; i < 3; i++)
			{		
				float f = idx == i?3 : 0;
				String name = sudAppList.get(i).second;
				glText.drawTextClipped(-width + width*i + f, 400 - g_fExitShift[0] + 50 + f, name, 0, 18, width*0.5f);
				
				name = sudAppList.get(i+3).second;
				f = idx == i+3?3 : 0;
				glText.drawTextClipped(-width + width*i+f, 550 - g_fExitShift[1] + 50 + f, name, 0, 18, width*0.5f);
				
				name = sudAppList.get(i+6).second;
				f = idx == i+6?3 : 0;
				glText.drawTextClipped(-width + width*i+f, 700 - g_fExitShift[2] + 50 + f, name, 0, 18, width*0.5f);
			}
			
			if(fAlpha > 1.0f)
			{
				glText.drawTextClipped(0, 215, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW);
				
	        	// Button labels use a light tint that is reset to white right after.
	        	gl.glColor4f(0.96862745f, 0.95686275f, 0.93333334f, 1f);
				float f = g_pad.m_ScreenPad[g_spExitYesIdx].isOn ? 3 : 0;
				glText.drawText(g_pad.m_ScreenPad[g_spExitYesIdx].x + f, g_pad.m_ScreenPad[g_spExitYesIdx].y + f, "Yes");
				f = g_pad.m_ScreenPad[g_spExitNoIdx].isOn ? 3 : 0;
				glText.drawText(g_pad.m_ScreenPad[g_spExitNoIdx].x + f, g_pad.m_ScreenPad[g_spExitNoIdx].y + f, "No");
				
		        gl.glColor4f(1, 1, 1, 1);
			}
		}


	/**
	 * Ignores the call if online play is already running. The name and rating strings are drawn at
	 * y -500, outside the visible -400 to 400 range, so nothing shows on screen. The per-game
	 * counters are reset before board.init(true) starts an online board, and the mode switch comes
	 * last.
	 */
	void PrepareOnlineGame(boolean bHost) {
		if (g_iGameMode == 2) return;
		glText.drawText(0, -500, board.me.cName, 0, 27);
		glText.drawText(0, -500, board.opp.cName, 0, 27);	
		glText.drawText(0, -500, g_strRating[iGetLabel(board.me.iRating)], 0, 27);
		glText.drawText(0, -500, g_strRating[iGetLabel(board.opp.iRating)], 0, 27);

		// reset other variables
		g_iShowingInfo = 0;		
		g_iEmoticonCount = 0;
		g_iGameOverReason = 0;
		g_bPlayedOnce = true;

		g_fAiTime = 0;
		g_fAiRTime = 1;
	
		board.init(true);
		isMoveOn = false;
		g_bOnMenu = false;
		changeGameMode(2);		
	}


	public void SetTouchListener(View view) {
		view.setOnTouchListener(this);
	}



	/**
	 * Undoes any animation offset by copying every rest position back into the drawn positions.
	 */
	void blocksRelocation() {
		for (int y = 0; y < MAX_BLOCK; y++) {
			for (int x = 0; x < MAX_BLOCK; x++) {
				blocks[y][x].set(baseBlockPos[y][x].x,
					baseBlockPos[y][x].y);
			}
		}
	}			



	/**
	 * Records the previous mode, sets the slide direction, restarts the mode clock and runs the
	 * setup for the new mode. Most cases clear every pad and activate just the ones that mode
	 * handles, so a pad missed here cannot be clicked in that mode.
	 */
	public void changeGameMode(int iMode) {
		g_iLastGameMode = g_iGameMode;
		g_iGameMode = iMode;
		

		// For example, going from the profile tab (5) to the leaderboard (6) sets left-to-right,
		// and the new tab slides in from +600.
		if (g_iGameMode > g_iLastGameMode) g_bLeftToRight = true;
		else g_bLeftToRight = false;
		g_fModeTime = 0;

		switch(g_iGameMode) {
			case 0: // title
				// Draws a title index 0 to 23 and replaces 21 with 23, so 21 never appears and 23
				// comes up twice as often.
				g_iCurApps = GameActivity.rand.nextInt(24);
			
				if (g_iCurApps == 21) g_iCurApps=23; // avoid looping

				if (g_iCurApps < 0) g_iCurApps = 0; // security 
				if (g_iCurApps > 23) g_iCurApps = 23;

				// The title string matches the icon renderLoading draws at g_iCurApps plus 1.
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
				// Offline play answers only to the undo and menu pads until the menu is opened.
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
		
				// The start sound is skipped when coming from the online ending screen, that is,
				// on a rematch.
				if(g_iLastGameMode!=4)
					if (!GameActivity.mSaveGame.soundDisabled) Assets.soundAlarm.play(0.6f);
				
				// In a rated online game, the rating a loss would cost is stored as iMinusRating
				// right away and a backup is requested; onMultiFinished clears it when the game
				// ends. For example, if expectedScore returns 0.5 and kFactor returns 32, iMinus
				// is 16. The minimum is 2.
				if (!board.bFriendlyMatch && board.bOnlineMode) {
					int iMyRating = GameActivity.mSaveGame.iGetRating();					

					float fProb = RatingMath.expectedScore(
							board.opp.iRating,
							iMyRating);
					
					
					int iMinus = (int)(fProb * RatingMath.kFactor(iMyRating));					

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
				// Offline ending starts with no pads; processEndingMenu activates rematch and exit
				// after two seconds.
				g_pad.ClearPad();
				
				g_iShowingInfo = 0;
				g_bOnMenu = false;
				emoticonMe.bVisible = false;
				emoticonOpp.bVisible = false;
			break;
			case 4:
				// g_iGameMode is already 4 here, so toggleMenu opens the menu with only the
				// emoticon pads plus back.
				g_pad.ClearPad();
				
				g_iShowingInfo = 0;
				g_bOnMenu = false;	

				g_pad.ActivatePad(g_spMyInfoOnlineIdx);				
				g_pad.ActivatePad(g_spOppInfoIdx);
				g_pad.ActivatePad(g_spCloseInfoIdx);
				g_pad.ActivatePad(g_spToggleMenuTopIdx);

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
				// Resets any leftover fling and the list scroll so the tab opens at the top.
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
				// Loads the saved list of past opponents before this tab draws it.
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
				// Starting the clock at 1 lines up the dimming in renderExit. The shuffle picks
				// which nine of the list's entries fill the 3x3 grid, and the row offsets reset so
				// the rows slide in again.
				g_fModeTime = 1;

				Collections.shuffle(sudAppList);

				g_fExitShift[2] = g_fExitShift[1] = g_fExitShift[0] = 0;
				g_pad.ClearPad();
				g_pad.ActivatePad(g_spExitYesIdx);
				g_pad.ActivatePad(g_spExitNoIdx);

				g_pad.ActivatePad(g_spAppListIdx);
			break;
			
		}

	}


	/**
	 * Shared by offline, online and both ending modes, so board moves and score popups keep
	 * animating on the ending screens.
	 */
	void gameFrameMove() {
		g_fMenuToggleTime += g_fDT;

		processMoveAnimation();
		processGetPointAnimation();
	}


	/**
	 * Sets red, green and blue for a tile value. The value 2 is checked first; any other odd value
	 * gives black, and 0 or any unlisted even value falls through to white.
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
	 * Turns a rating into a label index 0 to 12 in steps of 2000. For example 7500 gives 3, 23999
	 * gives 11, and 24000 or more gives 12. Screens show ratings divided by 10, so 7500 appears as
	 * 750.
	 */
	int iGetLabel(int iRating) {
		if (iRating < 2000) return 0;
		if (iRating > 24000) return 12;
		return (iRating / 2000);
	}

	/**
	 * Refreshes the local player's display data from the save record, returning quietly if the
	 * board, the player or the record is missing.
	 */
	public void convertFromSaveGameToMe() {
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

		// Counts the last ten results, where 1 is a draw, 2 a win and 3 a loss, matching the codes
		// onMultiFinished pushes; any other value is skipped.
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
		// The rank is copied only when a positive rank is known, so an earlier value stays
		// otherwise.
		if (Assets.gpMyRank!=null) {
			if (Assets.gpMyRank.rank > 0) {
				board.me.iRank = Assets.gpMyRank.rank;
			}
		}
	}


	/**
	 * Packs the local score and biggest tile into one int as score times 10000 plus the tile, for
	 * example 3120 and 256 give 31200256; onOpponentPutStone reverses it. Nothing is queued while
	 * the score is still 0, and the return value is always 0.
	 */
	public int iPutStone() {
		if (board.bOnlineMode) { 
			if (board.me.iScore > 0) {				
				g_iInfoToSend2 = board.iBigNum + board.me.iScore * 10000;
				g_iInfoToSend = 1;
			} 
		}
		return 0;
	}

	
	/**
	 * Runs once, from processLoading after assets load. It fixes the logical screen size and board
	 * scale, creates the board and helper objects, loads strings and lists, lays out the tile
	 * grid, allocates every pad in a fixed order and finally positions them with setPads.
	 */
	void initApp()
	{
		g_bNeedToSignInAfterInitApp = false;
		
		g_fModeTime = 0.0f;
		g_fLastEmoticonTime = 0.0f;
		g_iStartOnlineSignal = 0;
		
		g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSH = 800.0f;
        g_fCW = g_fSW / 2.0f;
        g_fCH = 400.0f;        

        // For example, g_fSW 450 gives 450 divided by 610, about 0.738; anything wider than 552
        // units uses the 552 divided by 610 cap.
        if(g_fSW > 552.0f){
	        g_fBoardRatio = 0.904918f;
        }else{
        	g_fBoardRatio = g_fSW / 610.0f;
        }
        
        board = new GameBoard();
        // Loads the saved game, so a pause before the first game saves it back rather than an empty board.
        board.init(false);

        setCountryName();
        
        
        g_iInfoToGameOver = 0;
        
		toast = new RankChangeEffect();
		tabinfoNotation = new NotationScroll();
		tabinfoLeaderboard = new LeaderboardScroll();		
		emoticonMe = new EmoticonEffect();
		emoticonOpp = new EmoticonEffect();
		endingLevelUp = new EmoticonEffect();
		strBuffer = new StringBuffer();
		
		Resources mRes = glGame.getResources();
		
		g_fExitShift = new float[3];
		// The first value of each pair indexes Assets.sprAppIcons in renderExit, and the second is
		// the label under the icon; the exit grid reads the first nine entries after shuffling.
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

		// Index order must follow iGetLabel, which returns 0 for the lowest ratings.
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
		
		// Nine strings indexed by an emoticon effect's m_iValue when drawing speech bubbles.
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
		
		// Runs after the board exists so board.me can be filled from the save record.
		convertFromSaveGameToMe();
		
		// Builds two-digit strings from "00" to "59" once, so the timer can show minutes and
		// seconds without formatting every frame.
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
		// With ratio 0.904918, the factor is 0.8597, half a tile is 61.47, the first cell sits at
		// -193.4 and cells are 128.93 apart. setPads later recomputes the same values with an
		// equivalent formula.
		float fSizeFactor = 0.95f * g_fBoardRatio;
		float fHalfWidth1  = 71.5f * fSizeFactor;
		float ffStartX = -3 * fHalfWidth1 - 9.0f;
		for (int y = 0; y < MAX_BLOCK; ++y) {
			for (int x = 0; x < MAX_BLOCK; ++x) {
				blocks[y][x] = new Block();
				baseBlockPos[y][x] = new Block();
				float ffx = ffStartX + (6.0f + 2.0f * fHalfWidth1) * x;
				float ffy = ffStartX + (6.0f + 2.0f * fHalfWidth1) * y;
				blocks[y][x].set(ffx, ffy);
				baseBlockPos[y][x].set(ffx, ffy);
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

		g_spUndoIdx = g_pad.AddPad(1);
		
		
		// fit the pads to the screen
		setPads();
		
		// Drawn at y -500, outside the visible range, so nothing appears on screen.
		glText.drawText(0, -500, mRes.getString(R.string.WaitingForPlayer), 0, 30);
		
	}

	
	/**
	 * Starts a new game of the current kind (online or offline) without changing mode. Blocks and
	 * sizes go back to rest, and getPoint takes the current score so the first score popup
	 * measures from it.
	 */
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
		
		for (int y = 0; y < MAX_BLOCK; ++y) {
			for (int x = 0; x < MAX_BLOCK; ++x) {
				blocksSize[y][x] = 0.95f * g_fBoardRatio;
			}
		}
			
		getPoint = board.me.iScore;
		aiBlockCount = 0;
		onGiveup_Me = false;
	}

	
	/**
	 * Saves only the vertical velocity; the notation and leaderboard tabs turn it into scroll
	 * momentum.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		g_fFlingY = velocityY;
		return false;
	}

	
	
	/**
	 * Every offline game ends with the same sound and ending screen; iResult is not used.
	 */
	void onOffFinished(int iResult)
	{
		Assets.playSound(Assets.soundLose);
		changeGameMode(GAMEMODE_ENDING);			
	}

    
	// input: 5 : I win, 6 : draw, anything else : I lose
	public void onMultiFinished(int iResult) {
				
		// Acts only during online play, so a second finish in the same frame, or any call after
		// the switch to mode 4, is ignored.
		if(g_iGameMode != GAMEMODE_ONLINE) return;
	
		boolean bWin = false;
		boolean bLose = false;
		boolean bDraw = false;
		
		switch (iResult) {
			case GAMEOVER_DRAW_GAME:	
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
		// The advance deduction set when the game started is cleared before the rating is read, so
		// the change below is computed from the rating without it.
		record.iMinusRating = 0;
		int iRating = record.iGetRating();
		// Both values come from RatingMath: the local player's expected score against this
		// opponent, and the step size for the current rating.
		float expectedMe = RatingMath.expectedScore(board.opp.iRating, iRating);
		float Kval = RatingMath.kFactor(iRating);	
		
		if (bDraw) {
			
			// Friendly matches leave the win, loss and draw counters and the rating unchanged, but
			// still push the last-ten result and change the streak.
			if(!board.bFriendlyMatch)
				record.iDraw++;
			record.pushLastResult(1);
			board.me.iResult = 2;
			board.opp.iResult = 2;			
					
		} else if (bWin) {
			
			if(!board.bFriendlyMatch)
				record.iWin++; 			
			record.pushLastResult(2);
			board.me.iResult = 0;
			board.opp.iResult = 1;
			
			int iScore = 0;

			// A win gains K times (1 minus expected), clamped to 1 to 500; with K 32 and expected
			// 0.75 that is 8.
			iScore = (int) (Kval * (1 - expectedMe));
			if (iScore > 500) iScore = 500;
			if (iScore < 1) iScore = 1;		

			int iRealRating = iScore;
			if (board.bFriendlyMatch) iRealRating = 0;
			board.me.setRatingAcquired(iRealRating);
			record.iRating += iRealRating;
						
			// A positive streak counts wins in a row and a negative one losses, so a win after
			// losses restarts at 1.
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
			// A loss costs K times expected with a floor of 1 and no upper clamp; with K 32 and
			// expected 0.75 that is 24.
			iScore = (int) (Kval * expectedMe);
			if (iScore < 1) iScore = 1;
	
			int iRealRating = iScore;
			if (board.bFriendlyMatch) iRealRating = 0;
			board.me.setRatingAcquired(-iRealRating);
			record.iRating -= iRealRating;
			
			if(record.iStreak > 0){
				record.iStreak = -1;
			}else record.iStreak--;
			
			// The loss sound is skipped while the app is paused or stopped.
			if(!record.soundDisabled &&	!GameActivity.bPauseOrStop){
				Assets.soundLose.play(1.0f);
			}				
		}
		
		// push current playing notation
		Opponent noti = board.notation;
		// The result code is 0 for a win, 1 for a loss and 2 for a draw; the ending popup and
		// notation list draw sprite 77 plus this code.
		noti.oppCountry = board.opp.iCountry;
		noti.oppName = board.opp.cName;
		noti.oppRating = board.opp.iRating;
		noti.iWin = board.me.iResult;
		GameActivity.mSaveGame.pushNotation(noti);
		// Refreshes board.me so the ending screen shows the new rating and stats.
		convertFromSaveGameToMe();
		
		g_bUnlockAchievement = true;				
		g_bSendMyInfo = true;		
		long score = GameActivity.mSaveGame.iGetRating();
		
		g_strSubmitHighScore = GameActivity.mSaveGame.iWin + "-" + GameActivity.mSaveGame.iLose + "-" + GameActivity.mSaveGame.iDraw + "-" + board.me.iCountry;
		g_lSubmitHighScore = score;
		g_bNeedBackUpNow = true;
		
		changeGameMode(GAMEMODE_MULTIENDING);
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) { 
		
		// distanceX and distanceY are the previous position minus the current one, so a negative
		// distanceX means the finger moved right. A move needs a step over 15 units and a dominant
		// tracked distance in that direction, and none starts while a move animation runs. If no
		// direction qualifies, the latch is released so later scroll events of the same drag can
		// still move.
		if (g_iGameMode == GAMEMODE_OFFLINE || g_iGameMode == GAMEMODE_ONLINE) {
			if(!isMoveOn && !board.onMoveAnimation){
				isMoveOn = true;		
				if (distanceX < -15.0f && rightDist > upDist && rightDist > downDist) {
					board.move(GameBoard.DEF_RIGHT);	 // right				
				} else if (distanceX > 15.0f && leftDist > upDist && leftDist > downDist) {
					board.move(GameBoard.DEF_LEFT);	 // left			
				} else if (distanceY > 15.0f && upDist > leftDist && upDist > rightDist) {
					board.move(GameBoard.DEF_UP);	 // up					
				} else if (distanceY < -15.0f && downDist > leftDist && downDist > rightDist) {
					board.move(GameBoard.DEF_DOWN);	 // down					
				}
				else
					isMoveOn = false;		
			}
		}
		return false;
	}

	
	/**
	 * Unpacks the value built by iPutStone: 31200256 divided by 10000 gives score 3120, and the
	 * remainder 256 is the biggest tile. Any open info panel is closed.
	 */
	public void onOpponentPutStone(int num) {	
		
		if( g_iGameMode != GAMEMODE_ONLINE)
			return;	

		g_iShowingInfo = 0;
		
		final int coeff = 10000;
		final int iScore = num / coeff;

		// 1. Get big number only
		board.oppBigNum = num - (iScore * coeff);

		// 2. Get score only
		board.opp.iScore = iScore;	
	}

	
	// call this when the surface changes
	void onSurfaceChanged()
	{
		// Recomputes the logical size for the new surface. Pads are only repositioned after
		// loading, because before initApp the pads and block arrays do not exist.
		g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();        
        g_fSH = 800.0f;
        g_fCW = g_fSW / 2.0f;
        g_fCH = 400.0f; 

		if (guiCam != null)
			guiCam.setViewportAndMatrices();		
		
		if(g_iLoadingState != 100) return;

        // Initialize ScreenPadManager
		setPads();
	}

    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is created on the first touch and sees every event, but its return value is
        // ignored.
        if(gd == null)
            gd = new GestureDetector(glGame.getApplicationContext(), this);
        gd.onTouchEvent(event);
        
        float GLwidth = glGraphics.getWidth();
        float GLheight = glGraphics.getHeight();
        int action = event.getAction();
        
        // On the loading screen, any finger lift or cancel only raises g_bShowMoreApps, and the
        // event is consumed there.
        if (g_iGameMode == 0) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL)
                g_bShowMoreApps = true;
            return true;
        }
        
        if (g_pad == null) {
            return false;
        } else {
            // check pads; touch coordinates are scaled to an 800-unit high, centered space
            float cx, cy;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Converts pixels to the centered 800-unit space. On 1080x1920, a touch at (540,
                // 960) gives cx 225 minus 225, which is 0, and cy 400 minus 400, which is 0, the
                // screen center.
                cx = (event.getX() * 800.0f / GLheight) - (GLwidth * 400.0f / GLheight);
                cy = (event.getY() * 800.0f / GLheight) - 400.0f;
                g_pad.OnBegan(cx, cy);
                setBeganTouch(cx, cy);
                
                break;
                
            case MotionEvent.ACTION_MOVE:
                cx = (event.getX() * 800.0f / GLheight) - (GLwidth * 400.0f / GLheight);
                cy = (event.getY() * 800.0f / GLheight) - 400.0f;
                g_pad.OnMoved(cx, cy);
                
                // For example, down at (0,0) and moved to (40,-10) gives upDist 10 and rightDist
                // 40, so onScroll treats the drag as rightward.
                if(upTouch.y > cy)
                    upDist = upTouch.distance(upTouch.x, cy);
                if(downTouch.y < cy)
                    downDist = downTouch.distance(downTouch.x, cy);
                if(leftTouch.x > cx)
                    leftDist = leftTouch.distance(cx, leftTouch.y);
                if(rightTouch.x < cx)
                    rightDist = rightTouch.distance(cx, rightTouch.y);               
                break;
                
            case MotionEvent.ACTION_UP:
                // No break here: a final lift releases the one-move latch and then runs the shared
                // release handling below.
                isMoveOn = false;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:    
                cx = (event.getX() * 800.0f / GLheight) - (GLwidth * 400.0f / GLheight);
                cy = (event.getY() * 800.0f / GLheight) - 400.0f;
                g_pad.OnEnded(cx, cy);
                // Clears the tracked distances so the next drag starts from zero.
                setCleanTouch();
                break;
                
            default:
                break;
            }
        }
        
        return true;
    }

    
    @Override
    public void pause() {
        
        // Frees the GLText resources and detaches the batcher's texture when the screen pauses;
        // resume only restores the camera and GL state.
        if (glText != null)
            glText.dispose();
        if (glTextThin != null)
            glTextThin.dispose(); 
        if (batcher != null) {
            batcher.texture = null;
        }
    }


    @Override
    public void present(float dt) {
        
        g_fDT = dt;
        // A long stall counts as at most 0.1 s, so a 0.5 s hitch moves animations as if 0.1 s had
        // passed.
        if (g_fDT > 0.1f)
            g_fDT = 0.1f;
        
        // the clock times take the unclamped delta
        g_fAppTime += dt;
        g_fModeTime += dt;
        
        // clear framebuffer
        GL10 gl = glGraphics.getGL();
        // Clears with the color set previously; the white set on the next line takes effect from
        // the following frame's clear.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glClearColor(1,1,1,1);
        
        // update fps counter;
        fpsCounter.update();
        
        // switch the process
        switch (g_iGameMode) {
        case 0:
            processLoading();
            renderLoading();
            break;
        case 1:
            processOffline();
            renderOffline();
            break;
        case 2:
            processOnline();
            renderOnline();
            break;
        case 3:
            processEndingMenu();
            renderEndingMenu();
            break;
        case 4:
            processMultiEnding();
            renderMultiEnding();
            break;
        case 5:
            processTabProfile();
            renderTabProfile();
            break;
        case 6:
            processLeaderboard();
            renderLeaderboard();
            break;
        case 7:
            processTabNotation();
            renderTabNotation();
            break;
        case 8:
            processOptions();
            renderOptions();
            break;
        case 9:
            processExit();
            renderExit();
            break;
        }
        
        // The search animation is drawn on top of any mode, but its clock only runs once loading
        // has finished.
        if (g_bAutoMatching) {
            // search animation
            if (g_iLoadingState == 100)
                g_fSandWatchTime += g_fDT;
            renderSandWatch();
        }
        
        if (toast != null) {
            toast.update(g_fDT);
            
            // The rank toast keeps updating in every mode but is only drawn on the online ending
            // screen.
            if (g_iGameMode != 4) {
                toast.bVisible = false;
            }
            
            if (toast.bVisible) {
                
                batcher.beginBatch(Assets.texUI);
                gl.glColor4f(1, 1, 1, 0.6f);
                batcher.drawSpriteScaled(0, -10, 180, 110, Assets.sprBlack);
                batcher.endBatch();
                
                gl.glColor4f(1, 1, 1, 1);
                batcher.drawSprite(0, -50, Assets.sprUI[33]);
                fontWhite.drawText(0, 10, Integer.toString(toast.iRankDisp), 0, 1);
                batcher.endBatch();
            }
            
        }
        
        // Shared buttons are checked after the mode's own processing; tab pads only react in modes
        // that activated them. The cancel pad's click is cleared by hand here, and it stops an
        // active search.
        if (g_pad != null && g_iLoadingState >= 100) {
            
            ScreenPad p = g_pad.m_ScreenPad[g_spCancelSearchIdx];
            if (p.isClicked) {
                p.isClicked = false;
                if (g_bAutoMatching) {
                    g_bAutoMatching = false;
                    g_bCancelAutomatch = true;
                }
            }
            
            // on screen button operation
            if (g_pad.GetClicked(g_spProfileTabIdx)) {
                changeGameMode(5);
            }
            if (g_pad.GetClicked(g_spLeaderboardTabIdx)) {
                changeGameMode(6);
            }
            if (g_pad.GetClicked(g_spNotationTabIdx)) {
                changeGameMode(7);
            }
            if (g_pad.GetClicked(g_spOptionsTabIdx)) {
                changeGameMode(8);
            }

        }
        
        // A start requested by startOnlineGame runs here, after this frame's drawing, so the
        // online game begins on the next frame.
        if (g_iStartOnlineSignal > 0) {
            boolean isHost = g_iStartOnlineSignal == 1;
            g_iStartOnlineSignal = 0;
            PrepareOnlineGame(isHost);
        }
        
    }


    /**
     * Fakes the opponent's progress. Each interval adds 4 doubled by up to five coin flips (4 to
     * 128), capped by the opponent's biggest tile. The next interval is 4000 times (1 to 3)
     * divided by the opponent's rating, so rating 2000 with a middle draw waits 4 s.
     */
    void processAI() {
        
        g_fAiTime += g_fDT;
        
        if (g_fAiTime > g_fAiRTime) {
            
            int iAdder = 4;
            if (board.rng.nextInt(2) == 1) iAdder *= 2;   // 8
            if (board.rng.nextInt(2) == 1) iAdder *= 2;   // 16
            if (board.rng.nextInt(2) == 1) iAdder *= 2;   // 32
            if (board.rng.nextInt(2) == 1) iAdder *= 2;   // 64
            if (board.rng.nextInt(2) == 1) iAdder *= 2;   // 128
            
            // Keeps the biggest tile at least 4 so the cap and doubling below have a base.
            if (board.oppBigNum < 4) board.oppBigNum = 4;
            if (iAdder > board.oppBigNum) iAdder = board.oppBigNum;
            
            g_fAiRTime = 4000.0f * (1.0f + board.rng.nextInt(3)) / board.opp.iRating;
            board.opp.iScore += iAdder;
            g_fAiTime = 0;
            
            if (board.opp.iScore < 4) board.opp.iScore = 4;
            
            aiBlockCount++;
            // The tile doubles after more than one quarter of its value in scores; from 4 that
            // means after the second score, giving 8.
            if (aiBlockCount > (board.oppBigNum / 4)) {
                aiBlockCount = 0;
                board.oppBigNum *= 2;
            }
            
        }
        
    }

    
    /**
     * When several emoticon pads report a click, the later checks overwrite the earlier ones. The
     * first press opens a category, and the second sends emoticon category times 3 minus 3 plus
     * button, for example category 2, button 3 gives 6. Sending is limited to one per 5 s and
     * three per game, except on the online ending screen. The menu closes after a second press
     * even if nothing was sent.
     */
    void processEmoticon() {
        
        emoticonMe.update(g_fDT);
        emoticonOpp.update(g_fDT);
        
        int clicked = -1;
        if (g_pad.GetClicked(g_spEmoticon1Idx)) clicked = 1;
        if (g_pad.GetClicked(g_spEmoticon2Idx)) clicked = 2;
        if (g_pad.GetClicked(g_spEmoticon3Idx)) clicked = 3;
        if (clicked < 1) return;
        if (clicked > 3) return;
        
        // side menu
        if (g_iEmoticonDepth < 1) {
            g_iEmoticonDepth = clicked;
        }
        
        // emoticon
        else {
            if (g_iGameMode == 4
                    || (g_fAppTime > (g_fLastEmoticonTime + 5.0f) && g_iEmoticonCount < 3)) {
                
                // prevent spam
                g_fLastEmoticonTime = g_fAppTime;
                
                byte iEmoticonIndex = (byte)((g_iEmoticonDepth * 3) - 3 + clicked);
                if (iEmoticonIndex > 0 && iEmoticonIndex < 10) {
                    g_iEmoticonToSend = iEmoticonIndex;
                    emoticonMe.generate(g_iEmoticonToSend);
                    g_iEmoticonCount++;
                }
            }
            
            toggleMenu();
        }
    }

    
    void processEndingMenu() {
        
        gameFrameMove();
        
        // Rematch and exit pads become clickable two seconds after the offline ending appears, in
        // time for the 2.5 s reveal in renderEndingMenu.
        if (g_fModeTime > 2.0f) {
            if (!g_pad.GetPadInfo(g_spRematchIdx).isActive) g_pad.ActivatePad(g_spRematchIdx);
            if (!g_pad.GetPadInfo(g_spExitIdx).isActive) g_pad.ActivatePad(g_spExitIdx);
        }
        
        if (g_pad.GetClicked(g_spRematchIdx)) {
            // rematch
            board.resetGame = true;
            // Rematch after an offline ending: a fresh board and straight back to offline play.
            initGame();
            changeGameMode(1);
            
        } else if (g_pad.GetClicked(g_spExitIdx)) {
            // exit
            board.resetGame = true;
            // The ended game is reset first, so the fresh board is saved, not the full one.
            initGame();
            saveGame();
            g_bWantToExit = true;
            return;
        }
        
    }


    /**
     * Popup shift decays about 6 times dt per frame; with dt 0.016, 1 becomes 1 minus 0.097, that
     * is 0.903, so the popup is nearly in place within a second. It is clamped at 0.
     */
    void processEndingMenuAnimation() {
        endingGPSize.update(g_fDT * 0.05f, 1.05f, 1.0f);
        endingVSFont.update(g_fDT * 0.05f, 1.0f, 0.95f);
        
        if (g_fEndingPopupShift > 0) {
            g_fEndingPopupShift -= g_fEndingPopupShift * g_fDT * 6 + 0.001f;
            if (g_fEndingPopupShift < 0) g_fEndingPopupShift = 0;
        }
    }

    
    /**
     * The rise eases toward 30 with a growing factor, and the text grows 0.02 per frame up to 0.3.
     * Both stop at once if getPoint is 0, otherwise after about a third of a second.
     */
    void processGetPointAnimation() {
        if (!onGetPointAnimation) return;
        
        g_fGetPointTime += g_fDT * 3.0f;
        getPointPosY = getPointPosY + (30 - getPointPosY) * g_fGetPointTime;
        getFontSize += 0.02f;
        
        if(getFontSize > 0.3f)
            getFontSize = 0.3f;
        
        if(getPoint == 0) {
            getFontSize = 0;
            getPointPosY = 0;
            g_fGetPointTime = 0;
            onGetPointAnimation = false;
        }
        
        if(g_fGetPointTime > 1) {
            getFontSize = 0;
            getPointPosY = 0;
            g_fGetPointTime = 0;
            onGetPointAnimation = false;
        }
    }

    
    void processLeaderboard() {
        
        ScreenPad p = g_pad.m_ScreenPad[g_spScrollIdx];

        // Decays the fling by 5% per frame while its size exceeds 100, then zeroes it.
        if(g_fFlingY > 100 || g_fFlingY < -100)
            g_fFlingY = g_fFlingY * 0.95f;
        else
            g_fFlingY = 0;

        // Runs on release. Dragging sets scroll to its last value plus the drag distance, and rows
        // are 70 units tall, so 20 rows allow scroll up to 1400 minus 464, which is 936. Only
        // lists of more than 6 rows scroll.
        if (p.isClicked) {
            
            // scroll
            if (tabinfoLeaderboard.maxindex > 6 ) {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + p.startOffsetY - p.clickOffsetY;
                
                // limit
                if (tabinfoLeaderboard.scroll > (tabinfoLeaderboard.maxindex * 70) - 464) {
                    
                    // Pulling more than 84 units past the end asks for more entries while the list
                    // is below its maximum; the check reads the value before the clamp below.
                    if (tabinfoLeaderboard.scroll > (tabinfoLeaderboard.maxindex * 70) - 380
                            && tabinfoLeaderboard.maxindex < Assets.MAX_GP_LEADERBOARDS)
                        g_bLoadMoreLeaderboard = true;
                    
                    tabinfoLeaderboard.scroll = (tabinfoLeaderboard.maxindex * 70) - 464;
                }
                
                if (tabinfoLeaderboard.scroll < 0){
                    
                    // Pulling more than 70 units above the top asks for a refresh of the scores.
                    if (tabinfoLeaderboard.scroll < -70)
                        g_bWantToRefreshHighScore = true;
                    
                    tabinfoLeaderboard.scroll = 0;
                }
                
                tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
            }
            
            p.isClicked = false;
        }
        
        if (p.isOn) {
            // scroll
            if (tabinfoLeaderboard.maxindex > 6 ) {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + p.startOffsetY - p.clickOffsetY;
            }
        } else {
            // When no finger is down, the list coasts by a hundredth of the fling velocity per
            // frame and is kept between 0 and the end.
            tabinfoLeaderboard.scroll -= g_fFlingY/100;
            
            if (tabinfoLeaderboard.scroll > (tabinfoLeaderboard.maxindex * 70) - 464) {
                tabinfoLeaderboard.scroll = (tabinfoLeaderboard.maxindex * 70) - 464;
            }
            
            if (tabinfoLeaderboard.scroll < 0) {
                tabinfoLeaderboard.scroll = 0;
            }
            
            tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
        }
    }

    
    /**
     * Assets load on frame 3, giving the loading screen a couple of frames to draw first. From
     * frame 5, after at least 2.5 s, loading ends once the saved state is ready, or the player is
     * neither signed in nor connecting, or 7 s have passed. initApp runs before changeGameMode(5)
     * because that mode activates pads initApp allocates.
     */
    void processLoading() {
        g_iFrameCount++;
        
        // Load Assets!
        if (g_iFrameCount == 3)
            Assets.load(glGame);
        else if (g_iFrameCount > 4) {
            if (g_fModeTime > 2.5f) {
                if (g_fModeTime > 7.0f || GameActivity.mAlreadyLoadedState ||
                        !GameActivity.bSignedIn && !GameActivity.bConnecting) {
                    initApp();
                    changeGameMode(5);
                    g_iLoadingState = 100;
                    g_bNeedToSignInAfterInitApp = true;
                }
            }
        }
    }


    /**
     * Each frame, a cell's drawn position moves by g_fMoveTime times the gap between its
     * destination rest spot and the current drawn spot of its start cell, so steps grow as the
     * animation runs. A merged cell grows by dt up to 1.1 times the board ratio during the first
     * half, then shrinks back to 0.95 times.
     */
    void processMoveAnimation() {
        if (!board.onMoveAnimation) return;
        
        g_fMoveTime += g_fDT * 5.0f;
        
        
        for (int i = 0; i < 4; i += 1) {
            for (int j = 0; j < 4; j += 1) {
                float dx, dy;
                NumberCursor num = board.bBlock[i][j];
                int oldX = num.beginXidx;
                int oldY = num.beginYidx;
                int newX = num.distXidx;
                int newY = num.distYidx;
                dx = baseBlockPos[newY][newX].x - blocks[oldY][oldX].x;
                dy = baseBlockPos[newY][newX].y - blocks[oldY][oldX].y;
                blocks[i][j].x += dx * g_fMoveTime;
                blocks[i][j].y += dy * g_fMoveTime;
                
                if (num.addOn) {
                    if (g_fMoveTime < 0.5f) {
                        blocksSize[i][j] += g_fDT;
                        if (blocksSize[i][j] > g_fBoardRatio * 1.1f) blocksSize[i][j] = g_fBoardRatio * 1.1f;
                    }
                    if (g_fMoveTime > 0.5f) {
                        blocksSize[i][j] -= g_fDT;
                        if (blocksSize[i][j] < g_fBoardRatio * 0.95f) blocksSize[i][j] = g_fBoardRatio * 0.95f;
                    }
                }
                
            }
        }
        
        // Completion order: a pending undo is applied first, merged cells play the sound and reset
        // size, the score and tile grid update, blocks snap to rest, and only then are best score,
        // score popup, no-moves state and online progress checked, so all of them see the finished
        // board.
        if (g_fMoveTime > 1.0f) {
            if (onUndo) {
                board.undo();
                onUndo = false;
            }
            board.onMoveAnimation = false;
            g_fMoveTime = 0;
            
            for (int i = 0; i < 4; i += 1) {
                for (int j = 0; j < 4; j += 1) {
                    if (board.bBlock[i][j].addOn) {
                        Assets.playSound(Assets.soundAddBlock);
                        blocksSize[i][j] = g_fBoardRatio * 0.95f;
                    }
                }
            }
            
            board.addScore();
            board.setBlockAdd(false);
            board.setbNumbers();
            
            blocksRelocation();
            
            // set best
            if (board.me.iScore > board.iBestScore) {
                board.iBestScore = board.me.iScore;
                // The best-score sound plays once per board: bestClear stays set until the board
                // resets it.
                if (!board.bestClear) {
                    board.bestClear = true;
                    Assets.playSound(Assets.soundBomb);
                }
            }
            
            // set getPointing Animation
            if (getPoint < board.me.iScore && ((getPoint = board.addPoint) > 0)) {
                onGetPointAnimation = true;
            }
            
            // check giveup
            if (board.compareNumbers())
                onGiveup_Me = true;
            
            if (board.bOnlineMode)
                iPutStone();
        }
    }


	///////////////////////////////////////////////////////////
	//PROPERTIES and LOGIC
	///////////////////////////////////////////////////////////

	void processMultiEnding(){
		// Online ending; the board and emoticons keep running, and the info and emoticon pads stay
		// usable.
		gameFrameMove(); //update values of board
		processEmoticon();

		//Enable rematch or exit after displaying result
		if(g_fModeTime>2){
			// Rematch and exit pads become clickable two seconds after the result appears.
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
			// A second rematch tap while a request is already pending is ignored.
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
		// The reset pad is offered only when signed in, with the saved state loaded, a rating
		// under 10000 (shown as 1000) and fewer than three resets used; otherwise it is turned
		// off.
		if(GameActivity.bSignedIn){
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


		// Only one option changes per frame. Music starts or pauses at once, and both toggles
		// request a backup of the record.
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
				g_pad.DeActivatePad(g_spResetIdx);
				g_bWantToReset = true;
			}
		}
	}


	/**
	 * A release that moved less than 10 units is a tap that selects a row; a longer drag scrolls
	 * like the leaderboard, and a released list coasts on the saved fling.
	 */
	void processTabNotation(){
		ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];

		//fling value - fling added when touch up
		if(g_fFlingY>100 || g_fFlingY<-100) g_fFlingY = g_fFlingY*0.95f;
		else g_fFlingY = 0;

		//touch up about position
		if(pad.isClicked){
			//for touch up
			if(pad.startOffsetY-pad.clickOffsetY<10 && pad.clickOffsetY-pad.startOffsetY<10){
				// Reading the click also clears the pad's click state.
				g_pad.GetClicked(g_spScrollIdx);
				//index depends on scroll status
				int res = (int)(pad.clickOffsetY+tabinfoNotation.scrollLast+220)/70;
				if(res>=0 && res < tabinfoNotation.maxindex)
					tabinfoNotation.index = res;
			}else { //for scroll fling
				if(tabinfoNotation.maxindex>6){
					tabinfoNotation.scroll = tabinfoNotation.scrollLast + pad.startOffsetY - pad.clickOffsetY;
					if(tabinfoNotation.scroll>tabinfoNotation.maxindex*70-464)
						tabinfoNotation.scroll=tabinfoNotation.maxindex*70-464;
					if(tabinfoNotation.scroll<0) tabinfoNotation.scroll=0;
					tabinfoNotation.scrollLast = tabinfoNotation.scroll;
				}
			}
			pad.isClicked = false; //reset value
		}

		//touch down about position
		if(pad.isOn){
			if(tabinfoNotation.maxindex>6)
				tabinfoNotation.scroll = tabinfoNotation.scrollLast + pad.startOffsetY - pad.clickOffsetY;
		}else { //for slide on up fling
			tabinfoNotation.scroll -= g_fFlingY / 100f;
			if(tabinfoNotation.scroll > tabinfoNotation.maxindex*70-464)
				tabinfoNotation.scroll=tabinfoNotation.maxindex*70-464;
			if(tabinfoNotation.scroll<0) tabinfoNotation.scroll=0;
			tabinfoNotation.scrollLast = tabinfoNotation.scroll;
		}

	}


	void processTabProfile(){
		// The rate prompt fires once, half a second into the tab, after an online game this
		// session, when the record shows exactly five games and a winning streak.
		if(g_fModeTime>0.5f && g_bPlayedOnce && !g_bShownRateIcon){
			if(GameActivity.mSaveGame.getGameCount()==5 && GameActivity.mSaveGame.iStreak>0){
				g_bShownRateIcon = true;
				g_bGoToRate = true;
			}
		}

		//CHECK ONLINE OPTION
		if(g_pad.GetClicked(g_spOfflineIdx)){
			// Offline play cannot start while gameState is 4 or 5. Offline counters reset, and
			// initGame runs after the mode switch so the offline board is built.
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
			this.batcher.drawSpriteScaled(480, 200, -1, 1, Assets.sprBoard[1]);
			this.batcher.drawSprite(-480, 200, Assets.sprBoard[1]);
			this.batcher.drawSpriteScaled(480, -200, -1, -1, Assets.sprBoard[1]);
			this.batcher.drawSpriteScaled(-480, -200, 1, -1, Assets.sprBoard[1]);
		}
		this.batcher.drawSprite(160, 200, Assets.sprBoard[1]);
		this.batcher.drawSpriteScaled(-160, 200, -1, 1, Assets.sprBoard[1]);
		this.batcher.drawSpriteScaled(160, -200, 1, -1, Assets.sprBoard[1]);
		this.batcher.drawSpriteScaled(-160, -200, -1, -1, Assets.sprBoard[1]);
		this.batcher.endBatch();
	}


	/**
	 * The board sits 80 units below center, so every tile and number is drawn at its cell position
	 * plus 80. Each tile's tinted base is flushed before the color returns to white for its
	 * overlay.
	 */
	void renderBoard(){
		GL10 gl = glGraphics.getGL();
		this.renderBackground();

		this.batcher.beginBatch(Assets.texBoard);
		this.batcher.drawSpriteScaled(0, 80, g_fBoardRatio-0.05f, g_fBoardRatio-0.05f,
				Assets.sprBoard[0]);
		this.batcher.endBatch();
		for(int y=0; y<4; y++){
			for(int x=0; x<4; x++){
				iNumRgbColor(board.bNumbers[y][x]);
				gl.glColor4f(red/255, green/255, blue/255, 1f);
				if(board.bNumbers[y][x]>0) {
					this.batcher.drawSpriteScaled(blocks[y][x].x, blocks[y][x].y + 80, blocksSize[y][x],
							blocksSize[y][x], Assets.sprBoard[2]);
					this.batcher.endBatch();
					gl.glColor4f(1,1,1,1);
					this.batcher.drawSpriteScaled(blocks[y][x].x, blocks[y][x].y + 80, blocksSize[y][x],
							blocksSize[y][x], Assets.sprBoard[9]);
					this.batcher.endBatch();
				}
			}
		}

		//DRAW SCORE BOARD
		this.batcher.drawSpriteScaled(0, baseBlockPos[0][0].y-47, 1, 0.89f, Assets.sprBoard[10]);
		this.batcher.drawSpriteScaled(0, 370, 1, 0.5f, Assets.sprBoard[10]);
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


	/**
	 * Icon scale follows the half width (g_fCW 150 gives 0.78) and is capped at 0.92. The active
	 * tab gets a different background and its icon is not lowered; a pressed tab shifts 3 units.
	 */
	void renderBottomTab(){
		this.batcher.beginBatch(Assets.texUI);
		float scale1 = g_fCW*0.0052f; if(scale1>0.92f) scale1 = 0.92f;
		//SHOW BOTTOM ICONS
		ScreenPad pad1 = g_pad.m_ScreenPad[g_spProfileTabIdx];
		float fshift = 0;
		if(pad1.isOn) fshift = 3;
		this.batcher.drawSpriteScaled(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==5?39:26]);
		float yshift1 = g_iGameMode==5?0:7;
		this.batcher.drawSpriteScaled(pad1.x+fshift+1, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[21]);

		pad1 = g_pad.m_ScreenPad[g_spLeaderboardTabIdx];
		if(pad1.isOn) fshift = 3; else fshift = 0;
		this.batcher.drawSpriteScaled(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==6?39:26]);
		yshift1 = g_iGameMode==6?0:7;
		this.batcher.drawSpriteScaled(pad1.x+fshift, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[25]);

		pad1 = g_pad.m_ScreenPad[g_spNotationTabIdx];
		if(pad1.isOn) fshift = 3; else fshift = 0;
		this.batcher.drawSpriteScaled(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==7?39:26]);
		yshift1 = g_iGameMode==7?0:5;
		this.batcher.drawSpriteScaled(pad1.x+fshift, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[20]);

		pad1 = g_pad.m_ScreenPad[g_spOptionsTabIdx];
		if(pad1.isOn) fshift = 3; else fshift = 0;
		this.batcher.drawSpriteScaled(pad1.x+fshift, pad1.y+fshift, scale1, scale1,
				Assets.sprUI[g_iGameMode==8?39:26]);
		yshift1 = g_iGameMode==8?-2:4;
		this.batcher.drawSpriteScaled(pad1.x+fshift+2, pad1.y+fshift+yshift1, scale1, scale1,
				Assets.sprUI[23]);

		this.batcher.endBatch();
	}


    /**
     * 인게임 상단에 위치하는 게임 정보 출력용 함수
     */
    void renderDashBoard(float fToggleY)
    {
        // fToggleY pushes the top bar up during the menu swap; mode 4 keeps it still. Online shows
        // both biggest-tile badges, score boxes, names and timer; offline shows the best score,
        // score and menu/undo buttons.
        boolean bOnlineMode = board.bOnlineMode;

        // 모드 4에서는 대쉬보드를 움직이지 않는다
        if (g_iGameMode == 4)
        {
            fToggleY = 0;
        }

        GL10 gl = glGraphics.getGL();

        // Layout: the top bar at -340 minus the toggle offset, and the names 40 above it. The
        // score boxes sit 50 above the first board row (y1), the timer 60 above those.
        float y = -340 - fToggleY;
        float y0 = y - 40;
        float y1 = baseBlockPos[0][0].y - 50;
        float y2 = y1 - 60;

        float fBox;

        if (bOnlineMode)    // 멀티플레이 모드일 때
        {
            // Badge x is the half width minus 36, capped at 140, so narrow screens pull the badges
            // inward.
            fBox = g_fCW-36;
            if (fBox>140)
            {
                fBox = 140;
            }

            batcher.beginBatch(Assets.texBoard);
            iNumRgbColor(board.iBigNum);
            gl.glColor4f(red / 255, green / 255, blue / 255, 1);
            Sprite[] sprBoard = Assets.sprBoard;
            batcher.drawSpriteScaled(-fBox, y + 10, 0.45f, 0.45f, sprBoard[2]);
            batcher.drawSpriteScaled(-fBox, y + 10, 0.45f, 0.45f, sprBoard[9]);
            batcher.endBatch();

            gl.glColor4f(1, 1, 1, 1);
            iNumRgbColor(board.oppBigNum);
            gl.glColor4f(red / 255, green / 255, blue / 255, 1);
            // 상대방 정보는 gameState가 0, 9가 아닐 때만 그린다
            if (gameState != 0 && gameState != 9)
            {
                batcher.drawSpriteScaled(fBox, y + 10, 0.45f, 0.45f, sprBoard[2]);
            }
            if (gameState != 0 && gameState != 9)
            {
                batcher.drawSpriteScaled(fBox, y + 10, 0.45f, 0.45f, sprBoard[9]);
            }

            batcher.endBatch();

            gl.glColor4f(1, 1, 1, 1);
            batcher.beginBatch(Assets.texUI);

            // 토글 메뉴 버튼
            {
                ScreenPad sp = g_pad.m_ScreenPad[g_spToggleMenuTopIdx];
                if (sp.isActive)
                {
                    float offset = (sp.isOn) ? (3) : (0);
                    batcher.drawSprite(0 + offset, y + offset, Assets.sprUI[93]);
                }
            }

            batcher.drawSprite(0, y0, Assets.sprUI[47]);

            // 멀티 플레이 대쉬보드 스프라이트 출력
            {
                // 양쪽 점수 정보
                float fScoreBox = g_fCW-50;
                if (fScoreBox>140)
                {
                    fScoreBox = 140;
                }
                batcher.drawSpriteScaled(-fScoreBox, y1, 0.70f, 0.8f, Assets.sprUI[97]);
                if (gameState != 0 && gameState != 9)
                {
                    batcher.drawSpriteScaled(fScoreBox, y1, 0.70f, 0.8f, Assets.sprUI[97]);
                }
                batcher.drawSpriteScaled(0, y1, 0.7f, 0.7f, Assets.sprUI[92]);
                fontWhite.drawText(-fScoreBox, y1, board.me.iScore + "", 0, 0.5f);    // 플레이어
                if (gameState != 0 && gameState != 9)
                {
                    fontWhite.drawText(fScoreBox, y1, board.opp.iScore + "", 0, 0.5f); // 상대
                }

                batcher.drawSpriteScaled(0, y2 -4, 0.8f, 0.8f, Assets.sprUI[96]);
                fontWhite.drawText(-fBox, y + 10, board.iBigNum + "", 0, 0.4f);

                if (gameState != 0 && gameState != 9)
                {
                    fontWhite.drawText(fBox, y + 10, board.oppBigNum + "", 0, 0.4f);
                }

                // 폰트에 애니메이션 추가 - 플레이어의 점수 변화
                if (onGetPointAnimation)
                {
                    // 점수 올라가는 문양
                    batcher.drawSpriteRotated(-160, y1 - getPointPosY, 0.2f + getFontSize, 0.2f + getFontSize, 45.0f, Assets.sprUI[63]);
                    fontWhite.drawText(-140, y1 - getPointPosY, getPoint + "", 0, getFontSize);
                    batcher.endBatch();
                }

                batcher.endBatch();

                glText.drawTextClipped(-76, y0, board.me.cName, 2, 20, g_fCW * 0.5f-38);

                if (gameState != 0 && gameState != 9)
                {
                    glText.drawTextClipped(76, y0, board.opp.cName, 1, 20, g_fCW * 0.5f-38);
                }

                // 모드 시작 후 2초 동안 양쪽 이름과 국기를 슬라이드로 표시
                if (g_fModeTime < 2.0f && g_iGameMode != 4)
                {
                    gl.glColor4f(1, 1, 1, 0.7f);

                    float offset;
                    // Intro banner: during the first second the offset shrinks as g_fCW times (1
                    // minus t) squared, it holds until 1.9 s, then slides out fast; at 1.95 s it
                    // is half of g_fCW.
                    if (g_fModeTime < 1.0f)
                        offset = g_fCW * (1 - g_fModeTime) * (1 - g_fModeTime);
                    else if (g_fModeTime < 1.9f)
                        offset = 0;
                    else
                        offset = g_fCW * 10.0f * (g_fModeTime - 1.9f);

                    batcher.beginBatch(Assets.texUI);
                    batcher.drawSpriteScaled(-offset - g_fCW / 2, +0, g_fCW / 2, 28, Assets.sprBlack);
                    batcher.drawSpriteScaled(g_fCW / 2 + offset, +0, g_fCW / 2, 28, Assets.sprWhite);
                    batcher.endBatch();
                    gl.glColor4f(1, 1, 1, 1);

                    batcher.beginBatch(Assets.world);
                    batcher.drawSpriteScaled(offset + 30, 0, 0.8f, 0.8f, Assets.g_sprWorld[board.opp.iCountry]);
                    batcher.drawSpriteScaled(-30 - offset, 0, 0.8f, 0.8f, Assets.g_sprWorld[board.me.iCountry]);
                    batcher.endBatch();

                    glText.drawText(-offset - 60, 0, board.me.cName, 2, 27);
                    gl.glColor4f(0, 0, 0, 1);
                    glText.drawText(offset + 60, 0, board.opp.cName, 1, 27);
                    gl.glColor4f(1, 1, 1, 1);
                }
            }

            // 카운트 타이머 그리기
            {
                float fTime = board.fTimeLeft;
                if (fTime < 0)
                {
                    fTime = 0;
                }
                // For example, 125.7 s left gives 2 minutes and 5 seconds, shown as 02:05; a
                // negative time shows 00:00.
                int iMin = (int) (fTime % 3600 / 60);
                int iSec = (int) (fTime % 60);
                if (iMin >= 60)
                {
                    iMin = 0;
                }
                glText.drawText(0, y2, strTime[iMin], 0, 20);
                glText.drawText(20, y2, ":", 0, 20);
                glText.drawText(40, y2, strTime[iSec], 0, 20);
            }

            batcher.beginBatch(Assets.world);
            batcher.drawSpriteScaled(-46, y0, 0.875f, 0.875f, Assets.g_sprWorld[board.me.iCountry]);
            if (gameState != 0 && gameState != 9)
            {
                batcher.drawSpriteScaled(46, y0, 0.875f, 0.875f, Assets.g_sprWorld[board.opp.iCountry]);
            }
            batcher.endBatch();
        }
        else
        {
            batcher.beginBatch(Assets.texUI);

            batcher.drawSprite(g_fCW-150, 370, Assets.sprUI[87]);
            fontWhite.drawText(g_fCW-50, 370, board.iBestScore + "", 0, 0.3f);

            ScreenPad sp = g_pad.m_ScreenPad[g_spMenuIdx];
            batcher.drawSprite(sp.x, sp.y, Assets.sprUI[(!sp.isOn) ? 39 : 26]);

            ScreenPad spUndo = g_pad.m_ScreenPad[g_spUndoIdx];
            batcher.drawSprite(spUndo.x, spUndo.y, Assets.sprUI[(!spUndo.isOn) ? 39 : 26]);

            if (board.bestClear)
            {
                // The new-best badge pulses using the same scaler as the ending popup.
                endingGPSize.update(g_fDT * 0.05f, 1.05f, 1.0f);
                batcher.drawSpriteScaled(50, y1, endingGPSize.fResult - 0.5f, endingGPSize.fResult - 0.5f, Assets.sprUI[88]);
            }

            // 현재 점수 정보
            fBox = 0;
            batcher.drawSpriteScaled(-fBox, y1 - 20, 0.70f, 0.7f, Assets.sprUI[92]);
            fontWhite.drawText(-fBox, y1 + 20, board.me.iScore + "", 0, 0.4f);    // 플레이어

            // 폰트에 애니메이션 추가 - 플레이어의 점수 변화
            if (onGetPointAnimation)
            {
                // 점수 올라가는 문양
                batcher.drawSpriteRotated(-20, y1 - getPointPosY, 0.2f + getFontSize, 0.2f + getFontSize, 45.0f, Assets.sprUI[63]);
                fontWhite.drawText(0, y1 - getPointPosY, getPoint + "", 0, getFontSize);
            }

            batcher.endBatch();

            // 메뉴 버튼
            batcher.beginBatch(Assets.texBoard);
            float offset = (sp.isOn)?(3):(0);
            batcher.drawSprite(sp.x + offset, sp.y + offset, Assets.sprBoard[6]);

            offset = (spUndo.isOn)?(3):(0);

            batcher.drawSprite(spUndo.x + offset, spUndo.y + offset, Assets.sprBoard[5]);

            batcher.endBatch();
        }
    }


	/**
	 * Menu version of the dashboard. The toggle offset slides the bars and menu buttons; on the
	 * online ending it first draws the normal dashboard at rest.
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
				if (fTime < 0)
					fTime = 0;
				int iMin = (int) ((fTime % 3600) / 60);
				int iSec = (int) (fTime % 60);
				if (iMin >= 60)
					iMin = 0;
				glText.drawText(0, fTimeY, strTime[iMin], 0, 20);
				glText.drawText(20, fTimeY, ":", 0, 20);
				glText.drawText(40, fTimeY, strTime[iSec], 0, 20);
				batcher.beginBatch(Assets.texUI);
			}
			
			// The flipped top bar is only drawn during play; the bottom bar is stretched to the
			// screen width over the sprite's 466 units.
			if (g_iGameMode != 4)
				batcher.drawSpriteScaled(0, fSY, 1, -1, Assets.sprUI[9]);
			batcher.drawSpriteScaled(0, fToggleY+350, g_fSW / 466.0f, 1, Assets.sprUI[9]);
			// menu toggle
			{
				ScreenPad pad = g_pad.m_ScreenPad[g_spToggleMenuTopIdx];
				if (pad.isActive) {
					float fY = g_iGameMode == 4 ? -340 : fSY;
					float s = pad.isOn ? 3 : 0;
					batcher.drawSprite(s + 0,
							fY+s, Assets.sprUI[93]);
				}
			}
			batcher.drawSpriteScaled(0, fHudSY, 0.7f, 0.7f, Assets.sprUI[92]);
			{
				float x = g_fCW - 50;
				if (x > 140)
					x = 140;
				batcher.drawSpriteScaled(-x, fHudSY, 0.7f,0.8f, Assets.sprUI[97]);
				if (gameState != 0 && gameState != 9)
					batcher.drawSpriteScaled(x, fHudSY, 0.7f,0.8f, Assets.sprUI[97]);
				fontWhite.drawText(-x, fHudSY, ""+board.me.iScore, 0, 0.5f);
				if (gameState != 0 && gameState != 9)
					fontWhite.drawText(x, fHudSY,  ""+board.opp.iScore, 0, 0.5f);
			}
			{ // top buttons
				ScreenPad pad = g_pad.m_ScreenPad[g_spTopLeftIdx];
				if (pad.isActive) {
					float s = pad.isOn ? 3 : 0;
					// The two top buttons move opposite ways with the toggle offset: the left one
					// up, the right one down.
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
				fontWhite.drawText(-140, fHudSY - getPointPosY, "" + getPoint, 0, getFontSize);
				batcher.endBatch();
			}
			batcher.endBatch();
		} else { // on the bottom
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(g_fCW - 150, 370, Assets.sprUI[87]);
			fontWhite.drawText(g_fCW - 50, 370,  ""+board.iBestScore, 0, 0.3f);
			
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
				fontWhite.drawText(0, fHudSY+20, ""+board.me.iScore, 0, 0.4f);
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
			// With no category open the three buttons show category icons 0, 4 and 8; an open
			// category d shows 3d minus 3 through 3d minus 1, for example category 2 shows 3, 4
			// and 5.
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
			gl.glColor4f(0.98f, 0.98f, 0.98f, 1);
			// The left button reads New Game offline and Resign online, and its label follows its
			// bar's direction.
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
	 * In the first 0.5 s of a mode the dashboard slides in from 120 to 0, except on the ending
	 * screens. A menu toggle first slides the old layout out over 0.1 s (offset t times 1200, up
	 * to 120), then slides the new one in by 220 minus 1000t, from 120 at 0.1 s to 0 at 0.22 s.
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
					renderDashBoardMenu(220-1000*g_fMenuToggleTime);
				} else renderDashBoardMenu(0);
			} else {
				if(g_fMenuToggleTime < 0.1f) {
					renderDashBoardMenu(g_fMenuToggleTime*1200);
				}
				else if (g_fMenuToggleTime < 0.22f) {
					renderDashBoard(220-1000*g_fMenuToggleTime);
				} else renderDashBoard(0);
			}
		}
	}


	/**
	 * The local bubble is on the left with its popup above; the opponent's is on the right with a
	 * flipped popup. Text is drawn in black afterward.
	 */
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
			
			glGraphics.getGL().glColor4f(0, 0, 0, 1);
			if(emoticonMe.bVisible)
			glText.drawText(-160-4, -271, g_strEmoticon[emoticonMe.m_iValue], 1, 20);
			if(emoticonOpp.bVisible)
			glText.drawText(160+4, -379, g_strEmoticon[emoticonOpp.m_iValue], 2, 20);
			glGraphics.getGL().glColor4f(1, 1, 1, 1);
		}
	}


	/**
	 * During the first 0.5 s the popup animation state is reset (shift 1, scalers 1) and no popup
	 * is drawn. After that, each frame advances the animation and draws both popups, each
	 * returning at once when the mode does not match. Buttons and labels appear after 2.5 s.
	 */
	void renderEndingMenu() {
		// board
		renderBoard();
		// Render dash board
		renderDashBoards();

		// POPUP
		batcher.beginBatch(Assets.texUI);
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


	void renderEndingMenuOffline() {
		if (board.bOnlineMode)
			return;
		// With g_fCH at 400, the popup starts 520 units from its rest position and eases into
		// place as the shift falls to 0.
		float fGPsize = endingGPSize.fResult, fPopupY = g_fEndingPopupShift*(g_fCH+120);
		// FRAMES
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0,-40+fPopupY, Assets.sprUI[3]);
		batcher.drawSprite(0,81+fPopupY, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0,20+fPopupY, 1, 40, Assets.sprUI[2]);
		// best score
		batcher.drawSpriteScaled(27,-2+fPopupY, fGPsize, fGPsize, Assets.sprUI[87]);
		fontYellow.drawText(130,-2+fPopupY, "" + board.iBestScore, 0, fGPsize-0.7f );

		batcher.drawSpriteScaled(-140,22+fPopupY, fGPsize, fGPsize, Assets.sprUI[12]);
		// game over text
		batcher.drawSpriteRotated(70,36+fPopupY, endingVSFont.fResult, endingVSFont.fResult,-90, Assets.sprGameOverText);
		batcher.endBatch();
	}

	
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

	
	/**
	 * Draws the info panel for the local player (1) or the opponent (2). Its half width is capped
	 * at 176, and the rating is shown divided by 10 next to its label.
	 */
	void renderInfo() {
		if (g_iShowingInfo < 1 || g_iShowingInfo > 2) return;
		
		Player2 p;
		if (g_iShowingInfo == 1) p = board.me;
		else p = board.opp;
		
		float ws = g_fCW;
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
		
		// The popup is scaled to the screen width over 460 units. Opponent parts are hidden when
		// gameState is 0 or 9, and the result icons use sprite 77 plus each side's result code.
		float fPopupY = (g_fCH + 120f) * g_fEndingPopupShift;
		
		// draw background
		float fScaleX = g_fSW / 460f;
		batcher.beginBatch(Assets.texUI);
		
		// draw frame
		batcher.drawSpriteScaled(0f, fPopupY-115f, fScaleX, 1f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0f, fPopupY+111f, fScaleX, 1f, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0f, fPopupY-3f, fScaleX, 102f, Assets.sprUI[2]);
		
		float fGPsize = endingGPSize.fResult;
		if (gameState != 0 && gameState != 9)
			batcher.drawSpriteScaled(120f, fPopupY, fGPsize, fGPsize, Assets.sprUI[11]);
		batcher.drawSpriteScaled(-120f, fPopupY, fGPsize, fGPsize, Assets.sprUI[10]);
		batcher.drawSpriteScaled(0f, fPopupY, endingVSFont.fResult, endingVSFont.fResult, Assets.sprUI[17]);
		batcher.drawSpriteScaled(-120f, fPopupY+75f, 0.8f, 0.8f, Assets.sprUI[77+board.me.iResult]);
		if (gameState != 0 && gameState != 9)
			batcher.drawSpriteScaled(120f, fPopupY+75f, 0.8f, 0.8f, Assets.sprUI[77+board.opp.iResult]);
		batcher.endBatch(); 
		
		// draw world flag
		batcher.beginBatch(Assets.world);
		batcher.drawSpriteScaled(-55f, fPopupY-70f, 0.65f, 0.65f, Assets.g_sprWorld[board.me.iCountry]);
		if (gameState != 0 && gameState != 9)
			batcher.drawSpriteScaled(55f, fPopupY-70f, 0.65f, 0.65f, Assets.g_sprWorld[board.opp.iCountry]);
		batcher.endBatch();
		
		// draw names
		glText.drawTextClipped(-75f, fPopupY-70f, board.me.cName, 2, 22, g_fCW*0.5f-38f);
		if (gameState != 0 && gameState != 9)
			glText.drawTextClipped(75f, fPopupY-70f, board.opp.cName, 1, 22, g_fCW*0.5f-38f);
		
		// draw floating rating change text
		boolean bShowRating = false;
		float fAlpha = 0f;
		// After a win the rating text rises 30 units per second to -80; otherwise it sinks to +80.
		// Alpha is the remaining distance over 80, so one second after a win the shift is 1 minus
		// 30, that is -29, and alpha about 0.64.
		if (board.me.iResult == 0) {
			g_fRatingShift -= g_fDT*30f;
			// bShowRating is tested before the clamp, so on the frame the text passes 80 it is already
			// hidden.
			if (g_fRatingShift > -80f) bShowRating = true;
			if (g_fRatingShift < -80f) g_fRatingShift = -80f;
			fAlpha = g_fRatingShift + 80f;
		}
		else {
			g_fRatingShift += g_fDT*30f;
			if (g_fRatingShift < 80f) bShowRating = true;
			if (g_fRatingShift > 80f) g_fRatingShift = 80f;
			fAlpha = 80f - g_fRatingShift;
		}
		fAlpha = fAlpha / 80f;
		
		if (bShowRating && board.me.iRatingAcquired != 0) {
			// Switching to GL_SRC_ALPHA lets the color's alpha fade the text; the premultiplied
			// mode is restored right after.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1f, 0.8f, 0f, fAlpha);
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

	
	/**
	 * Options tab: a panel slides in over 0.2 s from ±600, depending on direction. Music and sound
	 * icons show their current state, the reset option appears only when its pad is active, and
	 * the bottom tabs follow.
	 */
	void renderOptions() {
		float ws = g_fCW;
		if (g_fCW > 190f) ws = 190f;
		Resources res = glGame.getResources();
		GL10 gl = glGraphics.getGL();
		
		// horizontal slide-in offset
		float slide = 0f;
		if (g_fModeTime < 0.2f) {
			// For example, at 0.1 s moving left-to-right the slide is 600 minus 300, which is 300.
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
		if (sp.isActive) batcher.drawSpriteRotated(sp.x+slide+f, sp.y+f, -90f, Assets.sprUI[52]);
		
		batcher.endBatch();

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

	
	/**
	 * Rows sit at index times 70 minus 140 minus scroll. Rows above -210 are skipped and drawing
	 * stops past 330, so only visible rows are drawn; empty entries are skipped.
	 */
	void renderLeaderboard() {
		float ws = g_fCW;
		if (g_fCW > 190f) ws = 190f;
		
		float slide = 0f;
		if (g_fModeTime < 0.2f) {
			slide = g_bLeftToRight ? 600f-g_fModeTime*3000f : g_fModeTime*3000f-600f;
		}
		
		renderBackground();
		
		batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled(slide, 47f, 1f, 223.5f, Assets.sprUI[2]);
		batcher.drawSprite(slide, 281f, Assets.sprUI[1]);
		batcher.endBatch();
		
		int index = 0;
		while (index < tabinfoLeaderboard.maxindex && index < Assets.MAX_GP_LEADERBOARDS) {
			LeaderboardEntry entry = Assets.gpLeaderboards[index];
			if (entry == null) { index++; continue; }
			
			float y = index*70-140-tabinfoLeaderboard.scroll;
			if (y < -210f) { index++; continue; }
			else if (y > 330f) break;
			
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(slide, y, Assets.sprUI[30]);
			fontWhite.drawText(slide+ws, y, Integer.toString(entry.rank), 2, 0.8f);
			batcher.endBatch();
			
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(slide-ws+18f, y+14f, 0.75f, 0.75f, Assets.g_sprWorld[entry.country]);
			batcher.endBatch();
			
			glText.drawTextClipped(slide-ws, y-14f, entry.getname(), 1, 24, ws-40f);
			
			strBuffer.setLength(0);
			// Stored scores are divided by 10 for display, like ratings elsewhere.
			strBuffer.append(entry.score/10);
			strBuffer.append(" (");
			strBuffer.append(entry.win);
			strBuffer.append(g_strW);
			strBuffer.append(" ");
			strBuffer.append(entry.lose);
			strBuffer.append(g_strL);
			strBuffer.append(")");
			glText.drawTextClipped(slide-ws+40f, y+14f, strBuffer.toString(), 1, 24, ws-60f);
			
			index++;
		}
		
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSprite(159f, 347f, Assets.sprBoard[8]);
		batcher.drawSpriteScaled(-159f, 347f, -1f, 1f, Assets.sprBoard[8]);
		batcher.endBatch();
		
		batcher.beginBatch(Assets.texUI);
		// Cover pieces are drawn after the list so rows scrolled under the header and footer are
		// hidden.
		batcher.drawSpriteScaled(slide, 285f, 1.001f, 1f, Assets.sprCoverUI2);
		batcher.drawSprite(slide, -287f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(slide, -221f, 1f, 45.5f, Assets.sprUI[2]);
		batcher.drawSpriteScaled(slide, -178f, 6.55f, 1f, Assets.sprUI[53]);
		batcher.endBatch();
		
		LeaderboardEntry myRank = Assets.gpMyRank;
		if (myRank != null) {
			float fScale;
			// The rank font shrinks with the number of digits. A rank of 0 or less shows a
			// placeholder sprite instead of a number.
			if (myRank.rank < 100) fScale = 1f;
			else if (myRank.rank < 1000) fScale = 0.8f;
			else if (myRank.rank < 10000) fScale = 0.6f;
			else if (myRank.rank < 100000) fScale = 0.5f;
			else fScale = 0.45f;
			if (myRank.rank > 0) fontYellow.drawText(slide+ws, -230f, Integer.toString(myRank.rank), 2, fScale);
			else batcher.drawSpriteAligned(slide+ws, -230f, 2, Assets.sprUI[36]);
			batcher.endBatch();
			
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(slide-ws+18f, -214f, 0.75f, 0.75f, Assets.g_sprWorld[myRank.country]);
			batcher.endBatch();
			
			glText.drawTextClipped(slide-ws, -246f, myRank.getname(), 1, 24, 132f);
			
			strBuffer.setLength(0);
			strBuffer.append(myRank.score/10);
			strBuffer.append(" (");
			strBuffer.append(myRank.win);
			strBuffer.append(g_strW);
			strBuffer.append(" ");
			strBuffer.append(myRank.lose);
			strBuffer.append(g_strL);
			strBuffer.append(")");
			glText.drawText(slide-ws+40f, -214f, strBuffer.toString(), 1, 24);
		}
		
		renderBottomTab();
	}

	
	/**
	 * Full white background, center logo, this app's icon and the randomly chosen title's icon and
	 * name in the top corner.
	 */
	void renderLoading() {
		this.batcher.beginBatch(Assets.logo);
		batcher.drawSpriteScaled(0f, 0f, g_fCW+1f, g_fCH+1f, Assets.sprLoadingWhite);
		
		batcher.drawSpriteScaled(0f, 0f, 0.625f, 0.625f, Assets.sprSUD);
		this.batcher.drawSprite(-g_fCW + 148f, 364f, Assets.sprAppIcons[0]);
		this.batcher.drawSpriteScaled(-g_fCW + 36f, 364f, 0.75f, 0.75f, Assets.sprAppIcons[g_iCurApps + 1]);
		this.batcher.endBatch();
				
		GL10 gl = glGraphics.getGL();
		gl.glColor4f(0f, 0f, 0f, 1f);
		this.glTextThin.drawText(-g_fCW + 68f, 348f, "Bluefield Studio", 1, 18);
		this.glTextThin.drawText(-g_fCW + 68f, 376f, g_strCurApps, 1, 22);
		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	
	/**
	 * Timeline: nothing before 0.7 s. Up to 5.5 s the screen dims and the watch grows at the
	 * center, with alpha and scale both (t minus 0.7) over 2, capped at 0.7 and 1. From 5.5 to 6 s
	 * it moves to (g_fCW minus 30, -264), shrinking to 0.5, where the cancel pad sits. It spins
	 * 180 degrees per second.
	 */
	void renderSandWatch() {
		if (g_fSandWatchTime < 0.7f) return;
		
		float fTempA = 1.0f, fScale;	float px, py;				// 배경 알파, 모래시계 크기와 위치
		float rot = g_fSandWatchTime * 180.0f;			// 모래시계 회전
		batcher.beginBatch( Assets.texUI );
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
        	// At 6 s this gives px 0.5 times (g_fSW minus 60), which is g_fCW minus 30, and py
        	// -264, matching the final corner position.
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
            px = g_fCW - 30.0f;	py = -264.0f;				//모래시계 본체 위치
        	fScale = 0.5f;
        }
		
    	batcher.drawSpriteScaled(px, py, fScale, fScale, Assets.sprUI[72]);
    	batcher.drawSpriteScaled(px, py, fScale, fScale, Assets.sprUI[12]);
        batcher.drawSpriteRotated(px, py, fScale, fScale, rot, Assets.sprUI[73]);
        if (g_fSandWatchTime > 6.0f) {
        	if (g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive)
        		batcher.drawSpriteScaled(px+20.0f, py-20.0f, 0.6f, 0.6f, Assets.sprUI[74]);	//취소아이콘
        }
		batcher.endBatch();
        
        // The waiting text only shows while the watch is centered, between 1.5 and 5.5 s.
        if (g_fSandWatchTime > 1.5f && g_fSandWatchTime < 5.5f) {
    		glText.drawText(0f, 70f, glGame.getResources().getString(R.string.WaitingForPlayer), 0, 30);
        }
	}

	
	/**
	 * Lists up to 20 saved games, stopping at the first empty slot, and highlights the selected
	 * row. The panel below shows the selected opponent's flag, name and rating.
	 */
	void renderTabNotation() {
		float fMaxWidth = (g_fCW < 190.0f ? g_fCW : 190.0f);
    	GL10 gl = glGraphics.getGL();
		renderBackground();
		
		batcher.beginBatch( Assets.texUI );
		float fTempX = 0.0f, fTempY;
		int i;
		
        if (g_fModeTime < 0.2f) {
        	if (g_bLeftToRight) fTempX = 600.0f - g_fModeTime * 3000.0f;
        	else				fTempX = g_fModeTime * 3000.0f - 600.0f;
        }
		batcher.drawSpriteScaled(0.0f+fTempX, 47.0f, 1.0f, 223.5f, Assets.sprUI[2]);
        batcher.drawSprite(0.0f+fTempX, 281.0f, Assets.sprUI[1]);
        batcher.endBatch();
        
        for (i=0; i<20; i++) {					//notation list
        	if (GameActivity.mSaveGame.notations[i] == null) break;
       		fTempY = i*70 - 140 - tabinfoNotation.scroll;
       		if (fTempY < -210.0f) continue;
       		if (fTempY > 330.0f) break;

       		batcher.beginBatch( Assets.texUI );
       		batcher.drawSprite(0.0f+fTempX, fTempY, Assets.sprUI[i == tabinfoNotation.index ? 31 : 30]);
       		batcher.endBatch();
       		
       		batcher.beginBatch( Assets.world );			//show national flag
       		batcher.drawSpriteScaled(-fMaxWidth+20.0f-2.0f+fTempX, fTempY+14.0f, 0.75f, 0.75f,
       				Assets.g_sprWorld[ GameActivity.mSaveGame.notations[i].oppCountry ]);
       		batcher.endBatch();

			gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
			//show names
			glText.drawTextClipped( -fMaxWidth+fTempX, fTempY - 14.0f,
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
           	
           	glText.drawText( -fMaxWidth+fTempX, -246.0f,
           		RatingMath.shortenName( GameActivity.mSaveGame.notations[tabinfoNotation.index].oppName, 17), 1);
   			strBuffer.setLength( 0 );
   			strBuffer.append( r.getString( R.string.Rating ));
   			strBuffer.append(" ");
   			strBuffer.append(Integer.toString(GameActivity.mSaveGame.notations[
   			                   tabinfoNotation.index].oppRating / 10));
   			glText.drawText( -fMaxWidth+20.0f+20.0f +fTempX, -214.0f, strBuffer.toString(), 1, 24 );	
        }
        renderBottomTab();
    }

	
	/**
	 * Profile tab. The main panel always slides in from the left over 0.2 s, whatever the tab
	 * order, and the right column slides in from +300 over 0.3 s. It shows flag, class, rating
	 * divided by 10, name, stats, streak and rank.
	 */
	void renderTabProfile() {		//사용자의 프로필
		PlayerRecord mSaveGame = GameActivity.mSaveGame;
    	GL10 gl = glGraphics.getGL();
    	float fMaxWidth = (g_fCW < 190.0f ? g_fCW : 190.0f);
		renderBackground();

		batcher.beginBatch( Assets.texUI );
		
		float fTempX = 0.0f, fTempY, fRight, fScale;
        if (g_fModeTime < 0.2f) fTempX = g_fModeTime * 3000.0f - 600.0f;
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
        if (g_fModeTime < 0.3f) fTempY = 300.0f - g_fModeTime * 1000.0f;
        fRight = g_fCW-48f < 168f ? g_fCW-48f : 168f;	//오른쪽 패널
        batcher.drawSprite(fRight - 4f + fTempY - 3f, -134.0f, Assets.sprUI[16]);
		batcher.endBatch();

        Resources r = glGame.getResources();
        batcher.beginBatch( Assets.world );
        batcher.drawSpriteScaled(-fMaxWidth + 20f - 2f + fTempX, -4.0f, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
		batcher.endBatch();
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

        glText.drawTextClipped( -fMaxWidth + fTempX, 172f,	//userLatest
        		board.me.strStatLast, 1, 24, fMaxWidth-40f);
        glText.drawTextClipped( -fMaxWidth + fTempX, 259f,	//userOverall
        		board.me.strStatAll, 1, 24, fMaxWidth-40f);
        
        int iRating = mSaveGame.iGetRating();		//print rating
        glText.drawText( -fMaxWidth+20.0f+20.0f +fTempX, -4.0f, g_strRating[iGetLabel(iRating)], 1, 26 );
        
        strBuffer.setLength( 0 );
        strBuffer.append( r.getString( R.string.Rating ));					//print rating
        strBuffer.append(" ").append(Integer.toString(iRating/10));
		glText.drawText( -fMaxWidth + fTempX, 30f, strBuffer.toString(), 1, 26 );
				
		glText.drawText( -fMaxWidth + fTempX, 64f, board.me.cName, 1, 26  );

		gl.glColor4f( 1.0f, 0.84313726f, 0.81960785f, 1.0f );
		glTextThin.drawText( -fMaxWidth+30f+fTempX, 142f, r.getString(R.string.LatestStats), 1, 22 );
		glTextThin.drawText( -fMaxWidth+30f+fTempX, 229f, r.getString(R.string.OverallStats), 1, 22 );
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

		batcher.beginBatch( Assets.texUI );
		LeaderboardEntry gpMyRank = Assets.gpMyRank;						//show streak
		batcher.drawSprite(fRight + fTempY - 4f - 3f, -274f, Assets.sprUI[33]);
		// The streak is shown as a positive number; its sign picks the winning or losing sprite,
		// and the font shrinks past 99 and 999.
		int iStreak = GameActivity.mSaveGame.iStreak;
		iStreak = iStreak < 0 ? -iStreak : iStreak;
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
	 * Restores the same camera, texture and blend setup as the constructor.
	 */
	@Override public void resume() {
		guiCam.setViewportAndMatrices();
		GL10 gl = glGraphics.getGL();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	
	}


	/**
	 * Offline only: copies tile values, the undo snapshot and score into the save record. Best
	 * score and best tile are only raised, never lowered, and a backup is requested.
	 */
	public void saveGame() {
		if (board == null) return;
		if (board.bOnlineMode) return;
		
		int i, j;
		for (i=0; i<4; i++) {
			for (j=0; j<4; j++) {
				GameActivity.mSaveGame.iSaveNum[i][j] = board.bBlock[i][j].num;
				GameActivity.mSaveGame.iUndoSaveNum[i][j] = board.backUp_bNumbers[i][j];
			}
		}
		GameActivity.mSaveGame.iScore = board.me.iScore;
		if (board.iBestScore > GameActivity.mSaveGame.iOfflineMaxScore)
			GameActivity.mSaveGame.iOfflineMaxScore = board.iBestScore;
		GameActivity.mSaveGame.iUndoScore = board.undoiScore;
		if (board.iBestBigNum > GameActivity.mSaveGame.iBestBigNum)
			GameActivity.mSaveGame.iBestBigNum = board.iBestBigNum;
		
		g_bNeedBackUp = true;
	}

	
	/**
	 * Places all four direction anchors at the touch-down point; onTouch measures each distance
	 * from there.
	 */
	public void setBeganTouch( float x, float y ) {
		upTouch.set( x, y );
		downTouch.set( x, y );
		leftTouch.set( x, y );
		rightTouch.set( x, y );
	}

	
	/**
	 * Reset on every lift or cancel so one drag's distances never reach the next.
	 */
	public void setCleanTouch() {
		upDist = downDist = leftDist = rightDist = 0.0f;
	}


	/**
	 * Fills the 237 names in flag-index order; several indices reuse the generic name. A country
	 * index of 237 or more would fall outside this array.
	 */
	void setCountryName() {
		Resources r = glGame.getResources();
		g_strCountryName = new String[237];
		g_strCountryName[0] = r.getString(R.string.UnitedNations);
		g_strCountryName[1] = r.getString(R.string.UnitedNations);
		g_strCountryName[2] = r.getString(R.string.Albania);
		g_strCountryName[3] = r.getString(R.string.Algeria);
		g_strCountryName[4] = r.getString(R.string.AmericanSamoa);
		g_strCountryName[5] = r.getString(R.string.Andorra);
		g_strCountryName[6] = r.getString(R.string.Angola);
		g_strCountryName[7] = r.getString(R.string.Anguilla);
		g_strCountryName[8] = r.getString(R.string.Antarctica);
		g_strCountryName[9] = r.getString(R.string.AntiguaAndBarbuda);
		g_strCountryName[10] = r.getString(R.string.UnitedNations);
		g_strCountryName[11] = r.getString(R.string.Argentina);
		g_strCountryName[12] = r.getString(R.string.Armenia);
		g_strCountryName[13] = r.getString(R.string.Aruba);
		g_strCountryName[14] = r.getString(R.string.UnitedNations);
		g_strCountryName[15] = r.getString(R.string.Australia);
		g_strCountryName[16] = r.getString(R.string.Austria);
		g_strCountryName[17] = r.getString(R.string.Azerbaijan);
		g_strCountryName[18] = r.getString(R.string.Bahamas);
		g_strCountryName[19] = r.getString(R.string.Bahrain);
		g_strCountryName[20] = r.getString(R.string.Bangladesh);
		g_strCountryName[21] = r.getString(R.string.Barbados);
		g_strCountryName[22] = r.getString(R.string.Belarus);
		g_strCountryName[23] = r.getString(R.string.Belgium);
		g_strCountryName[24] = r.getString(R.string.Belize);
		g_strCountryName[25] = r.getString(R.string.Benin);
		g_strCountryName[26] = r.getString(R.string.Bermuda);
		g_strCountryName[27] = r.getString(R.string.Bhutan);
		g_strCountryName[28] = r.getString(R.string.Bolivia);
		g_strCountryName[29] = r.getString(R.string.BosniaAndHerzegovina);
		g_strCountryName[30] = r.getString(R.string.Botswana);
		g_strCountryName[31] = r.getString(R.string.Brazil);
		g_strCountryName[32] = r.getString(R.string.Brunei);
		g_strCountryName[33] = r.getString(R.string.Bulgaria);
		g_strCountryName[34] = r.getString(R.string.BurkinaFaso);
		g_strCountryName[35] = r.getString(R.string.Burundi);
		g_strCountryName[36] = r.getString(R.string.Cambodia);
		g_strCountryName[37] = r.getString(R.string.Cameroon);
		g_strCountryName[38] = r.getString(R.string.Canada);
		g_strCountryName[39] = r.getString(R.string.CapeVerde);
		g_strCountryName[40] = r.getString(R.string.UnitedNations);
		g_strCountryName[41] = r.getString(R.string.CaymanIslands);
		g_strCountryName[42] = r.getString(R.string.CentralAfricanRepublic);
		g_strCountryName[43] = r.getString(R.string.Chad);
		g_strCountryName[44] = r.getString(R.string.Chile);
		g_strCountryName[45] = r.getString(R.string.China);
		g_strCountryName[46] = r.getString(R.string.UnitedNations);
		g_strCountryName[47] = r.getString(R.string.Colombia);
		g_strCountryName[48] = r.getString(R.string.UnitedNations);
		g_strCountryName[49] = r.getString(R.string.Comoros);
		g_strCountryName[50] = r.getString(R.string.Congo);
		g_strCountryName[51] = r.getString(R.string.DRCongo);
		g_strCountryName[52] = r.getString(R.string.CookIslands);
		g_strCountryName[53] = r.getString(R.string.CostaRica);
		g_strCountryName[54] = r.getString(R.string.CoteDlvoire);
		g_strCountryName[55] = r.getString(R.string.Croatia);
		g_strCountryName[56] = r.getString(R.string.Cuba);
		g_strCountryName[57] = r.getString(R.string.Cyprus);
		g_strCountryName[58] = r.getString(R.string.CzechRepublic);
		g_strCountryName[59] = r.getString(R.string.Denmark);
		g_strCountryName[60] = r.getString(R.string.Djibouti);
		g_strCountryName[61] = r.getString(R.string.Dominica);
		g_strCountryName[62] = r.getString(R.string.DominicanRepublic);
		g_strCountryName[63] = r.getString(R.string.UnitedNations);
		g_strCountryName[64] = r.getString(R.string.Ecuador);
		g_strCountryName[65] = r.getString(R.string.Egypt);
		g_strCountryName[66] = r.getString(R.string.ElSalvador);
		g_strCountryName[67] = r.getString(R.string.UnitedNations);
		g_strCountryName[68] = r.getString(R.string.EquatorialGuinea);
		g_strCountryName[69] = r.getString(R.string.Eritrea);
		g_strCountryName[70] = r.getString(R.string.Estonia);
		g_strCountryName[71] = r.getString(R.string.Ethiopia);
		g_strCountryName[72] = r.getString(R.string.EuropeanUnion);
		g_strCountryName[73] = r.getString(R.string.FaroeIslands);
		g_strCountryName[74] = r.getString(R.string.Fiji);
		g_strCountryName[75] = r.getString(R.string.Finland);
		g_strCountryName[76] = r.getString(R.string.France);
		g_strCountryName[77] = r.getString(R.string.Gabon);
		g_strCountryName[78] = r.getString(R.string.Gambia);
		g_strCountryName[79] = r.getString(R.string.Georgia);
		g_strCountryName[80] = r.getString(R.string.Germany);
		g_strCountryName[81] = r.getString(R.string.Ghana);
		g_strCountryName[82] = r.getString(R.string.Gibraltar);
		g_strCountryName[83] = r.getString(R.string.Greece);
		g_strCountryName[84] = r.getString(R.string.Grenada);
		g_strCountryName[85] = r.getString(R.string.Guam);
		g_strCountryName[86] = r.getString(R.string.Guatemala);
		g_strCountryName[87] = r.getString(R.string.Guinea);
		g_strCountryName[88] = r.getString(R.string.GuineaBissau);
		g_strCountryName[89] = r.getString(R.string.Guyana);
		g_strCountryName[90] = r.getString(R.string.Haiti);
		g_strCountryName[91] = r.getString(R.string.Honduras);
		g_strCountryName[92] = r.getString(R.string.HongKong);
		g_strCountryName[93] = r.getString(R.string.Hungary);
		g_strCountryName[94] = r.getString(R.string.Iceland);
		g_strCountryName[95] = r.getString(R.string.India);
		g_strCountryName[96] = r.getString(R.string.Indonesia);
		g_strCountryName[97] = r.getString(R.string.Iran);
		g_strCountryName[98] = r.getString(R.string.Iraq);
		g_strCountryName[99] = r.getString(R.string.Ireland);
		g_strCountryName[100] = r.getString(R.string.UnitedNations);
		g_strCountryName[101] = r.getString(R.string.Israel);
		g_strCountryName[102] = r.getString(R.string.Italy);
		g_strCountryName[103] = r.getString(R.string.Jamaica);
		g_strCountryName[104] = r.getString(R.string.Japan);
		g_strCountryName[105] = r.getString(R.string.Jersey);
		g_strCountryName[106] = r.getString(R.string.Jordan);
		g_strCountryName[107] = r.getString(R.string.Kazakhstan);
		g_strCountryName[108] = r.getString(R.string.Kenya);
		g_strCountryName[109] = r.getString(R.string.Kiribati);
		g_strCountryName[110] = r.getString(R.string.Kuwait);
		g_strCountryName[111] = r.getString(R.string.Kyrgyzstan);
		g_strCountryName[112] = r.getString(R.string.Laos);
		g_strCountryName[113] = r.getString(R.string.Latvia);
		g_strCountryName[114] = r.getString(R.string.Lebanon);
		g_strCountryName[115] = r.getString(R.string.Lesotho);
		g_strCountryName[116] = r.getString(R.string.Liberia);
		g_strCountryName[117] = r.getString(R.string.Libya);
		g_strCountryName[118] = r.getString(R.string.Liechtenstein);
		g_strCountryName[119] = r.getString(R.string.Lithuania);
		g_strCountryName[120] = r.getString(R.string.Luxembourg);
		g_strCountryName[121] = r.getString(R.string.Macau);
		g_strCountryName[122] = r.getString(R.string.Macedonia);
		g_strCountryName[123] = r.getString(R.string.Madagascar);
		g_strCountryName[124] = r.getString(R.string.Malawi);
		g_strCountryName[125] = r.getString(R.string.Malaysia);
		g_strCountryName[126] = r.getString(R.string.Maldives);
		g_strCountryName[127] = r.getString(R.string.Mali);
		g_strCountryName[128] = r.getString(R.string.Malta);
		g_strCountryName[129] = r.getString(R.string.MarshallIslands);
		g_strCountryName[130] = r.getString(R.string.Mauritania);
		g_strCountryName[131] = r.getString(R.string.Mauritius);
		g_strCountryName[132] = r.getString(R.string.Mexico);
		g_strCountryName[133] = r.getString(R.string.Micronesia);
		g_strCountryName[134] = r.getString(R.string.Moldova);
		g_strCountryName[135] = r.getString(R.string.Monaco);
		g_strCountryName[136] = r.getString(R.string.Mongolia);
		g_strCountryName[137] = r.getString(R.string.Montenegro);
		g_strCountryName[138] = r.getString(R.string.Montserrat);
		g_strCountryName[139] = r.getString(R.string.Morocco);
		g_strCountryName[140] = r.getString(R.string.Mozambique);
		g_strCountryName[141] = r.getString(R.string.Myanmar);
		g_strCountryName[142] = r.getString(R.string.Namibia);
		g_strCountryName[143] = r.getString(R.string.UnitedNations);
		g_strCountryName[144] = r.getString(R.string.Nauru);
		g_strCountryName[145] = r.getString(R.string.Nepal);
		g_strCountryName[146] = r.getString(R.string.UnitedNations);
		g_strCountryName[147] = r.getString(R.string.Netherlands);
		g_strCountryName[148] = r.getString(R.string.NewZealand);
		g_strCountryName[149] = r.getString(R.string.Nicaragua);
		g_strCountryName[150] = r.getString(R.string.Niger);
		g_strCountryName[151] = r.getString(R.string.Nigeria);
		g_strCountryName[152] = r.getString(R.string.NorthKorea);
		g_strCountryName[153] = r.getString(R.string.UnitedNations);
		g_strCountryName[154] = r.getString(R.string.UnitedNations);
		g_strCountryName[155] = r.getString(R.string.Norway);
		g_strCountryName[156] = r.getString(R.string.UnitedNations);
		g_strCountryName[157] = r.getString(R.string.Oman);
		g_strCountryName[158] = r.getString(R.string.UnitedNations);
		g_strCountryName[159] = r.getString(R.string.Pakistan);
		g_strCountryName[160] = r.getString(R.string.Palau);
		g_strCountryName[161] = r.getString(R.string.Palestine);
		g_strCountryName[162] = r.getString(R.string.Panama);
		g_strCountryName[163] = r.getString(R.string.PapuaNewGuinea);
		g_strCountryName[164] = r.getString(R.string.Paraguay);
		g_strCountryName[165] = r.getString(R.string.Peru);
		g_strCountryName[166] = r.getString(R.string.Philippines);
		g_strCountryName[167] = r.getString(R.string.Poland);
		g_strCountryName[168] = r.getString(R.string.Portugal);
		g_strCountryName[169] = r.getString(R.string.PuertoRico);
		g_strCountryName[170] = r.getString(R.string.Qatar);
		g_strCountryName[171] = r.getString(R.string.UnitedNations);
		g_strCountryName[172] = r.getString(R.string.Romania);
		g_strCountryName[173] = r.getString(R.string.Russia);
		g_strCountryName[174] = r.getString(R.string.Rwanda);
		g_strCountryName[175] = r.getString(R.string.SaintLucia);
		g_strCountryName[176] = r.getString(R.string.Samoa);
		g_strCountryName[177] = r.getString(R.string.SanMarino);
		g_strCountryName[178] = r.getString(R.string.SaoTomeAndPrincipe);
		g_strCountryName[179] = r.getString(R.string.SaudiArabia);
		g_strCountryName[180] = r.getString(R.string.UnitedNations);
		g_strCountryName[181] = r.getString(R.string.Senegal);
		g_strCountryName[182] = r.getString(R.string.Serbia);
		g_strCountryName[183] = r.getString(R.string.Seychelles);
		g_strCountryName[184] = r.getString(R.string.SierraLeone);
		g_strCountryName[185] = r.getString(R.string.Singapore);
		g_strCountryName[186] = r.getString(R.string.Slovakia);
		g_strCountryName[187] = r.getString(R.string.Slovenia);
		g_strCountryName[188] = r.getString(R.string.SolomonIslands);
		g_strCountryName[189] = r.getString(R.string.UnitedNations);
		g_strCountryName[190] = r.getString(R.string.Somalia);
		g_strCountryName[191] = r.getString(R.string.SouthAfrica);
		g_strCountryName[192] = r.getString(R.string.Korea);
		g_strCountryName[193] = r.getString(R.string.Spain);
		g_strCountryName[194] = r.getString(R.string.SriLanka);
		g_strCountryName[195] = r.getString(R.string.SaintKittsAndNevis);
		g_strCountryName[196] = r.getString(R.string.SaintVincentAndTheGrenadines);
		g_strCountryName[197] = r.getString(R.string.Sudan);
		g_strCountryName[198] = r.getString(R.string.Suriname);
		g_strCountryName[199] = r.getString(R.string.Swaziland);
		g_strCountryName[200] = r.getString(R.string.Sweden);
		g_strCountryName[201] = r.getString(R.string.Switzerland);
		g_strCountryName[202] = r.getString(R.string.Syria);
		g_strCountryName[203] = r.getString(R.string.FrenchPolynesia);
		g_strCountryName[204] = r.getString(R.string.Taiwan);
		g_strCountryName[205] = r.getString(R.string.Tajikistan);
		g_strCountryName[206] = r.getString(R.string.Tanzania);
		g_strCountryName[207] = r.getString(R.string.Thailand);
		g_strCountryName[208] = r.getString(R.string.TimorLeste);
		g_strCountryName[209] = r.getString(R.string.Togo);
		g_strCountryName[210] = r.getString(R.string.Tonga);
		g_strCountryName[211] = r.getString(R.string.TrinidadAndTobago);
		g_strCountryName[212] = r.getString(R.string.Tunisia);
		g_strCountryName[213] = r.getString(R.string.Turkey);
		g_strCountryName[214] = r.getString(R.string.Turkmenistan);
		g_strCountryName[215] = r.getString(R.string.TurksAndCaicosIslands);
		g_strCountryName[216] = r.getString(R.string.Tuvalu);
		g_strCountryName[217] = r.getString(R.string.Uganda);
		g_strCountryName[218] = r.getString(R.string.Ukraine);
		g_strCountryName[219] = r.getString(R.string.UnitedArabEmirates);
		g_strCountryName[220] = r.getString(R.string.UnitedKingdom);
		g_strCountryName[221] = r.getString(R.string.UnitedNations);
		g_strCountryName[222] = r.getString(R.string.UnitedStates);
		g_strCountryName[223] = r.getString(R.string.Uruguay);
		g_strCountryName[224] = r.getString(R.string.Uzbekistan);
		g_strCountryName[225] = r.getString(R.string.Vanuatu);
		g_strCountryName[226] = r.getString(R.string.VaticanCityState);
		g_strCountryName[227] = r.getString(R.string.Venezuela);
		g_strCountryName[228] = r.getString(R.string.VietNam);
		g_strCountryName[229] = r.getString(R.string.VirginIslands);
		g_strCountryName[230] = r.getString(R.string.VirginIslandsUS);
		g_strCountryName[231] = r.getString(R.string.Greenland);
		g_strCountryName[232] = r.getString(R.string.WesternSahara);
		g_strCountryName[233] = r.getString(R.string.Yemen);
		g_strCountryName[234] = r.getString(R.string.Zambia);
		g_strCountryName[235] = r.getString(R.string.Zimbabwe);
		g_strCountryName[236] = r.getString(R.string.Afghanistan);
	}


	
	/**
	 * Left empty: per-frame work is done in present.
	 */
	@Override
	public void update(float deltaTime) {

		
	}

	
	////////////////////////////// INPUT //////////////////////////////
	@Override
	public boolean onDown(MotionEvent event) {
		// onTouch ignores the detector's result, so these return values do not change event
		// handling.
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
	 * Recomputes the board scale and the tile grid, the same layout initApp builds, then places
	 * every pad. Tab spacing is an eighth of the width clamped to 30 to 60, so width 450 gives
	 * 56.25 and tabs at ±56.25 and ±168.75.
	 */
	void setPads() {
		// set 16 blocks
		if (g_fSW > 552) g_fBoardRatio = 0.904918f;
		else g_fBoardRatio = g_fSW / 610.0f;
		float posBase = g_fBoardRatio * 0.95f;
		float blockSize = 143 * posBase;
		float spacingSize = 6;
		float startFrom = -(blockSize * 3 + spacingSize * 3) * 0.5f;
		float addPos = blockSize + spacingSize;
		float addX; float addY;
		
		for (int i = 0; i < MAX_BLOCK; ++i) {
			addY = startFrom + addPos * i;
			for (int j = 0; j < MAX_BLOCK; ++j) {
				addX = startFrom + addPos * j;
				blocks[i][j].set(addX, addY);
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
		
		float spTempX = g_fSW * 0.125f;
		if (spTempX < 30.0f) spTempX = 30.0f;
		if (spTempX > 60.0f) spTempX = 60.0f;
		g_pad.set(g_spProfileTabIdx, - spTempX * 3, 352, 44, 48);
		g_pad.set(g_spLeaderboardTabIdx, - spTempX, 352, 44, 48);
		g_pad.set(g_spNotationTabIdx, spTempX, 352, 44, 48);
		g_pad.set(g_spOptionsTabIdx, spTempX * 3, 352, 44, 48);
		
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
		// The cancel pad sits where the sand watch comes to rest in the corner.
		g_pad.set(g_spCancelSearchIdx, g_fCW - 20, -264, 20, 20);
		spTempX = g_fCW - 80.0f;
		if (spTempX > 100.0f) spTempX = 100.0f;
		g_pad.set(g_spExitYesIdx, -spTempX, 300, 70, 46);
		g_pad.set(g_spExitNoIdx, spTempX, 300, 70, 46);
		
		g_pad.set(g_spAppListIdx, 0, -50, 225, 225);
		
		spTempX = g_fCW - 80;
		if (spTempX < 108) spTempX = 108;
		// Menu and undo pads share the dashboard's score-box row, 50 above the first board row,
		// and sit at least 108 units from center.
		float undoY = baseBlockPos[0][0].y - 50.0f;
		g_pad.set(g_spMenuIdx, -spTempX, undoY, 42, 42);
		g_pad.set(g_spUndoIdx, spTempX, undoY, 42, 42);
	}

	

	
	/**
	 * Only records the request; present starts the game on its next frame.
	 */
	public void startOnlineGame(boolean bFirst) {
		// 1 when this side begins (the host), 2 otherwise.
		if (bFirst) g_iStartOnlineSignal = 1;
		else g_iStartOnlineSignal = 2;
	}

	
	// menu toggle
	public void toggleMenu() {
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


	/**
	 * Left empty; the GLText resources are released in pause instead.
	 */
	@Override
	public void dispose() {
	}
	}
