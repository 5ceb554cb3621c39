/*
 * Runs the options list and the button layout screen, and checks that their choices reach the Conf
 * fields, the saved settings and a running game. Robolectric records started activities without
 * opening them, so each screen is built here from the intent its opener started. After
 * Game.launch, which resets the Conf fields, any value that comes back can only have come from the
 * saved store.
 */
package com.bridavel.BeyondTetris;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options screen and the button layout screen. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	static OptionsActivity openOptions() {
		// The Options sprite only starts an intent; the screen is built and run here from it.
		Game.tap((CCSprite) Game.get(Game.running(), "mOptions"));
		Intent intent = shadowOf(Game.activity).getNextStartedActivity();
		return Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
	}

	/** Taps an entry of the options list; a list entry then takes the choice at index choice. */
	static void choose(OptionsActivity options, int entry, int choice) {
		// With choice -1 only the entry is tapped, which is how a check box is toggled.
		options.getListView().performItemClick(null, entry, entry);
		if (choice >= 0) {
			// the choice closes the dialog through a posted dismiss, which is done here
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		Game.run(0.05);
	}

	/** Touches the list at a point between the middle of a row and the next one. */
	static void drag(ListView list, int action, int row, float below) {
		long now = SystemClock.uptimeMillis();
		// below = 0 is the middle of the row and 0.4 is 90% of the way down; for example, a top of
		// 100 and a height of 60 give y = 154.
		float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() * (0.5f + below);
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
		Game.run(0.05);
	}

	@Test
	public void optionsShowSaveApplyAndComeBackAtTheNextStart() {
		// A sensitivity saved before launch shows that values not touched on screen come back as
		// well.
		Game.save(Conf.KEY_SENSITIVITY_RATIO, "16");
		Game.launch();
		OptionsActivity options = openOptions();
		PreferenceScreen root = options.getPreferenceScreen();
		assertTrue(((CheckBoxPreference) root.getPreference(0)).isChecked());
		assertEquals("Falling", root.getPreference(3).getSummary());
		assertEquals("Lowest", root.getPreference(7).getSummary());

		// Entries are picked by their index in the list: 0 is music, 3 the line effect and 10 the
		// repeat time.
		choose(options, 0, -1); // music off
		choose(options, 3, 2); // fade out
		choose(options, 10, 4); // fastest repeat
		assertFalse(Conf.musicOn);
		assertEquals(2, Conf.lineRemovingEffect);
		assertEquals("Fade out", root.getPreference(3).getSummary());
		assertEquals(10, Conf.buttonRepeatTime);

		// Turning button mode off marks the touch settings as changed and disables the three
		// button entries, 9 to 11.
		choose(options, 8, -1); // button mode off
		assertFalse(Conf.buttonModeEnabled);
		assertTrue(Conf.isTouchPreferenceChanged);
		for (int i = 9; i <= 11; i++)
			assertFalse(root.getPreference(i).isEnabled());

		// Launch resets the option fields to their defaults, so these values can only come from
		// what the screen saved.
		Game.launch();
		assertFalse(Conf.musicOn);
		assertEquals(2, Conf.lineRemovingEffect);
		assertEquals(10, Conf.buttonRepeatTime);
		assertFalse(Conf.buttonModeEnabled);
		assertEquals(16, Conf.sensitivityRatio);
		// The check box on a new options screen reads the same saved value.
		assertFalse(((CheckBoxPreference) openOptions().getPreferenceScreen().getPreference(8)).isChecked());
	}

	@Test
	public void buttonLayoutIsReorderedAndToggledAndTheGameFollows() {
		Game.launch();
		ClassicScene game = Game.newGame("mEasy");
		// The pause area opens the overlay, and its options item starts the options screen; the
		// main activity is then paused and stopped, as happens when the screen changes.
		Game.tap(280, 456);
		Game.tap((CCSprite) Game.get(game, "mPsOptions"));
		Game.controller.pause().stop();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class,
				shadowOf(Game.activity).getNextStartedActivity()).setup().get();
		// Entry 11 starts the button layout screen.
		choose(options, 11, -1);
		ActivityController<OptionsButtonActivity> screen = Robolectric.buildActivity(OptionsButtonActivity.class,
				shadowOf(options).getNextStartedActivity()).setup();
		ListView list = screen.get().getListView();
		Game.run(0.1);
		assertEquals(6, list.getChildCount());

		// drag the first row down to the third, then tap the fourth
		drag(list, ACTION_DOWN, 0, 0);
		// The move to 90% of row 0 starts the drag of row 0 once it is past the touch slop; the
		// next moves carry the row over rows 1 and 2.
		drag(list, ACTION_MOVE, 0, 0.4f);
		drag(list, ACTION_MOVE, 1, 0);
		drag(list, ACTION_MOVE, 2, 0);
		// Lifting over row 2 drops the dragged entry there, so the old first entry becomes the
		// third.
		drag(list, ACTION_UP, 2, 0);
		// A press and a lift with no move toggles the fourth row's check box.
		drag(list, ACTION_DOWN, 3, 0);
		drag(list, ACTION_UP, 3, 0);
		assertTrue(((android.widget.CheckBox) list.getChildAt(3).findViewById(R.id.buttonEnabled)).isChecked());
		// Stopping the screen saves the layout.
		screen.pause().stop();
		assertEquals("2T,3T,1T,4T,5F,6T", Conf.loadSetting(Conf.KEY_BTN_LAYOUT, ""));

		// When the main activity comes back, the game rebuilds its buttons from the new layout:
		// each T entry in order, without the 5.
		Game.controller.restart().resume();
		ArrayList<TouchLayer.BtnInfo> buttons = Game.get(Game.get(game, "mTouchLayer"), "mButtons");
		int[] ids = new int[buttons.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = buttons.get(i).buttonId;
		assertArrayEquals(new int[] { 2, 3, 1, 4, 6 }, ids);
	}

	@Test
	public void anUnchangedButtonLayoutIsNotSavedAgain() {
		// A two-entry layout is saved, and the screen lists it in the saved order with its check
		// states.
		Game.save(Conf.KEY_BTN_LAYOUT, "6F,3T");
		Game.launch();
		ActivityController<OptionsButtonActivity> screen = Robolectric.buildActivity(OptionsButtonActivity.class).setup();
		ArrayList<ButtonWrap> buttons = screen.get().buttons;
		assertEquals(R.drawable.btn_drop_down, buttons.get(0).buttonResId);
		assertFalse(buttons.get(0).buttonChecked);
		assertEquals(R.drawable.btn_turn_left, buttons.get(1).buttonResId);
		// Stopping without any change leaves isTouchPreferenceChanged false.
		screen.pause().stop();
		assertFalse(Conf.isTouchPreferenceChanged);
	}
}
