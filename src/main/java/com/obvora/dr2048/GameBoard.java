/*
 * Runs a 4x4 sliding-tile board. bBlock holds the live cells as NumberCursor objects indexed
 * [y][x], and bNumbers and backUp_bNumbers keep plain int copies used for saving and undo. init
 * builds or restores a board and seeds rng so tile spawns follow iGameSeed. Each move calls
 * directionAdd on every cell, starting from the edge the tiles travel toward. It counts slides and
 * merges in moveCount, and only when something moved does it spawn one tile and take an undo
 * snapshot. compareNumbers reports a full board with no possible merge, and consumeTime runs the
 * online countdown.
 */
package com.obvora.dr2048;

import com.obvora.dr2048.tool.NumberCursor;
import java.util.Random;

public class GameBoard {

	 public static final int LEN_BLOCK = 4;
	 public static final int DEF_RIGHT = 1;
	 public static final int DEF_LEFT = 2;
	 public static final int DEF_UP = 3;
	 public static final int DEF_DOWN = 4;
	 /**
	  * Static, so every board shares it; in online mode init reuses whatever value is already
	  * stored here instead of drawing a new one.
	  */
	 public static int iGameSeed;

	 /**
	  * Live cells indexed [row y][column x]; init passes (j, i), that is column then row, to each
	  * cell.
	  */
	 public NumberCursor[][] bBlock;
	 /**
	  * Spawn threshold: createBlock draws 0..10 and places a 2 when the draw is at most 9, so a 2
	  * comes with chance 10/11 and a 4 with 1/11.
	  */
	 public final int PROBABILITY_NUM_TWO = 9;
	 public int iBestScore, iBestBigNum;
	 public int undoiScore;
	 public int addPoint;
	 public boolean bestClear;
	 public boolean bOnlineMode;
	 public boolean resetGame;

	 public int iBigNum, oppBigNum;
	 public float fTimeLeft;
	 public boolean bFriendlyMatch;
	 Random rng;
	 /**
	  * Int copy of the cell values; it changes only where code writes it explicitly (init,
	  * loadmygame, setbNumbers, undo), never during move.
	  */
	 public int[][] bNumbers;
	 /**
	  * Snapshot that undo restores; all zeros means no undo is available.
	  */
	 public int[][] backUp_bNumbers;
	 /**
	  * Counts pulls and merges during one move and is reset to 0 at the end of move.
	  */
	 byte moveCount;
	 public boolean onMoveAnimation;
	 public final Player2 me;
	 public final Player2 opp;
	 public final Opponent notation;

	     public GameBoard() {
			 rng=new Random();
		     bFriendlyMatch=false;
			 fTimeLeft=60.0f;
			 onMoveAnimation=false;
			 bNumbers=new int[LEN_BLOCK][LEN_BLOCK];
		     backUp_bNumbers=new int [LEN_BLOCK][LEN_BLOCK];
		     moveCount=0;
		     resetGame=false;
			 iBestScore=0;
			 undoiScore=0;
			 addPoint=0;
			 bestClear=false;
			 me=new Player2();
			 opp=new Player2();
			 notation=new Opponent();

		       bBlock = new NumberCursor[LEN_BLOCK][LEN_BLOCK];
		       for (int i = 0; i < LEN_BLOCK; i++){
		    	   for (int j = 0; j < LEN_BLOCK; j++){
		    		    
		    	   	    bBlock[i][j]=new NumberCursor();
		    	   }
		       }
		       	    
		     }
	 
