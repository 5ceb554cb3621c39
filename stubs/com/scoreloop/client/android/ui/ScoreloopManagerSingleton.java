// Stand-in for the Scoreloop score service, which cannot be had here: scores are kept in a local list per mode.
package com.scoreloop.client.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ScoreloopManagerSingleton {
	private static ScoreloopManagerSingleton sInstance;

	private final HashMap<Integer, ArrayList<Double>> scores = new HashMap<Integer, ArrayList<Double>>();
	private Double lastScore;
	private OnScoreSubmitObserver observer;

	public static void init(Context context, String gameSecret) {
		sInstance = new ScoreloopManagerSingleton();
	}

	public static ScoreloopManagerSingleton get() {
		return sInstance;
	}

	public static void destroy() {
		sInstance = null;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	/** Keeps the score in the mode's list, then tells the observer on the main thread. */
	public void onGamePlayEnded(Double score, Integer mode) {
		if (!scores.containsKey(mode))
			scores.put(mode, new ArrayList<Double>());
		scores.get(mode).add(score);
		lastScore = score;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null)
					observer.onScoreSubmit(1, null);
			}
		});
	}

	Double getLastScore() {
		return lastScore;
	}

	/** The mode's kept scores, best first. */
	List<Double> getScores(int mode) {
		ArrayList<Double> list = scores.containsKey(mode) ? new ArrayList<Double>(scores.get(mode)) : new ArrayList<Double>();
		Collections.sort(list, Collections.reverseOrder());
		return list;
	}
}
