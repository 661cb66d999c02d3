/*
 * Keeps a fixed pool of 60 rectangular touch pads and turns raw touch events into one-shot clicks.
 * A pad is claimed with AddPad, placed with set and enabled with ActivatePad. The screen's touch
 * loop then feeds OnBegan, OnMoved and OnEnded, which update each active pad's isOn, isClicked,
 * isDrag and offsets, and GetClicked reports and consumes a click. Every loop stops at the first
 * unused slot; this works because AddPad fills slots in order and no method here resets a slot's
 * Type.
 */
package com.obvora.dr2048.tool;

import com.obvora.dr2048.Assets;
import com.obvora.dr2048.GameActivity;

public class ScreenPadManager {
	public ScreenPad[] m_ScreenPad = null;
	public static final int DEF_MAX_SCREENPAD = 60;	// 최대 이 수만큼 등록 가능.
	
	public ScreenPadManager(){

		m_ScreenPad = new ScreenPad[DEF_MAX_SCREENPAD];
		
		for(int i=0; i<DEF_MAX_SCREENPAD; i++){
			m_ScreenPad[i] = new ScreenPad();	// Type = 0 (EMPTY);
		}
	}
	
	// 가장 기본 사용 방법.
	// a. 서비스내 텍스트들 set 함수를 통해 위치 정의
	// b. 프로그램內 화면 부분별로 해당 ScreenPad 들만 ON 시킴. ActivatePad(Idx)
	// c. 특정 스크린용 루프내 OnBegan, OnEnded 등을 호출
	// d. 특정 스크린용 루프내 사용자 입력이 GetClicked(Idx)을 통해 유효인지 확인해서 처리

	// Registers a pad of the given type in the first empty slot; returns its index, or -1 if full.
	public int AddPad(int type){
		for(int i=0; i<DEF_MAX_SCREENPAD; i++){
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE){
				m_ScreenPad[i].Type = type;
				m_ScreenPad[i].isActive = false;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Resetting isOn and isClicked drops any press or click left from before activation, so
	 * GetClicked starts out false.
	 */
	public void ActivatePad(int idx){
		m_ScreenPad[idx].isActive = true;
		m_ScreenPad[idx].isOn = false;	
		m_ScreenPad[idx].isClicked = false;
	}
	
	/**
	 * Deactivates every pad but keeps its Type and rectangle, so the slots stay registered and can
	 * be reactivated by index.
	 */
	public void ClearPad(){
		for(int i=0; i<DEF_MAX_SCREENPAD; i++){
			m_ScreenPad[i].isActive = false;
			m_ScreenPad[i].isOn = false;
			m_ScreenPad[i].isClicked = false;
		}
	}
	
	public void DeActivatePad(int idx){
		m_ScreenPad[idx].isActive = false;
		m_ScreenPad[idx].isOn = false;		
		m_ScreenPad[idx].isClicked = false;
	}
	
	/**
	 * Reading clears the flag, so each click is reported once; the click sound plays at volume 0.4
	 * only for a real click and only when the saved game has sound enabled.
	 */
	public boolean GetClicked(int idx){
		boolean res;
		res = m_ScreenPad[idx].isClicked;
		if(res && (!GameActivity.mSaveGame.soundDisabled)) Assets.soundClick.play(0.4f);
		m_ScreenPad[idx].isClicked = false;
		return res;
	}
	
	public ScreenPad GetPadInfo(int idx){
		return m_ScreenPad[idx];
	}

	/**
	 * A touch more than 32 units outside a pad skips it and leaves its state unchanged, while a
	 * touch inside that margin but not strictly inside the rectangle clears isOn. With x 100 and
	 * halfWidth 50, a touch at x 30 clears isOn, one at x 10 is ignored, and one exactly at 50
	 * counts as outside.
	 */
	public void OnBegan(float fX, float fY){
		for(int i=0; i<ScreenPadManager.DEF_MAX_SCREENPAD; i++){
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE) return;
			if(m_ScreenPad[i].isActive){
				float fMinX = m_ScreenPad[i].x - m_ScreenPad[i].halfWidth;
				if(fX < fMinX - 32.0f) continue;
				float fMaxX = m_ScreenPad[i].x + m_ScreenPad[i].halfWidth;
				if(fX > fMaxX + 32.0f) continue;
				float fMinY = m_ScreenPad[i].y - m_ScreenPad[i].halfHeight;
				if(fY < fMinY - 32.0f) continue;
				float fMaxY = m_ScreenPad[i].y + m_ScreenPad[i].halfHeight;
				if(fY > fMaxY + 32.0f) continue;				
				
				if(fX > fMinX && fX < fMaxX && fY > fMinY && fY < fMaxY){
					m_ScreenPad[i].isOn = true;					
					m_ScreenPad[i].isClick = true;
					m_ScreenPad[i].clickOffsetX = fX - m_ScreenPad[i].x;
					m_ScreenPad[i].clickOffsetY = fY - m_ScreenPad[i].y;
					m_ScreenPad[i].startOffsetX = fX - m_ScreenPad[i].x;
					m_ScreenPad[i].startOffsetY = fY - m_ScreenPad[i].y;
					m_ScreenPad[i].velocityX = 0.0f;
					m_ScreenPad[i].velocityY = 0.0f;
				}else{
					m_ScreenPad[i].isOn = false;
				}
			}
		}
	}
	
	public void OnEnded(float fX, float fY){
		for(int i=0; i<ScreenPadManager.DEF_MAX_SCREENPAD; i++){
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE) return;
			if(m_ScreenPad[i].isActive){
				float fMinX = m_ScreenPad[i].x - m_ScreenPad[i].halfWidth;
				if(fX < fMinX - 32.0f) continue;
				float fMaxX = m_ScreenPad[i].x + m_ScreenPad[i].halfWidth;
				if(fX > fMaxX + 32.0f) continue;
				float fMinY = m_ScreenPad[i].y - m_ScreenPad[i].halfHeight;
				if(fY < fMinY - 32.0f) continue;
				float fMaxY = m_ScreenPad[i].y + m_ScreenPad[i].halfHeight;
				if(fY > fMaxY + 32.0f) continue;				

				// A click needs the pad to be on at release and the release to be strictly inside;
				// releasing in the margin only clears isOn, and releasing farther away leaves isOn
				// set.
				if(m_ScreenPad[i].isOn){
					m_ScreenPad[i].isOn = false;
					
					if(fX > fMinX && fX < fMaxX && fY > fMinY && fY < fMaxY){
						m_ScreenPad[i].isClicked = true;
						m_ScreenPad[i].isDrag = true;
						m_ScreenPad[i].clickOffsetX = fX - m_ScreenPad[i].x;
						m_ScreenPad[i].clickOffsetY = fY - m_ScreenPad[i].y;
					}
				}
			}
		}
	}
	