	 /**
	  * Seeds rng before any spawn, so the starting tiles and every later spawn depend only on
	  * iGameSeed. A fresh board is built when no save exists or resetGame is set, and always
	  * online; otherwise the state from loadmygame stays. resetGame is cleared below, so it
	  * affects only one call.
	  */
	 public void init(boolean bOnline) {
		  bOnlineMode=bOnline;
		  if(!bOnlineMode)
		       iGameSeed=rng.nextInt();
		  rng.setSeed(iGameSeed);
		  iBigNum=0;
		  oppBigNum=0;
		  boolean isGame= loadmygame();
		  if(!isGame || resetGame || bOnlineMode){	  
		  for (int i = 0; i < LEN_BLOCK; i++){
	    	   for (int j = 0; j < LEN_BLOCK; j++){
	    		    
	    		    bBlock[i][j].init(j, i);
	    		    bNumbers[i][j]=0;
	    		    backUp_bNumbers[i][j]=0;
	    	   }
	       }

		  opp.iScore=0;
		  me.iScore=0; 
		  undoiScore=0;
	
		  // Places two starting tiles; setbNumbers must follow so that bNumbers matches bBlock.
		  createBlock(2);	
		  setbNumbers();
		  if(bOnlineMode)
			  opp.iScore=0;
		  }
		  if(bOnlineMode)  fTimeLeft=60.0f;
		  // After a reset, the best score already in memory is kept instead of the saved one.
		  if(!resetGame) iBestScore=GameActivity.mSaveGame.iOfflineMaxScore;
		  resetGame=false;
		  onMoveAnimation=false;
		  // On a fresh board both scores may be 0, and that also sets bestClear.
		  if(iBestScore==me.iScore) bestClear=true;
      else bestClear=false;
		  
		     }
	 /**
	  * Treats a save as present when any saved cell is above zero, and never loads online. On
	  * success the cells, the int copy, the undo snapshot and the scores all come from
	  * GameActivity.mSaveGame. The result tells init whether to skip building a fresh board.
	  */
	 public boolean loadmygame(){
		 boolean flag=false;
		 if(bOnlineMode) return false;
		 for (int i = 0; i < LEN_BLOCK; i++){
	    	   for (int j = 0; j < LEN_BLOCK; j++){		    		    
	    		    if (GameActivity.mSaveGame.iSaveNum[i][j] >0)
	    		    	flag=true;
	    	   }
	       }
		 
		 if (flag){
			 for (int i = 0; i < LEN_BLOCK; i++){
		    	   for (int j = 0; j < LEN_BLOCK; j++){		    		    
		    		    bBlock[i][j].init(j , i ); 
		    		    bBlock[i][j].num=GameActivity.mSaveGame.iSaveNum[i][j];
		    		    bNumbers[i][j]=GameActivity.mSaveGame.iSaveNum[i][j];
		    		    backUp_bNumbers[i][j] =GameActivity.mSaveGame.iUndoSaveNum[i][j]; 
		    	   }
		       }
			 me.iScore =GameActivity.mSaveGame.iScore;
			 undoiScore = GameActivity.mSaveGame.iUndoScore;
			 iBestBigNum=GameActivity.mSaveGame.iBestBigNum;
		 }
		 return flag;
	 }
		     
	 public void setbNumbers () {
		 for (int i = 0; i < LEN_BLOCK; i++){
	    	   for (int j = 0; j < LEN_BLOCK; j++){		    		    
	    		    bNumbers[i][j]=bBlock[i][j].num;
	    	   }
	       }		     
	 }
	 
	 public void backUpNumber(){		 
	   	    for (int i=0; i<LEN_BLOCK; i++){
	   	    	for (int j=0; j<LEN_BLOCK; j++){
	   	    		backUp_bNumbers[i][j]=bNumbers[i][j];		   	    		
	   	    	}
	   	    }		     
	 }
	 
