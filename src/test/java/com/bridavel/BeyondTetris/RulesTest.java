package com.bridavel.BeyondTetris;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCLabelAtlas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game rests on: pieces, their moves and turns, locking, rows and scores. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	ClassicScene game;
	Sink sink;

	@Before
	public void pausedGame() {
		Game.launch();
		game = Game.newGame("mNormal");
		game.pauseGame();
		sink = Game.get(game, "mSink");
	}

	Block piece(int pattern) {
		sink.switchCurrBlock(new Block(pattern, null, sink.bitSize));
		return sink.currBlock;
	}

	static Set<String> cells(Iterable<Block.BitWrap> bits) {
		Set<String> cells = new HashSet<String>();
		for (Block.BitWrap bw : bits)
			cells.add(bw.x + "," + bw.y);
		return cells;
	}

	static Set<String> cells(String... xy) {
		return new HashSet<String>(Arrays.asList(xy));
	}

	void fullRow(int y) {
		for (int x = 0; x < 10; x++)
			GameTest.settle(sink, x, y);
	}

	void removeRows() {
		sink.removeLineIfNeed(sink, CCCallFunc.action(game, "startToFall"));
	}

	@Test
	public void patternsAndRandomPicksFollowTheLevel() {
		int[] size = { 1, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
		for (int i = 0; i < 29; i++)
			assertEquals(size[i], BlockBOM.getPattern(i).bitImgs.length);
		assertNull(BlockBOM.getPattern(29));

		// the sizes each level draws: Easy small and four-bit, Normal four-bit, Advanced all,
		// Difficult and any other level five-bit
		String[] sizes = { "[1, 2, 3, 4]", "[4]", "[1, 2, 3, 4, 5]", "[5]", "[5]" };
		for (int level = 0; level < 5; level++) {
			Set<Integer> seen = new java.util.TreeSet<Integer>();
			for (int n = 0; n < 2000; n++)
				seen.add(size[BlockBOM.getRandomPatternIdx(level)]);
			assertEquals(sizes[level], seen.toString());
		}
	}

	@Test
	public void turnsMapCellsAboutTheCentreOrACorner() {
		Block l = new Block(6, null, sink.bitSize);
		assertEquals(cells("0,0", "0,1", "0,-1", "-1,1"), cells(l.turnCoordinate(Block.ACTION_TURN_LEFT, true)));
		assertEquals(cells("0,0", "1,0", "-1,0", "1,1"), cells(l.bits));
		assertNull(l.turnCoordinate(Block.ACTION_MOVE_LEFT, false));
		l.turnRight();
		assertEquals(cells("0,0", "0,-1", "0,1", "1,-1"), cells(l.bits));

		// an even square turns about a cell corner and keeps its cells
		Block square = new Block(4, null, sink.bitSize);
		square.turnLeft();
		assertEquals(cells("0,0", "1,0", "0,1", "1,1"), cells(square.bits));
		square.turnRight();
		assertEquals(cells("0,0", "1,0", "0,1", "1,1"), cells(square.bits));

		// custom bits swap the image of a cell taken, and add a new cell
		BlockBOM custom = new BlockBOM();
		custom.bitXs = new byte[] { 0, 2 };
		custom.bitYs = new byte[] { 0, 0 };
		custom.bitImgs = new String[] { "bit_01.png", "bit_02.png" };
		Block one = new Block(0, custom, sink.bitSize);
		assertEquals(cells("0,0", "2,0"), cells(one.bits));
		assertSame(ViewHelper.loadTexture("bit_01.png"), one.bits.get(0).bit.getTexture());
	}

	@Test
	public void movesStopAtWallsTheFloorAndSettledBits() {
		piece(5); // a bar from -1 to 2
		sink.moveBlockHorizontal(-10);
		assertEquals(1, sink.currBlockX);
		while (sink.moveBlockRight()) {
		}
		assertEquals(7, sink.currBlockX);
		assertFalse(sink.moveBlockDown(-30));
		assertEquals(0, sink.currBlockY);

		GameTest.settle(sink, 2, 1);
		piece(5);
		sink.moveBlockDown(-19);
		assertEquals(1, sink.currBlockY);
		sink.moveBlockHorizontal(-3);
		assertEquals(4, sink.currBlockX);
		assertTrue(sink.moveBlockDown(-1));
		assertEquals(0, sink.currBlockY);
	}

	@Test
	public void aBlockedTurnShiftsSidewaysOrUp() {
		piece(5);
		sink.dropBlockDown();
		// upright on the floor it would reach row -1: it goes up a row
		assertTrue(sink.turnBlockLeft());
		assertEquals(1, sink.currShiftY);
		assertEquals(1, sink.currBlockY);
		assertEquals(-90f, sink.currBlockAngle, 0);

		piece(5);
		sink.turnBlockLeft();
		sink.moveBlockHorizontal(-10);
		assertEquals(0, sink.currBlockX);
		// lying down against the wall it would reach column -1: it moves a column right
		assertTrue(sink.turnBlockLeft());
		assertEquals(1, sink.currBlockX);
		assertEquals(0f, sink.currBlockAngle, 0);

		// walled in on both sides, a bar cannot lie down
		piece(5);
		sink.turnBlockLeft();
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 10; x++)
				if (x != 4)
					GameTest.settle(sink, x, y);
		sink.moveBlockDown(-20);
		assertFalse(sink.turnBlockLeft());
	}

	@Test
	public void lockingAboveTheTopEndsTheGameAndLeavesTheSink() {
		piece(4);
		assertFalse(sink.putCurrBlockBitToSink(null));
		for (Bit[] column : sink.allBits)
			for (Bit bit : column)
				assertNull(bit);

		sink.dropBlockDown();
		assertTrue(sink.putCurrBlockBitToSink(CCCallFunc.action(game, "startToFall")));
		assertNotNull(sink.allBits[4][0]);
		assertNotNull(sink.allBits[5][1]);
	}

	@Test
	public void fullRowsGoAndTheRowsAboveMoveDown() {
		Conf.lineRemovingEffect = 0;
		fullRow(2);
		fullRow(5);
		GameTest.settle(sink, 0, 3);
		GameTest.settle(sink, 0, 4);
		GameTest.settle(sink, 0, 6);
		Bit a = sink.allBits[0][3], b = sink.allBits[0][4], c = sink.allBits[0][6], gone = sink.allBits[1][2];
		removeRows();
		assertSame(a, sink.allBits[0][2]);
		assertSame(b, sink.allBits[0][3]);
		assertSame(c, sink.allBits[0][4]);
		assertNull(sink.allBits[0][5]);
		assertNull(sink.allBits[1][2]);
		assertFalse(sink.getChildren().contains(gone));
		assertEquals("     2", ((CCLabelAtlas) Game.get(game, "mLinesLabel")).getString());

		// the other effects take the bits away once they have played
		for (int effect = 1; effect <= 2; effect++) {
			Conf.lineRemovingEffect = effect;
			fullRow(0);
			gone = sink.allBits[9][0];
			removeRows();
			assertTrue(sink.getChildren().contains(gone));
			Game.run(1.1);
			assertFalse(sink.getChildren().contains(gone));
		}
	}

	@Test
	public void scoresCombosAndLevelsFollowTheTables() {
		assertEquals(100, game.inquiryScores(1));
		assertEquals(1000, game.inquiryScores(4));
		assertEquals(0, game.inquiryComboScores(1, 2));
		assertEquals(600, game.inquiryComboScores(3, 2));

		// a landing that scores adds to the combo, one that does not ends it
		fullRow(0);
		removeRows();
		fullRow(0);
		removeRows();
		assertEquals(2, sink.comboTimes);
		assertEquals("+200", sink.glanceScore2.getString());
		removeRows();
		assertEquals(0, sink.comboTimes);

		// level 2 after 8 lines, with a faster fall and scores one eighth higher
		game.increaseScores(4, 0);
		game.increaseScores(4, 0);
		assertEquals("     2", ((CCLabelAtlas) Game.get(game, "mLevelLabel")).getString());
		assertEquals(34, (int) Game.get(game, "mCurrFallingSpeed"));
		assertEquals(1125, game.inquiryScores(4));
		for (int i = 0; i < 16; i++)
			game.increaseScores(4, 0);
		assertEquals(1, (int) Game.get(game, "mCurrFallingSpeed"));
		assertEquals(200, game.inquiryScores(1));
	}

	@Test
	public void holdingUndoesTheTurns() {
		Block l = piece(6);
		sink.turnBlockLeft();
		sink.turnBlockLeft();
		assertSame(l, sink.switchCurrBlock(new Block(0, null, sink.bitSize)));
		assertEquals(cells("0,0", "1,0", "-1,0", "1,1"), cells(l.bits));
	}
}
