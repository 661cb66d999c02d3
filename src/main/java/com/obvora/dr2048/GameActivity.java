/*
 * Runs the game's Android activity: it hosts the OpenGL game screen and acts on requests that
 * screen raises as flags. CheckAd polls those flags every 300 ms on the UI thread, and onDrawFrame
 * hands send requests from the render thread over to the UI thread. Online matches go through
 * Firebase Realtime Database: a player either claims an open "Waiting" entry or publishes one that
 * points to a new "Gaming" room. Each side then writes space-separated text messages into the
 * other side's inbox child of that room and deletes its own after reading them. Save data lives in
 * SharedPreferences and in a Firestore "Users" document, and the two are merged once Play Games
 * sign-in completes. Leaderboards, achievements, banner and interstitial ads are driven from the
 * same poll loop.
 */
package com.obvora.dr2048;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.obvora.dr2048.tool.LeaderboardEntry;
import com.obvora.dr2048.tool.EmoticonEffect;
import com.obvora.framework.Screen;
import com.obvora.framework.impl.GLGame;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The main activity.
public class GameActivity extends GLGame {

	static final String TAG = "GameActivity";
	/**
	 * Request code for the achievements screen opened from ShowAchievements.
	 */
	final static int RC_UNUSED = 5001;
	/**
	 * When true, enables every Log call and suppresses the two analytics events that this class
	 * logs.
	 */
	public static boolean bDebug = false;
	/**
	 * Sent in the "R" message. Peers with equal values continue the handshake; the peer with the
	 * lower value leaves and opens the store page.
	 */
	public static int verCode = 12;

	// The random number generator.
	public static final Random rand = new Random();
	/**
	 * Drawn once per process when the class loads, in the range 1..9999.
	 */
	public static final int sessionId = rand.nextInt(9999)+1;
	
	// Save data
	public static PlayerRecord mSaveGame = new PlayerRecord();
	/**
	 * Becomes true once the cloud load has finished, or has found no data or unreadable data.
	 * saveToCloud and the reset dialog both require it, so a local record cannot overwrite the
	 * cloud copy before the two are merged.
	 */
	public static boolean mAlreadyLoadedState = false;
	
	/**
	 * Set by onPause and onStop and cleared by onResume and onStart.
	 */
	public static boolean bPauseOrStop = false;
	/**
	 * Set true only inside the onConnected player callback; onCreate clears it.
	 */
	public static boolean bSignedIn = false;
	public static boolean bConnecting = false;
	/**
	 * While this still equals "Player" (case-insensitive), CheckAd refuses to start an online
	 * match.
	 */
	public static String myName="Player";
	/**
	 * The guards elsewhere need a length of at least 5, so this default never reaches the
	 * Firestore paths.
	 */
	public static String myID="id";
	/**
	 * Key of the most recent Gaming room. It is deleted on leaving and again before each new
	 * search, so a stale room does not linger.
	 */
	private String strLastGamingRoom = null;
	boolean firstTimeCreate = true;
	GameScreen mygame = null;
	private AdView gadView = null;
	private InterstitialAd interstitial = null;
	/**
	 * Success listener for every leaderboard load. Its bConnecting flag stops a second load from
	 * starting while one is still pending.
	 */
	LeaderboardLoader mPublic = null;
	private long lastCloudSaveTime=0;
	/**
	 * The banner view is added to frameLayout only once; after that, CheckAd only shows or hides
	 * it.
	 */
	boolean bAdmobAttached = false;
	FirebaseDatabase database;
	private FirebaseFirestore db;
    private FirebaseAnalytics mFirebaseAnalytics;
	public static AdLoadListener adlistener = null;
	/**
	 * Clock for every throttle and ping check, refreshed only at the start of CheckAd. All timing
	 * here therefore has a granularity of about 300 ms.
	 */
	private long curTime = System.currentTimeMillis();
	/**
	 * Server clock offset in milliseconds, taken from .info/serverTimeOffset and added when
	 * timestamping a new room.
	 */
	private int iBiasedTime=0;
	
	Handler handle;
	Runnable checkAdRunnable;
	Runnable rSender;
	Runnable rFinal;
	/**
	 * Remembers a match request made while signed out. processStateLoaded turns it back into
	 * g_bStartOnlineMatch after the cloud load.
	 */
	boolean bNeedToStartAutomatchAfterSignIn = false;
	/**
	 * The creator listens on "ToCreator" and writes to "ToJoiner"; the joiner does the reverse.
	 */
	boolean bCreator=false;
	boolean bFriendlyMatch=false;
	/**
	 * Set whenever .info/connected reports false and cleared by startOnlineGame. onDisconnected
	 * uses it to tell a local drop from a silent opponent.
	 */
	boolean bDisconnectedOnGame=false;
	/**
	 * sendMessage and the ping timeout only work while this is true. The joiner sets it after
	 * claiming a room, and the creator sets it on receiving "S".
	 */
	boolean mMultiPlayer=false;

	/**
	 * Reused for every message write; sendMessage clears it first so only one key is sent each
	 * time.
	 */
	Map<String, Object> post = new HashMap<>();
	/**
	 * Instance fields, so each achievement unlock is sent at most once per activity instance and
	 * sent again after the activity is recreated.
	 */
	boolean bUnlock1=false;
	boolean bUnlock2=false;
	boolean bUnlock3=false;
	boolean bUnlock4=false;
	boolean bUnlock5=false;
	boolean bUnlock6=false;
	boolean bUnlock7=false;
	boolean bUnlock8=false;
	boolean bUnlock9=false;
	boolean bUnlock10=false;
	boolean bUnlock11=false;
	boolean bUnlock12=false;
	boolean bUnlock13=false;
	boolean bUnlock14=false;
	boolean bUnlock15=false;
	boolean bUnlock16=false;

	private AchievementsClient mAchievementsClient = null;
	private LeaderboardsClient mLeaderboardsClient = null;
    private long lastLoadMoreHighScoreTime;
	
    /**
     * Key of the next outgoing message, written as a decimal string. It is reset to 0 on creating
     * or joining a room, so keys restart at "0" in each room.
     */
    private int iSendCount=0;
	/**
	 * 0 for automatic matching and 100..999 for a friendly channel. The AI fallback runs only on
	 * 0, and re-searching after an early drop only runs below 100.
	 */
	private int iChannel=0;
    /**
     * Seconds of waiting before an AI opponent is used. startQuickOnlineGame redraws it in the
     * range 9..28.
     */
    private int iNextMatchTimeAI=10;
    private long lastPingSentTime;
    private long lastPingReceivedTime;
	private long lastshowInterstitialTime;
	private DatabaseReference room = null;
	private DatabaseReference roomWait = null;
	/**
	 * Start of the current search, used to report how many seconds matching took.
	 */
	private long lastAutoMatchCreateTime;

	ChildEventListener mListenerMessage;
	ValueEventListener mListenerRoom;
	ValueEventListener mListenerConnected, mListenerOffset;

