/*
 * Plays whole games through the menu and the on-screen controls, reaching into the sink's grid and
 * the scene's fields by name to set up boards and check results. The helpers write settled bits
 * straight into the grid, indexed [column][row] with row 0 at the bottom, so a test can build a
 * nearly full row or a full sink in one step. A new game opens for play a little over five seconds
 * after its level is picked, and the timings follow that.
 */
package com.bridavel.BeyondTetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import java.util.ArrayList;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A game from its countdown to its end. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** Puts a settled bit into the sink. */
	static void settle(Sink sink, int x, int y) {
		// The bit goes both into the grid, where the game reads it, and into the sink's children,
		// so it is drawn.
		sink.allBits[x][y] = new Bit("bit_00.png", sink.bitSize);
		sink.addChild(sink.allBits[x][y]);
	}

	/** Fills the sink up to its top, leaving column 0 open so no row is full. */
	static void fillToTheTop(Sink sink) {
		// This covers rows 0 to 19 and columns 1 to 9; since column 0 is empty in every row, no
		// row can be cleared.
		for (int y = 0; y < 20; y++)
			for (int x = 1; x < 10; x++)
				settle(sink, x, y);
	}

	@Test
	public void newGameCountsDownThenPiecesOfTheLevelFall() {
		// The menu is walked by hand here rather than through Game.newGame, so the countdown can
		// be watched from its first moment.
		Game.launch();
		MenuScene menu = Game.running();
		Game.tap((CCSprite) Game.get(menu, "mPlay"));
		Game.run(0.3);
		Game.tap((CCSprite) Game.get(menu, "mDifficult"));
		ClassicScene game = Game.running();
		assertEquals(ClassicScene.GAME_LEVEL_DIFFICULT, Conf.gameLevel);
		Sink sink = Game.get(game, "mSink");
		int top = sink.currBlockY;

		Game.run(1.8);
		// "3" has come down into the middle of the sink
		assertEquals(56 + (320 - 96) / 2f, ((CCSprite) Game.get(game, "mCountDown3")).getPosition().y, 0.5f);
		// At 5.0 s the game is still closed and the piece has not left its starting row.
		Game.run(3.2);
		assertFalse(Conf.isGameOpen);
		assertEquals(top, sink.currBlockY);
		// By 5.5 s play has begun and the ad view is hidden.
		Game.run(0.5);
		assertTrue(Conf.isGameOpen);
		assertEquals(View.INVISIBLE, Conf.adView.getVisibility());
		// One second later the piece has fallen one row.
		Game.run(1.0);
		assertEquals(top - 1, sink.currBlockY);

		ArrayList<Block> next = Game.get(game, "mNextBlocks");
		assertEquals(3, next.size());
		// The current piece joins the three queued ones, so all four are checked for five bits.
		next.add(sink.currBlock);
		for (Block block : next)
			assertEquals(5, block.bits.size());
	}

	@Test
	public void aFullRowIsRemovedAndScored() {
		Game.launch();
		ClassicScene game = Game.newGame("mEasy");
		Sink sink = Game.get(game, "mSink");
		// a bar of four over columns 3 to 6
		sink.switchCurrBlock(new Block(5, null, sink.bitSize));
		// Row 0 is filled except columns 3 to 6, which only the bar can fill.
		for (int x = 0; x < 10; x++)
			if (x < 3 || x > 6)
				settle(sink, x, 0);
		// This bit, one row higher in column 0, must fall into row 0 once row 0 is removed.
		settle(sink, 0, 1);
		Bit above = sink.allBits[0][1];

		Game.tap(280, 24); // the drop button of the default layout
		Game.run(0.1);
		// The same Bit object has moved down a row, and its old cell is empty.
		assertSame(above, sink.allBits[0][0]);
		assertNull(sink.allBits[0][1]);
		// The labels are padded on the left to six characters.
		assertEquals("     1", ((CCLabelAtlas) Game.get(game, "mLinesLabel")).getString());
		// 100 for one row and 20 for the drop, at level 1
		assertEquals("   120", ((CCLabelAtlas) Game.get(game, "mScoresLabel")).getString());
		// The floating score shows only the 100 for the row, not the points for the drop.
		assertEquals("+100", sink.glanceScore.getString());
		Vibrator vibrator = (Vibrator) Game.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// One removed row vibrates for 50 ms and plays the line sound.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf((android.media.SoundPool) Game.getStatic(SoundHelper.class, "soundPool"))
				.wasResourcePlayed(R.raw.snd_remove_line));
	}

	@Test
	public void holdTakesThePieceOncePerPiece() {
		Game.launch();
		ClassicScene game = Game.newGame("mNormal");
		Sink sink = Game.get(game, "mSink");
		Block first = sink.currBlock;
		Block second = ((ArrayList<Block>) Game.get(game, "mNextBlocks")).get(0);

		// Holding stores the current piece and takes the first queued one.
		Game.tap(246, 168); // the hold area
		Game.run(0.5);
		assertSame(first, Game.get(game, "mHoldBlock"));
		assertSame(second, sink.currBlock);
		// A second hold on the same piece changes nothing.
		Game.tap(246, 168);
		Game.run(0.5);
		assertSame(second, sink.currBlock);

		// Dropping locks the piece, which lets hold act again on the next one.
		game.dropBlockDown();
		Game.run(0.5);
		Block third = sink.currBlock;
		// Now hold swaps the pieces: the stored first piece comes back and the third is stored.
		Game.tap(246, 168);
		Game.run(0.5);
		assertSame(first, sink.currBlock);
		assertSame(third, Game.get(game, "mHoldBlock"));
	}

	@Test
	public void shadowShowsWhereThePieceLands() {
		Game.launch();
		ClassicScene game = Game.newGame("mNormal");
		Sink sink = Game.get(game, "mSink");
		float lowest = Float.MAX_VALUE;
		// Only as many of the five shadow bits are visible as the piece has bits.
		for (int i = 0; i < 5; i++) {
			assertEquals(i < sink.currBlock.bits.size(), sink.shadowBits[i].getVisible());
			if (i < sink.currBlock.bits.size())
				lowest = Math.min(lowest, sink.shadowBits[i].getPosition().y);
		}
		// In an empty sink the shadow lies on the floor, at y = 0.
		assertEquals(0f, lowest, 0);

		// With the option off, the next move clears the shadow array instead of placing it.
		Conf.shadowOn = false;
		game.moveBlockLeft();
		assertNull(sink.shadowBits);
	}

	@Test
	public void gameOverShowsTheScoreSavesTheBestAndRetries() {
		Game.launch();
		ClassicScene game = Game.newGame("mNormal");
		// This gives a score of 100, as the labels checked below show.
		game.increaseScores(1, 0);
		fillToTheTop((Sink) Game.get(game, "mSink"));
		// Two seconds after the sink is filled the game has ended; five more seconds bring up the
		// game-over labels.
		Game.run(2);
		assertFalse(Conf.isGameOpen);
		Game.run(5);
		assertEquals("Congratulation!", ((CCLabel) Game.get(game, "mGoScore")).getString());
		assertEquals("Highest Score: 100", ((CCLabel) Game.get(game, "mGoBest")).getString());
		assertEquals("- NORMAL -", ((CCLabel) Game.get(game, "mGoDifficulty")).getString());
		// The best scores keep one slot per level, and this game's 100 lands in the second slot.
		assertEquals("0,100,0,0", Conf.loadSetting(Conf.KEY_BEST_SCORES, ""));
		assertEquals(View.VISIBLE, Conf.adView.getVisibility());

		// Retry starts a new scene at the same level.
		Game.tap((CCSprite) Game.get(game, "mGoRetry"));
		ClassicScene retry = Game.running();
		assertNotSame(game, retry);
		assertEquals(ClassicScene.GAME_LEVEL_NORMAL, (int) Game.get(retry, "mGameLevel"));

		// a lower score keeps the best
		Game.run(5.6);
		// This game scores nothing, so the saved best stays 100 and the label reads "Best Score"
		// rather than "Highest Score".
		fillToTheTop((Sink) Game.get(retry, "mSink"));
		Game.run(7);
		assertEquals("Best Score: 100", ((CCLabel) Game.get(retry, "mGoBest")).getString());
		Game.tap((CCSprite) Game.get(retry, "mGoMainMenu"));
		assertTrue(Game.running() instanceof MenuScene);
	}

	@Test
	public void submitSendsTheBestThenShowsResultPostAndLeaderboard() {
		MainActivity activity = Game.launch();
		ClassicScene game = Game.newGame("mAdvanced");
		game.increaseScores(2, 0);
		fillToTheTop((Sink) Game.get(game, "mSink"));
		Game.run(7);

		// Submit saves this level as the last one, leaves the progress dialog hidden and starts
		// the first of three overlays.
		Game.tap((CCSprite) Game.get(game, "mGoSubmit"));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals("2", Conf.loadSetting(Conf.KEY_LAST_GAME_LEVEL, ""));

		ShadowActivity main = shadowOf(activity);
		// Each overlay's RESULT_OK starts the next one: the result, then the post, then the
		// leaderboard, which opens in mode 2, the saved level.
		ShadowActivity.IntentForResult result = main.getNextStartedActivityForResult();
		assertEquals(ShowResultOverlayActivity.class.getName(), result.intent.getComponent().getClassName());
		main.receiveResult(result.intent, Activity.RESULT_OK, null);
		result = main.getNextStartedActivityForResult();
		assertEquals(PostScoreOverlayActivity.class.getName(), result.intent.getComponent().getClassName());
		main.receiveResult(result.intent, Activity.RESULT_OK, null);
		result = main.getNextStartedActivityForResult();
		assertEquals(LeaderboardsScreenActivity.class.getName(), result.intent.getComponent().getClassName());
		assertEquals(2, result.intent.getIntExtra("mode", -1));
		main.receiveResult(result.intent, Activity.RESULT_OK, null);
		// Once the leaderboard returns, the menu is running.
		Game.run(0.1);
		assertTrue(Game.running() instanceof MenuScene);

		// A failed submit shows the network alert.
		activity.onScoreSubmit(0, new Exception("offline"));
		assertEquals("Network unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
