/*
 * Animates a displayed rank from an old value to a new one: generate stores both and shows the old
 * rank, and update steps iRankDisp over a 4.5 second lifetime.
 */
package com.obvora.dr2048.tool;

public class RankChangeEffect {
	public boolean bVisible = false;
	public float fAliveTime = 0.0f;
	
	public int iRankLast, iRankNew, iRankDisp;

	public RankChangeEffect(){
		;
	}
	
	public void generate(int iRankLast, int iRankNew){
		this.iRankLast = iRankLast;
		this.iRankNew = iRankNew;
		iRankDisp = iRankLast;
		this.fAliveTime = 0.0f;
        bVisible = true;
	}
	
	public void update(float deltaTime){
		if(bVisible){
			fAliveTime += deltaTime;
			if(fAliveTime > 4.5f){
				bVisible = false;
				fAliveTime = 0.0f;
			}else if(fAliveTime > 2.5f){
				iRankDisp = iRankNew; 
			}else if(fAliveTime > 0.5f){
				// Linear from iRankLast at 0.5 s to iRankNew at 2.5 s, rounded by adding 0.5 then
				// truncating; last 10 and new 2 at 1.5 s gives 2 + 8*1.0*0.5 + 0.5 = 6.5, shown as
				// 6.
				iRankDisp = (int)(iRankNew + (iRankLast-iRankNew)*(2.5f-fAliveTime)*0.5f + 0.5f);
			}else{
				iRankDisp = iRankLast;
			}
		}
	}
}
