// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs one scene at a time from a stack of scenes. While attached and not paused it ticks on the
 * main thread's looper, once every animation interval; a scene change takes effect at the next
 * frame, where the old scene gets onExit and the new one onEnter.
 */
public class CCDirector {
	private static final CCDirector sInstance = new CCDirector();

	private Activity activity;
	private CGSize winSize = CGSize.make(0, 0);
	private final ArrayList<CCScene> scenes = new ArrayList<CCScene>();
	private CCScene runningScene;
	private CCScene nextScene;
	private float animationInterval = 1 / 60f;
	private boolean paused;
	private Handler handler;
	private long lastFrameTime;

	private final Runnable frame = new Runnable() {
		public void run() {
			handler.postDelayed(this, Math.max(1, (long) (animationInterval * 1000)));
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			drawScene(dt);
		}
	};

	public static CCDirector sharedDirector() {
		return sInstance;
	}

	public void attachInView(CCGLSurfaceView view) {
		activity = (Activity) view.getContext();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		winSize = CGSize.make(dm.widthPixels, dm.heightPixels);
		stopAnimation();
		handler = new Handler(Looper.getMainLooper());
		paused = false;
		startAnimation();
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize displaySize() {
		return CGSize.make(winSize.width, winSize.height);
	}

	/** Turns a view point (y down) into a scene point (y up). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, winSize.height - p.y);
	}

	public void setAnimationInterval(float interval) {
		animationInterval = interval;
	}

	public void setDisplayFPS(boolean display) {
	}

	public void runWithScene(CCScene scene) {
		pushScene(scene);
	}

	public void pushScene(CCScene scene) {
		scenes.add(scene);
		nextScene = scene;
	}

	public void replaceScene(CCScene scene) {
		if (scenes.isEmpty())
			scenes.add(scene);
		else
			scenes.set(scenes.size() - 1, scene);
		nextScene = scene;
	}

	/** The scene under the top one runs again; popping the last one ends the director. */
	public void popScene() {
		scenes.remove(scenes.size() - 1);
		if (scenes.isEmpty())
			end();
		else
			nextScene = scenes.get(scenes.size() - 1);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		paused = true;
		stopAnimation();
	}

	public void resume() {
		paused = false;
		startAnimation();
	}

	public void end() {
		if (runningScene != null)
			runningScene.onExit();
		runningScene = null;
		nextScene = null;
		scenes.clear();
		stopAnimation();
	}

	private void startAnimation() {
		if (handler == null || paused)
			return;
		handler.removeCallbacks(frame);
		lastFrameTime = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	private void stopAnimation() {
		if (handler != null)
			handler.removeCallbacks(frame);
	}

	private void drawScene(float dt) {
		if (nextScene != null) {
			if (runningScene != null)
				runningScene.onExit();
			runningScene = nextScene;
			nextScene = null;
			runningScene.onEnter();
		}
		if (runningScene == null)
			return;
		ArrayList<CCNode> nodes = new ArrayList<CCNode>();
		collect(runningScene, nodes);
		for (CCNode node : nodes) {
			// A node taken out of the scene earlier in this frame has stopped running.
			if (node.isRunning())
				node.tick(dt);
		}
	}

	private static void collect(CCNode node, ArrayList<CCNode> nodes) {
		nodes.add(node);
		for (CCNode child : node.getChildren())
			collect(child, nodes);
	}

	/**
	 * Hands a touch to the touch-enabled layers of the running scene, the last added first, until
	 * one returns true: a first finger down begins, the last finger up or a cancel ends, and every
	 * other event moves.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (runningScene == null)
			return;
		ArrayList<CCNode> nodes = new ArrayList<CCNode>();
		collect(runningScene, nodes);
		for (int i = nodes.size() - 1; i >= 0; i--) {
			if (!(nodes.get(i) instanceof CCLayer) || !((CCLayer) nodes.get(i)).isTouchEnabled())
				continue;
			CCLayer layer = (CCLayer) nodes.get(i);
			boolean handled;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					handled = layer.ccTouchesBegan(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					handled = layer.ccTouchesEnded(event);
					break;
				default:
					handled = layer.ccTouchesMoved(event);
			}
			if (handled)
				return;
		}
	}
}
