/*
 * Lets the user reorder the on-screen control buttons by dragging and toggle each one on or off,
 * then saves the result as a layout string. The string is a comma-separated list of two-character
 * tokens: an action digit 1–6 and T or F for enabled. onCreate parses it into ButtonWrap items in
 * the buttons list. The same list is handed to a ReorderableAdapter, which the drag, drop and
 * check listeners mutate in place. onStop encodes that list back into a string and saves it only
 * if it differs from the stored one.
 */
package com.bridavel.BeyondTetris;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class OptionsButtonActivity extends ListActivity {
	/**
	 * The adapter holds this same list, so every reorder and toggle made through the adapter is
	 * what onStop later encodes.
	 */
	ArrayList<ButtonWrap> buttons = new ArrayList<ButtonWrap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.options_button_activity);

		// Falls back to TouchLayer.DEFAULT_BTN_LAYOUT when no layout has been saved.
		String strConf = Conf.loadSetting(Conf.KEY_BTN_LAYOUT, TouchLayer.DEFAULT_BTN_LAYOUT);
		for (String str : strConf.split(",")) {
			// Each token needs at least two characters; the second one is the enabled flag, and
			// anything other than 'T' means off.
			boolean buttonStatus = str.charAt(1) == 'T';

			// Subtracting 48, the code of '0', turns the digit character into its number, so "3T"
			// selects rotate-left, enabled.
			switch (str.charAt(0) - 48) {
				case 1 :
					buttons.add(new ButtonWrap(getString(R.string.move_left), R.drawable.btn_move_left, buttonStatus));
					break;
				case 2 :
					buttons.add(new ButtonWrap(getString(R.string.move_right), R.drawable.btn_move_right, buttonStatus));
					break;
				case 3 :
					buttons.add(new ButtonWrap(getString(R.string.rotate_left), R.drawable.btn_turn_left, buttonStatus));
					break;
				case 4 :
					buttons.add(new ButtonWrap(getString(R.string.rotate_right), R.drawable.btn_turn_right, buttonStatus));
					break;
				case 5 :
					buttons.add(new ButtonWrap(getString(R.string.move_down), R.drawable.btn_move_down, buttonStatus));
					break;
				// Any digit other than 1–5 is treated as drop-down, which onStop encodes as 6.
				default :
					buttons.add(new ButtonWrap(getString(R.string.drop_down), R.drawable.btn_drop_down, buttonStatus));
					break;
			}
		}

		setListAdapter(new ReorderableAdapter(this, buttons));

		ListView lv = getListView();
		// The listeners are wired up only when the layout supplies a ReorderableListView; a plain
		// ListView just shows the rows.
		if (lv instanceof ReorderableListView) {
			((ReorderableListView) lv).setDropListener(mDropListener);
			((ReorderableListView) lv).setDragListener(mDragListener);
			((ReorderableListView) lv).setCheckedListener(mCheckedListener);
		}
      }	

	private CheckedListener mCheckedListener = new CheckedListener() {
		public void onChecked(int itemPosition) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof ReorderableAdapter) {
				((ReorderableAdapter) adapter).onChecked(itemPosition);
				// Redraws all visible rows so the toggled checkbox shows its new state.
				getListView().invalidateViews();
			}
		}
	};

	private DropListener mDropListener = new DropListener() {
        	public void onDrop(int from, int to) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof ReorderableAdapter) {
				((ReorderableAdapter) adapter).onDrop(from, to);
				getListView().invalidateViews();
			}
		}
	};
	
	private DragListener mDragListener = new DragListener() {
		// Tracks the dragged item's current index, which moves as the item is shifted from row to
		// row during the drag.
		int fromIdx;
		public void onDrag(int x, int y, ListView listView) {
			int to = listView.pointToPosition(x, y);
			// Nothing changes while the pointer is outside every row or still over the dragged
			// item's own row.
			if (to == AdapterView.INVALID_POSITION || fromIdx == to)
				return;

			ListAdapter adapter = getListAdapter();
			if (adapter instanceof ReorderableAdapter) {
				((ReorderableAdapter) adapter).onSwap(fromIdx, to);
				// After the move the dragged item sits at "to", so both the tracked index and the
				// hidden row follow it.
				fromIdx = to;
				((ReorderableAdapter) adapter).invisibleIdx = to;
				getListView().invalidateViews();
			}
		}

		public void onStartDrag(View itemView, int itemIndex) {
			// Hides the picked-up row so only the dragged image shows while it moves.
			fromIdx = itemIndex;
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof ReorderableAdapter) {
				((ReorderableAdapter) adapter).invisibleIdx = itemIndex;
				getListView().invalidateViews();
			}
		}

		public void onStopDrag(View itemView) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof ReorderableAdapter) {
				((ReorderableAdapter) adapter).invisibleIdx = -1;
				getListView().invalidateViews();
			}
		}
	};

	/**
	 * Encodes each button by matching its drawable to the action digit used when parsing, e.g.
	 * rotate-right enabled becomes "4T,".
	 */
	public void onStop() {
		super.onStop();

		StringBuilder sb = new StringBuilder();
		for(ButtonWrap bw : buttons) {
			if (bw.buttonResId == R.drawable.btn_move_left) {
				sb.append(1);
			} else if (bw.buttonResId == R.drawable.btn_move_right) {
				sb.append(2);
			} else if (bw.buttonResId == R.drawable.btn_turn_left) {
				sb.append(3);
			} else if (bw.buttonResId == R.drawable.btn_turn_right) {
				sb.append(4);
			} else if (bw.buttonResId == R.drawable.btn_move_down) {
				sb.append(5);
			} else {
				sb.append(6);
			}

			sb.append(bw.buttonChecked ? "T" : "F").append(",");
		}

		// Removes the trailing comma. This relies on the list holding at least one button, since
		// an empty builder would make this index -1 and throw.
		sb.deleteCharAt(sb.length() - 1);

		String currButtonLayout = Conf.loadSetting(Conf.KEY_BTN_LAYOUT, TouchLayer.DEFAULT_BTN_LAYOUT);
		// Saving and raising the touch flag happen only when the order or any enabled state has
		// actually changed.
		if (!currButtonLayout.equals(sb.toString())) {
			Conf.saveSetting(Conf.KEY_BTN_LAYOUT, sb.toString());
			Conf.isTouchPreferenceChanged = true;
		}
	}
}
