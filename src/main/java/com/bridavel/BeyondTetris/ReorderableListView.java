package com.bridavel.BeyondTetris;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are toggled by a tap and reordered by dragging. The drag listener moves the
 * row while the finger crosses rows, so this view only follows where the row now stands.
 */
public class ReorderableListView extends ListView {

	private DropListener mDropListener;
	private DragListener mDragListener;
	private CheckedListener mCheckedListener;

	private int mTouchSlop;
	private float mDownX, mDownY;
	// Row pressed when the finger went down, or INVALID_POSITION
	private int mDownPos = INVALID_POSITION;
	// Row where the dragged item stands now, or INVALID_POSITION while not dragging
	private int mDragPos = INVALID_POSITION;
	private View mDragView;

	public ReorderableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setCheckedListener(CheckedListener l) {
		mCheckedListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownPos = pointToPosition(x, y);
				mDragPos = INVALID_POSITION;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownPos == INVALID_POSITION)
					break;
				if (mDragPos == INVALID_POSITION) {
					// A drag starts once the finger has left the touch slop
					if (Math.abs(ev.getX() - mDownX) <= mTouchSlop && Math.abs(ev.getY() - mDownY) <= mTouchSlop)
						break;
					mDragPos = mDownPos;
					mDragView = getChildAt(mDragPos - getFirstVisiblePosition());
					if (mDragListener != null)
						mDragListener.onStartDrag(mDragView, mDragPos);
				}
				if (mDragListener != null)
					mDragListener.onDrag(x, y, this);
				// The listener has moved the dragged row to the row under the finger
				int pos = pointToPosition(x, y);
				if (pos != INVALID_POSITION)
					mDragPos = pos;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragPos != INVALID_POSITION) {
					if (mDragListener != null)
						mDragListener.onStopDrag(mDragView);
					// The row already stands where the user sees it, so it moves on only when the
					// finger lifts over another row
					int to = pointToPosition(x, y);
					if (to == INVALID_POSITION)
						to = mDragPos;
					if (mDropListener != null)
						mDropListener.onDrop(mDragPos, to);
				} else if (ev.getAction() == MotionEvent.ACTION_UP && mDownPos != INVALID_POSITION) {
					if (mCheckedListener != null)
						mCheckedListener.onChecked(mDownPos);
				}
				mDownPos = INVALID_POSITION;
				mDragPos = INVALID_POSITION;
				mDragView = null;
				break;
		}
		return true;
	}
}
