/*
 * Holds process-wide static state shared by the game: board size and timing constants, asset file
 * names, preference keys and the live values of user settings. Settings are kept as strings in one
 * private SharedPreferences file named PREF_NAME. saveSetting writes one key, loadSetting reads
 * one, and initPreferences reloads every setting field at once. All three reach the file through
 * CCDirector's activity, so they work only after the director has been attached. Until
 * initPreferences runs, the setting fields hold the defaults written below rather than the stored
 * choices.
 */
package com.bridavel.BeyondTetris;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.AdView;

import org.cocos2d.nodes.CCDirector;

public class Conf {
	
	public static boolean isGameOpen = false; // 表示有遊戲開啟了並未終止
	public static boolean isTouchPreferenceChanged = false; // 改變有關觸碰的設定時會為 true
	/**
	 * Created and loaded in MainActivity.onCreate and destroyed in onDestroy; it is null before
	 * onCreate runs.
	 */
	public static AdView adView = null;
	
	/*******************/
	/** 與遊戲邏輯有關  **/
	/*******************/
	public final static String PREF_NAME = "com.bridavel.BeyondTetris";
	
	/**
	 * These keys live in the same preferences file as the settings keys below; saveSetting and
	 * loadSetting handle every value only as a string.
	 */
	public final static String KEY_CURRENT_VERSION = "CurrentVersion";
	public final static String KEY_LAST_GAME_LEVEL = "LastGameLevel";
	public final static String KEY_BEST_SCORES = "BestScores";
	
	/**
	 * MainActivity passes this as the leaderboard "mode" extra after a score is posted, so the
	 * chosen level also picks the leaderboard.
	 */
	public static int gameLevel = 1; 		// 遊戲難度
	/**
	 * With the 20 rows below, the board holds 10 × 20 = 200 cells.
	 */
	public final static int sinkXBitCount = 10; 		// 面板的X方向區塊數量
	public final static int sinkYBitCount = 20; 		// 面板的Y方向區塊數量
	public final static int fixBlockSpeed = 70;		// 方塊以非下降方式移動或轉向時的速度
	public final static int blockInitialSpeed = 55;		// 方塊沒加速下滑的原始速度
	public final static int nextBlockCount = 3; 		// next方塊的排數量
	public final static float waitingBlockScale = 0.7f;	// 方塊在等待區時的大小比例
	public final static float fallingCheckInterval = 0.01f;	// 檢查下降的間隔
	public final static float lineRemovingTime = 0.5f;	// 列消除時閃爍所需的時間
	public final static float blockTurningTime = 0.1f;	// 方塊旋轉所需的時間
	public final static float blockTransitionTime = 0.3f;	// 區塊移動、下降所需的時間
	
	/** 音樂設定 **/
	public final static String KEY_MUSIC_ON = "MusicOn";
	public final static String KEY_SOUND_ON = "SoundOn";
	public final static String KEY_VIBRATION_ON = "VibrationOn";
	
	/** 遊戲設定 **/
	public final static String KEY_SHADOW_ON = "ShadowOn";
	public final static String KEY_TURN_ANIMATION_ON = "TurnAnimationOn";
	public final static String KEY_LINE_REMOVING_EFFECT = "LineRemovingEffect";
	
	/** 觸碰按鈕設定 **/
	public final static String KEY_BTN_LAYOUT = "BtnLayout";
	public final static String KEY_BLOCK_TURN_LEFT = "BlockTurnLeft";	// 方塊左旋、右旋
	public final static String KEY_BUTTON_MODE_ENABLED = "ButtonModeEnabled";  // 按鍵或體感模式
	public final static String KEY_SENSITIVITY_RATIO = "SensitivityRatio";
	public final static String KEY_BUTTON_DELAY_TIME = "ButtonDelayTime";
	public final static String KEY_BUTTON_REPEAT_TIME = "ButtonRepeatTime";
	
	/**
	 * These are the defaults used when no value has been stored: initPreferences passes each
	 * field's current value as the fallback, so a missing key leaves the field as it is.
	 */
	public static boolean musicOn = true;
	public static boolean soundOn = true;
	public static boolean vibrationOn = true;
	public static boolean shadowOn = true;
	public static boolean turnAnimationOn = true;
	public static boolean blockTurnLeft = true;
	public static boolean buttonModeEnabled = true;
	public static int sensitivityRatio = 32;
	public static int buttonDelayTime = 300;
	public static int buttonRepeatTime = 50;
	public static int lineRemovingEffect = 1;
	

	
	public static final String scoreloopSecret = "YOUR_SCORELOOP_SECRET";
	
	/**
	 * Multi Touch : 2
	 */
	public final static int multiTouchCount = 2;	
	
	/****************
	 * 以下是圖片資源 *
	 ***************/
	public final static String imgBackground1 = "background1.jpg";
	public final static String imgBackground2 = "background2.jpg";
	
	/** Menu **/
	public final static String imgMenuClassic = "menu_classic.png";
	public final static String imgMenuStage = "menu_stage.png";
	public final static String imgMenuVersus = "menu_versus.png";
	public final static String imgMenuScores = "menu_scores.png";
	public final static String imgMenuOptions = "menu_options.png";
	public final static String imgMenuHelp = "menu_help.png";
	
	public final static String imgMenu2Easy = "menu2_easy.png";
	public final static String imgMenu2Normal = "menu2_normal.png";
	public final static String imgMenu2Difficult = "menu2_difficult.png";
	public final static String imgMenu2Advanced = "menu2_advanced.png";
	public final static String imgMenu2Back = "menu2_back.png";
	
