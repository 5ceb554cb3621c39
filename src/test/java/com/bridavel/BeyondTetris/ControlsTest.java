/*
 * Drives the falling piece through touches: first swipes and taps in a game with the on-screen
 * buttons off, then buttons built from a saved layout. Each case saves its settings before
 * launching, because Game.launch resets the option fields and the app then reads what was saved.
 * Game.touch turns the scene points used here into screen events.
 */
package com.bridavel.BeyondTetris;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing with touches and with the on-screen buttons. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/** Lets time pass both on the clock and on the game's own clock of the wall. */
	static void hold(int millis) throws InterruptedException {
		// Time passes in whole 25 ms slices, so a wait rounds up: hold(100) takes four slices, and
		// hold(30) takes two, or 50 ms.
		for (int t = 0; t < millis; t += 25) {
			Thread.sleep(25);
			Game.run(0.025);
		}
	}

	static ClassicScene touchGame() {
		// Saved before launch, this turns the on-screen buttons off, so touches on the sink are
		// read as swipes and taps.
		Game.save(Conf.KEY_BUTTON_MODE_ENABLED, "false");
		Game.launch();
		return Game.newGame("mNormal");
	}

	@Test
	public void dragMovesTapTurnsAndFlingDrops() {
		ClassicScene game = touchGame();
		Sink sink = Game.get(game, "mSink");
		int x = sink.currBlockX, y = sink.currBlockY;

		// one column per 470 / 32 = 14 px
		Game.touch(ACTION_DOWN, 100, 250);
		// 29 px right is two whole columns of 14 px, so the piece steps twice; the unchanged angle
		// shows that a drag does not also turn it.
		Game.touch(ACTION_MOVE, 129, 250);
		Game.touch(ACTION_UP, 129, 250);
		assertEquals(x + 2, sink.currBlockX);
		assertEquals(0f, sink.currBlockAngle, 0);

		// In scene points y grows upward, so going from 300 to 270 drags 30 px down, which is two
		// rows.
		Game.touch(ACTION_DOWN, 100, 300);
		Game.touch(ACTION_MOVE, 100, 270);
		Game.touch(ACTION_UP, 100, 270);
		assertEquals(y - 2, sink.currBlockY);

		// A press and a lift with no move in between turns the piece.
		Game.tap(100, 300);
		assertNotEquals(0f, sink.currBlockAngle, 0);

		Block falling = sink.currBlock;
		// The lift is 70 px below the press, five steps, and no time passes in between, so the
		// piece drops at once.
		Game.touch(ACTION_DOWN, 100, 300);
		Game.touch(ACTION_MOVE, 100, 290);
		Game.touch(ACTION_UP, 100, 230);
		assertNotSame(falling, sink.currBlock);
		// locked: its bits now belong to the sink
		assertTrue(sink.getChildren().contains(falling.bits.get(0).bit));
	}

	@Test
	public void aSmallOrUpwardDragTakesNoStepAndASlowDragDoesNotDrop() throws InterruptedException {
		ClassicScene game = touchGame();
		Sink sink = Game.get(game, "mSink");
		int x = sink.currBlockX, y = sink.currBlockY;
		Block falling = sink.currBlock;

		Game.touch(ACTION_DOWN, 100, 250);
		// 10 px is less than one 14 px column, and the next move goes back up, so neither takes a
		// step.
		Game.touch(ACTION_MOVE, 110, 250);
		Game.touch(ACTION_MOVE, 100, 300);
		Game.touch(ACTION_UP, 100, 300);
		assertEquals(x, sink.currBlockX);
		assertEquals(y, sink.currBlockY);

		// down by more than three steps, but taking longer than 150 ms
		Game.touch(ACTION_DOWN, 100, 300);
		Game.touch(ACTION_MOVE, 100, 295);
		// Eight slices of 25 ms pass between the press and the lift.
		hold(200);
		Game.touch(ACTION_UP, 100, 240);
		assertSame(falling, sink.currBlock);
	}

	@Test
	public void buttonsFollowTheLayoutAndMovesRepeatWhileHeld() throws InterruptedException {
		// Only the entries ending in T become buttons, in the saved order, so two are expected:
		// the 2 and then the 3.
		Game.save(Conf.KEY_BTN_LAYOUT, "2T,1F,3T,4F,5F,6F");
		Game.launch();
		ClassicScene game = Game.newGame("mNormal");
		Sink sink = Game.get(game, "mSink");
		TouchLayer layer = Game.get(game, "mTouchLayer");
		ArrayList<TouchLayer.BtnInfo> buttons = Game.get(layer, "mButtons");
		assertEquals(2, buttons.size());
		assertEquals(TouchLayer.BTN_MOVE_RIGHT, buttons.get(0).buttonId);
		assertEquals(TouchLayer.BTN_TURN_LEFT, buttons.get(1).buttonId);
		// the strip spans the screen, margins included: two halves of 320 px
		assertEquals(160f, buttons.get(1).area.origin.x, 0);

		int x = sink.currBlockX;
		// x = 80 lies in the left half, on the first button; the piece moves once as soon as it is
		// pressed, and the button shows its pressed image.
		Game.touch(ACTION_DOWN, 80, 24);
		assertEquals(x + 1, sink.currBlockX);
		assertSame(ViewHelper.loadTexture("btn_move_right2.png"), buttons.get(0).sprite.getTexture());
		// Launch sets the repeat delay to 300 ms, so after 100 ms nothing has repeated; by 450 ms
		// the delay is over and a repeat follows every 50 ms.
		hold(100);
		assertEquals(x + 1, sink.currBlockX);
		hold(350);
		assertTrue(sink.currBlockX >= x + 2);
		Game.touch(ACTION_UP, 80, 24);
		// Lifting the finger puts the unpressed image back.
		assertSame(ViewHelper.loadTexture("btn_move_right.png"), buttons.get(0).sprite.getTexture());

		// a turn acts once however long it is held
		float angle = sink.currBlockAngle;
		// x = 240 lies in the right half, on the turn button.
		Game.touch(ACTION_DOWN, 240, 24);
		hold(500);
		Game.touch(ACTION_UP, 240, 24);
		assertEquals(Math.abs(angle - sink.currBlockAngle), 90f, 0);
	}
}