	 /**
	  * Restores the cells, bNumbers and the score from the snapshot taken by move. It returns
	  * early while the snapshot is all zeros, which is how init leaves a fresh board until the
	  * first successful move.
	  */
	 public void undo(){
		
		 //if game is just started, no undo available
		 boolean disable =true;
	   	    for (int i=0; i<LEN_BLOCK; i++){
	   	    	for (int j=0; j<LEN_BLOCK; j++){
	   	    	 if(backUp_bNumbers[i][j]>0) disable=false;	   
	   	    	}
	   	    }	
	     if(disable) return;   	    
		 
		for (int i = 0; i < LEN_BLOCK; i++){
	    	   for (int j = 0; j < LEN_BLOCK; j++){
	    		    
	    		    bBlock[i][j].init(j,i);
	    		    bNumbers[i][j] = backUp_bNumbers[i][j] ;
	    		    bBlock[i][j].setNum(backUp_bNumbers[i][j]); 
	    	   
	    	   }
	       }
	      
		me.iScore =undoiScore;
	
	   } 
	 
	 /**
	  * Tries random cells up to 1000 times, putting a 2 or a 4 into empty ones until num tiles are
	  * placed. If fewer than num cells are empty, the loop simply ends after 1000 tries with fewer
	  * tiles placed. A new value is drawn only after a successful placement, so each placed tile
	  * gets its own draw.
	  */
	 public void createBlock(int num){
		 int blockNum=num; //how many blocks introduced..normally 1 or 2
		 int iRandomNum=rng.nextInt(10+1);
		 int RandomX, RandomY; 
		 int NumTwoFour;
		 int trialcount=0;

		 while(trialcount<1000){ //trial-error loop with break
			  trialcount++;
			  RandomX=rng.nextInt(LEN_BLOCK);
			  RandomY=rng.nextInt(LEN_BLOCK);		  
			  if(iRandomNum<=PROBABILITY_NUM_TWO) {
			   NumTwoFour=2;
			  }
			  else {NumTwoFour=4;}
			  
			  // This check comes after the two coordinate draws, so each call still uses up one
			  // extra pair of rng values after its last placement.
			  if(blockNum==0) break;
			  
			  NumberCursor block=bBlock[RandomY][RandomX];
			  if(block.num==0){ //if empty(num=0)
			      block.setNum(NumTwoFour);
			      iRandomNum=rng.nextInt(10+1);
			      blockNum--;
			 
			  }
			  else{iRandomNum=(NumTwoFour==4)?PROBABILITY_NUM_TWO+1:NumTwoFour;}	// an occupied cell keeps the drawn tile
		      

			}
	}
	 /**
	  * Adds the value of every cell whose addOn flag is set to me.iScore. addPoint ends holding
	  * only the last such value in row-major order, not the sum: with flagged cells of 8 and then
	  * 4, the score rises by 12 and addPoint is 4.
	  */
	 public void addScore(){
		 addPoint=0;
		 for(int y=0;y<LEN_BLOCK;y++){
			 for(int x=0;x<LEN_BLOCK;x++){
				 NumberCursor currentBlock=bBlock[y][x];
				 if(currentBlock.addOn){
					 addPoint=currentBlock.num;
					 me.iScore+=addPoint;
				 }		
			 }
		 }
	 
	 }
	 
	 /**
	  * Gives every cell the same addOn value and calls clear on each.
	  */
	 public void setBlockAdd(boolean add){
			 for(int y=0;y<LEN_BLOCK;y++){
				 for(int x=0;x<LEN_BLOCK;x++){ 
					 NumberCursor currentBlock=bBlock[y][x];
					 currentBlock.addOn=add;
					 currentBlock.clear();
				 }		
			 }		 
	 }
	 
