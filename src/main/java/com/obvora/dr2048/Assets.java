/*
 * Holds the game's shared textures, sprites, sounds, music and leaderboard slots as static fields,
 * filled in stages. init clears the leaderboard slots. preload loads the logo texture and the
 * sprites cut from it, and load then loads the UI, board and world textures, cuts every other
 * sprite from fixed pixel rectangles, creates the sounds and starts the looping music. load reads
 * the logo texture, so preload must run before it. The play helpers and reload consult
 * GameActivity.mSaveGame's sound and music flags, so that object must exist before they are
 * called.
 */
package com.obvora.dr2048;

import com.obvora.dr2048.tool.LeaderboardEntry;
import com.obvora.framework.Music;
import com.obvora.framework.Sound;
import com.obvora.framework.impl.GLGame;
import gl.Sprite;
import gl.Texture;

public class Assets {
	//최고기록 랭킹
	public static final int MAX_GP_LEADERBOARDS=100;
	/**
	 * Fixed at 100 slots; init resets each slot to null, and nothing here fills them.
	 */
	public static final LeaderboardEntry[] gpLeaderboards=new LeaderboardEntry[MAX_GP_LEADERBOARDS];
	public static Texture logo;
	public static Sprite sprLoadingWhite, sprSUD;
	/**
	 * 26 slots, but preload fills only indexes 0 to 24, so index 25 stays null.
	 */
	public static final Sprite[] sprAppIcons=new Sprite[26];
	
	public static LeaderboardEntry gpMyRank;
	public static  Music music;
	public static Texture texBoard, texUI, world;
	/**
	 * Only the sprUI indexes assigned in load hold sprites; the rest, for example 6, 7, 13 to 15
	 * and 85, stay null and must not be drawn.
	 */
	public static final Sprite[]
		sprBoard=new Sprite[11],		
		sprUI=new Sprite[99],
		sprBlock=new Sprite[8],
		g_sprWorld=new Sprite[237],
		sprEmoticon=new Sprite[9];
	
	
	public static Sprite sprGameOverText, sprPopup;
	public static Sprite sprFull;
	public static Sprite sprCoverUI, sprCoverUI2, sprCoverShadow;
	public static Sprite sprSmallSUD;
	public static Sprite sprWhite, sprBlack;
	
	public static Sound soundFanfare, soundLose, soundClick, soundAddBlock
		,blockdrop,soundAlarm,soundTick,soundPopup,soundBomb;
	