	public void OnMoved(float fX, float fY){
		for(int i=0; i<ScreenPadManager.DEF_MAX_SCREENPAD; i++){
			if(m_ScreenPad[i].Type == ScreenPad.MEPT_NONE) return;
			if(m_ScreenPad[i].isActive){
				float fMinX = m_ScreenPad[i].x - m_ScreenPad[i].halfWidth;
				if(fX < fMinX - 32.0f) continue;
				float fMaxX = m_ScreenPad[i].x + m_ScreenPad[i].halfWidth;
				if(fX > fMaxX + 32.0f) continue;
				float fMinY = m_ScreenPad[i].y - m_ScreenPad[i].halfHeight;
				if(fY < fMinY - 32.0f) continue;
				float fMaxY = m_ScreenPad[i].y + m_ScreenPad[i].halfHeight;
				if(fY > fMaxY + 32.0f) continue;				
				
				if(fX > fMinX && fX < fMaxX && fY > fMinY && fY < fMaxY){					
					m_ScreenPad[i].clickOffsetX = fX - m_ScreenPad[i].x;
					m_ScreenPad[i].clickOffsetY = fY - m_ScreenPad[i].y;
					m_ScreenPad[i].isDrag = true;
					// A drag entering the pad turns it on and records where it entered, so a press
					// begun elsewhere and released inside still counts as a click.
					if(!m_ScreenPad[i].isOn){
						m_ScreenPad[i].startOffsetX = fX - m_ScreenPad[i].x;
						m_ScreenPad[i].startOffsetY = fY - m_ScreenPad[i].y;
					}
					m_ScreenPad[i].isOn = true;
				}else{
					m_ScreenPad[i].isOn = false;
				}
			}
		}
	}
	
	public void set(int idx, float fX, float fY, float fHW, float fHH){
		// Out-of-range indexes are ignored here; the other methods that take an index do not check
		// it.
		if(idx < 0) return;
		if(idx >= DEF_MAX_SCREENPAD) return;
		
		m_ScreenPad[idx].x = fX;
		m_ScreenPad[idx].y = fY;
		m_ScreenPad[idx].halfWidth = fHW;
		m_ScreenPad[idx].halfHeight = fHH;
	}
}
