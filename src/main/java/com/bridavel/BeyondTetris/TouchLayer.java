/*
 * Turns raw touch events into game commands sent to an IOperationCommand, in one of two ways. In
 * button mode a row of on-screen buttons along the bottom is hit-tested first. Otherwise, and for
 * touches that miss every button, swipes move the block one column or row per sensitivity
 * distance. A short tap turns or holds the block, and a fast downward flick drops it. Each pointer
 * slot records its positions in a ring buffer for the flick check. A timer repeats held move
 * buttons.
 */
package com.bridavel.BeyondTetris;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import junit.framework.Assert;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class TouchLayer extends CCLayer {

	// 按鈕編號
	public static final int BTN_IDX_NONE    = -1;
	public static final int BTN_MOVE_LEFT   = 1;
	public static final int BTN_MOVE_RIGHT  = 2;
	public static final int BTN_TURN_LEFT   = 3;
	public static final int BTN_TURN_RIGHT  = 4;
	public static final int BTN_MOVE_DOWN   = 5;
	public static final int BTN_DROP_DOWN   = 6;

	/**
	 * Each entry is a button id digit followed by T (shown) or F (hidden); the default shows
	 * buttons 1, 2, 3 and 6, in that order.
	 */
	public static final String DEFAULT_BTN_LAYOUT = "1T,2T,3T,4F,5F,6T";

	public class BtnInfo {
		public int buttonId;
		public String icon;
		public String icon2;
		public CGRect area;
		public CCSprite sprite;
	}

	// 本layer的輸出 OPERATION
	private IOperationCommand mOperator;

	// 布局資訊
	private Hashtable<String, CGRect>   mLayout;

	/**
	 * Distance in pixels one column or row of movement needs; derived from the longer display side
	 * in the constructor and in reloadPreferences.
	 */
	private int mSensitivity;

	private enum TouchMotion {
		Began,
		Moved,
		Ended,
	};
	
	private class Track {
		// 本track發生時間, 若值為-9999表示同一次down事件中的第一筆觸碰
		long time;
		float x;
		float y;
	};
	
	// 軌跡紀錄buffer
	private Track[][] mTrackBuffer;
	/**
	 * Samples kept per pointer; older samples are overwritten in a circular fashion.
	 */
	private final static int TRACK_BUFFER_SIZE = 100;
	/**
	 * Per pointer, the slot the next sample will be written to.
	 */
	private int[] mTrackBufferIdx = new int[Conf.multiTouchCount];

	private CGPoint[]   mTurnOrgPoint = new CGPoint[Conf.multiTouchCount];
	private CGPoint[]   mMoveOrgPoint = new CGPoint[Conf.multiTouchCount];
	private boolean mMoved;
	private long mLastMovedTime;
	/**
	 * Per pointer slot, whether a touch is down; ccTouchesMoved compares it with the event to
	 * derive Began, Moved or Ended.
	 */
	private boolean[] mPressed = new boolean[Conf.multiTouchCount];
	private ArrayList<BtnInfo> mButtons;
	/**
	 * Index into mButtons of the button being held, or BTN_IDX_NONE; while set, moves and the
	 * release belong to that button.
	 */
	private int mCurrBtnIdx = BTN_IDX_NONE;
	/**
	 * True until the first auto-repeat after a press, so the first repeat waits the longer delay.
	 */
	private boolean mBtnDelayed;
	private long mBtnPressedTime;
	/**
	 * Gates auto-repeat in onBtnPressedCheck; it starts false and is only changed from outside
	 * this class.
	 */
	public boolean buttonDetectionEnabled;


	public TouchLayer(IOperationCommand operator, Hashtable<String, CGRect> layout) {
		this.setIsTouchEnabled(true);

		// 設定操作方法
		mOperator = operator;
		
		// 設定layout 資訊
		mLayout = layout;

		CGSize size = CCDirector.sharedDirector().displaySize();
		// The cast applies before the division, so for an 800-pixel side and a ratio of 40 the
		// sensitivity is 20.
		mSensitivity = (int)Math.max(size.width, size.height) / Conf.sensitivityRatio;
		
		// 建立移動紀錄buffer
		mTrackBuffer = new Track[Conf.multiTouchCount][TRACK_BUFFER_SIZE];
		for(int a = 0 ; a < Conf.multiTouchCount; ++a)
			for(int b = 0 ; b < TRACK_BUFFER_SIZE; ++b)
				mTrackBuffer[a][b] = new Track();
		for(int c = 0 ; c < Conf.multiTouchCount; c++)
			mTrackBufferIdx[c] = 0;

		mTurnOrgPoint = new CGPoint[Conf.multiTouchCount];
		mMoveOrgPoint = new CGPoint[Conf.multiTouchCount];
		mPressed = new boolean[Conf.multiTouchCount];

		// Builds the buttons and recomputes the sensitivity; it needs mLayout, so mLayout must be
		// set first.
		reloadPreferences();

		// Runs the button auto-repeat check every 25 ms.
		this.schedule("onBtnPressedCheck", 0.025f);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Uses only the first pointer and treats it as slot 0.
		CGPoint point = CCDirector.sharedDirector().convertToGL(
								CGPoint.ccp(event.getX(), event.getY()));

		// 若在暫停區, 則暫停
		if(mLayout.get("PauseArea").contains(point.x, point.y)) {
			mOperator.pauseGame();
		}
		else if (!Conf.buttonModeEnabled || !buttonsHandler(TouchMotion.Began, point))
			touchesHandler(TouchMotion.Began, point, 0);

		return true;

	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint point = CCDirector.sharedDirector().convertToGL(
						CGPoint.ccp(event.getX(), event.getY()));

		if (Conf.buttonModeEnabled && buttonsHandler(TouchMotion.Moved, point))
			return true;

		for(int a = 0 ; a < Conf.multiTouchCount; a++) {
			TouchMotion motion;
			int idx = event.findPointerIndex(a);
			if(idx == MotionEvent.INVALID_POINTER_ID)
				point = CGPoint.zero();
			else 
				point = CCDirector.sharedDirector().convertToGL(
							CGPoint.ccp(event.getX(idx), event.getY(idx)));
			// findPointerIndex returns -1 for a pointer id that is absent, so each slot's state
			// change comes from comparing presence with mPressed.
			if(!mPressed[a] && idx != MotionEvent.INVALID_POINTER_ID) {
				motion = TouchMotion.Began;
				mPressed[a] = true;
			}
			else if(mPressed[a] && idx != MotionEvent.INVALID_POINTER_ID) {
				motion = TouchMotion.Moved;
			}
			else if(mPressed[a] && idx == MotionEvent.INVALID_POINTER_ID) {
				motion = TouchMotion.Ended;
				mPressed[a] = false;

				// The pointer is gone from the event, so its last recorded sample is used as the
				// release point; index 0 wraps to the buffer's last slot.
				int nextIdx = mTrackBufferIdx[a] - 1;
				if(nextIdx < 0)
					nextIdx += TRACK_BUFFER_SIZE;
				point = CGPoint.ccp(mTrackBuffer[a][nextIdx].x, mTrackBuffer[a][nextIdx].y);
			}
			else
				continue;

			touchesHandler(motion, point, a);
		}

		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint point = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (Conf.buttonModeEnabled && buttonsHandler(TouchMotion.Ended, point))
			return true;

		// Every slot is cleared, but only pointers still in the event get an Ended call with their
		// own coordinates.
		for(int a = 0 ; a < Conf.multiTouchCount; a++) {
			mPressed[a] = false;
			int idx = event.findPointerIndex(a);
			if(idx != MotionEvent.INVALID_POINTER_ID) {
				point = CCDirector.sharedDirector().convertToGL(
						CGPoint.ccp(event.getX(idx), event.getY(idx)));
				touchesHandler(TouchMotion.Ended, point, a);
			}
		}

    	return true;
	}

	/**
	 * Shared by both gesture paths. Began resets the origins and the per-gesture mMoved flag.
	 * Moved steps the block and records samples. Ended detects taps and flicks from what Began and
	 * Moved stored.
	 */
	private void touchesHandler(TouchMotion motion, CGPoint point, int idx) {
		// Movement 移動
		if (motion == TouchMotion.Began) {
			mTurnOrgPoint[idx]  = point;
			mMoveOrgPoint[idx] = CGPoint.ccp(point.x, point.y);
			mPressed[idx] = true;

			mMoved = false;
			mLastMovedTime = Long.MAX_VALUE;

			// 儲存移動輪跡
			mTrackBuffer[idx][mTrackBufferIdx[idx]].time = -9999;
			mTrackBuffer[idx][mTrackBufferIdx[idx]].x = point.x;
			mTrackBuffer[idx][mTrackBufferIdx[idx]].y = point.y;

			// 後移buffer pointer
			if(++mTrackBufferIdx[idx] >= TRACK_BUFFER_SIZE)
				mTrackBufferIdx[idx] = 0;
		} 
		else if (motion == TouchMotion.Moved) {
			// The move origin is a copy, not the Began point itself, because it is advanced by
			// whole steps while the turn origin stays fixed.
			float jx = point.x - mMoveOrgPoint[idx].x;
			float jy = point.y - mMoveOrgPoint[idx].y;

			if (Math.abs(jx) > Math.abs(jy)) {
				// Integer division truncates toward zero: with sensitivity 20, jx of 47 gives 2
				// steps and the origin advances 40, leaving 7; jx of -47 gives -2.
				int moveSteps = (int)jx / mSensitivity;
				if (Math.abs(moveSteps) >= 1) {
					mMoveOrgPoint[idx].x += mSensitivity * moveSteps;
					mMoveOrgPoint[idx].y = point.y;

					mOperator.moveBlockHorizontal(moveSteps);
					mMoved = true;

					mLastMovedTime = System.currentTimeMillis();
				}
			} else {
				// In GL coordinates y grows upward, so an upward drag only resets the origin and
				// never moves the block.
				if (jy > 0) {
					mMoveOrgPoint[idx].y  = point.y;
				} else {
					// A downward drag gives negative steps, e.g. jy of -45 with sensitivity 20
					// gives -2, passed as is to moveBlockDown.
					int moveSteps = (int)jy / mSensitivity;
					if (moveSteps <= -1) {
						mMoveOrgPoint[idx].y += mSensitivity * moveSteps;
						mMoveOrgPoint[idx].x  = point.x;

						mOperator.moveBlockDown(moveSteps);
						mMoved = true;
						mLastMovedTime = System.currentTimeMillis();
					}
				}
			}

			// 儲存移動輪跡
			mTrackBuffer[idx][mTrackBufferIdx[idx]].time = System.currentTimeMillis();
			mTrackBuffer[idx][mTrackBufferIdx[idx]].x = point.x;
			mTrackBuffer[idx][mTrackBufferIdx[idx]].y = point.y;

			// 後移buffer pointer
			if(++mTrackBufferIdx[idx] >= TRACK_BUFFER_SIZE)
				mTrackBufferIdx[idx] = 0;
		} 
		else {
			// Rotation 旋轉
			if(mTurnOrgPoint[idx] != null) {
				float jx = Math.abs(point.x - mTurnOrgPoint[idx].x);
				float jy = Math.abs(point.y - mTurnOrgPoint[idx].y);

				// A tap is under 10 pixels from the start on both axes with no step taken during
				// the gesture.
				if (jx < 10 && jy < 10 && !mMoved) {
					if (mLayout.get("HoldArea").contains(point.x, point.y)) {
						mOperator.holdBlock();
						buttonVibrate();
					} else {
						mOperator.turnBlock();
					}
				}

				// 檢查向下快速移動
				long nowTime = System.currentTimeMillis();
				// Walks backward from the newest sample through the whole ring.
				int startIdx = mTrackBufferIdx[idx];
				for(int a = 0; a < TRACK_BUFFER_SIZE; a++) {
					if(--startIdx < 0)
						startIdx += TRACK_BUFFER_SIZE;

					long time = nowTime - mTrackBuffer[idx][startIdx].time;
					jx = Math.abs(point.x - mTrackBuffer[idx][startIdx].x);
					jy = Math.abs(point.y - mTrackBuffer[idx][startIdx].y);
					
					// Stops at the first sample older than 150 ms; the Began sample's time of
					// -9999 always makes it look old, so the search never crosses into an earlier
					// gesture.
					if(time > 150)
						break;

					// A flick needs more than three steps of vertical travel, more vertical than
					// horizontal, with the release below the sample.
					if(jy > mSensitivity * 3 && jy > jx) {
						if(point.y < mTrackBuffer[idx][startIdx].y) {
							mOperator.dropBlockDown();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the button row from saved settings and removes the old sprites first, so it can be
	 * called again after settings change.
	 */
	public void reloadPreferences() {
		CGSize size = CCDirector.sharedDirector().displaySize();
		mSensitivity = (int)Math.max(size.width, size.height) / Conf.sensitivityRatio;

		if (mButtons != null) {
			for (BtnInfo bi : mButtons) {
				this.removeChild(bi.sprite, true);
			}
		}

		if (!Conf.buttonModeEnabled)
			return;

		mButtons = new ArrayList<BtnInfo>();
		for (String k : Conf.loadSetting(Conf.KEY_BTN_LAYOUT, DEFAULT_BTN_LAYOUT).split(",")) {
			// Hidden buttons are skipped; each entry must be at least two characters.
			if (k.charAt(1) != 'T')
				continue;
			BtnInfo bi = new BtnInfo();
			// The id is one digit; any id other than 1 to 5 gets the drop icons.
			bi.buttonId = k.charAt(0) - '0';
			if (bi.buttonId == BTN_MOVE_LEFT) {
				bi.icon = "btn_move_left.png";
				bi.icon2 = "btn_move_left2.png";
			}
			else if (bi.buttonId == BTN_MOVE_RIGHT) {
				bi.icon = "btn_move_right.png";
				bi.icon2 = "btn_move_right2.png";
			}
			else if (bi.buttonId == BTN_TURN_LEFT) {
				bi.icon = "btn_turn_left.png";
				bi.icon2 = "btn_turn_left2.png";
			}
			else if (bi.buttonId == BTN_TURN_RIGHT) {
				bi.icon = "btn_turn_right.png";
				bi.icon2 = "btn_turn_right2.png";
			}
			else if (bi.buttonId == BTN_MOVE_DOWN) {
				bi.icon = "btn_move_down.png";
				bi.icon2 = "btn_move_down2.png";
			}
			else {
				bi.icon = "btn_drop_down.png";
				bi.icon2 = "btn_drop_down2.png";
			}
			mButtons.add(bi);
		}

		// The row starts at 0,0 and widens by both side margins and the bottom margin, so it fills
		// the full bottom strip of the screen.
		CGRect rect = CGRect.make(mLayout.get("ButtonArea"));

		rect.size.width += ViewHelper.shiftOrgX * 2;
		rect.size.height += ViewHelper.shiftOrgY;
		rect.origin.x = 0;
		rect.origin.y = 0;

		// The row is split evenly, e.g. 480 pixels over four buttons gives 120 each.
		float btnWidth = rect.size.width / mButtons.size();
		for (int i = 0; i < mButtons.size(); i++) {
			BtnInfo bi = mButtons.get(i);

			bi.area = CGRect.make(rect.origin.x + i * btnWidth, rect.origin.y, btnWidth, rect.size.height);
			bi.sprite = ViewHelper.loadSprite(bi.icon, true);
			// The icon is square, sized to the cell's shorter side, and centred in the cell.
			float iconSide = Math.min(bi.area.size.width, bi.area.size.height);
			bi.sprite.setScale(iconSide / bi.sprite.getContentSize().width * ViewHelper.viewRatio);
			bi.sprite.setContentSize(iconSide, iconSide);
			bi.sprite.setPosition((bi.area.size.width - iconSide) / 2 + bi.area.origin.x,
										(bi.area.size.height - iconSide) / 2);
			this.addChild(bi.sprite);
		}
		// Any button held before the rebuild is forgotten, since indices may now refer to
		// different buttons.
		mCurrBtnIdx = BTN_IDX_NONE;
	}

	/**
	 * Returns true when the touch belongs to a button and false when gesture handling should take
	 * it.
	 */
	private boolean buttonsHandler(TouchMotion motion, CGPoint point) {
		// A move or release with no button held goes to gesture handling.
		if (motion != TouchMotion.Began && mCurrBtnIdx == BTN_IDX_NONE)
			return false;
		
		// Moves are swallowed while a button is held, so sliding off a button neither moves nor
		// releases it.
		if (motion == TouchMotion.Moved)
			return true;

		if (motion == TouchMotion.Began) {
			int btnIdx = BTN_IDX_NONE;
			// Scans from the last button to the first and takes the first cell that contains the
			// point.
			for (int i = mButtons.size() - 1; i >= 0; i--) {
				if (mButtons.get(i).area.contains(point.x, point.y)) {
					btnIdx = i;
					break;
				}
			}
			if (btnIdx ==BTN_IDX_NONE)
				return false;

			BtnInfo bi = mButtons.get(btnIdx);
			bi.sprite.setTexture(CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + bi.icon2));

			executeKeyCommand(bi);
			buttonVibrate();

			// The command has already fired once; this starts the delay before auto-repeat.
			mBtnPressedTime = System.currentTimeMillis();
			mBtnDelayed = true;
			mCurrBtnIdx = btnIdx;
			return true;
		}

		// Restores the normal icon; the release position does not matter.
		if (motion == TouchMotion.Ended) {
			BtnInfo bi = mButtons.get(mCurrBtnIdx);
			bi.sprite.setTexture(CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + bi.icon));
			mCurrBtnIdx = BTN_IDX_NONE;
			return true;
		}

		Assert.assertFalse(true);
		return false;
	}

	private void executeKeyCommand(BtnInfo bi) {
		if (bi.buttonId == BTN_MOVE_LEFT)
			mOperator.moveBlockLeft();
		else if (bi.buttonId == BTN_MOVE_RIGHT)
			mOperator.moveBlockRight();
		else if (bi.buttonId == BTN_TURN_LEFT)
			mOperator.turnBlockLeft();
		else if (bi.buttonId == BTN_TURN_RIGHT)
			mOperator.turnBlockRight();
		else if (bi.buttonId == BTN_MOVE_DOWN)
			mOperator.moveBlockDown(-1);
		else if (bi.buttonId == BTN_DROP_DOWN)
			mOperator.dropBlockDown();
	}

	/**
	 * Only the two move buttons and move-down repeat. With delay 300 and repeat 100, a press at 0
	 * fires at 0, then at 300, 400, 500 and so on, within the 25 ms timer tick.
	 */
	public void onBtnPressedCheck(float dt) {
		if (!buttonDetectionEnabled || mCurrBtnIdx == BTN_IDX_NONE)
			return;

		int btnId = mButtons.get(mCurrBtnIdx).buttonId;
		if (btnId == BTN_MOVE_LEFT || btnId == BTN_MOVE_RIGHT || btnId == BTN_MOVE_DOWN) {
			long time = System.currentTimeMillis();
			if (mBtnDelayed) {
				// The first repeat waits at least as long as the repeat interval.
				int delayTime = Math.max(Conf.buttonDelayTime, Conf.buttonRepeatTime);
				if (time - mBtnPressedTime >= delayTime) {
					executeKeyCommand(mButtons.get(mCurrBtnIdx));
					mBtnPressedTime = time;
					mBtnDelayed = false;
				}
			}
			else if (time - mBtnPressedTime >= Conf.buttonRepeatTime) {
				executeKeyCommand(mButtons.get(mCurrBtnIdx));
				mBtnPressedTime = time;
			}
		}
	}

	/**
	 * Vibrates for 30 ms, only when vibration is turned on.
	 */
	private void buttonVibrate() {
		if (Conf.vibrationOn) {
			Vibrator v = (Vibrator)CCDirector.sharedDirector().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(30);
		}
	}
}
