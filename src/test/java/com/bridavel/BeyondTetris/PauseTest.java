/*
 * Pauses games through the pause area, the back key and the activity's own pause. It checks that
 * falling stops, that the music player's state follows, and that the overlay leads to the options
 * screen or the menu. SoundHelper's static player and sound pool are read by name after each
 * launch.
 */
package com.bridavel.BeyondTetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Pausing a game, and its music and sounds. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	/**
	 * Reads the state Robolectric keeps for SoundHelper's static player.
	 */
	static ShadowMediaPlayer.State music() {
		return shadowOf((MediaPlayer) Game.getStatic(SoundHelper.class, "mediaPlayer")).getState();
	}

	@Test
	public void pauseOverlayResumesAfterTheCountdownAndLeadsToTheMenu() {
		MainActivity activity = Game.launch();
		ClassicScene game = Game.newGame("mNormal");
		Sink sink = Game.get(game, "mSink");
		CCSprite resume = Game.get(game, "mPsResume");

		Game.tap(280, 456); // the pause area
		assertTrue(game.isGamePaused());
		// 470 / 30 * 14 is about 219.3.
		assertEquals(470 / 30f * 14f, resume.getPosition().y, 0.01f);
		int y = sink.currBlockY;
		// After two seconds paused, the piece has not fallen, the ad shows and the music is
		// paused.
		Game.run(2);
		assertEquals(y, sink.currBlockY);
		assertEquals(View.VISIBLE, Conf.adView.getVisibility());
		assertEquals(ShadowMediaPlayer.State.PAUSED, music());

		// Resume starts a countdown: at 4.2 s the game is still paused, and by 4.6 s it runs.
		Game.tap(resume);
		Game.run(4.2);
		assertTrue(game.isGamePaused());
		Game.run(0.4);
		assertFalse(game.isGamePaused());
		// One second of play drops the piece one row, and the music plays again.
		Game.run(1);
		assertEquals(y - 1, sink.currBlockY);
		assertEquals(ShadowMediaPlayer.State.STARTED, music());

		Game.tap(280, 456);
		Game.tap((CCSprite) Game.get(game, "mPsOptions"));
		assertEquals(OptionsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// back pauses; Main Menu opens the menu over the game, whose Continue goes back to it
		game.resumeGame();
		activity.onBackPressed();
		assertTrue(game.isGamePaused());
		Game.tap((CCSprite) Game.get(game, "mPsMainMenu"));
		Game.run(0.1);
		MenuScene menu = Game.running();
		Game.tap((CCSprite) Game.get(menu, "mPlay"));
		Game.run(0.3);
		CCSprite cont = Game.get(menu, "mContinue");
		// Now that a game is open, Continue slides in to 80 instead of staying at 400.
		assertEquals(80f, cont.getPosition().x, 0.01f);
		Game.tap(cont);
		// Continue brings back the same scene, still paused.
		assertSame(game, Game.running());
		assertTrue(game.isGamePaused());
		// a second back while paused opens the menu too
		activity.onBackPressed();
		Game.run(0.1);
		assertTrue(Game.running() instanceof MenuScene);
	}

	@Test
	public void leavingTheAppPausesTheGameAndItsMusic() {
		Game.launch();
		ClassicScene game = Game.newGame("mNormal");
		// Starting a game plays the game music.
		assertEquals(R.raw.music_tetris, (int) Game.getStatic(SoundHelper.class, "lastMusicResId"));
		assertEquals(ShadowMediaPlayer.State.STARTED, music());

		// Pausing the activity pauses both the game and the music, and the piece stays where it
		// was.
		Game.controller.pause();
		assertTrue(game.isGamePaused());
		assertEquals(ShadowMediaPlayer.State.PAUSED, music());
		Sink sink = Game.get(game, "mSink");
		float y = sink.currBlock.getPosition().y;
		Game.run(1);
		assertEquals(y, sink.currBlock.getPosition().y, 0);
	}

	@Test
	public void musicAndSoundsStayOffWhenTheOptionsSaySo() {
		SoundPool pool;
		Game.launch();
		pool = Game.getStatic(SoundHelper.class, "soundPool");
		Game.tap((CCSprite) Game.get(Game.running(), "mPlay"));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.snd_select_item));

		// With music and sound saved off, the new launch's player never starts, and its pool plays
		// neither the select sound nor the countdown sound.
		Game.save(Conf.KEY_MUSIC_ON, "false", Conf.KEY_SOUND_ON, "false");
		Game.launch();
		pool = Game.getStatic(SoundHelper.class, "soundPool");
		assertNotEquals(ShadowMediaPlayer.State.STARTED, music());
		Game.newGame("mEasy");
		assertNotEquals(ShadowMediaPlayer.State.STARTED, music());
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.snd_select_item));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.snd_count_down_321go));
	}
}