	 /**
	  * Settles one cell for a move. If the cell is empty, it first pulls in the nearest non-empty
	  * tile from the side opposite the move. Then it scans the same way, skipping empty cells, and
	  * merges an equal tile through addNum only when neither cell has addOn set. Each pull or
	  * merge bumps moveCount. Example, moving right on row 2,0,2,0: at x=3 the 2 from x=2 is
	  * pulled in, then the 2 at x=0 is found past the now empty x=2 and x=1 and merged.
	  */
	 public void directionAdd(NumberCursor currentBlock, int direction){
		  int tempNum;
		  int posx, posy;
		  int posx_dist, posy_dist;
		  int temppx, temppy;
		  posx=currentBlock.beginXidx;
		  posy=currentBlock.beginYidx;
		  if(direction==DEF_RIGHT){
			  posx_dist=posx-1;

			  if(posx_dist<0) posx_dist=0;
			  // Column 0 has nothing to its left to pull from, so it is left unchanged.
			  if(posx==0 && posx_dist==0) return;
			   
			  if(currentBlock.num==0){
					for(temppx=posx_dist; temppx>=0; temppx--){
					   if(bBlock[posy][temppx].num>0) { //if number exists
						   bBlock[posy][temppx].setDistIdx(currentBlock);   
						   currentBlock.setNum(bBlock[posy][temppx].num); //move number
						   bBlock[posy][temppx].num=0;
						   moveCount++;
						   break;
					   }
					}//for
				}
			 if(currentBlock.num > 0 ){
				for(temppx=posx_dist; temppx>=0; temppx--){
					tempNum=bBlock[posy][temppx].num;
				    // A different non-zero value blocks any merge with cells farther along.
				    if(tempNum >0 && currentBlock.num != tempNum) break;
					if(currentBlock.num == tempNum){
						if(!currentBlock.addOn && !bBlock[posy][temppx].addOn){
							bBlock[posy][temppx].setDistIdx(currentBlock);
							currentBlock.addNum(bBlock[posy][temppx].num);
							bBlock[posy][temppx].num=0;
							moveCount++;
						}
					}				
				}//for
			  }//if single	
		  }//if right
		  
           // Mirror of the right case: it scans toward higher x, and column 3 has nothing beyond
           // it.
           if(direction==DEF_LEFT){
        	   posx_dist=posx+1;
        	   if(posx_dist>3) posx_dist=3;
        	   if(posx==3 && posx_dist==3) return;

			  if(currentBlock.num==0){
				  for(temppx=posx_dist; temppx<LEN_BLOCK; temppx++){
					   if(bBlock[posy][temppx].num>0) { //if number exists
						   bBlock[posy][temppx].setDistIdx(currentBlock);   
						   currentBlock.setNum(bBlock[posy][temppx].num);
						   bBlock[posy][temppx].num=0;
						   moveCount++;
						   break;
					   }
					}//for
				}
			 if(currentBlock.num > 0 ){
				for(temppx=posx_dist; temppx<LEN_BLOCK; temppx++){
					tempNum=bBlock[posy][temppx].num;
				    if(tempNum >0 && currentBlock.num != tempNum) break;
					if(currentBlock.num == tempNum){
						if(!currentBlock.addOn && !bBlock[posy][temppx].addOn){
							bBlock[posy][temppx].setDistIdx(currentBlock);
							currentBlock.addNum(bBlock[posy][temppx].num);
							bBlock[posy][temppx].num=0;
							moveCount++;
						}
					}				
				}//for
			  }//if single	
        	   
           
           }        
		  // DEF_DOWN scans toward lower y, so tiles gather at row 3; row 0 has no lower row to
		  // scan.
		  if(direction==DEF_DOWN ){
        	   posy_dist=posy-1;
         	  if(posy_dist<0) posy_dist=0; 
         	   	
        	   if(posy==0 && posy_dist==0) return;
			  if(currentBlock.num==0){
					for(temppy=posy_dist; temppy>=0; temppy--){
					   if(bBlock[temppy][posx].num>0) { //if number exists
						   bBlock[temppy][posx].setDistIdx(currentBlock);   
						   currentBlock.setNum(bBlock[temppy][posx].num);
						   bBlock[temppy][posx].num=0;
						   moveCount++;
						   break;
					   }
					}//for
				}
			 if(currentBlock.num > 0 ){
				for(temppy=posy_dist; temppy>=0; temppy--){
					tempNum=bBlock[temppy][posx].num;
				    if(tempNum >0 && currentBlock.num != tempNum) break;
					if(currentBlock.num == tempNum){
						if(!currentBlock.addOn && !bBlock[temppy][posx].addOn){
							bBlock[temppy][posx].setDistIdx(currentBlock);
							currentBlock.addNum(bBlock[temppy][posx].num);
							bBlock[temppy][posx].num=0;
							moveCount++;
						  }
					}				
				}//for
			   }//if single	

          }        
		      
		  // DEF_UP scans toward higher y, so tiles gather at row 0; row 3 returns at once.
		  if(direction==DEF_UP ){
        	   posy_dist=posy+1;
        	   if(posy_dist>3) posy_dist=3;
        	   if(posy==3 && posy_dist==3) return;
         
			  if(currentBlock.num==0){
					for(temppy=posy_dist; temppy<LEN_BLOCK; temppy++){
					   if(bBlock[temppy][posx].num>0) { //if number exists
						   bBlock[temppy][posx].setDistIdx(currentBlock);   
						   currentBlock.setNum(bBlock[temppy][posx].num);
						   bBlock[temppy][posx].num=0;
						   moveCount++;
						   break;
					   }
					}//for
				}
			 if(currentBlock.num > 0 ){
				for(temppy=posy_dist; temppy<LEN_BLOCK; temppy++){
					tempNum=bBlock[temppy][posx].num;
				    if(tempNum >0 && currentBlock.num != tempNum) break;
					if(currentBlock.num == tempNum) {
						if(!currentBlock.addOn && !bBlock[temppy][posx].addOn){
							bBlock[temppy][posx].setDistIdx(currentBlock);
							currentBlock.addNum(bBlock[temppy][posx].num);
							bBlock[temppy][posx].num=0;
						    moveCount++;
						  }
					}				
				}//for
			   }//if single	

}        
		      
	 }

	 
	 /**
	  * Returns true only when no cell is empty and no equal tiles could meet along a row or
	  * column. For each non-zero cell it checks the next non-zero cell to the right, then below,
	  * skipping zeros. On a full row 2,4,2,4 nothing is counted, while 2,2,4,8 adds one to
	  * sameNums. Online it also raises iBigNum to the largest tile seen.
	  */
	 public boolean compareNumbers() { 
		int sameNums=0;
		int boardEmpties=0;
		int tempdirect1, tempdirect2;
 
		
		//direction x first
		 for(int y=0;y<LEN_BLOCK;y++){	
			for(int x=0;x<LEN_BLOCK ;x++){
			  NumberCursor currentBlock=bBlock[y][x];
			  if(currentBlock.num!=0){
			   for(tempdirect1=x+1; tempdirect1<LEN_BLOCK; tempdirect1++){
				   if(bBlock[y][tempdirect1].num==0) continue;
				   else {
					   if(bBlock[y][x].num ==bBlock[y][tempdirect1].num){
						   sameNums++; 
                           break;
					   }
					   else
						   break;					   
				   }
				}		  
			  }
			}		
	     }
		
		//or direction y
		 for(int x=0;x<LEN_BLOCK;x++){	
				for(int y=0;y<LEN_BLOCK ;y++){
				  NumberCursor currentBlock=bBlock[y][x];
				  if(currentBlock.num!=0){
				   for(tempdirect2=y+1; tempdirect2<LEN_BLOCK; tempdirect2++){
					   if(bBlock[tempdirect2][x].num==0) continue;
					   else {
						   if(bBlock[y][x].num ==bBlock[tempdirect2][x].num){
							   sameNums++;
							   break;
						   }
						   else
							   break; 
					   }
					  }		  
				  }
				}		
		     }

		 
		 //check whether the block is full
		 for(int y=0;y<LEN_BLOCK;y++){
			 for(int x=0;x<LEN_BLOCK;x++){			 
			  NumberCursor currentBlock=bBlock[y][x];
			  if(currentBlock.num==0) boardEmpties++;	
			  if(bOnlineMode && currentBlock.num > iBigNum) iBigNum= currentBlock.num;	  
			 }
		  }
		 	
		 if(sameNums==0 && boardEmpties==0) return true;
		 else return false;
		
	}

