package com.obvora.dr2048;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvora.dr2048.tool.LeaderboardScroll;
import com.obvora.dr2048.tool.NumberCursor;
import com.obvora.dr2048.tool.PingPongValue;
import com.obvora.dr2048.tool.RankChangeEffect;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.dr2048.tool.TileSpawnEffect;
import com.obvora.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;
import graphics.BitmapFont;
import graphics.FpsCounter;
import graphics.GLText;
import graphics.SpriteBatcher;
import math.Block;

/**
 * Game Screen.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener, GestureDetector.OnGestureListener {
    
    public ScreenPadManager g_pad;
    
    boolean isMoveOn = false;
    
    // common variables
    int g_iGameMode;

    int g_iFrameCount = 0;
    
    boolean g_bAutoMatching;
    boolean g_bCancelAutomatch;
    boolean g_bNeedToSignInAfterInitApp;
    boolean g_bWantToExit;
    int g_iStartOnlineSignal;
    RankChangeEffect toast = null;
    boolean g_bWantToRefreshHighScore;
    
    // game variables
    GameBoard board;
    
    float g_fDT;
    float g_fModeTime;
    float g_fAppTime;
    float g_fMoveTime;
    
    float g_fSandWatchTime;
    int g_iLoadingState;
    
    byte g_iEmoticonToSend;
    
    TileSpawnEffect emoticonMe;
    TileSpawnEffect emoticonOpp;
    
    float g_fLastEmoticonTime;
    int g_iEmoticonCount;
    int g_iEmoticonDepth;
    
    // Screen Interface IDENTIFIER
    int g_spOptionsTabIdx;
    int g_spProfileTabIdx;
    int g_spLeaderboardTabIdx;
    int g_spNotationTabIdx;
    
    int g_spScrollIdx;
    int g_spEmoticon1Idx;
    int g_spEmoticon2Idx;
    int g_spEmoticon3Idx;
    
    int g_spCancelSearchIdx;
    int g_spRematchIdx;
    int g_spExitIdx;
    
    float g_fBoardRatio;
    
    // fps counter
    FpsCounter fpsCounter = new FpsCounter();
    
    SpriteBatcher batcher;
    BitmapFont fontWhite;
    GLText glText;
    GLText glTextThin;
    GestureDetector gd;
    
    PingPongValue endingGPSize;
    PingPongValue endingVSFont;
    LeaderboardScroll tabinfoLeaderboard;
    Block[][] blocks;
    float [][] blocksSize;
    Block[][] baseBlockPos;
    boolean g_bShowMoreApps;
    boolean g_bLoadMoreLeaderboard;
    float g_fEndingPopupShift;
    
    boolean onGiveup_Me = false;
    
    boolean onGetPointAnimation = false;
    boolean onUndo = false;
    int getPoint = 0;
    float getPointPosY = 0;
    float getFontSize = 0.1f;
    float g_fGetPointTime = 0;
    
    float g_fAiTime = 0;
    float g_fAiRTime = 1;
    byte aiBlockCount = 0;
    
    float g_fFlingY;
    
    Block upTouch = new Block(), downTouch = new Block(), leftTouch = new Block(), rightTouch = new Block();
    float upDist, downDist, leftDist, rightDist;
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(gd == null)
            gd = new GestureDetector(glGame.getApplicationContext(), this);
        gd.onTouchEvent(event);
        
        float GLwidth = glGraphics.getWidth();
        float GLheight = glGraphics.getHeight();
        int action = event.getAction();
        
        // On the loading screen any release only raises g_bShowMoreApps, and the pads are not
        // consulted.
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
                // Map to a space 800 units high with (0,0) at screen centre and y growing
                // downward. For a 1280x720 surface, x=640 gives cx=0, and y=0 or 720 gives cy=-400
                // or 400.
                cx = ((float)event.getX() * 800.0f / GLheight) - (GLwidth * 400.0f / GLheight);
                cy = ((float)event.getY() * 800.0f / GLheight) - 400.0f;
                g_pad.OnBegan(cx, cy);
                setBeganTouch(cx, cy);
                
                break;
                
            case MotionEvent.ACTION_MOVE:
                cx = ((float)event.getX() * 800.0f / GLheight) - (GLwidth * 400.0f / GLheight);
                cy = ((float)event.getY() * 800.0f / GLheight) - 400.0f;
                g_pad.OnMoved(cx, cy);
                
                // A distance is recorded only once the finger passes the touch-down point in that
                // direction, so each field holds the distance moved along one axis toward one
                // side.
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
                // Only the last finger lifting clears isMoveOn; it then falls through to the
                // shared release handling below.
                isMoveOn = false;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:    
                cx = ((float)event.getX() * 800.0f / GLheight) - (GLwidth * 400.0f / GLheight);
                cy = ((float)event.getY() * 800.0f / GLheight) - 400.0f;
                g_pad.OnEnded(cx, cy);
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
        // Frame logic uses the delta capped at 0.1 s, so a long stall advances the game by at most
        // one tenth of a second.
        if (g_fDT > 0.1f)
            g_fDT = 0.1f;
        
        // the clock times take the unclamped delta
        g_fAppTime += dt;
        g_fModeTime += dt;
        
        // clear framebuffer
        GL10 gl = glGraphics.getGL();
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
        
        if (g_bAutoMatching) {
            // search animation
            if (g_iLoadingState == 100)
                g_fSandWatchTime += g_fDT;
            renderSandWatch();
        }
        
        if (toast != null) {
            toast.update(g_fDT);
            
            // The rank toast is shown only on the multiplayer ending screen and is hidden in every
            // other mode.
            if (g_iGameMode != 4) {
                toast.bVisible = false;
            }
            
            if (toast.bVisible) {
                
                batcher.begin(Assets.texUI);
                // A 60% alpha black panel is drawn first as a backdrop, then the icon and rank at
                // full colour.
                gl.glColor4f(1, 1, 1, 0.6f);
                batcher.drawSprite(0, -10, 180, 110, Assets.sprBlack);
                batcher.endBatch();
                
                gl.glColor4f(1, 1, 1, 1);
                batcher.drawSprite(0, -50, Assets.sprUI[33]);
                fontWhite.drawText(0, 10, Integer.toString(toast.iRankDisp), 0, 1);
                batcher.endBatch();
            }
            
        }
        
        // Pads are handled only after processLoading has set state 100, which happens right after
        // initApp.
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
        
        if (g_iStartOnlineSignal > 0) {
            // A signal of 1 means host and any other positive value means guest. It is cleared
            // before the call so the game is prepared only once.
            boolean isHost = (g_iStartOnlineSignal == 1 ? true : false);
            g_iStartOnlineSignal = 0;
            PrepareOnlineGame(isHost);
        }
        
    }

    void processAI() {
        
        g_fAiTime += g_fDT;
        
        if (g_fAiTime > g_fAiRTime) {
            
            // The step starts at 4 and doubles up to five times, each with a 1-in-2 chance, giving
            // 4 to 128, and is then capped at oppBigNum.
            int iAdder = 4;
            if (board.r.nextInt(2) == 1) iAdder *= 2;   // 8
            if (board.r.nextInt(2) == 1) iAdder *= 2;   // 16
            if (board.r.nextInt(2) == 1) iAdder *= 2;   // 32
            if (board.r.nextInt(2) == 1) iAdder *= 2;   // 64
            if (board.r.nextInt(2) == 1) iAdder *= 2;   // 128
            
            if (board.oppBigNum < 4) board.oppBigNum = 4;
            if (iAdder > board.oppBigNum) iAdder = board.oppBigNum;
            
            // The next step comes after 1, 2 or 3 units of 4000/iRating seconds. A rating of 1000
            // gives 4, 8 or 12 s.
            g_fAiRTime = 4000.0f * (1.0f + board.r.nextInt(3)) / board.opp.iRating;
            board.opp.iScore += iAdder;
            g_fAiTime = 0;
            
            if (board.opp.iScore < 4) board.opp.iScore = 4;
            
            aiBlockCount++;
            // The cap doubles after more than oppBigNum/4 steps. With a cap of 4, the third step
            // raises it to 8.
            if (aiBlockCount > (board.oppBigNum / 4)) {
                aiBlockCount = 0;
                board.oppBigNum *= 2;
            }
            
        }
        
    }
    
    void processEmoticon() {
        
        emoticonMe.update(g_fDT);
        emoticonOpp.update(g_fDT);
        
        int clicked = -1;
        // If several pads fire in one frame, the highest-numbered one wins.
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
            // Outside the multiplayer ending, sending is limited to one every 5 s and three in
            // total. The menu closes even when a send is refused.
            if (g_iGameMode == 4
                    || (g_fAppTime > (g_fLastEmoticonTime + 5.0f) && g_iEmoticonCount < 3)) {
                
                // prevent spam
                g_fLastEmoticonTime = g_fAppTime;
                
                // Page and button map to 1-9. Page 2, button 3 gives 6.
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
        
        // Rematch and exit become available only 2 s after entering the mode.
        if (g_fModeTime > 2.0f) {
            if (!g_pad.GetPadInfo(g_spRematchIdx).isActive) g_pad.ActivatePad(g_spRematchIdx);
            if (!g_pad.GetPadInfo(g_spExitIdx).isActive) g_pad.ActivatePad(g_spExitIdx);
        }
        
        if (g_pad.GetClicked(g_spRematchIdx)) {
            // rematch
            board.resetGame = true;
            initGame();
            changeGameMode(1);
            
        } else if (g_pad.GetClicked(g_spExitIdx)) {
            // exit
            board.resetGame = true;
            // The game is saved before initGame resets it.
            saveGame();
            initGame();
            g_bWantToExit = true;
            return;
        }
        
    }

    void processEndingMenuAnimation() {
        endingGPSize.update(g_fDT * 0.05f, 1.05f, 1.0f);
        endingVSFont.update(g_fDT * 0.05f, 1.0f, 0.95f);
        
        if (g_fEndingPopupShift > 0) {
            // Exponential decay at about 6 per second, plus a small constant so the shift reaches
            // exactly zero in finite time.
            g_fEndingPopupShift -= g_fEndingPopupShift * g_fDT * 6 + 0.001f;
            if (g_fEndingPopupShift < 0) g_fEndingPopupShift = 0;
        }
    }
    
    void processGetPointAnimation() {
        if (!onGetPointAnimation) return;
        
        // Time runs at triple speed, so the pop-up ends after about a third of a second.
        g_fGetPointTime += g_fDT * 3.0f;
        // Eases toward y=30 by a growing fraction each frame.
        getPointPosY = getPointPosY + (30 - getPointPosY) * g_fGetPointTime;
        // Growth is per frame rather than per second, capped at 0.3.
        getFontSize += 0.02f;
        
        if(getFontSize > 0.3f)
            getFontSize = 0.3f;
        
        // A zero gain stops the animation immediately.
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

        // The fling slows by 5% per frame and is dropped once it falls below 100 in magnitude.
        if(g_fFlingY > 100 || g_fFlingY < -100)
            g_fFlingY = g_fFlingY * 0.95f;
        else
            g_fFlingY = 0;

        if (p.isClicked) {
            
            // scroll
            if (tabinfoLeaderboard.maxindex > 6 ) {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + p.sy - p.cy;
                
                // limit
                if (tabinfoLeaderboard.scroll > (tabinfoLeaderboard.maxindex * 70) - 464) {
                    
                    // Dragging more than 84 units past the end asks for more rows, but only while
                    // fewer than 100 are loaded.
                    if (tabinfoLeaderboard.scroll > (tabinfoLeaderboard.maxindex * 70) - 380
                            && tabinfoLeaderboard.maxindex < 100)
                        g_bLoadMoreLeaderboard = true;
                    
                    tabinfoLeaderboard.scroll = (tabinfoLeaderboard.maxindex * 70) - 464;
                }
                
                if (tabinfoLeaderboard.scroll < 0){
                    
                    // Pulling more than one row above the top asks for a refresh.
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
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + p.sy - p.cy;
            }
        } else {
            // Released lists keep drifting by one hundredth of the fling each frame. The lower
            // clamp runs last, so short lists stay at 0.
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
    
    void processLoading() {
        g_iFrameCount++;
        
        // Load Assets!
        if (g_iFrameCount == 3)
            Assets.load(glGame);
        else if (g_iFrameCount > 4) {
            // The app waits at least 2.5 s. It moves on once the saved state is loaded, once
            // sign-in is neither active nor in progress, or after 7 s at the latest.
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

    void processMoveAnimation() {
        if (!board.onMoveAnimation) return;
        
        // The move animation takes 0.2 s, with g_fMoveTime running from 0 to 1.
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
                
                // Merged tiles grow toward 1.1 of board size in the first half and shrink toward
                // 0.95 in the second half.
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
        
        if (g_fMoveTime > 1.0f) {
            // A pending undo is applied only after the move animation finishes.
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
                // The best-score sound plays only the first time the best is passed while
                // bestClear is unset.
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
            
            // In online mode the finished move is also sent through iPutStone.
            if (board.bOnlineMode)
                iPutStone();
        }
    }
}
