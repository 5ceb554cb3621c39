/*
 * Callbacks for dragging a list item: start, each move over the ListView, and stop.
 */
package com.bridavel.BeyondTetris;

import android.view.View;
import android.widget.ListView;

interface DragListener {
    void onDrag(int x, int y, ListView listView);
	void onStartDrag(View itemView, int pos);
	void onStopDrag(View itemView);
}
