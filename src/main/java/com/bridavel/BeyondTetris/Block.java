/*
 * Builds a cocos2d node from a BlockBOM pattern. Template cells come first, then a custom BOM
 * swaps the sprite of any matching cell or adds a new cell. Each sprite is placed at its cell
 * times the bit size. turnCoordinate rotates the cells 90 degrees, either in place or on a preview
 * copy.
 */
package com.bridavel.BeyondTetris;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/* A block, consists of few of bits in a specific pattern (BOM) */
public class Block extends CCNode{
	public ArrayList<BitWrap> bits = new ArrayList<BitWrap>();
	public boolean shiftOrg;
	public int turnDir;
	
	/* Construct a block by pattern & custom bits */
	public Block(int idxTempl, BlockBOM customTempl, CGSize bitSize) {
		BlockBOM template = BlockBOM.getPattern(idxTempl);
		shiftOrg = template.shiftOrg;
		turnDir = template.turnDir;
		for (int i = 0; i < template.bitImgs.length; i++)
			bits.add(new BitWrap(template.bitXs[i], template.bitYs[i], new Bit(template.bitImgs[i], bitSize)));	
		if (customTempl != null){
			for (int i = 0; i < customTempl.bitImgs.length; i++){
				int j = 0;
				for (j = 0; j < bits.size(); j++){
					BitWrap bit = bits.get(j);
					if (customTempl.bitXs[i] == bit.x && customTempl.bitYs[i] == bit.y){
						bit.bit = new Bit(customTempl.bitImgs[i], bitSize);
						break;
					}				
				}
				// j equals bits.size() only when no existing cell matched, so the custom cell is
				// appended as a new one.
				if (j == bits.size())
					bits.add(new BitWrap(customTempl.bitXs[i], customTempl.bitYs[i], new Bit(customTempl.bitImgs[i], bitSize)));	
			}			
		}
		for (BitWrap bit:bits){
			bit.bit.setRelativeAnchorPoint(true);	// important!
			bit.bit.setPosition(bit.x * bitSize.width, bit.y * bitSize.height);
			addChild(bit.bit);
		}
		if (shiftOrg)
		{
			setRelativeAnchorPoint(false);
			setContentSize(bitSize);
			setAnchorPoint(0.5f, 0.5f);
		}
	}
	
	public void turnLeft(){
		turnCoordinate(ACTION_TURN_LEFT, false);
	}
	
	public void turnRight(){
		turnCoordinate(ACTION_TURN_RIGHT, false);
	}
		
	/* Move: update block coordinate
	 * Preview: return coordinates in new arrayList */
	public ArrayList<BitWrap> turnCoordinate(int dir, boolean preview){
		if (dir != ACTION_TURN_LEFT && dir != ACTION_TURN_RIGHT)
			return null;
		// Preview wrappers share the same sprites but leave bits untouched; in either case only x
		// and y change, and sprite positions are not moved here.
		ArrayList<BitWrap> rslt = bits;
		if (preview){ //copy
			rslt = new ArrayList<BitWrap>();
			for (BitWrap bit:bits)
				rslt.add(new BitWrap(bit.x, bit.y, bit.bit));
		}
		double sign = (dir == ACTION_TURN_LEFT) ? 1 : -1;
		for (BitWrap bit:rslt){
			// A left turn (sign 1) maps (x, y) to (-y, x), and a right turn maps it to (y, -x);
			// for example (1, 0) turns left to (0, 1).
			double xx = -bit.y * sign;
			double yy = bit.x * sign;
			bit.x = (byte)xx;
			bit.y = (byte)yy;
			// The shift keeps a 2x2 pattern in place: the square's (0,1) turns left to (-1,0) and
			// then to (0,0), so its four cells map onto themselves.
			if (shiftOrg && dir == ACTION_TURN_LEFT)
				bit.x++;
			if (shiftOrg && dir == ACTION_TURN_RIGHT)
				bit.y++;
		}
		return rslt;		
	}
	
	public final static int ACTION_MOVE_LEFT = 1;
	public final static int ACTION_MOVE_RIGHT = 2;
	public final static int ACTION_MOVE_DOWN = 3;
	public final static int ACTION_TURN_LEFT = 4;
	public final static int ACTION_TURN_RIGHT = 5;
		
	// A wrapper of bit and it relative coordinates
	public class BitWrap {
		public byte x = 0, y = 0;
		public Bit bit = null;
		public BitWrap(byte bitX, byte bitY, Bit wrappedBit){
			x = bitX;
			y = bitY;
			bit = wrappedBit;
		}		
	}	
}
