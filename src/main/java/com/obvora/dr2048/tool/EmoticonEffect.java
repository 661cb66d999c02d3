/*
 * Runs a short scale animation for one of nine emoticons. Generate picks the emoticon and restarts
 * the clock, and update advances the clock and derives fsize until the effect hides itself after
 * three seconds.
 */
package com.obvora.dr2048.tool;

public class EmoticonEffect {
	public boolean bVisible = false;
	float fAliveTime = 0.0f;
	
	public int m_iValue;
	public float fsize;
	public EmoticonEffect(){
		;
	}
	
	/**
	 * Values outside 1 to 9 are ignored and leave any running effect untouched; for example,
	 * generate(3) stores m_iValue 2 and starts at size 0.1.
	 */
	public void generate(int iEmoticon){
		if(iEmoticon < 1) return;
		if(iEmoticon > 9) return;
		m_iValue = iEmoticon - 1;

		fAliveTime = 0.0f;
        bVisible = true;
        fsize = 0.1f;
	}
	
	public void update(float deltaTime){
		if(bVisible){
			fAliveTime += deltaTime;
			if(fAliveTime < 0.5f){
				fsize = 0.1f + (fAliveTime-0.0f) * 2.0f;	// 0.0_ 0.1, 0.5_ 1.1
			}else if(fAliveTime < 0.6f){
				fsize = 2.1f - fAliveTime * 2.0f;	// 0.5_ 1.1, 0.6_ 0.9
			}else if(fAliveTime < 0.7f){
				fsize = fAliveTime * 2.0f - 0.3f;	// 0.6_ 0.9, 0.7_ 1.1
			}else if(fAliveTime < 0.8f){
				fsize = 2.5f - fAliveTime * 2.0f;	// 0.7_ 1.1, 0.8_ 0.9
			}else if(fAliveTime < 2.7f){
				fsize = 1.0f;
			}else if(fAliveTime < 2.8f){
				fsize = fAliveTime * 2.0f - 4.4f;	// 2.7_ 1.0, 2.8_ 1.2
			}else if(fAliveTime < 2.9f){
				fsize = 6.8f - fAliveTime * 2.0f;	// 2.8_ 1.2, 2.9_ 1.0
			}else{
				fsize = fAliveTime * 2.0f - 4.8f;	// 2.9_ 1.0, 3.0_ 1.2
			}
			// The frame that crosses 3.0 still gets a size from the last branch before hiding, and
			// from then on update does nothing until generate is called again.
			if(fAliveTime > 3.0f){
				bVisible = false;
				fAliveTime = 0.0f;
			}
		}
	}
}
