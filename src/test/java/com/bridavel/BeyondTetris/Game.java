package com.bridavel.BeyondTetris;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays the game as a player does: launches MainActivity, lets time pass and touches the screen. */
class Game {
	static ActivityController<MainActivity> controller;
	static MainActivity activity;

	/** Saves settings as the options screen does, before the app starts. */
	static void save(String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2)
			RuntimeEnvironment.getApplication().getSharedPreferences(Conf.PREF_NAME, Context.MODE_PRIVATE)
					.edit().putString(keysAndValues[i], keysAndValues[i + 1]).commit();
	}

	/** Starts the app with the options at their defaults unless saved, and shows the menu. */
	static MainActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		CCDirector.sharedDirector().end();
		Conf.musicOn = Conf.soundOn = Conf.vibrationOn = Conf.shadowOn = Conf.turnAnimationOn = true;
		Conf.blockTurnLeft = Conf.buttonModeEnabled = true;
		Conf.sensitivityRatio = 32;
		Conf.buttonDelayTime = 300;
		Conf.buttonRepeatTime = 50;
		Conf.lineRemovingEffect = 1;
		Conf.isTouchPreferenceChanged = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		run(0.1);
		return activity;
	}

	static void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	static <T> T running() {
		return (T) CCDirector.sharedDirector().getRunningScene();
	}

	/** Touches the game view at a scene point (y up). */
	static void touch(int action, float x, float y) {
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.myLayout);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x,
				CCDirector.sharedDirector().displaySize().height - y, 0);
		layout.getChildAt(0).dispatchTouchEvent(event);
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a sprite placed by its lower-left corner. */
	static void tap(CCNode node) {
		tap(node.getPosition().x + node.getContentSize().width / 2, node.getPosition().y + node.getContentSize().height / 2);
		run(0.05);
	}

	/** Plays from the main menu into a game of that level, up to the end of its countdown. */
	static ClassicScene newGame(String level) {
		MenuScene menu = running();
		tap((CCNode) get(menu, "mPlay"));
		run(0.3);
		tap((CCNode) get(menu, level));
		run(5.6);
		return running();
	}

	static <T> T get(Object owner, String name) {
		try {
			Class<?> c = owner.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(owner);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null)
						throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static <T> T getStatic(Class<?> owner, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
