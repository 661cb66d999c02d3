/*
 * Moves fResult back and forth between min and max by delta per update, clamping and reversing at
 * each end; it starts downward after init.
 */
package com.obvora.dr2048.tool;

public class PingPongValue {
	public float fResult;
	public boolean isUp;
	
	public PingPongValue(){
	}

	public void init(float fInitValue){
		isUp = false;
		fResult = fInitValue;
	}
	
	/**
	 * With init(1.0), delta 0.3, min 0.5 and max 1.0, the values go 0.7, then 0.5 clamped and
	 * turning up, then 0.8, then 1.0 clamped and turning down.
	 */
	public void update(float delta, float max, float min){
        if (isUp) {
        	fResult += delta;
            if (fResult >= max) {
            	fResult = max;
            	isUp = false;
            }
        } else {
        	fResult -= delta;
            if (fResult <= min) {
            	fResult = min;
            	isUp = true;
            }
        }
	}
}