	 /**
	  * Online only. It counts fTimeLeft down by deltaTime, clamped at 0, and plays a tick each
	  * time the value falls from above a whole second to below it, for 6 down to 1. Ticks are at
	  * half volume for 6, 5 and 4 and at full volume for 3, 2 and 1. A long deltaTime that crosses
	  * several marks plays several ticks in one call.
	  */
	 public void consumeTime(float deltaTime) {
		 if(!bOnlineMode) return;
		 
			float fTimeLeftBefore=fTimeLeft;	
			fTimeLeft-=deltaTime;
			if(fTimeLeft<0) fTimeLeft=0;	
			
	 		if(GameActivity.mSaveGame.soundDisabled == false) {
			//TickTack sound
	 		if(fTimeLeftBefore>6 &&fTimeLeft<6)  Assets.playSound(Assets.soundTick,0.5f);
			if(fTimeLeftBefore>5 &&fTimeLeft<5)  Assets.playSound(Assets.soundTick,0.5f);
			if(fTimeLeftBefore>4 &&fTimeLeft<4)  Assets.playSound(Assets.soundTick,0.5f);
			if(fTimeLeftBefore>3 &&fTimeLeft<3)  Assets.playSound(Assets.soundTick,1f);
	 		if(fTimeLeftBefore>2 &&fTimeLeft<2)  Assets.playSound(Assets.soundTick,1f);
			if(fTimeLeftBefore>1 &&fTimeLeft<1)  Assets.playSound(Assets.soundTick,1f);
	 		}
     }

