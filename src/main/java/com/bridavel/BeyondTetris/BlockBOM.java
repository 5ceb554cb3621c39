/*
 * Holds a fixed table of 29 block patterns and picks pattern indexes at random by level. Each
 * pattern lists its cells as parallel arrays of x offsets, y offsets and image names, plus a
 * shiftOrg flag and a turnDir code that Block copies when it builds a block. The static
 * initializer fills every entry and seeds the generator before getPattern or getRandomPatternIdx
 * can run. Indexes 0 to 3 hold patterns of one to three cells, 4 to 10 hold four-cell patterns,
 * and 11 to 28 hold five-cell patterns.
 */
package com.bridavel.BeyondTetris;

import java.util.Random;

/* Block Material
 * Bill of material to construct a block */
public class BlockBOM{
	/**
	 * Parallel arrays: entry i is a cell at (bitXs[i], bitYs[i]) drawn with bitImgs[i]. Block
	 * loops over bitImgs.length, so the coordinate arrays must be at least that long.
	 */
	public byte[] bitXs = null, bitYs = null;
	public String[] bitImgs = null;
	/**
	 * When true, Block gives the node a centred one-bit anchor and adds one to x after a left turn
	 * or to y after a right turn.
	 */
	public boolean shiftOrg = false;	
	/**
	 * Stays zero unless set; only patterns 1, 5, 9 and 10 set it.
	 */
	public int turnDir = 0;
	private static BlockBOM[] sPatterns = new BlockBOM[29];
	/**
	 * Seeded from the current time at the end of the static initializer.
	 */
	private static Random sRandom;
	
	/**
	 * Returns null for negative indexes and for those of 29 and above.
	 */
	public static BlockBOM getPattern(int index){
		return (index >= 0 && index < sPatterns.length) ? sPatterns[index] : null;
	}
	
	/**
	 * Draws from size groups: nextInt(4) gives 0..3, nextInt(4 + 3) + 4 gives 4..10, and nextInt(5
	 * + 6 + 7) + 11 gives 11..28.
	 */
	public static int getRandomPatternIdx(int level) {
		int iRand = 0, result = 0;
		switch (level){
			case 0:
				// At level 0, iRand 70..99 (30%) picks a small pattern 0..3, and the other 70%
				// picks a four-cell pattern 4..10.
				iRand = sRandom.nextInt(100);
				result = (iRand >= 70) ? sRandom.nextInt(4) : sRandom.nextInt(4 + 3) + 4;
				break;
			case 1:
				// Level 1 uses only the four-cell patterns.
				result = sRandom.nextInt(4 + 3) + 4;
				break;
			case 2:
				iRand = sRandom.nextInt(100);
				// At level 2, iRand 60..99 (40%) gives five-cell, 20..59 (40%) gives four-cell,
				// and 0..19 (20%) gives a small pattern.
				result = (iRand >= 60) ? sRandom.nextInt(5 + 6 + 7) + 11 : (iRand >= 20) ? sRandom.nextInt(4 + 3) + 4 : sRandom.nextInt(4);
				break;
			// Any other level, including negative ones, draws only five-cell patterns 11..28.
			default:
				result = sRandom.nextInt(5 + 6 + 7) + 11;
		}
		return result;
	}

