/*
 * Holds an opponent's profile fields and a leaderboard entry; bKeep starts false and init does
 * nothing.
 */
package com.obvora.dr2048;

import com.obvora.dr2048.tool.LeaderboardEntry;

public class Opponent{
	public final LeaderboardEntry people;
	public boolean bKeep;
	public String oppName;
	public int oppCountry;
	public int oppRating;
    public int iWin;
	public Opponent(){
		bKeep=false;
		people=new LeaderboardEntry();
		}
	
	public void init(){
		}
	
}