	public final static String imgTitleB = "title_b.png";
	public final static String imgTitleCloud = "title_cloud.png";
	public final static String imgTitleTetris = "title_tetris.png";
	
	/** Common Block Bit **/
	public final static String imgBitOrange = "bit_orange.png";
	public final static String imgBitCyan = "bit_cyan.png";
	public final static String imgBitPink = "bit_pink.png";
	public final static String imgBitRed = "bit_red.png";
	public final static String imgBitBlue = "bit_blue.png";
	public final static String imgBitGreen = "bit_green.png";
	public final static String imgBitYellow = "bit_yellow.png";
	public final static String imgBitShadow = "bit_shadow.png";

	/** Count Down **/
	public final static String imgCountDown1 = "count_down_1.png";
	public final static String imgCountDown2 = "count_down_2.png";
	public final static String imgCountDown3 = "count_down_3.png";
	public final static String imgCountDownGo = "count_down_go.png";
	
	/** Operation **/
	public final static String imgBtnMoveLeft = "btn_move_left.png";
	/**
	 * Each operation button has a second image whose name ends in 2, paired with the base image of
	 * the same name.
	 */
	public final static String imgBtnMoveLeft2 = "btn_move_left2.png";
	public final static String imgBtnMoveRight = "btn_move_right.png";
	public final static String imgBtnMoveRight2 = "btn_move_right2.png";
	public final static String imgBtnMoveDown = "btn_move_down.png";
	public final static String imgBtnMoveDown2 = "btn_move_down2.png";
	public final static String imgBtnDropDown = "btn_drop_down.png";
	public final static String imgBtnDropDown2 = "btn_drop_down2.png";
	public final static String imgBtnTurnLeft = "btn_turn_left.png";
	public final static String imgBtnTurnLeft2 = "btn_turn_left2.png";
	public final static String imgBtnTurnRight = "btn_turn_right.png";
	public final static String imgBtnTurnRight2 = "btn_turn_right2.png";
	public final static String imgBtnPause = "btn_pause.png";
	
	/** Scores **/
	public final static String imgFontScore = "font_score.png";
	
	/**
	 * commit() writes synchronously. The director must already be attached to an activity, as
	 * MainActivity.onCreate does.
	 */
	public static void saveSetting(String settingKey, String settingVal) {
		SharedPreferences settings = 
				CCDirector.sharedDirector().getActivity().getSharedPreferences(Conf.PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(settingKey, settingVal).commit();
	}
	
	/**
	 * Returns defaultVal when the key has never been saved. Values come back as strings, so
	 * callers parse them; Android's getString throws ClassCastException if a non-string value sits
	 * under the key.
	 */
	public static String loadSetting(String settingKey, String defaultVal) {
		SharedPreferences settings = 
				CCDirector.sharedDirector().getActivity().getSharedPreferences(Conf.PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(settingKey, defaultVal);
	}
	
	/**
	 * Reads every setting key and parses its string into the matching static field. Example: with
	 * "40" stored under KEY_SENSITIVITY_RATIO, sensitivityRatio becomes 40; with nothing stored,
	 * String.valueOf(32) gives "32", which parses back to 32.
	 */
	public static void initPreferences() {
		SharedPreferences settings =
				CCDirector.sharedDirector().getActivity().getSharedPreferences(Conf.PREF_NAME, Context.MODE_PRIVATE);
		
		// Boolean.valueOf gives true only for "true" in any letter case; any other stored text,
		// such as "yes" or "1", turns the setting off.
		musicOn = Boolean.valueOf(settings.getString(Conf.KEY_MUSIC_ON, String.valueOf(musicOn)));
		soundOn = Boolean.valueOf(settings.getString(Conf.KEY_SOUND_ON, String.valueOf(soundOn)));
		vibrationOn = Boolean.valueOf(settings.getString(Conf.KEY_VIBRATION_ON, String.valueOf(vibrationOn)));
		shadowOn = Boolean.valueOf(settings.getString(Conf.KEY_SHADOW_ON, String.valueOf(shadowOn)));
		turnAnimationOn = Boolean.valueOf(settings.getString(Conf.KEY_TURN_ANIMATION_ON, String.valueOf(turnAnimationOn)));
		blockTurnLeft = Boolean.valueOf(settings.getString(Conf.KEY_BLOCK_TURN_LEFT, String.valueOf(blockTurnLeft)));
		buttonModeEnabled = Boolean.valueOf(settings.getString(Conf.KEY_BUTTON_MODE_ENABLED, String.valueOf(buttonModeEnabled)));
		// Integer.valueOf throws NumberFormatException on text that is not a whole number, such as
		// "abc"; the method then stops, and the fields assigned after this line keep their
		// previous values.
		sensitivityRatio =  Integer.valueOf(settings.getString(Conf.KEY_SENSITIVITY_RATIO, String.valueOf(sensitivityRatio)));
		buttonDelayTime =  Integer.valueOf(settings.getString(Conf.KEY_BUTTON_DELAY_TIME, String.valueOf(buttonDelayTime)));
		buttonRepeatTime =  Integer.valueOf(settings.getString(Conf.KEY_BUTTON_REPEAT_TIME, String.valueOf(buttonRepeatTime)));
		lineRemovingEffect =  Integer.valueOf(settings.getString(Conf.KEY_LINE_REMOVING_EFFECT, String.valueOf(lineRemovingEffect)));
	}
}
