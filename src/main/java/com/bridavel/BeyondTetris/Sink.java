/*
 * Keeps the playing field of a falling-block game as a grid of Bit nodes indexed [column][row],
 * with row 0 at the bottom, plus the one falling Block and its cell position.
 * putBlockStartPosition places a block. canMove and canTurn test its moves and turns, both through
 * canPut. putCurrBlockBitToSink fixes the block into the grid, then schedules removeLineIfNeed,
 * which clears full rows, scores them through sceneCallback and runs the caller's callback.
 * currShiftY, the number of rows a turn lifted the block, is shared by the move, turn and fit
 * checks. setShadowPosition reruns after each placement, sideways move, turn and line clear to
 * show where the block would land.
 */
package com.bridavel.BeyondTetris;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class Sink extends CCNode {
	
	/**
	 * Outcome of a move or turn test: whether it fits, the column offset to apply (non-zero only
	 * from canTurn), and the row lift above the block's base row that made it fit.
	 */
	public class CanResult {
		boolean can = false;
		int shiftX = 0;
		int shiftY = 0;
	}
	
	public ISceneCallback sceneCallback;
	
	/**
	 * Fixed bits indexed [column][row], row 0 at the bottom; null marks an empty cell.
	 */
	public Bit[][] allBits;
	/**
	 * Up to five landing-preview bits, created lazily by setShadowPosition and dropped when
	 * shadows are switched off.
	 */
	public Bit[] shadowBits;
	public CGSize bitSize;
	
	public Block currBlock;
	/**
	 * Grid cell of the block's origin; a bit with offsets (x, y) occupies column currBlockX + x
	 * and row currBlockY + y. Both hold Integer.MIN_VALUE until a block is placed.
	 */
	public int currBlockX;
	public int currBlockY;
	/**
	 * Degrees the block node has turned; % 360 keeps the sign, so values run from -270 to 270.
	 */
	public float currBlockAngle;
	
	/**
	 * Rows the block is lifted above its base row (currBlockY - currShiftY) by the last turn;
	 * canPut measures every candidate from that base, and sideways moves try to lower the lift
	 * again.
	 */
	public int currShiftY;
	
	public CCLabelAtlas glanceScore;
	public CCLabelAtlas glanceScore2;
	
	/**
	 * Consecutive clears that earned a score; reset to zero by any lock-down that clears no row.
	 */
	public int comboTimes;
	
	/**
	 * Set by dropBlockDown and cleared when a new block is placed; raises the jump of cleared bits
	 * in effect 1.
	 */
	public boolean isDropDown;
	
	public Sink(CGSize sinkSize, ISceneCallback aSceneCallback) {
		sceneCallback = aSceneCallback;
		
		// Score labels start transparent and are reused for every clear; removeLineIfNeed
		// positions, shows and fades them.
		glanceScore = ViewHelper.getLabelAtlas();
		this.addChild(glanceScore);
		glanceScore.setOpacity(0);
		glanceScore2 = ViewHelper.getLabelAtlas();
		this.addChild(glanceScore2);
		glanceScore2.setOpacity(0);
		
		this.setContentSize(sinkSize);
		this.setRelativeAnchorPoint(false);
		
		// not use anchor, we need left bottom align
		
		allBits = new Bit[Conf.sinkXBitCount][Conf.sinkYBitCount];
		
		// Cell size in points; e.g. a 200x400 sink over a 10x20 grid would give 20x20 cells.
		bitSize = CGSize.make(sinkSize.width/Conf.sinkXBitCount, sinkSize.height/Conf.sinkYBitCount);
		
		currBlock = null;
		currBlockX = Integer.MIN_VALUE;
		currBlockY = Integer.MIN_VALUE;
		currBlockAngle = 0;
		
		currShiftY = 0;
	}

	/**
	 * Puts the block at column 4 with its lowest bit in row sinkYBitCount, the first row above the
	 * grid, which canPut accepts; e.g. lowest y 0 gives currBlockY = sinkYBitCount. The node
	 * starts three rows higher and slides down.
	 */
	public void putBlockStartPosition(Block block){
		currBlock = block;
		currBlockAngle = 0;
		currShiftY = 0;
		
		isDropDown = false;
		
		currBlockX = 4;
		int min = Integer.MAX_VALUE;
		for (Block.BitWrap bw : currBlock.bits) {
			min = Math.min(min, bw.y);
		}
		currBlockY = Conf.sinkYBitCount - min;
		
		// set above the sink
		currBlock.setPosition(currBlockX * bitSize.width, (currBlockY + 3) * bitSize.height);
		CCMoveTo action = CCMoveTo.action(Conf.blockTransitionTime, CGPoint.ccp(currBlockX * bitSize.width, currBlockY * bitSize.height));
		currBlock.runAction(action);
		
		this.addChild(currBlock);
		
		setShadowPosition();
	}

	/**
	 * Swaps in newBlock and returns the old one with its bit offsets turned back to angle 0. A
	 * negative angle first has 360 added, e.g. -90 becomes 270, one left turn, undone by one
	 * turnRight.
	 */
	public Block switchCurrBlock(Block newBlock){
		float blockAngle = currBlockAngle;
		if (blockAngle < 0) {
			blockAngle += 360;
		}
		
		// rollback
		if (blockAngle == 90) {
			currBlock.turnLeft();
		} else if (blockAngle == 180) {
			currBlock.turnRight();
			currBlock.turnRight();
		} else if (blockAngle == 270) {
			currBlock.turnRight();
		}
		
		this.removeChild(currBlock, true);
		Block oldBlock = currBlock;
		
		putBlockStartPosition(newBlock);
		
		return oldBlock;
	}
	
	/**
	 * Returns false, leaving grid and currBlock untouched, if any bit sits at or above row
	 * sinkYBitCount; currBlock then stays usable by playGameOverAnimation.
	 */
	public boolean putCurrBlockBitToSink(CCCallFunc nextCallFunc) {
		for (Block.BitWrap b : currBlock.bits) {
			if (currBlockY + b.y >= Conf.sinkYBitCount) {
				// game over
				return false;
			}
		}
		
		for (Block.BitWrap bw : currBlock.bits) {
			allBits[currBlockX + bw.x][currBlockY + bw.y] = bw.bit;
			// Each bit moves from the block node to the sink without cleanup and gets absolute
			// cell coordinates, since the block's offset no longer applies.
			currBlock.removeChild(bw.bit, false);
			this.addChild(bw.bit);
			bw.bit.setPosition((currBlockX + bw.x) * bitSize.width, (currBlockY + bw.y) * bitSize.height);
			
			// tint animation
			CCTintTo grayTint = CCTintTo.action(0.15f, ccColor3B.ccc3(128,128,128)); 
			CCTintTo whiteTint = CCTintTo.action(0.15f, ccColor3B.ccc3(255, 255, 255));
			
			CCSequence seqActions = CCSequence.actions(grayTint, whiteTint);
			bw.bit.runAction(seqActions);
		}
		
		// remove lines if can
		runAction(CCCallFuncND.action(this, "removeLineIfNeed", nextCallFunc));
		
		this.removeChild(currBlock, true);
		currBlock = null;
		
		return true;
	}
	
	// removes full rows, shows scores and then runs the given callback
	public void removeLineIfNeed(Object node, Object nextFunc){
		// Rows are scanned bottom-up; times counts full rows so far, and each non-full row above
		// is copied down by times rows, overwriting cleared slots in place. Example: rows 2 and 5
		// full: 3 goes to 2, 4 to 3, 6 to 4, 7 to 5; the top two rows are then nulled.
		int times = 0;
		int score2Y = 0;
		for (int y=0; y<Conf.sinkYBitCount; y++) {
			int x;
			for (x=0; x<Conf.sinkXBitCount; x++) {
				if (allBits[x][y] == null) {
					break;
				}
			}
			if (x == Conf.sinkXBitCount) { // can remove
				times += 1; // how many rows are removed
				
				// Ends as the highest full row, where the score labels appear.
				score2Y = y;
				
				for (x=0; x<Conf.sinkXBitCount; x++) {
					if(Conf.lineRemovingEffect == 1)
					{
						float jumpHeight = 0;
						if (isDropDown) {
							jumpHeight = 4 * bitSize.height + 3 * (float)Math.random() * bitSize.height;
						}
						// Duration grows with the row's height: 0.5 s at the bottom, near 1 s at
						// the top, more with the drop-down extra height.
						float jumpDuration =(1+(allBits[0][y].getPosition().y+jumpHeight)/(bitSize.height*Conf.sinkYBitCount))*0.5f;
						float disappearHeight = 4 * bitSize.height + allBits[0][y].getPosition().y/3 + jumpHeight;
						// Raised to z 1 so flying bits draw over the grid; each jumps up to half a
						// sink width sideways down to y = -getPosition().y, and removeBit deletes
						// it when the jump ends.
						this.reorderChild(allBits[x][y], 1);
						allBits[x][y].runAction(CCJumpTo.action_3(jumpDuration, 
								CGPoint.ccp(allBits[x][y].getPosition().x + (float)(Conf.sinkXBitCount*bitSize.width*(Math.random()-0.5)), -getPosition().y), disappearHeight, 1));
						allBits[x][y].runAction(CCRotateBy.action(jumpDuration, (float)(Math.random()*360)));
						allBits[x][y].runAction(CCSequence.actions(CCDelayTime.action_3(jumpDuration), CCCallFuncND.action(this, "removeBit", allBits[x][y])));
					} 
					else if(Conf.lineRemovingEffect == 2)
					{
						this.reorderChild(allBits[x][y], 1);
						// Grows to triple size and spins once over 0.5 s, fading in the second
						// half; removeBit deletes it at 0.5 s.
						allBits[x][y].runAction(CCScaleTo.action(0.5f,3));
						allBits[x][y].runAction(CCSequence.actions(CCDelayTime.action_3(0.25f), CCFadeOut.action_3(0.25f)));
						allBits[x][y].runAction(CCRotateBy.action(0.5f, 360));
						allBits[x][y].runAction(CCSequence.actions(CCDelayTime.action_3(0.5f), CCCallFuncND.action(this, "removeBit", allBits[x][y])));
					}
					else
					{
						removeChild(allBits[x][y], true);
					}
				}
			}
			else if (times > 0) { // previous row removed
				for (x=0; x<Conf.sinkXBitCount; x++) {
					// Nulls are copied too, so empty cells move down as well; only real bits are
					// animated to their new row.
					allBits[x][y-times] = allBits[x][y];
					if (allBits[x][y] != null) {
						allBits[x][y].runAction(CCMoveTo.action(0.5f, 
								CGPoint.ccp(x * bitSize.width, (y-times) * bitSize.height)));
					}
				}
			}
		}
		
		if (times > 0) { // removed line
			// The top times rows have already been copied down, so they are emptied here.
			for (int y=0; y<times; y++) {
				for (int x=0; x<Conf.sinkXBitCount; x++) {
					allBits[x][Conf.sinkYBitCount-y-1] = null;
				}
			}
			
			// check if get scores
			int getScore = this.sceneCallback.inquiryScores(times);
			if (getScore > 0) {
				// glanceScore start
				glanceScore.setString("+"+String.valueOf(getScore));
				glanceScore.setOpacity(255);
				this.reorderChild(glanceScore, 1);
				// Centred at the highest cleared row, it rises two rows over 1 s and fades out
				// from 0.7 s.
				glanceScore.setPosition(((this.getContentSize().width - glanceScore.getContentSize().width)/2), score2Y*bitSize.height);
				glanceScore.runAction(CCMoveBy.action_3(1f,CGPoint.ccp(0,2*bitSize.height)));
				glanceScore.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeOut.action_3(0.3f)));
				// glanceScore end
				
				comboTimes += 1;
				// comboTimes counts this clear before the bonus is asked for; the bonus label sits
				// one row below the main one.
				int getScore2 = this.sceneCallback.inquiryComboScores(comboTimes, times);
				if (getScore2 > 0) {
					// glanceScore2 start
					glanceScore2.setString("+"+String.valueOf(getScore2));
					glanceScore2.setOpacity(255);
					this.reorderChild(glanceScore2, 1);
					glanceScore2.setPosition(((this.getContentSize().width - glanceScore2.getContentSize().width)/2), score2Y*bitSize.height-bitSize.height);
					glanceScore2.runAction(CCMoveBy.action_3(1f,CGPoint.ccp(0,2*bitSize.height)));
					glanceScore2.runAction(CCSequence.actions(CCDelayTime.action_3(0.7f), CCFadeOut.action_3(0.3f)));
					// glanceScore2 end
				}
				this.sceneCallback.increaseScores(times, getScore2);
			}
			if (Conf.vibrationOn) {
				Vibrator v = (Vibrator)CCDirector.sharedDirector().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		        // Vibrates 50 ms per cleared row.
		        v.vibrate(times*50);
			}
			SoundHelper.playSound(R.raw.snd_remove_line);
			
			setShadowPosition();
		} else {
			// reset comboTimes
			comboTimes = 0;
		}
		
		// Runs whether or not any row was cleared; nextFunc must be a CCCallFunc.
		runAction(CCSequence.actions(CCDelayTime.action_3(0.3f), (CCCallFunc)nextFunc));
	}
	
	// remove bit
	public void removeBit(Object node, Object bit)
	{
		// CCCallFuncND target: node is the caller, bit the data passed in; cleanup stops its
		// remaining actions.
		removeChild((Bit)bit, true);
	}
	
	// game over animation will play
	public float playGameOverAnimation()
	{
		// colour animation
		// from the top line, tint it one by one
		for (int y = Conf.sinkYBitCount - 1; y >= 0; --y) {
			// Rows darken from the top down: the top row starts after 0.05 s, each lower row 0.05
			// s later.
			for (int x = 0; x < Conf.sinkXBitCount; ++x) {
				if (allBits[x][y] != null) {
					float delay = (Conf.sinkYBitCount-y)*0.05f;
					CCTintTo tint = CCTintTo.action(0.3f, ccColor3B.ccc3(72,72,72));
					CCSequence seq = CCSequence.actions(CCDelayTime.action_3(delay), tint);
					allBits[x][y].runAction(seq);
				}
			}
		}
		
		// currBlock must still be set; its bits darken at once.
		for (Block.BitWrap b : currBlock.bits) {
			b.bit.runAction(CCTintTo.action(0.3f, ccColor3B.ccc3(72,72,72)));
		}
		
		return 1.3f;
	}
	
	// calculate how may rows currBlock can shift
    // it can move left?
	// return true means successful
	public boolean moveBlockLeft() {
	    // Keeps the smallest lift that fits one column left and rebuilds currBlockY from the base
	    // row, so a block raised by a turn drops back when it can. Example: currBlockY 10,
	    // currShiftY 2, base 8; if lift 0 fits, the block goes to row 8 and currShiftY becomes 0.
	    CanResult rslt = canMove(Block.ACTION_MOVE_LEFT);
	    if (rslt.can == false) {
	    	return false;
	    } 
	    
	    currBlockX--;
	    currBlockY = currBlockY - this.currShiftY + rslt.shiftY;
		currShiftY = rslt.shiftY;
	
	    currBlock.setPosition(currBlockX*bitSize.width, currBlockY*bitSize.height);
	    
	    setShadowPosition();
	    
	    return true;
	}
	
	// calculate how may rows currBlock can shift
    // it can move right?
	// return true means successful
	public boolean moveBlockRight() {
	    CanResult rslt = canMove(Block.ACTION_MOVE_RIGHT);
	    if (rslt.can == false) {
	    	return false;
	    }
	    
	    currBlockX++;
	    currBlockY = currBlockY - this.currShiftY + rslt.shiftY;
		currShiftY = rslt.shiftY;
	
	    currBlock.setPosition(currBlockX*bitSize.width, currBlockY*bitSize.height);
	    
	    setShadowPosition();
	    
	    return true;
	}
	// if shift > 0, move right
	// if < left
	public void moveBlockHorizontal(int shift) {
		// Steps one column at a time and stops at the first blocked step, keeping earlier steps;
		// shift 0 does nothing.
		if (shift > 0) { // go right
			for (int i=0; i<shift; ++i) {
				if (moveBlockRight() == false) {
					break;
				}
			}
		} else { // go left
			for (int i=0; i<-shift; ++i) {
				if (moveBlockLeft() == false) {
					break;
				}
			}
		}
	}
	
	// move down
	// return true means successful
	public synchronized boolean moveBlockDown(int shift) {
	    // Moves up to |shift| rows, testing each; returns false at the first blocked row with
	    // earlier rows kept. currShiftY stays, since lowering moves the base row too.
	    for (int s=Math.abs(shift); s>0; --s) {
		    CanResult rslt = canMove(Block.ACTION_MOVE_DOWN);
		    if (rslt.can == false) {
		    	return false;
		    }
		    
		    currBlockY--;
		    currBlock.setPosition(currBlockX*bitSize.width, currBlockY*bitSize.height);
	    }
	    
	    return true;
	}
	
	public void dropBlockDown() {
		isDropDown = true;
		// Loops until a row is blocked; canPut fails below row 0, so it always ends.
		while(moveBlockDown(-Conf.sinkYBitCount)) {}
	}
	
	// whether currBlock can move to named direction
	public CanResult canMove(int action) {
		// Sideways tests try lifts 0 to currShiftY and keep the first fit. The downward test
		// reduces to the row just below the block, since base plus currShiftY - 1 is currBlockY -
		// 1.
		CanResult rslt = new CanResult();
		if (action == Block.ACTION_MOVE_LEFT) {
		    // try the rows from 0 up to currShiftY
		    for(int s=0; s<=currShiftY; ++s) {
				if(canPut(currBlock.bits, -1, s)) {
				    rslt.can = true;
				    rslt.shiftX = 0;
				    rslt.shiftY = s;
				    
				    break;
				}
		    }
		} else if (action == Block.ACTION_MOVE_RIGHT) {
			for(int s=0; s<=currShiftY; ++s) {
				if(canPut(currBlock.bits, 1, s)){
					rslt.can = true;
				    rslt.shiftX = 0;
				    rslt.shiftY = s;
				    
				    break;
				}
			}
		} else if (action == Block.ACTION_MOVE_DOWN) {
		    if(canPut(currBlock.bits, 0, currShiftY - 1)){
				rslt.can = true;
				rslt.shiftX = 0;
			    rslt.shiftY = currShiftY;
		    }
		}
		
		return rslt;
	}

	public boolean turnBlockLeft(){
		// Blocks with turnDir ACTION_TURN_LEFT flip between 0 and -90, and ACTION_TURN_RIGHT ones
		// between 0 and 90. At the far position the turn goes the other way.
		if ((currBlock.turnDir == Block.ACTION_TURN_LEFT && currBlockAngle == -90)
				|| (currBlock.turnDir == Block.ACTION_TURN_RIGHT && currBlockAngle == 0)){
			// currBlock only can turn one direction
			// currBlockAngle = - 90 means it had turned left
			return turnBlockRight();
		}
		
		// canTurn tests the offsets from turnCoordinate before the block's own bits are turned; on
		// success the block turns, shifts by the chosen columns and takes the chosen lift.
		CanResult rslt = canTurn(Block.ACTION_TURN_LEFT);
		if (rslt.can == false) {
			return false;
		}
		
		// turn NOW!
		currBlock.turnLeft();
		
		// Java's % keeps the sign: left from 0 gives -90, from -270 gives 0.
		currBlockAngle -= 90;
		currBlockAngle = currBlockAngle % 360;
		currBlockX += rslt.shiftX;
		currBlockY = currBlockY - this.currShiftY + rslt.shiftY;
		currShiftY = rslt.shiftY;
		
		if(Conf.turnAnimationOn){
		currBlock.runAction(CCRotateTo.action(Conf.blockTurningTime, currBlockAngle));
		} else {
			currBlock.setRotation(currBlockAngle);
		}
		currBlock.setPosition(currBlockX*bitSize.width, currBlockY*bitSize.height);
		
		setShadowPosition();
		
		return true;
	}
	
	/**
	 * The redirect states here differ from those in turnBlockLeft, so the two never bounce back
	 * and forth.
	 */
	public boolean turnBlockRight(){
		if ((currBlock.turnDir == Block.ACTION_TURN_LEFT && currBlockAngle == 0)
				|| (currBlock.turnDir == Block.ACTION_TURN_RIGHT && currBlockAngle == 90)){
			// currBlock only can turn one direction
			// currBlockAngle = 90 means it had turned right
			return turnBlockLeft();
		}
		
		CanResult rslt = canTurn(Block.ACTION_TURN_RIGHT);
		if (rslt.can == false) {
			return false;
		}
		
		// turn NOW!
		currBlock.turnRight();
		
		currBlockAngle += 90;
		currBlockAngle = currBlockAngle % 360;
		currBlockX += rslt.shiftX;
		currBlockY = currBlockY - this.currShiftY + rslt.shiftY;
		currShiftY = rslt.shiftY;
		
		if(Conf.turnAnimationOn){
		currBlock.runAction(CCRotateTo.action(Conf.blockTurningTime, currBlockAngle));
		}else{
			currBlock.setRotation(currBlockAngle);
		}
		currBlock.setPosition(currBlockX*bitSize.width, currBlockY*bitSize.height);
		
		setShadowPosition();
		
		return true;
	}
	
	// x table with priority
	final int[] xTable = {0, 1, -1, 2, -2, 3, -3};
	// whether block can turn to named direction,
	// including shift
	private CanResult canTurn(int action) {
		
		// Stays can = false for non-turn actions or when turnCoordinate gives null.
		CanResult rslt = new CanResult();
		
		if (action != Block.ACTION_TURN_LEFT && action != Block.ACTION_TURN_RIGHT) {
			return rslt;
		}
		
		ArrayList<Block.BitWrap> bws = currBlock.turnCoordinate(action, true);
		
		if (bws == null) {
			return rslt;
		}
		
		// calculate
		int widthOfSquare = Integer.MIN_VALUE;
		int heightOfSquare = Integer.MIN_VALUE;
		
		for (Block.BitWrap bw : currBlock.bits) {
			widthOfSquare = Math.max(widthOfSquare, bw.x);
			heightOfSquare = Math.max(heightOfSquare, bw.y);
		}
		
		// Side of the square bounding the current offsets, e.g. bits spanning x 0..3, y 0..0 give
		// 4; it caps both the shifts and lifts tried.
		int squareSide = Math.max(widthOfSquare+1, heightOfSquare+1);
		
		for (int shiftTry : xTable) {
			
			// Only positive shifts are checked: with side 2 the tries are 0, 1, -1, then 2 ends
			// the search, so -2 and -3 are never tried.
			if (shiftTry > squareSide-1) { // will all try fail
				break;
			}
			
			// try every cell of squareSide
			for (int shiftY = 0; shiftY < squareSide; ++shiftY) {
				if (canPut(bws, shiftTry, shiftY)) {
					rslt.can = true;
					rslt.shiftX = shiftTry;
					rslt.shiftY = shiftY;
					return rslt;
				}
			}
			
		}
		
		return rslt;
	}
	
	/**
	 * Tests offsets shifted by shiftX columns and lifted shiftY rows above base row currBlockY -
	 * currShiftY. Fails for a column outside the grid, a row below 0 or an occupied cell; rows at
	 * or above sinkYBitCount pass unchecked.
	 */
	private boolean canPut(ArrayList<Block.BitWrap> bws, int shiftX, int shiftY) {
		for(Block.BitWrap bw : bws) {
			if (currBlockX + bw.x + shiftX < 0
					|| currBlockX + bw.x + shiftX >= Conf.sinkXBitCount) {
				// out of side
				return false;
			}
			if (currBlockY - currShiftY + bw.y + shiftY < 0) {
				// out of floor
				return false;
			}
			if (currBlockY - currShiftY + bw.y + shiftY < Conf.sinkYBitCount) {
				// failed
				if (allBits[currBlockX + bw.x + shiftX][currBlockY - currShiftY + bw.y + shiftY] != null) {
					return false;
				}
			} else {
				// can not put this bit but it's ok
				
			}
		}
		return true;
	}
	
	public void setShadowPosition() {
		if (Conf.shadowOn) {
			// new shadowBits
			if (shadowBits == null) {
				// Made once at z -1, behind the grid; blocks with more than five bits get previews
				// for the first five only.
				shadowBits = new Bit[5];
				for (int i = 0; i < 5; ++i) {
					shadowBits[i] = new Bit("bit_shadow.png", bitSize);
					addChild(shadowBits[i], -1);
				}
			}
			
			// find shadow position
			int y = currBlockY;
			// Lowers y while every bit fits one row below, at most sinkYBitCount steps; a bit
			// above the grid counts as fitting.
			for (int i=Conf.sinkYBitCount; i>0; --i) {
				int num = 0;
				for(Block.BitWrap b: currBlock.bits){
					// try if can put at new bottom
					if (b.y + y - 1 < 0 // reach the ground
							|| ((b.y + y - 1 < Conf.sinkYBitCount) && allBits[currBlockX + b.x][b.y + y - 1] != null)) { // bits already existed there
						break;
					}
					++num;
				}
				if(num < currBlock.bits.size()) { // can not put
					break;
				}
				--y; // as bottom if can move down
		    }
			
			// set new position of shadow
			for(int i=0; i<5; ++i) {
				shadowBits[i].setVisible(i<currBlock.bits.size());
				if (i<currBlock.bits.size()) {
					shadowBits[i].setPosition(bitSize.width*(currBlockX + currBlock.bits.get(i).x), (y + currBlock.bits.get(i).y)*bitSize.height);
				}
			}
		} else {
			// Removed and nulled so a later call with shadows on builds them again.
			if (shadowBits != null) {
				// clean shadow
				for(int i=0; i<5; ++i) {
					this.removeChild(shadowBits[i], true);
				}
				
				shadowBits = null;
			}
		}
	}

}
