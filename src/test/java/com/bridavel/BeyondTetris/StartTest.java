/*
 * Saves two options, launches the app on the default screen, then checks the full-screen window,
 * the view order in the layout, the running menu scene, the music player, the options loaded from
 * storage and the layout picked for the screen size. The options are saved before launch so that
 * start-up can read them into Conf.
 */
package com.bridavel.BeyondTetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start, on a screen under 800 px high. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsTheMenuWithMusicAndSavedOptions() {
		Game.save(Conf.KEY_VIBRATION_ON, "false", Conf.KEY_SENSITIVITY_RATIO, "48");
		MainActivity activity = Game.launch();

		// FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
		// compared.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.myLayout);
		// The GL surface must be the first child, with the ad banner above it as the second.
		assertTrue(layout.getChildAt(0) instanceof CCGLSurfaceView);
		assertSame(Conf.adView, layout.getChildAt(1));
		assertSame(activity, CCDirector.sharedDirector().getActivity());

		MenuScene menu = Game.running();
		assertNotNull(menu);
		assertEquals(MenuScene.MAINMENU, menu.whichPlace);
		CCSprite plus = Game.get(menu, "mPlus");
		// Runs 1.5 seconds of scene time, after which the plus sprite should have turned to -90
		// degrees.
		Game.run(1.5);
		assertEquals(-90f, plus.getRotation(), 0.01f);

		// Reads SoundHelper's static fields by name, since the test has no other way to reach the
		// player.
		MediaPlayer player = Game.getStatic(SoundHelper.class, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(R.raw.music_header, (int) Game.getStatic(SoundHelper.class, "lastMusicResId"));

		assertFalse(Conf.vibrationOn);
		assertEquals(48, Conf.sensitivityRatio);

		// 320x470 is under 800 px high: the 320x480 layout, unscaled
		assertEquals("320x480/", ViewHelper.imgRoot);
		assertEquals(1.0f, ViewHelper.viewRatio, 0);
		assertEquals(24f, ViewHelper.layout.get("Sink").origin.x, 0);
		assertEquals(160f, ViewHelper.layout.get("Sink").size.width, 0);
		assertEquals(9, ViewHelper.layout.size());
	}
}
