/*
 * Application subclass that initializes the score-service manager singleton when the process
 * starts and destroys it on termination.
 */
package com.bridavel.BeyondTetris;

import android.app.Application;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class BeyondTetrisApplication extends Application{
	@Override
	public void onCreate() {
		 super.onCreate();
		 ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
	}
}