	/**
	 * Updates the cached rank only when the returned score belongs to myID. When the rank number
	 * falls to a positive value, for example from 120 to 95, it calls toast.generate(120, 95).
	 */
	private OnSuccessListener<AnnotatedData<LeaderboardScore>> mPlayerScoreResultCallback =
			new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
				@Override
				public void onSuccess(AnnotatedData<LeaderboardScore> scoreData) {
					LeaderboardScore score = scoreData.get();
					if (score == null) {
						// No score for the leaderboard yet; return early!
						return;
					}
					if(score.getScoreHolder().getPlayerId().equalsIgnoreCase(myID)) {
						int iRank = (int) score.getRank();
						if(Assets.gpMyRank==null)
							Assets.gpMyRank = new LeaderboardEntry();
						int iOldRank = Assets.gpMyRank.rank;
						Assets.gpMyRank.setData(score.getScoreHolderDisplayName(),score.getScoreTag(),score.getRawScore(),iRank);
						if(mygame!=null) {
							if(mygame.board!=null)
								mygame.board.me.iRank = iRank;
							if (iOldRank > iRank && iRank > 0 && mygame != null) {
								if (mygame.toast != null) {
									mygame.toast.generate(iOldRank,iRank);
								}
							}
						}
					}
				}
	};

    /**
     * Lets the leaderboard tab recompute its index range after a load. It does nothing until both
     * the screen and the tab exist.
     */
    public void onLeaderboardLoaded(){
		if(mygame==null)
			return;
		if(mygame.tabinfoLeaderboard==null)
			return;
		mygame.tabinfoLeaderboard.refreshMaxIndex();
    }

	// Try to start game. If this player is the creator of this game, try to start game.
	void tryStartGame()
	{
		// Only the creator in state 4 proceeds. It sends "B" with the shared seed first, so the
		// joiner builds the same board, and then sends its own info and starts locally.
		if(mygame==null)
			return;
		if(mygame.board==null)
			return;
		// Only creator can start game.
		if(!bCreator)
			return;
		// We are already waiting for response from other client.
		if(mygame.gameState!=4)
			return;

		sendGameBegin();
		setGameState(5);
		sendMyInfo();
		startOnlineGame(true);
	}

	void setGameState(int nextGameState)
	{
		if(mygame!=null)
			mygame.gameState = nextGameState;
	}

    // Leave the room.
    void leaveRoom() {
		// The room is being abandoned, so the screen no longer needs to stay on.
		if(bDebug) Log.e(TAG,"leaveRoom");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A running match is given up. The give-up message goes out before mMultiPlayer is cleared
		// and before room becomes null, because sendMessage drops anything sent after either
		// change.
		if(mygame!=null && mygame.g_iGameMode==2) {
				sendGameOver((byte) GameScreen.GAMEOVER_GIVEUP_OPP);
				mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_ME);
		}
		mMultiPlayer=false;

		// Deleting the waiting entry stops other players from claiming a room that is going away.
		if(roomWait!=null) {
			roomWait.removeValue();
			roomWait=null;
		}
		
    	if( room!=null )
    	{
    		// The listeners are detached before the room is deleted. Otherwise the "Live" listener
    		// would see its own deletion as the opponent leaving and call onOpponentLeft, and so
    		// leaveRoom, again.
    		room.child("Live").removeEventListener(mListenerRoom);
			if(bCreator)
				room.child("ToCreator").removeEventListener(mListenerMessage);
			else
				room.child("ToJoiner").removeEventListener(mListenerMessage);
			if(bDebug) Log.e(TAG,"leavingRoom");
    		room.removeValue();
    		room=null;
    	}

		try{
			if(strLastGamingRoom!=null)
				database.getReference("Gaming/"+strLastGamingRoom).removeValue();
		}catch(Exception e){
			if(bDebug) Log.e(TAG,"Exception on delete LastPlayRoom.");
		}

		// State 9, set by onDisconnected, is kept so the screen can still show it; every other
		// state returns to 0.
		if(mygame!=null) {
			mygame.g_bAutoMatching = false;
			if(mygame.gameState!=9)
				setGameState(0);
		}
    }
	void sendGameBegin()
	{
		// The seed is stored locally and sent as, for example, "B -4711". The joiner copies it, so
		// both boards come from the same seed.
		GameBoard.iGameSeed = rand.nextInt();
		String strBegin = "B "+GameBoard.iGameSeed;
		sendMessage(strBegin);
	}
	void sendStart()
	{
		// Sent by the joiner right after claiming a room; the creator's "S" handler then marks the
		// match live.
		String strS = "S";
		sendMessage(strS);
	}
	// Send my record to the opponent.
	void sendMyInfo()
	{
		if(mygame==null)
			return;
		if(mygame.board==null)
			return;
		int iRank=0;
		if(Assets.gpMyRank!=null)
			iRank=Assets.gpMyRank.rank;
		String strInfo = "I "+mSaveGame.iGetRating()+" "+mSaveGame.iWin+" "+mSaveGame.iLose+" "+mSaveGame.iDraw+" "+mygame.board.me.iLastWin+" "+mygame.board.me.iLastLose+" "+mygame.board.me.iLastDraw+" "+mSaveGame.iStreak+" "+iRank;
        sendMessage(strInfo);
	}

	void sendMyProfile()
	{
		if(mygame==null)
			return;
		if(mygame.board==null)
			return;
		// The name comes last because it may contain spaces; the "P" handler joins every token
		// from the fourth on.
		String messageToSend = "P "+mygame.board.me.iCountry+" "+mSaveGame.iGetRating()+" "+myName;
		sendMessage(messageToSend);
	}

	// Send Version Number to arrange which version is higher.
	void sendRandomNumber()
	{
		String messageToSend = "R "+verCode;
		sendMessage(messageToSend);
	}
	/**** Real time messaging section **********************************/
	// Send my move to the opponent.
	void sendMove(int iSquareNumber)
	{
		// "U" carries the square number that onOpponentPutStone receives on the other side.
		String messageToSend = "U "+iSquareNumber;
		sendMessage(messageToSend);
	}

	void sendEmoticon(byte emoticon)
	{
		// Only emoticon codes 1..9 are sent.
		if(emoticon<1)
			return;
		if(emoticon>9)
			return;
		String messageToSend = "E "+emoticon;
		sendMessage(messageToSend);
	}

	void sendPing()
	{
		if(mygame==null)
			return;
		if(mygame.board==null)
			return;
		// Doubles as a keepalive: CheckAd sends it after 3 s without any outgoing message, and the
		// receiver uses the value to pull its clock toward this one.
		String messageToSend = "T "+mygame.board.fTimeLeft;
		sendMessage(messageToSend);
	}

	// Broadcast my score to everybody else.
	void sendFinalScore()
	{
		if(mygame==null)
			return;
		if(mygame.board==null)
			return;
		String messageToSend = "F "+mygame.board.me.iScore;
		sendMessage(messageToSend);
	}

	void sendGameOver(byte reason) {
		// Moves to state 6 together with sending, so the local screen and the message agree that
		// the match ended.
		String messageToSend = "O "+reason;
		sendMessage(messageToSend);
		setGameState(6);
	}

	/**
	 * Writes into the peer's inbox, keyed by the counter. For example, the creator's third message
	 * becomes ToJoiner/"2". Any send also resets the ping timer.
	 */
	void sendMessage(String message) {
		if(room==null)
			return;
		if(!mMultiPlayer)
			return;
		lastPingSentTime = curTime;
		post.clear();
		post.put(Integer.toString(iSendCount), message);
		room.child(bCreator ? "ToJoiner" : "ToCreator").updateChildren(post);
		iSendCount++;
	}

	void sendRequestRematch()
	{
		if (mygame == null) {
			return;
		}

		// "A" is sent before the state check so the opponent always learns of the request. If the
		// opponent asked first (state 8), both sides have now agreed and tryStartGame runs;
		// otherwise state 7 waits for the opponent's "A".
		String strAnother = "A";
		sendMessage(strAnother);

		if(mygame.gameState==8) {
			// Opponent already ask for rematch before me, so start game right away.
			setGameState(4);
			tryStartGame();
		}else{
			setGameState(7);
		}
	}
	
	public void CheckAd()
	{

		// Refreshing the clock first means every throttle below compares against the time of this
		// poll.
		curTime = System.currentTimeMillis();

		if(mygame!=null)
		{
			// Each block below clears its flag before acting, so an action requested once by the
			// screen runs only once.
			if(mygame.g_bWantToVideo){
				mygame.g_bWantToVideo = false;
				showInterstitial(false);
			}

			if(mygame.g_bShowMoreApps)
			{
				mygame.g_bShowMoreApps = false;
				try{
					Intent intent=new Intent("android.intent.action.VIEW",Uri.parse("market://search?q=pub:Example Studio"));   
		        	startActivity(intent);   
				}catch(Exception e)
				{
					if(bDebug) Log.e(TAG,"show moreapps exception");
				}
			}

			if(mygame.g_bShowAchievements)
			{
				mygame.g_bShowAchievements = false;
				ShowAchievements();
			}

			if(mygame.g_bLoadMoreLeaderboard)
			{
				mygame.g_bLoadMoreLeaderboard = false;
				loadMoreLeaderboard();
			}
			if(mygame.g_bStartOnlineMatch)
			{
				mygame.g_bStartOnlineMatch = false;
				if(bSignedIn) {
					// The local record counts as this player's when the cloud load has finished or
					// when its stored ID already matches the signed-in player.
					if(mAlreadyLoadedState || myID.equals(mSaveGame.myID)) {
						if(!myName.equalsIgnoreCase("Player")) {
							// Ready to start match.
							mygame.g_fSandWatchTime = 0;
							mygame.convertFromSaveGameToMe();
							startQuickOnlineGame(0);
						}
					}
				}else{
					// processStateLoaded re-raises g_bStartOnlineMatch after sign-in and the cloud
					// load, so the match starts then.
					bNeedToStartAutomatchAfterSignIn = true;
					startUserInitiatedSignIn();
				}
			}
			if(mygame.g_bSendGameOver)
			{
				int iReason = mygame.g_iGameOverReason;
				mygame.g_bSendGameOver = false;
				sendGameOver((byte)iReason);
			}
			if(mygame.g_bWantToRematch){
		        mygame.g_bWantToRematch = false;
		        sendRequestRematch();
			}
			if(mygame.g_bSendMyInfo){
		        mygame.g_bSendMyInfo = false;
		        sendMyInfo();
			}
			// Any positive value is a pending score submission; 0 means there is none.
			long lTemp = mygame.g_lSubmitHighScore;
			if(lTemp>0)
			{
				mygame.g_lSubmitHighScore = 0;
				SubmitHighScore(lTemp);
			}
			if(mygame.g_bCancelAutomatch){
				mygame.g_bCancelAutomatch = false;
				leaveRoom();
			}
			byte bTemp = mygame.g_iEmoticonToSend;
			if(bTemp>0){
				mygame.g_iEmoticonToSend = 0;
				sendEmoticon(bTemp);
			}
			if(mygame.g_bWantToExit){
				mygame.g_bWantToExit = false;
				// In mode 4 a room may still be open, so it is closed before leaving to mode 5.
				if(mygame.g_iGameMode==4)
					leaveRoom();

				showInterstitial(true);

				mygame.changeGameMode(5);
			}
			// Waits until mode 5 has been shown for more than 0.3 s. The activity closes when
			// verifyPackageName reports a mismatch; otherwise silent-sign-in failures are followed
			// by an interactive sign-in.
			if(mygame.g_bNeedToSignInAfterInitApp)
			{
				if(mygame.g_iGameMode==5)
				{
					if(mygame.g_fModeTime>0.3f)
					{
						mygame.g_bNeedToSignInAfterInitApp = false;

						if(verifyPackageName()) {
							finish();
						}else{
							if(!bSignedIn)
								startUserInitiatedSignIn();			
						}
					}
				}
			}
			if(mygame.g_bWantToRefreshHighScore){
				mygame.g_bWantToRefreshHighScore = false;
				refreshHighScore();
			}
			if(mygame.g_bWantToRate){
				mygame.g_bWantToRate = false;
				try{
					Intent intent= new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
				}catch(Exception e){}
			}
			if(mygame.g_bWantToChannel){
				mygame.g_bWantToChannel = false;
				if(bSignedIn)
					dialogChannel();
				else
					startUserInitiatedSignIn();
			}
			// The immediate backup forces a cloud write; the plain backup lets saveSetting limit
			// cloud writes to one every 40 s.
			if(mygame.g_bNeedBackUpNow){
				mygame.g_bNeedBackUpNow = false;
				saveSetting(true);
			}
			if(mygame.g_bNeedBackUp){
				mygame.g_bNeedBackUp = false;
				saveSetting();
			}
			if(mygame.g_bUnlockAchievement){
				mygame.g_bUnlockAchievement = false;
				unlockAchievements();

			}
			if(mygame.g_bWantToFinish){
				mygame.g_bWantToFinish = false;
				finish();
			}
			if(mygame.g_bWantToReset){
				mygame.g_bWantToReset = false;
				if(bSignedIn) {
					// A reset needs sign-in, a rating below 10000, fewer than 3 earlier resets and
					// a finished cloud load. dialogReset checks the same conditions again on
					// confirm.
					if(mSaveGame.iGetRating()<10000&&mSaveGame.iReset<3&&mAlreadyLoadedState) {
						dialogReset();
					}
				}
			}
			if(mygame.g_bGoToRate){
				mygame.g_bGoToRate = false;
				dialogRate();
			}
			// Sends a ping after 3 s without any outgoing message, and treats 20 s without any
			// incoming message as a disconnect. For example, a last receipt at t is noticed at the
			// first poll after t+20 s.
			if(mMultiPlayer) {
				if (curTime - lastPingSentTime > 3000) {
					sendPing();
				}
				if(curTime - lastPingReceivedTime > 20000) {
					onDisconnected();
				}
			}
			{
				// Only automatic matching (channel 0) falls back to an AI opponent. With
				// iNextMatchTimeAI of 15, the AI match starts at the first poll after 15 s of
				// waiting.
				if(mygame.g_bAutoMatching) {
					if (mygame.g_fSandWatchTime > iNextMatchTimeAI && iChannel==0) {
						startOnlineGameAI();
					}
				}
			}
			// The AI fallback always fires by 28 s on channel 0, so this 40 s cutoff ends only
			// searches on a friendly channel.
			if(mygame.g_bAutoMatching) {
				if(mygame.g_fSandWatchTime>40){
					leaveRoom();
				}
			}
			// The banner is attached once, after loading reaches 100 and an ad has loaded, and
			// never in modes 2 or 4. The else branch then hides it in those modes and shows it
			// elsewhere.
			if(!bAdmobAttached && gadView!=null && adlistener!=null && mygame.g_iLoadingState>=100){
				if(adlistener.bHasAd)
				{
					if(mygame.g_iGameMode!=2 && mygame.g_iGameMode!=4)
					{
						bAdmobAttached = true;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.WRAP_CONTENT  );
						frameLayout.addView(gadView, params);
						gadView.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(bAdmobAttached){
					if(mygame.g_iGameMode==2||mygame.g_iGameMode==4)
						HideAd();
					else
						ShowAd();
				}
			}
		
		}
		// Reschedules itself, so the loop stops only when the activity is finishing.
		if(!isFinishing())
			handle.postDelayed(checkAdRunnable,300);
	}

    /**
     * Replaces the in-memory record with the one kept under the "game" prefix in this activity's
     * private preferences.
     */
    public void loadLocal() {

		// Load Setting
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		mSaveGame = new PlayerRecord(settings, "game");
	}

    /**
     * The cloud copy wins unless the local record already belongs to the same player and the cloud
     * has no more resets or, with equal resets, no more games. For example, with 1 reset each,
     * local 50 games against cloud 48 keeps local, while a cloud reset count of 2 takes the cloud
     * copy.
     */
    private void processStateLoaded(String cloud){
 		// Cloud state null means that there is no saved data.
 		if(cloud == null){
			mAlreadyLoadedState = true;
			return;
		}
		if(bDebug) Log.e(TAG,"OnStateLoaded OK");

		// Parse state received from cloud.
		PlayerRecord cloudPlayer;
		try{
			cloudPlayer = new PlayerRecord(cloud);
		}catch(Exception e){
			if(bDebug) Log.e(TAG,"OnStateLoaded Error");
			mAlreadyLoadedState = true;
			return;
		}

		int iCloudGameCount = cloudPlayer.getGameCount();
		int iLocalGameCount = mSaveGame.getGameCount();

		//Check if Server has more data.

		cloudPlayer.musicDisabled = mSaveGame.musicDisabled;
		cloudPlayer.soundDisabled = mSaveGame.soundDisabled;

		boolean bServerWin = true;
		if(mSaveGame.myID!=null){
			if(mSaveGame.myID.equals(myID)){
				if(cloudPlayer.iReset>mSaveGame.iReset) {
					bServerWin = true;
				}else if(cloudPlayer.iReset==mSaveGame.iReset&&iCloudGameCount>iLocalGameCount) {
						bServerWin = true;
				}else{
					bServerWin = false;
				}
			}
		}
		if(bDebug) Log.e(TAG,"Server win : "+bServerWin);
		if(bServerWin){
			mSaveGame = cloudPlayer;
			mSaveGame.myID = myID;
			if(mygame != null){
				mygame.convertFromSaveGameToMe();
			}
			// The winning cloud copy is written locally at once, so a restart does not bring back
			// the older local data.
			saveLocal();
		}else{
			mSaveGame.myID = myID;
		}

		mAlreadyLoadedState = true;
		// A match requested before sign-in is started now, once the saved record is settled.
		if(bNeedToStartAutomatchAfterSignIn){
			bNeedToStartAutomatchAfterSignIn = false;
			if(mygame != null) {
				mygame.g_bStartOnlineMatch = true;
			}
		}
	}

    /**
     * Runs after any successful authentication. It creates the clients first, then fetches the
     * player, which sets the signed-in state and identity and starts the cloud load.
     */
    private void onConnected() {

		mAchievementsClient = PlayGames.getAchievementsClient(this);
		mLeaderboardsClient = PlayGames.getLeaderboardsClient(this);
		PlayGames.getPlayersClient(this).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
			@Override
			public void onComplete(Task<Player> task) {
				if(task.isSuccessful()) {
					Player currentPlayer = task.getResult();
					if(currentPlayer!=null) {
						bSignedIn = true;
						myName = currentPlayer.getDisplayName();
						myID = currentPlayer.getPlayerId();

						loadFromCloud();

						if(mygame!=null){
							if(mygame.board!=null){
								mygame.board.me.cName=myName;
							}
						}

						// The own rank is loaded only once per process, while no entry is cached
						// yet.
						if(Assets.gpMyRank==null)
						{
							if(mLeaderboardsClient != null) {
								mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
										.addOnSuccessListener(mPlayerScoreResultCallback);
							}
						}
						// Loads the first 10 public all-time scores, and marks the loader busy so
						// that refreshes are blocked meanwhile.
						if(mPublic!=null)
						{
							if(mLeaderboardsClient != null) {
								mPublic.bConnecting=true;
								mLeaderboardsClient.loadTopScores(getString(R.string.leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 10)
										.addOnSuccessListener(mPublic);
							}
						}
					}
				}
			}
		});
    }

    /**
     * Reads the "game" field of Users/<myID>. If the document is missing, the state is marked
     * loaded without a merge. If the read fails, it stays unloaded, which keeps saveToCloud from
     * writing.
     */
    void loadFromCloud(){
		if(myID==null) return;
		if(myID.length()<5) return;
		if(db==null) return;

			db.collection("Users").document(myID)
		        .get()
		        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
		            @Override
					public void onComplete(@NonNull Task<DocumentSnapshot> task) {
		                if (task.isSuccessful()) {
		                    DocumentSnapshot document = task.getResult();
		                    if (document != null) {
		                        if (document.exists()) {
									processStateLoaded(document.getString("game"));
		                        }
		                    } else {
								if(bDebug) Log.e(TAG, "No such document");
		                    }
							mAlreadyLoadedState = true;
		                } else {
							if(bDebug) Log.e(TAG, "get failed with ", task.getException());
		                }
		            }
		        });
	}

	private void loadMoreLeaderboard()
	{
		// Allows at most one request every 3 s. It needs a score buffer from an earlier load, and
		// no other load may be pending.
		if(curTime-lastLoadMoreHighScoreTime<=3000)
			return;

		if(mLeaderboardsClient == null)
			return;

		if(mPublic.scorebuffer==null)
			return;

		if(mPublic.bConnecting)
			return;

		lastLoadMoreHighScoreTime = curTime;
		mPublic.bConnecting = true;
		// Asks for 25 more entries after the buffer; mPublic receives the result and clears
		// bConnecting itself.
		mLeaderboardsClient.loadMoreScores(mPublic.scorebuffer,25,0).addOnSuccessListener(mPublic);
	}

    /**
     * Overwrites the whole Users/<myID> document with the serialized record, but only after the
     * cloud copy has been loaded and merged.
     */
    void saveToCloud(){
		if(mSaveGame == null){
			return;
		}
		if(mSaveGame.strToString == null){
			return;
		}

    	if(!mAlreadyLoadedState) {
			return;
		}

		if(bDebug) Log.e(TAG,"saveToCloud");
		
		if(myID==null) return;
		if(myID.length()<5) return;

		try {
			Map<String, Object> temp = new HashMap<>();
			temp.put("game", mSaveGame.strToString);
			db.collection("Users").document(myID).set(temp);
		}catch (Exception e){}
    }
    
    public void SubmitHighScore(long highscore)
    {
    	if(myID!=null) {
			if(db!=null) {
                if (myID.length() > 5) {
					if(mygame!=null) {
						if (mygame.board != null) {
							// The Firestore leaderboard entry holds the current rating and record,
							// not the submitted value. It is merged into the document, with a
							// server timestamp and a server-side counter incremented by 1.
							Map<String, Object> h_score = new HashMap<>();
							h_score.put("name", myName);
							h_score.put("win", mSaveGame.iWin);
							h_score.put("lose", mSaveGame.iLose);
							h_score.put("draw", mSaveGame.iDraw);
							h_score.put("country", mygame.board.me.iCountry);
							h_score.put("score", mSaveGame.iGetRating());
							h_score.put("timestamp", FieldValue.serverTimestamp());
							h_score.put("count", FieldValue.increment(1L));

							db.collection("Leaderboards").document(myID).set(h_score, SetOptions.merge());
						}
					}
				}
			}
		}

        // The Play Games part needs sign-in, while the Firestore write above depends only on the
        // ID and database being present.
        if( !isSignedIn() || mygame==null)
        	return;

		// When the cached best is already higher, for example 12000 against a submitted 11500, the
		// rank cannot change, so the score is sent without waiting for a result.
		if(Assets.gpMyRank!=null) {
			if (Assets.gpMyRank.score > highscore) {
				mLeaderboardsClient.submitScore(getString(R.string.leaderboard), highscore, mygame.g_strSubmitHighScore);
				mygame.g_strSubmitHighScore = "";
				return;
			}
		}

		// A score that may be a new best is submitted and waited for, and then the rank is
		// reloaded so the rank toast can appear.
		mLeaderboardsClient.submitScoreImmediate(getString(R.string.leaderboard), highscore, mygame.g_strSubmitHighScore)
				.addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
					@Override
					public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
						mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard),LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC)
								.addOnSuccessListener(mPlayerScoreResultCallback );
					}
				});

		mygame.g_strSubmitHighScore = "";
    }
    
    private boolean isSignedIn() {
		return bSignedIn;
    }
    
    public void ShowAchievements()
    {
    	// When the player is signed out, a sign-in is started instead; the achievements screen is
    	// not opened afterwards.
    	if(isSignedIn() )
    	{
    		mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					try {
						startActivityForResult(intent, RC_UNUSED);
					}catch (Exception e){}
				}
			});
    	}else{
    		startUserInitiatedSignIn();
    	}
    }
    
	void refreshHighScore() {
		if(mygame==null)
			return;
		if(mygame.tabinfoLeaderboard==null)
			return;

		if(mPublic.bConnecting)
			return;

		if(mLeaderboardsClient == null)
			return;

		// Refreshes are limited to one every 5 s, and the request size is clamped to 10..25. For
		// example, a maxindex of 40 asks for 25 and a maxindex of 3 asks for 10. The final true
		// requests fresh data from the server.
		if(curTime-lastRefreshHighScoreTime<5000)
			return;

		int maxindex = mygame.tabinfoLeaderboard.maxindex;
		if(maxindex>25)
			maxindex = 25;
		if(maxindex<10)
			maxindex = 10;
		lastRefreshHighScoreTime = curTime;
		mPublic.bConnecting=true;
		mLeaderboardsClient.loadTopScores(getString(R.string.leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, maxindex, true)
				.addOnSuccessListener(mPublic);
    }

	private long lastRefreshHighScoreTime;
    private void unlockAchievements()
    {
    	if( !isSignedIn() )
        	return;
    	
    	// Thresholds: wins above 0, 9, 99 and 999; streaks above 2, 4 and 9; rating above every
    	// 2000 from 9999 to 23999. For example, a rating of 14500 unlocks the first three rating
    	// achievements.
    	int iWin = mSaveGame.iWin;
    	int iStreak = mSaveGame.iStreak;
    	int rating = mSaveGame.iGetRating();

		if(!bUnlock1){
            if(mSaveGame.getGameCount() > 0)
            {
            	bUnlock1 = true;
    			mAchievementsClient.unlock(getString(R.string.achievement_first_online_match));
            }
        }
    	if(!bUnlock2){
        	if(iWin>0)
        	{
        		bUnlock2 = true;
        		mAchievementsClient.unlock(this.getString(R.string.achievement_first_win));
        	}
		}
    	if(!bUnlock3){
        	if(iWin>9)
        	{
        		bUnlock3 = true;
        		mAchievementsClient.unlock(this.getString(R.string.achievement_10_win));
        	}
		}
    	if(!bUnlock4){
        	if(iWin>99)
        	{
        		bUnlock4 = true;
        		mAchievementsClient.unlock(this.getString(R.string.achievement_100_win));
        	}
		}
    	if(!bUnlock5){
        	if(iWin>999)
        	{
        		bUnlock5 = true;
        		mAchievementsClient.unlock(this.getString(R.string.achievement_1000_win));
        	}
		}
    	if(!bUnlock6){
        	if(iStreak>2)
        	{
        		bUnlock6 = true;
        		mAchievementsClient.unlock(this.getString(R.string.achievement_3_winning_streak));
        	}
		}
		if(!bUnlock7){
			if(iStreak>4)
			{
				bUnlock7 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_5_winning_streak));
			}
		}
		if(!bUnlock8){
			if(iStreak>9)
			{
				bUnlock8 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_10_winning_streak));
			}
		}
		if(!bUnlock9){
			if(rating>9999)
			{
				bUnlock9 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_class_e));
			}
		}
		if(!bUnlock10){
			if(rating>11999)
			{
				bUnlock10 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_class_d));
			}
		}
		if(!bUnlock11){
			if(rating>13999)
			{
				bUnlock11 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_class_c));
			}
		}
		if(!bUnlock12){
			if(rating>15999)
			{
				bUnlock12 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_class_b));
			}
		}
		if(!bUnlock13){
			if(rating>17999)
			{
				bUnlock13 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_class_a));
			}
		}
		if(!bUnlock14){
			if(rating>19999)
			{
				bUnlock14 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_expert));
			}
		}
		if(!bUnlock15){
			if(rating>21999)
			{
				bUnlock15 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_national_master));
			}
		}
		if(!bUnlock16){
			if(rating>23999)
			{
				bUnlock16 = true;
				mAchievementsClient.unlock(this.getString(R.string.achievement_senior_master));
			}
		}
    }

	/**
	 * Interactive sign-in; only a successful and authenticated result continues to onConnected.
	 */
	void startUserInitiatedSignIn() {
		PlayGames.getGamesSignInClient(this).signIn().addOnCompleteListener(
				task -> {
					final boolean isAuthenticated =
							(task.isSuccessful() &&
									task.getResult().isAuthenticated());

					if (isAuthenticated) {
						onConnected();
					}
				});
	}

	void startOnlineGame(boolean bFirst) {
		// Only disconnects during this match should count in onDisconnected, so the flag starts
		// clear. An interstitial is preloaded for after the match.
		bDisconnectedOnGame = false;
		if(mygame!=null) {
			mygame.startOnlineGame(bFirst);
			mygame.g_bAIOnlineMode = false;
		}
		requestNewInterstitial();
	}

	// Start a match against a simulated opponent.
	void startOnlineGameAI(){
			// leaveRoom closes any waiting and gaming room and ends the search before a local
			// opponent is made up.
			leaveRoom();
			setGameState(5);

			final String[] ArmyArray =
					{"Aspect","Kraken","Bender","Lynch","BigPapa",
							"MadDog","Browser","ODoyle","Bruise","Psycho",
							"Cannon","Ranger","Clink","Ratchet","Cobra",
							"Reaper","Colt","Rigs","Crank","Ripley",
							"Creep","Hannibal","Daemon","Falcon","Decay",
							"Rubble","Diablo","Sasquatch","Doom","Scar",
							"Dracula","Shiver","Dragon","Skinner","Fender",
							"Coffee","Fester","Slasher","Fisheye","Prometheus",
							"Flack","Surge","Gargoyle","Sting","Grave",
							"Trip","Gunner","Trooper","Hash","Fang",
							"Hashtag","Vein","Rocky","Void","Ironclad",
							"Combat","Blonde","Wraith","Knuckles","Zero",
							"Steel","Kevlar","Lightning","Tito","BulletProof",
							"FireBred","Titanium","Hurricane","Hornet","IronCut",
							"Tempest","IronHeart","SteelForge","Pursuit","SteelFoil",
							"Rebellious","Upsurge","Uprising","Overthrow","Breaker",
							"Sabotage","Dissent","Subversion","Rebellion","Insurgent",
							"Genius","AcidGosling","AdmiralTot","Hercules","AirportHobo",
							"AlleyFrog","Alpha","AlphaReturns","Angel","AngelsCreed",
							"ArsenicCoo","Atomic","Automatic","BabyBrown","Viper",
							"BadBunny","Bazooka","Bearded","BeetleKing","BettyCricket",
							"BitSentinel","Bitmap","Lion","Blister","Outlaw",
							"Blitz","Blood","Wolf","BoomBeach","BoomBlaster",
							"Bootleg","Bowie","Bowler","Screw","Ranger",
							"Buckshot","BugBlitz","BugFire","Bugger","Scrapper",
							"Javelin","Capital","Captain","Celtic","Centurion",
							"Cereal","Chasm","ChewChew","Blackout","Ballistic",
							"Furore","Uproar","Fury","Ire","Demented",
							"Wrath","Madness","Schizo","Rage","Savage",
							"Manic","Frenzy","Mania","Derange","CobraBite",
							"Cocktail","Sandbox","CommandX","Commando","CongoWire",
							"CoolIris","CoolWhip","Cosmo","Scorpion","CrashTest",
							"CrazyEights","Returns","CrossThread","Snake","CupidDust",
							"DaffyGirl","DahliaBumble","DaisyCraft","Dancing","Dangle",
							"Madman","DarkHorse","DarkSide","Combat","DayHawk",
							"DesertHaze","Desperado","DevilBlade","DevilChick","Dexter",
							"Diamond","Digger","DiscoPotato","DiscoThunder","DiscoMate",
							"DonStab","Socket","Dredd","Drift","Maniac",
							"DropStone","Dropkick","Sweep","Napoleon","Maximus",
							"Khan","Leon","Leonidas","Dutch","Cyrus"};

			// Opponent rating 7000..10999; country code 2..236, with each listed code replaced by
			// 192.
			mygame.board.opp.iRating = rand.nextInt(4000)+7000;
			mygame.board.opp.iCountry = rand.nextInt(235)+2;
			switch(mygame.board.opp.iCountry)
			{
			case 10:case 100:case 221:case 48:case 72:case 8:case 152:case 153:case 154:case 156:case 158:case 180:case 146:case 171:case 143:case 46:
				mygame.board.opp.iCountry = 192;
			break;
			}
			// Two names from the list (indices 0..199) plus a number 0..99999, for example "Cobra"
			// + "Viper" + 4821 gives "CobraViper4821".
			mygame.board.opp.cName = ArmyArray[rand.nextInt(200)]+ArmyArray[rand.nextInt(200)]+rand.nextInt(100000);
			// The last ten games always add up to 10: recent wins 1..9, with the rest as losses.
			// Totals add 1..20 more of each.
			mygame.board.opp.iLastWin = rand.nextInt(9)+1;
			mygame.board.opp.iLastLose = 10-mygame.board.opp.iLastWin;
			mygame.board.opp.iLastDraw = 0;
			mygame.board.opp.iWin = mygame.board.opp.iLastWin+rand.nextInt(20)+1;
			mygame.board.opp.iLose = mygame.board.opp.iLastLose+rand.nextInt(20)+1;
			mygame.board.opp.iDraw = 0;
			// Streak is either -1 or 1.
			mygame.board.opp.iStreak = rand.nextInt(2)*2-1;
			mygame.board.opp.iRank = 0;
			mygame.board.opp.setDisplayString(getResources());

			GameBoard.iGameSeed = rand.nextInt();
			// The flag passed here is what the creator (true) or the joiner (false) passes in a
			// real match, chosen by coin flip.
			startOnlineGame(rand.nextInt(2)==1);
			// Set after startOnlineGame, because that call clears it.
			mygame.g_bAIOnlineMode = true;

			// Logs the seconds spent waiting, but only for 2..89 s and only outside debug mode.
			long stat_time = (curTime - lastAutoMatchCreateTime)/1000;
			if(mFirebaseAnalytics!=null&&stat_time>1&&stat_time<90&&!bDebug) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "aichannel");
				bundle.putLong("value", stat_time);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			}
	}

	/**
	 * Returns true when the package name is not 19 characters long, when any checked position
	 * holds a different character, or when reading it throws. CheckAd closes the activity on true.
	 */
	boolean verifyPackageName()
	{
		try{
			String str = getPackageName();
			if(str==null)
				return true;
			if(str.length()!=19)
				return true;
			if(str.charAt(3)!='.')
				return true;
			if(str.charAt(5)!='n')
				return true;
			if(str.charAt(6)!='s')
				return true;
			if(str.charAt(8)!='n')
				return true;
			if(str.charAt(10)!='h')
				return true;
			if(str.charAt(13)!='d')
				return true;
			if(str.charAt(15)!='2')
				return true;
			if(str.charAt(18)!='8')
				return true;
		}catch (Exception e) {
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Firebase must be set up first, because the room and message listeners are built there.
		// The local save is loaded before the silent sign-in check, so processStateLoaded has a
		// record to merge into.
		super.onCreate(savedInstanceState);

		mAlreadyLoadedState = false;
		bSignedIn = false;
		createFireBase();
		initAds();
		Assets.init();
		loadLocal();
		mPublic = new LeaderboardLoader(this);
		PlayGamesSdk.initialize(this);
		PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(
				task -> {
					final boolean isAuthenticated =
							(task.isSuccessful() &&
									task.getResult().isAuthenticated());

					if (isAuthenticated) {
						onConnected();
					}
				});

		checkAdRunnable = new Runnable(){
			@Override
			public void run()
			{
				CheckAd();
			}
		};

		// Created here and run on the UI thread from onDrawFrame. This one sends the move held in
		// g_iInfoToSend2, read when it runs.
		rSender = new Runnable(){
			@Override
			public void run()
			{
				if(mygame!=null)
					sendMove(mygame.g_iInfoToSend2);
			}
		};

		rFinal = new Runnable(){
			@Override
			public void run()
			{
				sendFinalScore();
			}
		};
		// Bound to the current (main) looper, so CheckAd and everything it calls run on the UI
		// thread.
		handle = new Handler(Looper.myLooper());
		handle.postDelayed(checkAdRunnable,1000);
	}

    public void ShowAd()
    {
    	// Acts only when the visibility actually changes, so the 300 ms poll does not resume or
    	// pause the banner again each time.
    	if(gadView == null )
    		return;
    	if(gadView.getVisibility() != View.VISIBLE)
    	{
    		gadView.setVisibility(View.VISIBLE);
    		gadView.resume();
    	}
    }
    public void HideAd()
    {
    	if(gadView == null )
    		return;
    	if(gadView.getVisibility() != View.INVISIBLE)
    	{
    		gadView.pause();
    		gadView.setVisibility(View.INVISIBLE);
    	}
    }
    
    @Override
    public void onDestroy() {
		if(bDebug) Log.e(TAG,"onDestroy");
    	// The rooms are removed first, then the .info listeners, then the record is saved locally
    	// before the banner is destroyed.
    	leaveRoom();
		FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(mListenerConnected);
		FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").removeEventListener(mListenerOffset);
		saveLocal();
		if(Assets.music!=null)
			Assets.music.dispose();

		if(gadView != null){
    		gadView.destroy();
    		gadView = null;
    	}
    	super.onDestroy();
    }

    void onDisconnected()
    {
        // During a match (mode 2) a timeout counts as the opponent leaving. Outside a match it
        // resets to state 0.
        boolean bOnGame = false;
        if(mygame != null)
        {
        	if( mygame.g_iGameMode == 2 )
        		bOnGame = true;
        }

    	if( bOnGame )
        {
        	// Ends in state 9 without a win once the own connection dropped, iDissWin is at least
        	// 5, and iDissWin*25 is at least iWin. For example, iDissWin 5 with 120 wins gives 125
        	// ≥ 120, so state 9; with 130 wins play continues.
        	if(bDisconnectedOnGame&&mSaveGame.iDissWin>=5&&mSaveGame.iDissWin*25>=mSaveGame.iWin){
        		leaveRoom();
        		setGameState(9);
        		return;
        	}

        	// Outside friendly matches, a win reached after a local connection drop is counted in
        	// iDissWin.
        	if( !bFriendlyMatch&&bDisconnectedOnGame)
        		mSaveGame.iDissWin++;

        	onOpponentLeft();
        	return;
        }
        else
        {
        	leaveRoom();
        	setGameState(0);
            return;
        }
    }
    
    void onOpponentLeft()
    {
        // bDoubtful is taken before leaveRoom, because leaveRoom clears g_bAutoMatching. A room
        // lost during the handshake then starts a new search, but only on channel 0.
        boolean bDoubtful = false;
        if( mygame != null )
        {
            if( mygame.g_iGameMode == 2 )
            {
            	mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_OPP);
            }
        }
        if(mygame!=null&&mygame.g_bAutoMatching)
        	bDoubtful = true;

        leaveRoom();
        if(bDoubtful&&iChannel<100)
        	startQuickOnlineGame(0);
    }

	// Start automatic matching, or a friendly match on a channel between 100 and 999.
	void startQuickOnlineGame(int channel)
	{
		// The guards keep a second request from opening a second room while one exists or a search
		// is already running.
		if(database==null)
			return;
		if(myID==null)
			return;
		if(myID.length()<5)
			return;
		if( !isSignedIn() )
			return;
		if(mygame==null)
			return;
		if( room  != null)
			return;
		
		if(mygame.g_bAutoMatching) {
			return;
		}
		try{
			if(strLastGamingRoom!=null)
				database.getReference("Gaming/"+strLastGamingRoom).removeValue();
		}catch(Exception e){
		}
		// The AI wait is redrawn (9..28 s) and all match flags are reset before the channel is
		// applied.
		iNextMatchTimeAI = rand.nextInt(20)+9;
		mygame.g_bAutoMatching = true;
		bFriendlyMatch = false;
		mygame.board.bFriendlyMatch = false;
		iChannel = 0;
		setGameState(1);
		lastAutoMatchCreateTime = curTime;
		keepScreenOn();

		// Only 100..999 makes a friendly match; for example, 250 is friendly while 0 or 50 means
		// automatic matching on channel 0.
		if(channel >99 && channel<1000) {
			bFriendlyMatch = true;
			mygame.board.bFriendlyMatch = true;
			iChannel = channel;
		}

		searchRoom();
	}

	/**
	 * Reads the whole Waiting list and claims the first entry with status 0 on the same channel.
	 * Entries missing a field throw on unboxing and are skipped. If none match, it creates a room;
	 * if the read fails, it ends the search.
	 */
	void searchRoom()
	{
		if(database==null)
			return;

		database.getReference("Waiting").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
			public void onComplete(@NonNull Task<DataSnapshot> task) {
				if(mygame==null || !mygame.g_bAutoMatching)	// matching was cancelled meanwhile
					return;
				if (task.isSuccessful()) {
					DataSnapshot waiting = task.getResult();
					if(bDebug) Log.e(TAG,"data : "+waiting);
					for (DataSnapshot d : waiting.getChildren()) {
						if (d != null) {
							try {
								long iStatus = d.child("status").getValue(Long.class);
								long iChan = d.child("channel").getValue(Long.class);
								if(iStatus==0&&iChan==iChannel) {
									FirebaseJoinRoom(d.getKey(),d.child("room").getValue(String.class));
									return;
								}
							}catch (Exception e) {

							}
						}

					}

					FirebaseCreateRoom();

				} else {
					leaveRoom();
					if(bDebug) Log.e(TAG,"Error getting documents:" + task.getException());
				}
			}
		});
	}

	/**
	 * Creates Gaming/<key> with "Live" set to the server-adjusted time in GMT+9 as yyyyMMddHHmmss,
	 * or 14 zeros if formatting throws. Deleting "Live" is what both sides watch for a vanished
	 * room.
	 */
	void FirebaseCreateRoom() {
		if(bDebug) Log.e(TAG,"Create Room");
		Map<String, Object> updatemap = new HashMap<>();

		String mTime = "00000000000000";
		try {
			DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			Date date = new Date((System.currentTimeMillis() + iBiasedTime));
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+9"));
			mTime = formatter.format(date);
		} catch (Exception e) {}
		updatemap.put("Live", mTime);

		// push() gives a unique key for the new room.
		final String newkeyGaming = database.getReference("Gaming").push().getKey();
		if(newkeyGaming==null) {
			leaveRoom();
			return;
		}

		database.getReference("Gaming").child(newkeyGaming).setValue(updatemap)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						// Matching was cancelled while the room was written: drop the room.
						if(mygame==null || !mygame.g_bAutoMatching) {
							database.getReference("Gaming").child(newkeyGaming).removeValue();
							return;
						}
						if(task.isSuccessful()) {
							Map<String, Object> updatewaitmap = new HashMap<>();
							updatewaitmap.put("channel", iChannel);
							updatewaitmap.put("status", 0);
							updatewaitmap.put("room", newkeyGaming);

							// The creator starts listening before publishing the waiting entry, so
							// any joiner that finds the entry writes into a room already being
							// watched. mMultiPlayer stays false until the joiner's "S" arrives.
							bCreator = true;
							iSendCount = 0;
							strLastGamingRoom = newkeyGaming;
							room = database.getReference("Gaming").child(newkeyGaming);
							room.child("Live").addValueEventListener(mListenerRoom);
							room.child("ToCreator").addChildEventListener(mListenerMessage);

							final String newkeyWaiting = database.getReference("Waiting").push().getKey();
							if(newkeyWaiting==null) {
								leaveRoom();
								return;
							}

							roomWait = database.getReference("Waiting").child(newkeyWaiting);
							database.getReference("Waiting").child(newkeyWaiting).setValue(updatewaitmap)
									.addOnCompleteListener(new OnCompleteListener<Void>()  {
										@Override
										public void onComplete(@NonNull Task<Void> task) {
											if(task.isSuccessful()) {
												if(bDebug) Log.e(TAG,"Room Created");
											}else{
												if(bDebug) Log.e(TAG,"Room Creation failed.");
												leaveRoom();
											}
										}
									});
						}else{
							leaveRoom();
						}
					}
				});
	}

	/**
	 * Claims an entry by changing its status from 0 to 1 inside a transaction, so only one joiner
	 * can win it. A status of 1 or any other value aborts. A null value commits unchanged, and the
	 * null is then treated as a vanished entry.
	 */
	void FirebaseJoinRoom(final String tempWaitingRoomName, final String tempGamingRoomName) {

		database.getReference("Waiting").child(tempWaitingRoomName).child("status").runTransaction(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
				Long iStatus;
				if(mutableData.getValue() == null) {
					return Transaction.success(mutableData);
				} else {
					iStatus = (Long) mutableData.getValue();
					if (iStatus == null)
						return Transaction.success(mutableData);

					if (iStatus == 1) {
						return Transaction.abort();
					}else if(iStatus == 0) {
						mutableData.setValue(1);
						return Transaction.success(mutableData);
					}else{
						return Transaction.abort();
					}
				}
			}
			@Override
			public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {
				if(mygame==null || !mygame.g_bAutoMatching)	// matching was cancelled meanwhile
					return;
				// Only a committed value of 1 means the claim succeeded. Every other outcome ends
				// the search instead of trying the next entry.
				if (committed&&snapshot!=null) {
					if(snapshot.getValue()==null) {
						if(bDebug) Log.e(TAG,"snapshot getValue null");
						leaveRoom();
						return;
					}
					if ((Long)(snapshot.getValue()) == 1) {
						// The joiner removes the claimed entry, listens on "ToJoiner", and sends
						// "S" then "R". Both ping times start now, so the 20 s timeout counts from
						// the join.
						database.getReference("Waiting").child(tempWaitingRoomName).removeValue();
						bCreator = false;
						iSendCount = 0;
						lastPingReceivedTime=curTime;
						lastPingSentTime=curTime;
						mMultiPlayer = true;
						strLastGamingRoom =tempGamingRoomName ;
						room = database.getReference("Gaming").child(tempGamingRoomName);
						room.child("Live").addValueEventListener(mListenerRoom);
						room.child("ToJoiner").addChildEventListener(mListenerMessage);
						sendStart();
						sendRandomNumber();
						return;
					}else{
						if(bDebug) Log.e(TAG,"value not 1, snapshot : "+snapshot);
						leaveRoom();
					}
				}
				else{
					if(bDebug) Log.e(TAG,"committed : "+committed+", snapshot : "+snapshot);
					leaveRoom();
				}
			}
		});
	}

	void dialogRate(){

		// The "No" button only closes the dialog.
		AlertDialog.Builder ad = makeDialog();
		ad.setTitle(this.getString(R.string.RateUs));       // 제목 설정
		ad.setMessage(this.getString(R.string.PleaseHelpUsToImprove));   // 내용 설정

		// 확인 버튼 설정
		ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					Intent intent= new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
				}catch(Exception e){
				}
			}
		});

		// 취소 버튼 설정
		ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// 창 띄우기
		ad.create().show();
	}

	private void dialogReset(){
		AlertDialog.Builder adb = makeDialog();
		// Shows how many resets remain; for example, iReset of 1 shows 2.
		adb.setMessage(getString(R.string.AreYouSureToReset)+"\n"+(3-mSaveGame.iReset)+this.getString(R.string.TimesLeft));

		adb.setCancelable(true);

		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if(bSignedIn){
					// The conditions are checked again on confirm, because sign-in or the load
					// state may change while the dialog is open. The reset is then pushed to the
					// cloud at once.
					if(mSaveGame.iGetRating()<10000&&mSaveGame.iReset<3&&mAlreadyLoadedState){
						mSaveGame.reset();
						saveSetting(true);
						if(mygame != null){
							mygame.convertFromSaveGameToMe();
						}
					}
				}
			}
		});

		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert= adb.create();
		alert.setTitle(getString(R.string.ResetStats));
		alert.show();
	}

	private void dialogChannel(){
		// Any current room is left before a channel is chosen.
		leaveRoom();

		final EditText edittext = new EditText(this);
		AlertDialog.Builder alert = makeDialog();

		alert.setTitle(getString(R.string.PleaseInputTheChannelNumber));
		alert.setMessage(getString(R.string.PleaseInputNumberBetween));
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(edittext);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				int iTemp;
				String strChannel = edittext.getText().toString();
				// Exactly three digits in the range 100..999 are accepted. For example, "050" has
				// three characters but parses to 50, so the toast is shown.
				if(strChannel.length()==3) {
					iTemp = Integer.parseInt(strChannel);
					if (iTemp > 99 && iTemp < 1000) {
						mygame.g_fSandWatchTime = 0;
						mygame.convertFromSaveGameToMe();
						startQuickOnlineGame(iTemp);
						return;
					}
				}
				Toast.makeText(getApplicationContext(), getString(R.string.PleaseInputNumberBetween), Toast.LENGTH_LONG).show();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		AlertDialog dialog = alert.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm!=null) imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		dialog.show();
	}

    void createFireBase(){
    	// Firestore, the Realtime Database and Analytics are created before the listeners that use
    	// them.
    	FirebaseApp.initializeApp(this);
    	db = FirebaseFirestore.getInstance();
		database = FirebaseDatabase.getInstance();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mListenerMessage = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
				// Each incoming message is handled and then deleted from this side's inbox, so it
				// is not delivered again when the child listener is reattached. Parse failures are
				// swallowed.
				if(room==null)
					return;
				try {
					String value = dataSnapshot.getValue(String.class);
					onRealTimeMessageReceived(value);
					String strMessageToDelete = dataSnapshot.getKey();
					if(strMessageToDelete!=null) {
						if(room!=null)
							room.child(bCreator ? "ToCreator" : "ToJoiner").child(strMessageToDelete).removeValue();
					}
				}catch (Exception e){
					if(bDebug) Log.e(TAG,"Exception onChildAdded.");
				}
			}

			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		};

		mListenerRoom = new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// "Live" becomes null only when a room is deleted, so a null here means the other
				// side left.
				Object value = dataSnapshot.getValue();
				if (value == null) {
					onOpponentLeft();
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		};

		DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
		mListenerConnected = connectedRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {

				try {
					// Any false sets bDisconnectedOnGame; a missing value throws on unboxing and
					// is ignored.
					boolean connected = snapshot.getValue(Boolean.class);
					if(!connected)
						bDisconnectedOnGame = true;
				}catch (Exception e){

				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});

		DatabaseReference offsetRef = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
		mListenerOffset = offsetRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				try {
					// The offset arrives as a double in milliseconds and is cut to an int.
					double offset = snapshot.getValue(Double.class);
					iBiasedTime = (int) offset;

					if (bDebug) Log.e(TAG, "iBiasedTime : " + iBiasedTime);
				}catch (Exception e){}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	void onRealTimeMessageReceived(String rtm) {

		// Every call, even with a null message, refreshes the receive time that the 20 s
		// disconnect check uses.
		lastPingReceivedTime = curTime;
		if(rtm==null)
			return;
		if(mygame==null)
			return;

		// Handshake order: the joiner sends "S" and "R"; the creator answers "S" with state 2 and
		// its own "R". Each side then sends "P" on an equal version, and "P" moves both to state
		// 4. There tryStartGame lets only the creator send "B" and "I", and the joiner starts on
		// "B".
		String[] tokens = rtm.split(" ");

		if(tokens[0].equals("U"))
		{
			mygame.onOpponentPutStone( Integer.parseInt(tokens[1]) );
		}
		else if(tokens[0].equals("F"))
		{
			// In mode 2 the own final score is sent back so the other side can compare as well.
			// For example, 3000 against 2800 calls onMultiFinished(5), the reverse calls 4, and
			// equal scores count as a draw.
			int iOpponentScore = Integer.parseInt(tokens[1]);
			int iMyScore=  mygame.board.me.iScore;
			if(mygame.g_iGameMode==2)
			{
				sendFinalScore();
			}
			if (iMyScore>iOpponentScore)
			{
				mygame.onMultiFinished(5);					
			}
			else if (iMyScore<iOpponentScore)
			{
				mygame.onMultiFinished(4);	
			}
			else
			{
				mygame.onMultiFinished(GameScreen.GAMEOVER_DRAW_GAME);	
			}
			return;
		}
		else if(tokens[0].equals("T"))
		{
			// The own clock moves a tenth of the way toward the opponent's. For example, 60
			// against 50 becomes 59.
			if(mygame.g_iGameMode==2) {
				float fOppTimeLeft = Float.parseFloat(tokens[1]);
				mygame.board.opp.fTimeLeft = fOppTimeLeft;
				mygame.board.fTimeLeft-=(mygame.board.fTimeLeft-fOppTimeLeft)*0.1f;
			}
		}
		else if(tokens[0].equals("E"))
		{
			// Emoticons are shown only in modes 2 and 4, and only once the opponent's effect
			// object exists.
			if(mygame.g_iGameMode==2||mygame.g_iGameMode==4) {
				EmoticonEffect emoticon = mygame.emoticonOpp;
				if(emoticon!=null){
					mygame.g_fLastEmoticonTime = mygame.g_fAppTime-17;
					mygame.g_iEmoticonCount = 0;
					emoticon.generate(Integer.parseInt(tokens[1]));
					Assets.playSound(Assets.soundPopup);
				}
			}
		}
		else if(tokens[0].equals("S"))
		{
			mMultiPlayer = true;
			setGameState(2);
			sendRandomNumber();
		}
		else if(tokens[0].equals("B"))
		{
			// The seed from the creator is copied before the game starts, so both boards match.
			GameBoard.iGameSeed = Integer.parseInt(tokens[1]);
			setGameState(5);
			startOnlineGame(false);
			sendMyInfo();
		}
		else if(tokens[0].equals("O"))
		{
			if(mygame.g_iGameMode==2) {
				setGameState(6);
				mygame.onMultiFinished(Integer.parseInt(tokens[1]));
			}
		}
		else if(tokens[0].equals("A"))
		{
			// This side already asked for a rematch (state 7), so both now agree; otherwise state
			// 8 remembers the opponent's request for sendRequestRematch.
			if(mygame.gameState==7) {
				// We already asked for rematch, so start game right away.
				setGameState(4);
				tryStartGame();
			}else{
				// Opponent asked first; remember it until we ask too.
				setGameState(8);
			}
		}
		else if(tokens[0].equals("P"))
		{
			// Rejoins the name from the fourth token on; for example, "P 82 10500 Blue Fox" gives
			// "Blue Fox".
			mygame.board.opp.iCountry=Integer.parseInt(tokens[1]);
			mygame.board.opp.iRating = Integer.parseInt(tokens[2]);
			mygame.board.opp.cName = tokens[3];
			for(int i=4;i<tokens.length;i++)
				mygame.board.opp.cName=mygame.board.opp.cName+" "+tokens[i];
			setGameState(4);
			tryStartGame();
		}
		else if(tokens[0].equals("I"))
		{
			mygame.board.opp.iRating = Integer.parseInt(tokens[1]);
			mygame.board.opp.iWin = Integer.parseInt(tokens[2]);
			mygame.board.opp.iLose = Integer.parseInt(tokens[3]);
			mygame.board.opp.iDraw = Integer.parseInt(tokens[4]);
			mygame.board.opp.iLastWin = Integer.parseInt(tokens[5]);
			mygame.board.opp.iLastLose = Integer.parseInt(tokens[6]);			
			mygame.board.opp.iLastDraw = Integer.parseInt(tokens[7]);
			mygame.board.opp.iStreak = Integer.parseInt(tokens[8]);
			mygame.board.opp.iRank = Integer.parseInt(tokens[9]);
			mygame.board.opp.setDisplayString(getResources());
		}
		else if(tokens[0].equals("R"))
		{
			// With equal versions the handshake goes on. The search time is then logged under a
			// rating-class channel, for example "channel12" for 12345 or "channel08" for 8500,
			// only for 2..89 s and classes below 40.
			int iOppVer = Integer.parseInt(tokens[1]);
			if(verCode==iOppVer) {
				if(mygame.board!=null) {
					mygame.board.bFriendlyMatch = bFriendlyMatch;
					mygame.board.me.iResult = -1;
				}
				sendMyProfile();
				setGameState(3);

				long stat_time = (curTime - lastAutoMatchCreateTime)/1000;
				int iRatingClass = mSaveGame.iGetRating()/1000;
				if(bDebug) Log.e(TAG,"Elapsed Time : "+stat_time);
				if(iRatingClass<40&&stat_time>1&&stat_time<90&&!bDebug)
				{
					String strChannel;
					if(iRatingClass<10)
						strChannel = "channel0"+iRatingClass;
					else
						strChannel = "channel"+iRatingClass;

					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strChannel);
					bundle.putLong("value",stat_time);
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
				}
			}else if(verCode<iOppVer){
				// This side has the lower version, so it leaves and opens its store page.
				leaveRoom();
				Toast.makeText(getApplicationContext(), R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion, Toast.LENGTH_LONG).show();
				try
				{
					Intent intent=new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
				}catch(Exception e)
				{
				}
			}else{
				if(bFriendlyMatch)
					Toast.makeText(getApplicationContext(), R.string.MatchHasBeenCanceledBecauseOpponentHasOldVersion, Toast.LENGTH_SHORT).show();
			}
		}

		return;
	}

	@Override
	public void onPause() {
		bPauseOrStop = true;

    	if(Assets.music != null)
    		Assets.music.pause();
    	if(gadView != null)
    		gadView.pause();
		if(bDebug)
			Log.e(TAG,"onPause");
    	if(mygame !=null){
			// Progress is saved on every pause. A search still running is dropped, but a started
			// match is not.
			mygame.saveGame();
    		if(mygame.g_bAutoMatching) 
    			leaveRoom();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		bPauseOrStop = false;
		if(bDebug)
			Log.e(TAG,"onResume");
    	if(gadView != null){
    		gadView.resume();
    	}
	}

	@Override
	public void onStart() {
		super.onStart();
		bPauseOrStop = false;
	}

	@Override
	public void onStop() {
		bPauseOrStop = true;
		if(bDebug)
			Log.e(TAG,"onStop");
		if(Assets.music!=null)
			Assets.music.pause();
		// Stopping always leaves the room, which gives up a running match.
		leaveRoom();
		super.onStop();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		if(mygame==null) return false;
			
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			int iGameMode = mygame.g_iGameMode;
			// The menu key toggles the in-game menu only in modes 1, 2 and 4.
			if(iGameMode==2||iGameMode==1||iGameMode==4){
				mygame.toggleMenu();
			}
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		if(this.isFinishing())
			return;
		if(mygame==null)
			return;

		// Modes 6, 7 and 8 go back to mode 5, and mode 5 goes to mode 9. Modes 0 and 9 close the
		// activity, and any other mode returns to 5.
		int iGameMode = mygame.g_iGameMode;
		if(iGameMode==6||iGameMode==7||iGameMode==8){
			mygame.changeGameMode(5);
		}else if(iGameMode==2||iGameMode==1||iGameMode==4){
			mygame.toggleMenu();
		}else if(iGameMode==5){
			mygame.changeGameMode(9);
		}else if(iGameMode==0||iGameMode==9){
			finish();
		}else{
			mygame.changeGameMode(5);
		}
	}
	void keepScreenOn()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Prefers the SIM country and falls back to the network country, which is not consulted on
	 * CDMA phones. It returns a two-letter lowercase code or null.
	 */
	public String getUserCountry() {
		try {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if(tm==null)
				return null;

			//getSimCountryIso() : 국제 코드
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) {
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		}
		catch (Exception e) { }
		return null;
	}

	@Override
	public Screen getStartScreen() {
		// The screen is built only once. Its country comes from telephony, then from the locale,
		// and the locale overrides it for four listed codes.
		if (mygame == null) {
			mygame = new GameScreen(this);

			mygame.g_strCountry = getUserCountry();

			String country = Locale.getDefault().getCountry();
			if(mygame.g_strCountry==null)
				mygame.g_strCountry = country;

			if(country.equalsIgnoreCase("kr"))
				mygame.g_strCountry = "kr";
			if(country.equalsIgnoreCase("jp"))
				mygame.g_strCountry = "jp";
			if(country.equalsIgnoreCase("tw"))
				mygame.g_strCountry = "tw";
			if(country.equalsIgnoreCase("hk"))
				mygame.g_strCountry = "hk";
			mygame.SetTouchListener(glView);
		}
		return mygame;
	}

	public void saveSetting()
	{
		saveSetting(false);
	}
	public AlertDialog.Builder makeDialog()
	{
		// Builds every dialog here with the platform dialog theme.
		return new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog));
	}
	public void saveSetting(boolean bForceSend)
	{
		// Always saves locally. The cloud copy is written when signed in and either forced or more
		// than 40 s after the last cloud write; for example, a backup 30 s after the last one
		// stays local.
		saveLocal();
		if(isSignedIn()){
			if(bForceSend||curTime-lastCloudSaveTime>40000){
				lastCloudSaveTime = curTime;
				saveToCloud();
			}
		}
	}
	
	private void saveLocal(){
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        mSaveGame.save(settings,"game");
	}
	private void requestNewInterstitial() {
		// At most one interstitial is cached. After it is dismissed or fails to show, it is
		// dropped and the next one requested.
		if(interstitial==null) {
			InterstitialAd.load(this, getResources().getString(R.string.ad_inte_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
					super.onAdLoaded(interstitialAd);
					interstitial = interstitialAd;
					interstitial.setImmersiveMode(true);
					interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							lastshowInterstitialTime = curTime;
							interstitial = null;
							requestNewInterstitial();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							super.onAdFailedToShowFullScreenContent(adError);
							interstitial = null;
							requestNewInterstitial();
						}

						@Override
						public void onAdShowedFullScreenContent() {
							super.onAdShowedFullScreenContent();
							if (Assets.music != null)
								Assets.music.pause();
							// Showing starts the cooldown that showInterstitial checks, and pauses
							// the music.
							lastshowInterstitialTime = curTime;
						}
					});
				}
			});
		}
	}

	private void initAds(){
		bAdmobAttached = false;
		// Backdating by 120 s allows a short-delay interstitial (90 s) at once and a long-delay
		// one after 30 more seconds.
		lastshowInterstitialTime = curTime-120000;

		// The Mobile Ads SDK is initialized on a separate thread; the banner and interstitial
		// requests below do not wait for it to finish.
		Thread thread = new Thread(() -> {

			// Initialize the Google Mobile Ads SDK on a background thread.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

				}
			});

		});

		thread.start();

		createAdmobView();
	}
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// The width is converted to density-independent pixels; for example, 1080 px at density
		// 2.625 gives 411.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	public void createAdmobView()
	{
		gadView = new AdView(this);
		gadView.setAdUnitId(
				getResources().getString(R.string.ad_unit_id));
		gadView.setAdSize(getAdSize());

		// Stored in the static field that CheckAd reads, so the banner is attached only once
		// bHasAd reports a loaded ad.
		adlistener = new AdLoadListener();
		gadView.setAdListener(adlistener);

		gadView.setVisibility(View.VISIBLE);
    	gadView.setBackgroundColor(Color.TRANSPARENT);
    	gadView.loadAd( new AdRequest.Builder().build() );
        interstitial = null;
        requestNewInterstitial();
	} 

	/**
	 * A missing ad only triggers a load. No ad is shown during a search, and none within 150 s (or
	 * 90 s with the short delay) of the last one.
	 */
	private void showInterstitial(boolean bShortDelay){
		if(interstitial==null)
		{
			requestNewInterstitial();
			return;
		}
		if(mygame!=null){
			if(mygame.g_bAutoMatching)
				return;
		}

		int iDelay = 5*(30000);
		if(bShortDelay)
			iDelay = 3*(30000);

		if((curTime - lastshowInterstitialTime)< iDelay)
			return;

		interstitial.show(this);
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // The first surface loads the assets; later surfaces mean the GL context was recreated, so
        // the assets are reloaded.
        if(firstTimeCreate) { 
        	Assets.preload( this );
            firstTimeCreate = false;
        } else {
            if(bDebug) Log.e(TAG,"Assets reload");
            Assets.reload();
        }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
		if(mygame!=null){
			mygame.onSurfaceChanged();
		}
    }

	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);
		// Runs on the render thread. Each flag is cleared here, and sending is posted to the UI
		// thread, where the room and message state are also used.
		if(mygame==null)
			return;
		if(mygame.g_iInfoToSend>0){
			mygame.g_iInfoToSend=0;
			runOnUiThread(rSender);
		}
		if(mygame.g_bSendFinalScore){
			mygame.g_bSendFinalScore = false;
			runOnUiThread(rFinal);
		}
	}

}
