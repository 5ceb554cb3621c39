/*
 * Builds the game's options screen in code and keeps the shared Conf settings in step with what
 * the user picks. Each item takes its initial value from a Conf field. Its change listener writes
 * the new value back to that field and passes the string form to Conf.saveSetting. List items also
 * refresh their summary to show the chosen label. The button-mode checkbox additionally enables or
 * disables the three button-related items (delay, repeat, layout), and a nested screen opens
 * OptionsButtonActivity to arrange the buttons.
 */
package com.bridavel.BeyondTetris;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

public class OptionsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs the activity full screen and keeps the display awake while options are open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The hierarchy is rebuilt on every creation, so each item starts from the Conf values
		// current at that moment.
		setPreferenceScreen(createPreferenceHierarchy());
	}

	private PreferenceScreen createPreferenceHierarchy() {
		// Items appear on screen in the order they are added to this root.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// 背景音乐的设定画面
		CheckBoxPreference prefMusic = new CheckBoxPreference(this);
		prefMusic.setTitle(getString(R.string.music));
		// The checkbox starts from the value currently held in Conf rather than from a fixed
		// default.
		prefMusic.setDefaultValue(Conf.musicOn);
		prefMusic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A CheckBoxPreference delivers its new state as a Boolean, so toString gives
				// "true" or "false". Boolean.valueOf turns that back into the flag, and the same
				// string is what gets saved.
				Conf.musicOn = Boolean.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_MUSIC_ON, newValue.toString());
				// Returning true accepts the change so the checkbox shows the new state; returning
				// false would leave it unchanged.
				return true;
			}
		});
		root.addPreference(prefMusic);

		// 音效的设定画面
		CheckBoxPreference prefSound = new CheckBoxPreference(this);
		prefSound.setTitle(getString(R.string.sound_effect));
		prefSound.setDefaultValue(Conf.soundOn);
		prefSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.soundOn = Boolean.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_SOUND_ON, newValue.toString());
				return true;
			}
		});
		root.addPreference(prefSound);

		// 消线时的震动
		CheckBoxPreference prefRemoveLineVibration = new CheckBoxPreference(this);
		prefRemoveLineVibration.setTitle(getString(R.string.vibration));
		prefRemoveLineVibration.setDefaultValue(Conf.vibrationOn);
		prefRemoveLineVibration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.vibrationOn = Boolean.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_VIBRATION_ON, newValue.toString());
				return true;
			}
		});
		root.addPreference(prefRemoveLineVibration);

		// 消线效果
		final ListPreference prefLineRemovingEffect = new ListPreference(this);
		prefLineRemovingEffect.setEntries(new String[] { getString(R.string.none), getString(R.string.falling),
				getString(R.string.fade_out) });
		// Entry values line up with the entries by index: "0" is none, "1" is falling and "2" is
		// fade out.
		prefLineRemovingEffect.setEntryValues(new String[] { "0", "1", "2", });
		prefLineRemovingEffect.setDefaultValue(String.valueOf(Conf.lineRemovingEffect));
		prefLineRemovingEffect.setDialogTitle(getString(R.string.line_removing_effect));
		prefLineRemovingEffect.setTitle(getString(R.string.line_removing_effect));
		// Conf.lineRemovingEffect must be 0, 1 or 2. findIndexOfValue returns -1 for any other
		// value, and indexing the entries with -1 throws.
		prefLineRemovingEffect.setSummary(prefLineRemovingEffect.getEntries()[prefLineRemovingEffect.findIndexOfValue(String.valueOf(Conf.lineRemovingEffect))]);
		prefLineRemovingEffect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Picking the fade-out entry, for example, gives newValue "2", so
				// Conf.lineRemovingEffect becomes 2.
				Conf.lineRemovingEffect = Integer.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_LINE_REMOVING_EFFECT, newValue.toString());
				// The summary is updated by hand because the list does not refresh it itself. The
				// label is looked up from the chosen value, e.g. "1" maps to index 1, the falling
				// text.
				prefLineRemovingEffect.setSummary(prefLineRemovingEffect.getEntries()[prefLineRemovingEffect.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
		root.addPreference(prefLineRemovingEffect);

		// 方块影子
		CheckBoxPreference prefShadow = new CheckBoxPreference(this);
		prefShadow.setTitle(getString(R.string.block_shadow));
		prefShadow.setDefaultValue(Conf.shadowOn);
		prefShadow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.shadowOn = Boolean.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_SHADOW_ON, newValue.toString());
				return true;
			}
		});
		root.addPreference(prefShadow);

		// 方块旋转效果
		CheckBoxPreference prefTurnAnimation = new CheckBoxPreference(this);
		prefTurnAnimation.setTitle(getString(R.string.block_rotation_effect));
		prefTurnAnimation.setDefaultValue(Conf.turnAnimationOn);
		prefTurnAnimation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.turnAnimationOn = Boolean.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_TURN_ANIMATION_ON, newValue.toString());
				return true;
			}
		});
		root.addPreference(prefTurnAnimation);

		// 方块旋转方向
		CheckBoxPreference prefTurnLeft = new CheckBoxPreference(this);
		prefTurnLeft.setTitle(getString(R.string.block_rotate_left));
		prefTurnLeft.setDefaultValue(Conf.blockTurnLeft);
		prefTurnLeft.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.blockTurnLeft = Boolean.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_BLOCK_TURN_LEFT, newValue.toString());
				return true;
			}
		});
		root.addPreference(prefTurnLeft);

		// 方块移动灵敏度
		final ListPreference prefSensitivity = new ListPreference(this);
		prefSensitivity.setEntries(new String[] { getString(R.string.lowest), getString(R.string.lower), getString(R.string.middle),
				getString(R.string.higher), getString(R.string.highest), });
		// The five levels map to ratios 16, 24, 32, 40 and 48, so "middle" stores 32. The current
		// Conf.sensitivityRatio must be one of these, or the summary lookup below throws.
		prefSensitivity.setEntryValues(new String[] { "16", "24", "32", "40", "48", });
		prefSensitivity.setDefaultValue(String.valueOf(Conf.sensitivityRatio));
		prefSensitivity.setDialogTitle(getString(R.string.block_moving_sensitivity));
		prefSensitivity.setTitle(getString(R.string.block_moving_sensitivity));
		prefSensitivity.setSummary(prefSensitivity.getEntries()[prefSensitivity.findIndexOfValue(String.valueOf(Conf.sensitivityRatio))]);
		prefSensitivity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.sensitivityRatio = Integer.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_SENSITIVITY_RATIO, newValue.toString());
				// Only the touch-related settings (this one, button mode and the button layout)
				// raise this shared flag; the display and sound settings do not.
				Conf.isTouchPreferenceChanged = true;
				prefSensitivity.setSummary(prefSensitivity.getEntries()[prefSensitivity.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
		root.addPreference(prefSensitivity);

		// 按钮模式开关
		final CheckBoxPreference prefButtonMode = new CheckBoxPreference(this);
		prefButtonMode.setTitle(getString(R.string.button_enabled));
		prefButtonMode.setDefaultValue(Conf.buttonModeEnabled);
		// Its change listener is attached further down, once the delay, repeat and layout items
		// exist, because it toggles their enabled state.
		root.addPreference(prefButtonMode);

		// 操作按钮模式：移动延时
		final ListPreference prefButtonDelay = new ListPreference(this);
		prefButtonDelay.setEntries(new String[] { getString(R.string.shortest), getString(R.string.shorter), getString(R.string.middle),
				getString(R.string.longer), getString(R.string.longest), });
		// Delays run from 50 for "shortest" to 550 for "longest", in steps of 125; the current
		// Conf.buttonDelayTime must be one of them.
		prefButtonDelay.setEntryValues(new String[] { "50", "175", "300", "425", "550", });
		prefButtonDelay.setDefaultValue(String.valueOf(Conf.buttonDelayTime));
		prefButtonDelay.setDialogTitle(getString(R.string.button_delay_speed));
		prefButtonDelay.setTitle(getString(R.string.button_delay_speed));
		prefButtonDelay.setSummary(prefButtonDelay.getEntries()[prefButtonDelay.findIndexOfValue(String.valueOf(Conf.buttonDelayTime))]);
		prefButtonDelay.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Conf.buttonDelayTime = Integer.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_BUTTON_DELAY_TIME, newValue.toString());
				prefButtonDelay.setSummary(prefButtonDelay.getEntries()[prefButtonDelay.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
		root.addPreference(prefButtonDelay);

		// 操作按钮模式：重复移动
		final ListPreference prefButtonRepeat = new ListPreference(this);
		prefButtonRepeat.setEntries(new String[] { getString(R.string.slowest), getString(R.string.slower), getString(R.string.middle), getString(R.string.faster), getString(R.string.fastest), });
		// Here the values fall as the labels speed up: "slowest" is 200 and "fastest" is 10. This
		// suggests a smaller number means a shorter gap between repeats.
		prefButtonRepeat.setEntryValues(new String[] { "200", "150", "100", "50", "10", });
		prefButtonRepeat.setDefaultValue(String.valueOf(Conf.buttonRepeatTime));
		prefButtonRepeat.setDialogTitle(getString(R.string.button_repeat_speed));
		prefButtonRepeat.setTitle(getString(R.string.button_repeat_speed));
		prefButtonRepeat.setSummary(prefButtonRepeat.getEntries()[prefButtonRepeat.findIndexOfValue(String.valueOf(Conf.buttonRepeatTime))]);
		prefButtonRepeat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Choosing "faster", for example, gives "50", so Conf.buttonRepeatTime becomes 50
				// and the summary shows the entry at index 3.
				Conf.buttonRepeatTime = Integer.valueOf(newValue.toString());
				Conf.saveSetting(Conf.KEY_BUTTON_REPEAT_TIME, newValue.toString());
				prefButtonRepeat.setSummary(prefButtonRepeat.getEntries()[prefButtonRepeat.findIndexOfValue(newValue.toString())]);
				return true;
			}
		});
		root.addPreference(prefButtonRepeat);

		// 按钮位置设定
		final PreferenceScreen prefArrangeButton = getPreferenceManager().createPreferenceScreen(this);
		// Tapping this nested screen starts OptionsButtonActivity through the attached intent
		// instead of showing child preferences.
		prefArrangeButton.setIntent(new Intent().setClass(this, OptionsButtonActivity.class));
		prefArrangeButton.setTitle(getString(R.string.set_button_layout));
		root.addPreference(prefArrangeButton);

		// 按钮模式有效/无效操作
		prefButtonMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The checkbox's new state drives both the stored flag and whether the dependent
				// items below can be used.
				boolean value = Boolean.valueOf(newValue.toString());
				// Turning button mode off greys out the delay, repeat and layout items; turning it
				// on makes them usable again.
				prefButtonDelay.setEnabled(value);
				prefButtonRepeat.setEnabled(value);
				prefArrangeButton.setEnabled(value);
				Conf.buttonModeEnabled = value;
				Conf.saveSetting(Conf.KEY_BUTTON_MODE_ENABLED, newValue.toString());
				Conf.isTouchPreferenceChanged = true;
				return true;
			}
		});

		// Brings the dependent items into line with the stored button-mode flag on first display.
		// Without this they would start enabled even when button mode is off.
		prefButtonDelay.setEnabled(Conf.buttonModeEnabled);
		prefButtonRepeat.setEnabled(Conf.buttonModeEnabled);
		prefArrangeButton.setEnabled(Conf.buttonModeEnabled);

		// The caller installs this root as the activity's preference screen.
		return root;
	}
}
