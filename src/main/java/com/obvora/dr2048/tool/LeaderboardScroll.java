/*
 * Holds the leaderboard list's scroll values and sets maxindex to the number of leading non-null
 * entries in Assets.gpLeaderboards, capped at MAX_GP_LEADERBOARDS.
 */
package com.obvora.dr2048.tool;

import com.obvora.dr2048.Assets;

public class LeaderboardScroll {
	public float scroll, scrollLast;
	public int maxindex;

	public void init(){
		scroll = 0.0f;
		scrollLast = 0.0f;
		maxindex = 0;
		for(int i=0; i<Assets.MAX_GP_LEADERBOARDS; i++){
			if(Assets.gpLeaderboards[i] == null){
				maxindex = i;
				return;
			}
		}
		maxindex = Assets.MAX_GP_LEADERBOARDS;
	}
	
	/**
	 * Recounts exactly as init does but leaves the scroll values alone.
	 */
	public void refreshMaxIndex(){
		for(int i=0; i<Assets.MAX_GP_LEADERBOARDS; i++){
			if(Assets.gpLeaderboards[i] == null){
				maxindex = i;
				return;
			}
		}
		maxindex = Assets.MAX_GP_LEADERBOARDS;
	}
}
