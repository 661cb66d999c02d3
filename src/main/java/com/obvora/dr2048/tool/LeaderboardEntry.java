/*
 * Holds one leaderboard row. setData fills name, rank and score, and decodes an optional
 * hyphen-separated record string into win, lose, draw and country.
 */
package com.obvora.dr2048.tool;

public class LeaderboardEntry {
	public int index, rank; 
	public String name;
	public int score, win, lose, draw, country;

	public LeaderboardEntry(){
		index = -1;
		name = "";
		score = 0;
	}
	
	public String getname(){
		return name;
	}

	public void setData(String displayName, String t_Record, long l_Score, int Rank){
		name = displayName;
		rank = Rank;
		index = -1;
		score = (int)l_Score;
		win = 0;
		lose = 0;
		draw = 0;
		country = 0;
		
		if(t_Record == null) return;
		// "3-1-0-82" gives win 3, lose 1, draw 0 and country 82; if a part is missing or not a
		// number, fields parsed before the failure keep their values and the rest stay 0.
		try{
			String[] items = t_Record.split("-");
			win = Integer.parseInt(items[0]);
			lose = Integer.parseInt(items[1]);
			draw = Integer.parseInt(items[2]);
			country = Integer.parseInt(items[3]);
		} catch (Exception e) {
			return;
		}
	}
	
	public void setData(String name_){
		name = name_;
	}
}
