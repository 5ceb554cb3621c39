/*
 * Backs the reorderable button list with a shared ArrayList of ButtonWrap items. Each row shows
 * the item's name, icon and checked state. onDrop and onSwap move an item within the list,
 * onChecked flips its enabled flag, and invisibleIdx hides one row during a drag. The list is
 * mutated in place, so the caller must redraw the list view after each change.
 */
package com.bridavel.BeyondTetris;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ReorderableAdapter extends BaseAdapter implements DropListener {

	private ArrayList<ButtonWrap> mButtons;
	private LayoutInflater mInflater;
	/**
	 * Position of the row hidden during a drag; -1 hides none.
	 */
	public int invisibleIdx = -1;

	public ReorderableAdapter(Context context, ArrayList<ButtonWrap> buttons) {
		mInflater = LayoutInflater.from(context);
		mButtons = buttons;
	}

	public int getCount() {
		return mButtons.size();
	}

	public ButtonWrap getItem(int position) {
		return mButtons.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so an item's id changes whenever the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Recycled rows reuse the holder stored in their tag, which avoids repeating the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.drag_item, null);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.button_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.button_icon);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.buttonEnabled);
			// The checkbox only displays state: it is set from buttonChecked on each bind and
			// flipped through onChecked.
			holder.checkBox.setClickable(false);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(mButtons.get(position).buttonName);
		holder.imageView.setImageResource(mButtons.get(position).buttonResId);
		holder.checkBox.setChecked(mButtons.get(position).buttonChecked);

		// 拖放过程中对应行不可见
		convertView.setVisibility(View.VISIBLE);
		// A recycled view may have been hidden for an earlier position, so visibility is reset
		// before this check.
		if (position == invisibleIdx) {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public void onDrop(int from, int to) {
		// Moves one item: for [A,B,C] with from 0 and to 2, removal gives [B,C] and inserting at 2
		// gives [B,C,A].
		ButtonWrap temp = mButtons.get(from);
		mButtons.remove(from);
		mButtons.add(to, temp);
	}

	/**
	 * Same move as onDrop; the drag listener calls it one row at a time while the item is dragged.
	 */
	public void onSwap(int from, int to) {
		ButtonWrap temp = mButtons.get(from);
		mButtons.remove(from);
		mButtons.add(to, temp);
	}

	public void onChecked(int itemIndex) {
		// Flips the enabled flag of the item at this index.
		mButtons.get(itemIndex).buttonChecked = !mButtons.get(itemIndex).buttonChecked;
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
		CheckBox checkBox;
	}
}
