/*
 * Scroll state for the saved game's notation list: init counts leading non-null notations, up to
 * DEF_MAX_NOTATIONS, into maxindex and selects the first one when any exist.
 */
package com.obvora.dr2048.tool;

import com.obvora.dr2048.GameActivity;
import com.obvora.dr2048.PlayerRecord;

public class NotationScroll {
	public float scroll, scrollLast;
	public int index, maxindex;
//	-1 means nothing selected. 0 based index

	public void init(){
		index = -1;
		maxindex = 0;
		scroll = 0.0f;
		scrollLast = 0.0f;
		
		int i=0;
		while(true){
			if(i>=PlayerRecord.DEF_MAX_NOTATIONS) break;
			if(GameActivity.mSaveGame.notations[i] == null) break;
			i++;
		}
		maxindex = i;
		if(i>0) index = 0;
	}
}
