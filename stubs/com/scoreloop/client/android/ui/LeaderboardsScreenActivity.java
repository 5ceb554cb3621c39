// Stand-in for the Scoreloop score service, which cannot be had here: scores are kept in a local list per mode.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Lists the kept scores of the mode named by the "mode" extra, best first. */
public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mode = getIntent().getIntExtra("mode", 0);
		StringBuilder sb = new StringBuilder("Leaderboard, mode " + mode + "\n");
		int rank = 1;
		for (Double score : ScoreloopManagerSingleton.get().getScores(mode))
			sb.append(rank++).append(". ").append(String.format("%,.0f", score)).append("\n");
		TextView text = new TextView(this);
		text.setText(sb.toString());
		setContentView(text);
	}
}
