// Stand-in for the Scoreloop score service, which cannot be had here: scores are kept in a local list per mode.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows the last submitted score; OK closes it with a result. */
public class ShowResultOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Score: " + String.format("%,.0f", ScoreloopManagerSingleton.get().getLastScore()));
		layout.addView(text);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
