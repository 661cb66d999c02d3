/*
 * Holds a number with a start cell and a destination cell; clear sends the destination back to the
 * start, and setDistIdx aims it at another cursor's start cell.
 */
package com.obvora.dr2048.tool;

public class NumberCursor {
	public int num;
	public int beginXidx, beginYidx;
	public int distXidx, distYidx;
	public boolean addOn;

	public NumberCursor(){
		num = 0;
		beginXidx = -1;
		beginYidx = -1;
		distXidx = -1;
		distYidx = -1;
		addOn = false;
	}
	
	public void addNum(int amount){
		num += amount;
		// addOn reflects only the latest call, so a zero or negative amount clears it.
		if(amount > 0) addOn = true;
		else addOn = false;
	}
	
	public void clear(){
		distXidx = beginXidx;
		distYidx = beginYidx;
		addOn = false;
	}

	public void init(int widx, int hidx){
		num = 0;
		beginXidx = widx;
		distXidx = widx;
		beginYidx = hidx;
		distYidx = hidx;
		addOn = false;
	}
	
	public void setDistIdx(NumberCursor BaseNC){
		distXidx = BaseNC.beginXidx;
		distYidx = BaseNC.beginYidx;
	}
	
	public void setNum(int value){
		num = value;
	}
}
