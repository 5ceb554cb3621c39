// Stand-in for the Scoreloop score service, which cannot be had here: scores are kept in a local list per mode.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	/** status is 1 when the score was kept; error tells why it was not. */
	void onScoreSubmit(int status, Exception error);
}