	/**
	 * Visits cells starting at the edge the tiles travel toward, so each cell is settled before
	 * the cells behind it: right goes from x=3 down, left from x=0 up, up from y=0, and down from
	 * y=3. Any other direction value visits no cell.
	 */
	public void move(int direction) {		
		
		if(direction == DEF_RIGHT){
	        for(int y=0;y<LEN_BLOCK;y++){
		        for(int x=LEN_BLOCK-1;x>=0 ;x--){
		          NumberCursor currentBlock=bBlock[y][x];
		          directionAdd(currentBlock, direction);
		        }
	         }
	    }
		else if (direction == DEF_LEFT){
			for(int y=0;y<LEN_BLOCK;y++){
		        for(int x=0;x<LEN_BLOCK ;x++){
		          NumberCursor currentBlock=bBlock[y][x];	        
				  directionAdd(currentBlock, direction);
				}
		     }
		}
		
		 else if(direction == DEF_UP ){ 
		       for(int x=0;x<LEN_BLOCK;x++){	
				for(int y=0;y<LEN_BLOCK ;y++){
				  NumberCursor currentBlock=bBlock[y][x];
				  directionAdd(currentBlock, direction);
				}		
		     }	      
	     }
		 
		 else if(direction == DEF_DOWN ){ 
		       for(int x=0;x<LEN_BLOCK;x++){	
				for(int y=LEN_BLOCK-1; y>=0 ;y--){
				  NumberCursor currentBlock=bBlock[y][x];
				  directionAdd(currentBlock, direction);
				}				
		     }	
	     }
		
		 if(moveCount>0)
			 createBlock(1);
		 
		 // move itself never calls setbNumbers or addScore, so the snapshot and undoiScore take
		 // bNumbers and the score as they stood when move was entered, not the slid board.
		 if(moveCount>0) { 
			 backUpNumber();
			 undoiScore=me.iScore;
	     }
		 
		 for(int y=0;y<LEN_BLOCK;y++){
			 for(int x=0;x<LEN_BLOCK;x++){			 
			   if(iBestBigNum<bBlock[y][x].num)
				   iBestBigNum=bBlock[y][x].num;	
			 }
		 }
		 
		 moveCount=0;
		 onMoveAnimation=true;
	}
	

}
