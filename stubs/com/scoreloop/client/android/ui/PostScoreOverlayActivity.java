// Stand-in for the Scoreloop score service, which cannot be had here: scores are kept in a local list per mode.
package com.scoreloop.client.android.ui;

/** Posting goes nowhere here, so it shows the last submitted score like the result overlay. */
public class PostScoreOverlayActivity extends ShowResultOverlayActivity {
}
