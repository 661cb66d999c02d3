/*
 * Holds one player's name, match record, rating change and countdown display, and turns the counts
 * into localized text.
 */
package com.obvora.dr2048;

import android.content.res.Resources;

public class Player2 {
	public String cName;
	int iResult, iDraw, iLose, iWin;
	int iCountry, iRank;
	int iRating, iRatingAcquired;
	int iScore;
	String strStatAll, strStatLast, strStatStreak, strRatingAcquired; 
	int iLastDraw, iLastWin, iLastLose, iStreak;

	int iStatLength;
	float fTimeLeft, fTimeDisp;
	

	public Player2(){
		cName="Player";	
		iStatLength=24;
	}
	
	public void setDisplayString(Resources rs){
		
		int iTotal=iWin+iLose+iDraw;

		// A negative iStreak is a losing streak, shown as its positive size.
		if(iStreak<0)
			strStatStreak=(-iStreak)+" " + rs.getString(R.string.LosingStreak);
		else
			strStatStreak=iStreak+" " + rs.getString(R.string.WinningStreak);
		
		// The percentage ignores draws and rounds to the nearest whole number: 2 wins and 1 loss
		// give 2000/3 = 666, plus 5 is 671, divided by 10 is 67.
		int iLastPercent=0;
		if(iLastWin+iLastLose>0)
			iLastPercent=(iLastWin*1000/(iLastWin+iLastLose)+5)/10;
		strStatLast=""+(iLastWin+iLastLose+iLastDraw)+rs.getString(R.string.G)
				+" "+iLastWin+rs.getString(R.string.W)
				+" "+iLastLose+rs.getString(R.string.L)
				+" "+iLastDraw+rs.getString(R.string.D)					
				+" ("+iLastPercent+"%)";

		int iAllPercent=0;
		if(iWin+iLose>0)
			iAllPercent=(iWin*1000/(iWin+iLose)+5)/10;
		strStatAll=""+(iWin+iLose+iDraw)+rs.getString(R.string.G)
				+" "+iWin+rs.getString(R.string.W)
				+" "+iLose+rs.getString(R.string.L)
				+" "+iDraw+rs.getString(R.string.D)
				+" ("+iAllPercent+"%)";
		
		// Display width shrinks by 4 at 1000 total games and by 4 more at 10000.
		iStatLength=26;
		if(iTotal>=1000) 
			iStatLength=iStatLength-4;
		if(iTotal>=10000) 
			iStatLength=iStatLength-4;
			
	}
	
	public void setPlayer(){
		fTimeLeft=0;
		fTimeDisp=0;
		iRatingAcquired=0;		
	}
	
	/**
	 * delta is in tenths of a point, so -7 shows Rating -0.7. From -10 on, integer division drops
	 * the tenth: -25 shows Rating -2 and 25 shows Rating +2. Zero gives an empty string.
	 */
	public void setRatingAcquired(int delta){
		iRatingAcquired=delta;
		if(iRatingAcquired<0){
			if(iRatingAcquired>-10)
				strRatingAcquired="Rating "+"-0."+Integer.toString(-iRatingAcquired);
			else
				strRatingAcquired="Rating "+Integer.toString(iRatingAcquired/10);
		}else if(iRatingAcquired==0){
			strRatingAcquired="";
		}else{
			if(iRatingAcquired<10)
				strRatingAcquired="Rating "+"+0."+Integer.toString(iRatingAcquired);
			else
				strRatingAcquired="Rating "+"+"+iRatingAcquired/10;
		}		
	}
	
	/**
	 * Moves fTimeDisp 10% of the way toward fTimeLeft on each call while they differ by more than
	 * 0.1, then sets it exactly.
	 */
	public void update(boolean conOnline, float deltaTime){
		if(fTimeDisp>fTimeLeft+0.1f || fTimeDisp<fTimeLeft-0.1f)
			fTimeDisp=fTimeDisp*0.9f+fTimeLeft*0.1f;
		else
			fTimeDisp=fTimeLeft;

	}//update()
}
