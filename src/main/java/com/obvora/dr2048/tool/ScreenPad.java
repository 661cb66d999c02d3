/*
 * Plain state for one touch area: a rectangle given by its center and half sizes, plus flags and
 * offsets that ScreenPadManager sets; Type MEPT_NONE marks the slot unused.
 */
package com.obvora.dr2048.tool;

public class ScreenPad {
	public float x,y,halfWidth,halfHeight;
	public boolean isOn = false;
	public boolean isActive = false;
	public boolean isClick = false;
	public float clickOffsetX, clickOffsetY;
	public float startOffsetX, startOffsetY;
	
	public boolean isClicked = false;	// 한번 뗐다 붙였을 때
	public float velocityX, velocityY;
	public boolean isDrag = false;

	public static final int MEPT_NONE = 0;	// empty
	public static final int MEPT_CLICK = 1;	// 단순 click.

	int Type = MEPT_NONE;
	
	public ScreenPad(){
		
	}
}