	public static void init(){		
		// Clears any entries left from an earlier run, since the array is static and outlives a
		// single call.
		for(int i=0;i<gpLeaderboards.length;i++) gpLeaderboards[i]=null;
		sprFull=new Sprite(128,128,0,0,128,128);
	}
	public static void preload(GLGame game){
		logo=new Texture(game, "logo.png");		
		// sprWhite and sprLoadingWhite start as the same 2x2 logo sprite; load later points
		// sprWhite at a texUI sprite, while sprLoadingWhite keeps the logo one.
		sprWhite=sprLoadingWhite=new Sprite(logo, 307, 937, 2, 2);
		sprBlack=		new Sprite(logo, 307, 922, 2, 2);
		sprSUD=new Sprite(logo, 12, 775, 286, 170);
		
		// Index 0 is a wide 302x72 strip; the icon grid below starts at index 1.
		sprAppIcons[0]=new Sprite(logo,10, 950, 302, 72);
		// Cuts 24 icons of 72x72 from a grid of 13 per row with a 78-pixel pitch and a 6-pixel
		// margin; for i=14 the cell is column 1, row 1, so x=84 and y=84, stored at index 15.
		for(int i=0;i<24;i++){
			sprAppIcons[i+1]=new Sprite(logo, i%13*78+6, 6+i/13*78, 72, 72);			
		}
	}
	/**
	 * Expects preload to have run, because sprSmallSUD is cut from logo.
	 */
	public static void load(GLGame game){	
		texUI=new Texture(game, "ui.png");
		world=new Texture(game, "world.png");		
		sprCoverUI=new Sprite(texUI, 524, 603, 498, 18);
		sprCoverUI2=new Sprite(texUI, 524, 627, 498, 28);
		sprCoverShadow=new Sprite(texUI, 524, 609, 498, 12);
		sprUI[0]=new Sprite(texUI, 583, 803, 440, 102);
		sprUI[1]=new Sprite(texUI, 524, 579, 498, 42);
		sprUI[2]=new Sprite(texUI, 524, 551, 498, 2);
		sprUI[3]=new Sprite(texUI, 524, 504, 498, 42);
		sprUI[4]=new Sprite(texUI, 669, 389, 334, 114);
		sprUI[5]=new Sprite(texUI, 669, 273, 334, 114);
		sprUI[8]=new Sprite(texUI, 619, 2, 1, 22);
		sprUI[9]=new Sprite(texUI, 557, 909, 466, 112);
		sprUI[10]=new Sprite(texUI, 492, 409, 84, 84);
		sprUI[11]=new Sprite(texUI, 584, 409, 84, 84);
		sprUI[12]=new Sprite(texUI, 456, 288, 96, 98);
		sprUI[16]=new Sprite(texUI, 152, 682, 160, 338);
		sprUI[17]=new Sprite(texUI, 479, 147, 82, 49);
		sprUI[18]=new Sprite(texUI, 88, 773, 64, 46);
		sprUI[19]=new Sprite(texUI, 90, 704, 62, 68);
		sprUI[20]=new Sprite(texUI, 230, 149, 82, 88);
		sprUI[21]=new Sprite(texUI, 230, 238, 82, 88);
		sprUI[22]=new Sprite(texUI, 230, 324, 82, 88);
		sprUI[23]=new Sprite(texUI, 230, 412, 82, 88);
		sprUI[24]=new Sprite(texUI, 230, 502, 82, 88);
		sprUI[25]=new Sprite(texUI, 230, 593, 82, 88);
		sprUI[26]=new Sprite(texUI, 558, 275, 106, 110);
		sprUI[27]=new Sprite(texUI, 427, 624, 272, 40);
		sprUI[28]=new Sprite(texUI, 427, 668, 68, 68);
		sprUI[29]=new Sprite(texUI, 502, 669, 68, 68);
		sprUI[30]=new Sprite(texUI, 583, 734, 440, 66);
		sprUI[31]=new Sprite(texUI, 583, 666, 440, 66);
		sprUI[32]=new Sprite(texUI, 453, 289, 97, 99);
		sprUI[33]=new Sprite(texUI, 88, 606, 76, 26);
		sprUI[34]=new Sprite(texUI, 495, 206, 264, 62);
		sprUI[35]=new Sprite(texUI, 759, 206, 264, 62);
		sprUI[36]=new Sprite(texUI, 87, 672, 64, 30);
		sprUI[37]=new Sprite(texUI, 428, 741, 88, 88);
		sprUI[38]=new Sprite(texUI, 700, 624, 215, 33);
		sprUI[39]=new Sprite(texUI, 437, 902, 106, 110);		
		sprUI[40]=new Sprite(texUI, 87, 958, 64, 64);
		sprUI[41]=new Sprite(texUI, 88, 774, 60, 64);
		sprUI[42]=new Sprite(texUI, 88, 842, 60, 64);
		sprUI[43]=new Sprite(texUI, 428, 535, 88, 40);
		sprUI[44]=new Sprite(texUI, 428, 578, 88, 40);
		sprUI[45]=new Sprite(texUI, 167, 560, 50, 44);
		sprUI[46]=new Sprite(texUI, 434, 300, 18, 68);
		sprUI[47]=new Sprite(texUI, 567, 2, 36, 22);
		sprUI[48]=new Sprite(texUI, 126, 429, 36, 36);
		sprUI[49]=new Sprite(texUI, 174, 253, 24, 34);
		sprUI[50]=new Sprite(texUI, 317, 198, 88, 88);
		sprUI[51]=new Sprite(texUI, 407, 198, 88, 88);
		sprUI[52]=new Sprite(texUI, 4, 760, 60, 262);
		sprUI[53]=new Sprite(texUI, 952, 186, 70, 9);
		sprUI[54]=new Sprite(texUI, 52, 22, 17, 34);
		sprUI[55]=new Sprite(texUI, 129, 153, 96, 32);
		sprUI[56]=new Sprite(texUI, 44, 186, 180, 32);
		sprUI[57]=new Sprite(texUI, 70, 219, 153, 32);
		sprUI[58]=new Sprite(texUI, 423, 832, 160, 68);
		sprUI[59]=new Sprite(texUI, 47, 154, 20, 30);
		sprUI[60]=new Sprite(texUI, 2, 3, 49, 66);
		sprUI[61]=new Sprite(texUI, 2, 84, 46, 68);
		sprUI[62]=new Sprite(texUI, 10, 158, 26, 56);
		sprUI[63]=new Sprite(texUI, 115, 252, 30, 30);
		sprUI[64]=new Sprite(texUI, 88, 332, 80, 74);
		sprUI[65]=new Sprite(texUI, 167, 295, 58, 58);
		sprUI[66]=new Sprite(texUI, 167, 355, 58, 58);
		sprUI[67]=new Sprite(texUI, 167, 535, 58, 58);
		sprUI[68]=new Sprite(texUI, 120, 285, 44, 44);
		sprUI[69]=new Sprite(texUI, 85, 285, 32, 44);
		sprUI[70]=new Sprite(texUI, 48, 285, 32, 44);
		sprUI[71]=new Sprite(texUI, 1, 285, 44, 44);
		sprUI[72]=new Sprite(texUI, 2, 332, 84, 84);
		sprUI[73]=new Sprite(texUI, 34, 221, 30, 54);
		sprUI[74]=new Sprite(texUI, 3, 219, 28, 28);
		
		sprUI[75]=new Sprite(texUI, 605, 14, 10, 10);
		sprUI[76]=new Sprite(texUI, 815, 7, 10, 10);
		
		
		sprUI[77]=new Sprite(texUI, 6, 421, 114, 50);
		sprUI[78]=new Sprite(texUI, 6, 474, 152, 48);
		sprUI[79]=new Sprite(texUI, 6, 525, 156, 42);
		sprUI[80]=new Sprite(texUI, 6, 568, 156, 36);
		
		sprUI[81]=new Sprite(texUI, 585, 129, 129, 22);
		sprUI[82]=new Sprite(texUI, 585, 166, 434, 38);
		
		sprUI[83]=new Sprite(texUI, 391, 646, 88, 88);
		sprUI[84]=new Sprite(texUI, 487, 646, 88, 88);	
		
		sprUI[87]=new Sprite(texUI, 407, 462, 76, 25);
		sprUI[88]=new Sprite(texUI, 408, 389, 74, 53);
		
		sprUI[92]=new Sprite(texUI, 369, 496, 114, 33);
		sprUI[93]=new Sprite(texUI, 326, 568, 70, 30);
		
		sprUI[94]=new Sprite(texUI, 814, 11, 201, 59);
		sprUI[95]=new Sprite(texUI, 815, 84, 201, 59);
		sprUI[96]=new Sprite(texUI, 588, 154, 157, 40);
		sprUI[97]=new Sprite(texUI, 589, 46, 202, 92);
		sprUI[98]=new Sprite(texUI, 322, 916, 104, 92);
		
		// Replaces the logo-based white and black sprites from preload with ones from texUI.
		sprWhite=new Sprite(texUI, 610, 16, 2, 2);
		sprBlack=new Sprite(texUI, 610, 4, 2, 2);
		sprGameOverText=new Sprite(texUI, 182, 152, 38, 260);
		texBoard=new Texture(game,"board.png");
		sprBoard[0]=new Sprite(texBoard, 363, 309, 620, 620);
		sprBoard[1]=new Sprite(texBoard, 0, 614, 322, 402);
		sprBoard[2]=new Sprite(texBoard, 5, 5, 143, 143);
		sprBoard[3]=new Sprite(texBoard, 3, 543, 143, 68);
		sprBoard[4]=new Sprite(texBoard, 153, 543, 143, 68);
		sprBoard[5]=new Sprite(texBoard, 2, 474, 70, 68);
		sprBoard[6]=new Sprite(texBoard, 77, 474, 70, 68);
		sprBoard[7]=new Sprite(texBoard, 153, 472, 62, 62);
		sprBoard[8]=new Sprite(texBoard, 1, 909, 320, 106);
		sprBoard[9]=new Sprite(texBoard, 153, 5, 143, 143);
		sprBoard[10]=new Sprite(texBoard, 376, 4, 644, 118);
		// Eight 63x63 blocks in one row with a 73-pixel pitch; block 7 starts at x=521.
		for(int i=0;i<8;i++)
			sprBlock[i]=new Sprite(texBoard, 10+i*73, 10, 63, 63);
		// Same origin as sprSUD but 32 pixels shorter, so it shows only the top 138 rows of that
		// region.
		sprSmallSUD=new Sprite(logo, 12, 775, 286, 138);
		// Cuts 237 tiles of 48x36 on a grid of 20 per row with pitches of 50 and 38; tile 236 sits
		// at column 16, row 11, giving x=802, y=420.
		for(int i=0;i<g_sprWorld.length;i++)
			g_sprWorld[i]=new Sprite(world, i%20*50+2, 2+i/20*38, 48, 36);
		// Nine 132x132 emoticons in a 3x3 grid with a 140-pixel pitch from (600,600); index 8
		// lands at (880,880).
		for(int i=0;i<sprEmoticon.length;i++)
			sprEmoticon[i]=new Sprite(world, 600+i%3*140, 600+i/3*140, 132, 132);
		sprPopup=new Sprite(world,250,600,343,82);
		soundClick=game.getAudio().newSound("click.ogg");
		soundAlarm=game.getAudio().newSound("connectPlayer.ogg");
		soundTick=game.getAudio().newSound("tick.ogg");
		soundFanfare=game.getAudio().newSound("fanfare.ogg");
		soundLose=game.getAudio().newSound("lose.ogg");
		soundPopup=game.getAudio().newSound("popup.ogg");
		soundBomb=game.getAudio().newSound("bomb.ogg");
		music         =game.getAudio().newMusic("casual_01_loop.ogg");
		soundAddBlock =game.getAudio().newSound("addSound.ogg");
		// If newMusic returned null, the music is skipped and reload also leaves it alone.
		if(music!=null){
			music.setLooping(true);
			music.setVolume(1);
			// Music is set to loop at full volume either way, but starts only when the saved
			// settings allow it.
			if(!GameActivity.mSaveGame.musicDisabled) music.play();
		}
	}
	
	/**
	 * Plays at volume 1; a null sound or a disabled sound setting makes the call do nothing.
	 */
	public static void playSound(Sound s){
		if(s!=null&&!GameActivity.mSaveGame.soundDisabled) s.play(1);
	}
	public static void playSound(Sound s,float volume){
		if(s!=null&&!GameActivity.mSaveGame.soundDisabled) s.play(volume);
	}
	/**
	 * Reloads only the textures that have already been created, so it is harmless before load; it
	 * also restarts the music unless music is disabled.
	 */
	public static void reload(){
		if(texBoard!=null) texBoard.reload();
		if(texUI!=null) texUI.reload();
		if(world!=null)	world.reload();
		if(logo!=null) logo.reload();
		if(music!=null&&!GameActivity.mSaveGame.musicDisabled)
			music.play();
	}
	
}
