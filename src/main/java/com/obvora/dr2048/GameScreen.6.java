package com.obvora.dr2048;
import android.view.GestureDetector;
import android.view.View;

import com.obvora.dr2048.tool.Oscillator;
import com.obvora.dr2048.tool.ScreenPad;
import com.obvora.dr2048.tool.ScreenPadManager;
import com.obvora.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;
import geom.Block;
import gfx.BitmapFont;
import gfx.GLText;
import gfx.SpriteBatcher;
import gfx.TextureRegion;

public class GameScreen extends GLScreen implements View.OnTouchListener,
        GestureDetector.OnGestureListener
{
    int gameState;

    /**
     * 점수 획득 애니메이션 사용 여부
     */
    boolean onGetPointAnimation = false;

    int getPoint = 0;
    float red = 0, green = 0, blue = 0;
    float getPointPosY = 0;
    float getFontSize = 0.1f;

    public ScreenPadManager g_pad;

    int g_spToggleMenuTopIdx;

    Oscillator endingGPSize;

    Block[][] baseBlockPos;

    float g_fDT;

    String[] strTime;

    int g_spMenuIdx;

    int g_iGameMode;

    GameBoard board;

    float g_fCW;

    BitmapFont fontWhite;
    GLText glText;
    SpriteBatcher batcher;

    int g_spUndoIdx;

    float g_fModeTime;

    /**
     * 인게임 상단에 위치하는 게임 정보 출력용 함수
     */
    void renderDashBoard(float bpos)
    {
        boolean bOnlineMode = board.bOnlineMode;

        // 모드 4에서는 대쉬보드를 움직이지 않는다
        if (g_iGameMode == 4)
        {
            bpos = 0;
        }

        GL10 gl = glGraphics.getGL();

        // Dashboard rows: y0 is 40 below the top row, y1 is 50 below the first board block, and y2
        // is 60 below y1.
        float y = -340 - bpos;
        float y0 = y - 40;
        float y1 = baseBlockPos[0][0].y - 50;
        float y2 = y1 - 60;

        float fBox;

        if (bOnlineMode)    // 멀티플레이 모드일 때
        {
            // Side boxes sit 36 units in from the half width but no farther than 140 from center,
            // e.g. g_fCW 240 gives 140 and g_fCW 160 gives 124.
            fBox = g_fCW-36;
            if (fBox>140)
            {
                fBox = 140;
            }

            batcher.beginBatch(Assets.texBoard);
            iNumRgbColor(board.iBigNum);
            // Channel values are on a 0..255 scale, so each is divided by 255 for glColor4f, which
            // takes 0..1.
            gl.glColor4f(red / 255, green / 255, blue / 255, 1);
            TextureRegion[] sprBoard = Assets.sprBoard;
            batcher.drawSpriteScaled(-fBox, y + 10, 0.45f, 0.45f, sprBoard[2]);
            batcher.drawSpriteScaled(-fBox, y + 10, 0.45f, 0.45f, sprBoard[9]);
            batcher.endBatch();

            // Reset to white so later sprites are not tinted with the player's color.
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

            // Reset to white after the opponent's tint so the UI atlas draws untinted.
            gl.glColor4f(1, 1, 1, 1);
            batcher.beginBatch(Assets.texUI);

            // 토글 메뉴 버튼
            {
                ScreenPad sp = g_pad.m_ScreenPad[g_spToggleMenuTopIdx];
                if (sp.isActive)
                {
                    // A pressed button is drawn shifted 3 units to give press feedback.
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

                // Name width is limited to half the screen width minus 38, e.g. 82 when g_fCW is
                // 240.
                glText.drawTextFit(-76, y0, board.me.cName, 2, 20, g_fCW * 0.5f-38);

                if (gameState != 0 && gameState != 9)
                {
                    glText.drawTextFit(76, y0, board.opp.cName, 1, 20, g_fCW * 0.5f-38);
                }

                // 모드 시작 후 2초 동안 양쪽 이름과 국기를 슬라이드로 표시
                if (g_fModeTime < 2.0f && g_iGameMode != 4)
                {
                    gl.glColor4f(1, 1, 1, 0.7f);

                    float offset;
                    // Names slide in as (1-t)^2 for the first second (t=0.5 gives 0.25*g_fCW),
                    // hold at 0 until 1.9 s, then fly out at 10*g_fCW per second, reaching g_fCW
                    // at 2.0 s.
                    if (g_fModeTime < 1.0f)
                        offset = g_fCW * (1 - g_fModeTime) * (1 - g_fModeTime);
                    else if (g_fModeTime < 1.9f)
                        offset = 0;
                    else
                        offset = g_fCW * 10.0f * (g_fModeTime - 1.9f);

                    batcher.beginBatch(Assets.texUI);
                    // A black strip on the left half and a white strip on the right half, each
                    // pushed outward by the slide offset.
                    batcher.drawSpriteScaled(-offset - g_fCW / 2, +0, g_fCW / 2, 28, Assets.sprBlack);
                    batcher.drawSpriteScaled(g_fCW / 2 + offset, +0, g_fCW / 2, 28, Assets.sprWhite);
                    batcher.endBatch();
                    gl.glColor4f(1, 1, 1, 1);

                    batcher.beginBatch(Assets.world);
                    batcher.drawSpriteScaled(offset + 30, 0, 0.8f, 0.8f, Assets.g_sprWorld[board.opp.iCountry]);
                    batcher.drawSpriteScaled(-30 - offset, 0, 0.8f, 0.8f, Assets.g_sprWorld[board.me.iCountry]);
                    batcher.endBatch();

                    glText.drawText(-offset - 60, 0, board.me.cName, 2, 27);
                    // The opponent name sits on the white strip, so it is drawn in black, then the
                    // color is reset to white.
                    gl.glColor4f(0, 0, 0, 1);
                    glText.drawText(offset + 60, 0, board.opp.cName, 1, 27);
                    gl.glColor4f(1, 1, 1, 1);
                }
            }

            // 카운트 타이머 그리기
            {
                float fTime = board.fTimeLeft;
                // A negative time left is clamped so the minute and second indexes cannot go
                // negative.
                if (fTime < 0)
                {
                    fTime = 0;
                }
                // Wrap to minutes and seconds, e.g. 125.7 s gives iMin 2 and iSec 5; both stay in
                // 0..59 and index strTime.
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
            // The button background sprite switches between 39 and 26 depending on whether the
            // button is pressed.
            batcher.drawSprite(sp.x, sp.y, Assets.sprUI[(!sp.isOn) ? 39 : 26]);

            ScreenPad spUndo = g_pad.m_ScreenPad[g_spUndoIdx];
            batcher.drawSprite(spUndo.x, spUndo.y, Assets.sprUI[(!spUndo.isOn) ? 39 : 26]);

            if (board.bestClear)
            {
                endingGPSize.update(g_fDT * 0.05f, 1.05f, 1.0f);
                // The oscillator result minus 0.5 gives the pulsing scale of the best-score mark.
                batcher.drawSpriteScaled(50, y1, endingGPSize.fResult - 0.5f, endingGPSize.fResult - 0.5f, Assets.sprUI[88]);
            }

            // 현재 점수 정보
            fBox = 0;
            // In single play the score box is centered, so fBox is 0.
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
            ScreenPad me = g_pad.m_ScreenPad[g_spMenuIdx];
            float offset = (me.isOn)?(3):(0);
            batcher.drawSprite(me.x + offset, me.y + offset, Assets.sprBoard[6]);

            ScreenPad meu = g_pad.m_ScreenPad[g_spUndoIdx];
            offset = (meu.isOn)?(3):(0);

            batcher.drawSprite(meu.x + offset, meu.y + offset, Assets.sprBoard[5]);

            batcher.endBatch();
        }
    }
}