	static{
		// Every entry is created first, so each starts with null arrays, shiftOrg false and
		// turnDir 0 before its own fields are set.
		for (int i = 0; i < sPatterns.length; i++)
			 sPatterns[i] = new BlockBOM();
		//bit 00
		sPatterns[0].bitXs = new byte[]{0};
		sPatterns[0].bitYs = new byte[]{0};	
		sPatterns[0].bitImgs = new String[]{"bit_00.png"};
		//2city
		sPatterns[1].bitXs = new byte[]{0, 1};
		sPatterns[1].bitYs = new byte[]{0, 0};	
		sPatterns[1].bitImgs = new String[]{"bit_01.png", "bit_01.png"};
		sPatterns[1].turnDir = Block.ACTION_TURN_LEFT;
		//3 city 
		// 0, 1, -1
		// 0, 0, 0 
		sPatterns[2].bitXs = new byte[]{0, 1, -1};
		sPatterns[2].bitYs = new byte[]{0, 0, 0};	
		sPatterns[2].bitImgs = new String[]{"bit_02.png", "bit_02.png", "bit_02.png"};
		//4 r
		// 0, 1, 0
		// 0, 0, 1
		sPatterns[3].bitXs = new byte[]{0, 1, 0};
		sPatterns[3].bitYs = new byte[]{0, 0, 1};
		sPatterns[3].bitImgs = new String[]{"bit_03.png", "bit_03.png", "bit_03.png"};	
		// With the shift, turning left maps (0,0),(1,0),(0,1) to (1,0),(1,1),(0,0), which stays
		// inside the same 2x2 box.
		sPatterns[3].shiftOrg = true;
		//5 ██
		//  ██		
		sPatterns[4].bitXs = new byte[]{0, 1, 0, 1};
		sPatterns[4].bitYs = new byte[]{0, 0, 1, 1};
		sPatterns[4].bitImgs = new String[]{"bit_04.png", "bit_04.png", "bit_04.png", "bit_04.png"};		
		sPatterns[4].shiftOrg = true;
		//6
		sPatterns[5].bitXs = new byte[]{0, 1, 2, -1};
		sPatterns[5].bitYs = new byte[]{0, 0, 0, 0};		
		sPatterns[5].bitImgs = new String[]{"bit_05.png", "bit_05.png", "bit_05.png", "bit_05.png"};
		sPatterns[5].turnDir = Block.ACTION_TURN_LEFT;
		//7
		sPatterns[6].bitXs = new byte[]{0, 1, -1, 1};
		sPatterns[6].bitYs = new byte[]{0, 0, 0, 1};			
		sPatterns[6].bitImgs = new String[]{"bit_06.png", "bit_06.png", "bit_06.png", "bit_06.png"};	
		//8
		sPatterns[7].bitXs = new byte[]{0, 1, -1, -1};
		sPatterns[7].bitYs = new byte[]{0, 0, 0, 1};			
		sPatterns[7].bitImgs = new String[]{"bit_07.png", "bit_07.png", "bit_07.png", "bit_07.png"};	
		//9
		sPatterns[8].bitXs = new byte[]{0, 1, -1, 0};
		sPatterns[8].bitYs = new byte[]{0, 0, 0, 1};		
		sPatterns[8].bitImgs = new String[]{"bit_08.png", "bit_08.png", "bit_08.png", "bit_08.png"};	
		//10
		sPatterns[9].bitXs = new byte[]{0, -1, 0, 1};	
		sPatterns[9].bitYs = new byte[]{0, 0, 1, 1};
		sPatterns[9].bitImgs = new String[]{"bit_09.png", "bit_09.png", "bit_09.png", "bit_09.png"};
		sPatterns[9].turnDir = Block.ACTION_TURN_LEFT;
		//11
		sPatterns[10].bitXs = new byte[]{0, 1, 0, -1};	
		sPatterns[10].bitYs = new byte[]{0, 0, 1, 1};
		sPatterns[10].bitImgs = new String[]{"bit_10.png", "bit_10.png", "bit_10.png", "bit_10.png"};
		// This is the only pattern whose turnDir is the right turn; patterns 1, 5 and 9 use the
		// left turn.
		sPatterns[10].turnDir = Block.ACTION_TURN_RIGHT;
		//12
		sPatterns[11].bitXs = new byte[]{0, 1, 2, -1, -2};
		sPatterns[11].bitYs = new byte[]{0, 0, 0, 0, 0};	
		sPatterns[11].bitImgs = new String[]{"bit_11.png", "bit_11.png", "bit_11.png", "bit_11.png", "bit_11.png"};
		//13
		sPatterns[12].bitXs = new byte[]{0, 0, 1, -1, -1};
		sPatterns[12].bitYs = new byte[]{0, -1, -1, 0, 1};
		sPatterns[12].bitImgs = new String[]{"bit_12.png", "bit_12.png", "bit_12.png", "bit_12.png", "bit_12.png"};	
		//14
		sPatterns[13].bitXs = new byte[]{0, 0, 0, 1, -1};
		sPatterns[13].bitYs = new byte[]{0, 1, -1, -1, -1};				
		sPatterns[13].bitImgs = new String[]{"bit_13.png", "bit_13.png", "bit_13.png", "bit_13.png", "bit_13.png"};	
		//15
		sPatterns[14].bitXs = new byte[]{-1, -1, -1, 0, 1};
		sPatterns[14].bitYs = new byte[]{1, 0, -1, -1, -1};
		sPatterns[14].bitImgs = new String[]{"bit_14.png", "bit_14.png", "bit_14.png", "bit_14.png", "bit_14.png"};	
		//16
		sPatterns[15].bitXs = new byte[]{0, 1, -1, 1, -1};
		sPatterns[15].bitYs = new byte[]{0, 0, 0, 1, 1};
		sPatterns[15].bitImgs = new String[]{"bit_15.png", "bit_15.png", "bit_15.png", "bit_15.png", "bit_15.png"};	
		//17
		sPatterns[16].bitXs = new byte[]{0, -1, -1, 0, 1};
		sPatterns[16].bitYs = new byte[]{0, 0, 1, 1, 0};
		sPatterns[16].bitImgs = new String[]{"bit_16.png", "bit_16.png", "bit_16.png", "bit_16.png", "bit_16.png"};	
		//18
		sPatterns[17].bitXs = new byte[]{0, 1, -1, 0, 1};
		sPatterns[17].bitYs = new byte[]{0, 0, 0, 1, 1};
		sPatterns[17].bitImgs = new String[]{"bit_17.png", "bit_17.png", "bit_17.png", "bit_17.png", "bit_17.png"};
		//19
		sPatterns[18].bitXs = new byte[]{0, 1, -1, 0, 1};
		sPatterns[18].bitYs = new byte[]{0, 0, 0, 1, -1};
		sPatterns[18].bitImgs = new String[]{"bit_18.png", "bit_18.png", "bit_18.png", "bit_18.png", "bit_18.png"};	
		//20
		sPatterns[19].bitXs = new byte[]{0, 1, -1, 0, -1};
		sPatterns[19].bitYs = new byte[]{0, 0, 0, 1, -1};
		sPatterns[19].bitImgs = new String[]{"bit_19.png", "bit_19.png", "bit_19.png", "bit_19.png", "bit_19.png"};	
		//21
		sPatterns[20].bitXs = new byte[]{0, 0, 0, -1, 1};
		sPatterns[20].bitYs = new byte[]{0, 1, -1, 1, -1};
		sPatterns[20].bitImgs = new String[]{"bit_20.png", "bit_20.png", "bit_20.png", "bit_20.png", "bit_20.png"};	
		//22
		sPatterns[21].bitXs = new byte[]{0, 0, 0, 1, -1};
		sPatterns[21].bitYs = new byte[]{0, 1, -1, 1, -1};
		sPatterns[21].bitImgs = new String[]{"bit_21.png", "bit_21.png", "bit_21.png", "bit_21.png", "bit_21.png"};	
		//23
		sPatterns[22].bitXs = new byte[]{0, 1, -1, 0, 0};
		sPatterns[22].bitYs = new byte[]{0, 0, 0, 1, -1};
		sPatterns[22].bitImgs = new String[]{"bit_22.png", "bit_22.png", "bit_22.png", "bit_22.png", "bit_22.png"};	
		//24
		sPatterns[23].bitXs = new byte[]{0, -1, 1, 1, 2};
		sPatterns[23].bitYs = new byte[]{0, 0, 0, 1, 1};	
		sPatterns[23].bitImgs = new String[]{"bit_23.png", "bit_23.png", "bit_23.png", "bit_23.png", "bit_23.png"};
		// Patterns 23 to 28 each span x from -1 to 2 and y from 0 to 1, and all of them set
		// shiftOrg.
		sPatterns[23].shiftOrg = true;
		//25
		sPatterns[24].bitXs = new byte[]{0, 1, 2, 0, -1};
		sPatterns[24].bitYs = new byte[]{0, 0, 0, 1, 1};	
		sPatterns[24].bitImgs = new String[]{"bit_24.png", "bit_24.png", "bit_24.png", "bit_24.png", "bit_24.png"};
		sPatterns[24].shiftOrg = true;
		//26
		sPatterns[25].bitXs = new byte[]{0, -1, 1, 2, 2};
		sPatterns[25].bitYs = new byte[]{0, 0, 0, 0, 1};	
		sPatterns[25].bitImgs = new String[]{"bit_25.png", "bit_25.png", "bit_25.png", "bit_25.png", "bit_25.png"};
		sPatterns[25].shiftOrg = true;
		//27
		sPatterns[26].bitXs = new byte[]{0, 1, 2, -1, -1};
		sPatterns[26].bitYs = new byte[]{0, 0, 0, 0, 1};	
		sPatterns[26].bitImgs = new String[]{"bit_26.png", "bit_26.png", "bit_26.png", "bit_26.png", "bit_26.png"};
		sPatterns[26].shiftOrg = true;
		//28
		sPatterns[27].bitXs = new byte[]{0, -1, 1, 2, 1};
		sPatterns[27].bitYs = new byte[]{0, 0, 0, 0, 1};	
		sPatterns[27].bitImgs = new String[]{"bit_27.png", "bit_27.png", "bit_27.png", "bit_27.png", "bit_27.png"};
		sPatterns[27].shiftOrg = true;
		//29
		sPatterns[28].bitXs = new byte[]{0, 1, 2, -1, 0};
		sPatterns[28].bitYs = new byte[]{0, 0, 0, 0, 1};
		sPatterns[28].bitImgs = new String[]{"bit_28.png", "bit_28.png", "bit_28.png", "bit_28.png", "bit_28.png"};	
		sPatterns[28].shiftOrg = true;
		// Created after the table is filled, but still before any static method of the class can
		// run.
		sRandom = new Random(System.currentTimeMillis());
	}
}
