package com.bridavel.BeyondTetris;

import static org.junit.Assert.*;

import org.cocos2d.types.CGRect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start on a screen of 800 px or more: the 480x800 layout, scaled and centred. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1200dp-mdpi")
public class StartLargeScreenTest {
	@Test
	public void largeScreenScalesAndCentresThe480x800Layout() {
		Game.launch();
		assertTrue(Game.running() instanceof MenuScene);

		assertEquals("480x800/", ViewHelper.imgRoot);
		// 960/480 = 2 and 1200/800 = 1.5: the smaller ratio, with the spare width split evenly
		assertEquals(1.5f, ViewHelper.viewRatio, 0);
		assertEquals(120f, ViewHelper.shiftOrgX, 0);
		assertEquals(0f, ViewHelper.shiftOrgY, 0);
		CGRect sink = ViewHelper.layout.get("Sink");
		assertEquals(20 * 1.5f + 120, sink.origin.x, 0);
		assertEquals(100 * 1.5f, sink.origin.y, 0);
		assertEquals(280 * 1.5f, sink.size.width, 0);

		// a game on it: a bit is one cell of the sink
		ClassicScene game = Game.newGame("mEasy");
		Sink s = Game.get(game, "mSink");
		Bit bit = s.currBlock.bits.get(0).bit;
		assertEquals(s.bitSize.width, bit.getContentSize().width * bit.getScaleX(), 0.01f);
	}
}
