/*
 * Checks the main menu's two pages and the screens and dialogs its items lead to, driving taps
 * through Game and reading sprite positions and started intents. Changing page slides the items,
 * so each tap that changes page is followed by 0.3 s of running. The changelog cases depend on
 * what Game.save stored before Game.launch.
 */
package com.bridavel.BeyondTetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The menu's pages and what its items open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void playSlidesToTheDifficultyPageAndBackReturns() {
		MainActivity activity = Game.launch();
		MenuScene menu = Game.running();
		CCSprite play = Game.get(menu, "mPlay"), easy = Game.get(menu, "mEasy"), cont = Game.get(menu, "mContinue");

		// The slide shifts every item 320 px left: Play goes from 80 to -240, and Easy arrives at
		// 80.
		Game.tap(play);
		Game.run(0.3);
		assertEquals(MenuScene.DIFFICULTY, menu.whichPlace);
		assertEquals(80f, easy.getPosition().x, 0.01f);
		assertEquals(80f - 320, play.getPosition().x, 0.01f);
		// no game is open: Continue stays out of view
		assertEquals(400f, cont.getPosition().x, 0.01f);

		// Back on the difficulty page slides back to the main page and keeps the app open.
		activity.onBackPressed();
		Game.run(0.3);
		assertEquals(MenuScene.MAINMENU, menu.whichPlace);
		assertEquals(80f, play.getPosition().x, 0.01f);
		assertFalse(shadowOf(activity).isTaskMovedToBack());

		Game.tap(play);
		Game.run(0.3);
		// The Back sprite does the same as the back key.
		Game.tap((CCSprite) Game.get(menu, "mBack"));
		Game.run(0.3);
		assertEquals(80f, play.getPosition().x, 0.01f);
		// Back on the main page sends the task to the background.
		activity.onBackPressed();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void scoresOpensTheLeaderboardOfTheLastSubmittedLevel() {
		MainActivity activity = Game.launch();
		Game.tap((CCSprite) Game.get(Game.running(), "mScores"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// With no level saved, the leaderboard opens in mode 1.
		assertEquals(LeaderboardsScreenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("mode", -1));

		// A saved last level of 3 becomes the mode.
		Conf.saveSetting(Conf.KEY_LAST_GAME_LEVEL, "3");
		Game.tap((CCSprite) Game.get(Game.running(), "mScores"));
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("mode", -1));
	}

	@Test
	public void helpShowsOneDialogAndPausesTheMusicUntilClosed() {
		Game.launch();
		CCSprite help = Game.get(Game.running(), "mHelp");
		// The second tap, made while the dialog is up, opens no second dialog.
		Game.tap(help);
		Game.tap(help);
		Game.run(0.1);
		assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog.findViewById(R.id.layout_root));
		MediaPlayer player = Game.getStatic(SoundHelper.class, "mediaPlayer");
		// The music pauses while help is shown and starts again once it is cancelled.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());

		dialog.cancel();
		Game.run(0.1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// Shown dialogs are counted across the whole test, so 2 means the closed help has opened
		// once more.
		Game.tap(help);
		Game.run(0.1);
		assertEquals(2, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void starOpensTheStorePage() {
		MainActivity activity = Game.launch();
		Game.tap((CCSprite) Game.get(Game.running(), "mStar"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The star opens a view intent for the app's own store page.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.bridavel.BeyondTetris", intent.getDataString());

		// with no store app the tap opens nothing and the menu goes on
		shadowOf(activity.getApplication()).checkActivities(true);
		Game.tap((CCSprite) Game.get(Game.running(), "mStar"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(Game.running() instanceof MenuScene);
	}

	@Test
	public void changelogShowsOnceAfterAnUpdateWhenBestScoresExist() {
		// Saving an older version together with a best score makes this start look like an update
		// for someone who has already played.
		Game.save(Conf.KEY_CURRENT_VERSION, "1.0.0", Conf.KEY_BEST_SCORES, "500,0,0,0");
		MainActivity activity = Game.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.version_msg), shadowOf(dialog).getMessage().toString());
		assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The current version is saved as the dialog shows, so the relaunch below finds no update
		// and shows no new dialog.
		assertEquals("1.1.0", Conf.loadSetting(Conf.KEY_CURRENT_VERSION, ""));

		// Rate opens a view intent.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Game.run(0.1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		Game.launch();
		// The latest dialog is still the one from the first start.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noChangelogOnAFirstStart() {
		Game.launch();
		// With no saved version and no best scores, no dialog appears, yet the version is still
		// recorded.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1.1.0", Conf.loadSetting(Conf.KEY_CURRENT_VERSION, ""));
	}
}
