// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A node of the scene tree. Its actions and schedules advance only while it is running, that is
 * while it belongs to the director's running scene.
 */
public class CCNode {
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private int zOrder;
	private boolean running;

	private CGPoint position = CGPoint.zero();
	private CGPoint anchorPoint = CGPoint.zero();
	private boolean relativeAnchorPoint = true;
	private CGSize contentSize = CGSize.make(0, 0);
	private float scaleX = 1, scaleY = 1;
	private float rotation;
	private boolean visible = true;

	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final ArrayList<Timer> timers = new ArrayList<Timer>();

	private static class Timer {
		Method method;
		float interval;
		float elapsed;
	}

	public void addChild(CCNode child) {
		addChild(child, child.zOrder);
	}

	/** Children are kept in z order; a child joins the end of its z. */
	public void addChild(CCNode child, int z) {
		insert(child, z);
		if (running)
			child.onEnter();
	}

	/** With cleanup the child's actions and schedules stop; without, they go on once it runs again. */
	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
	}

	public void reorderChild(CCNode child, int z) {
		children.remove(child);
		insert(child, z);
	}

	private void insert(CCNode child, int z) {
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
	}

	public List<CCNode> getChildren() {
		return new ArrayList<CCNode>(children);
	}

	public void onEnter() {
		running = true;
		for (CCNode child : getChildren())
			child.onEnter();
	}

	public void onExit() {
		for (CCNode child : getChildren())
			child.onExit();
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void cleanup() {
		actions.clear();
		timers.clear();
		for (CCNode child : children)
			child.cleanup();
	}

	public void runAction(CCAction action) {
		action.start(this);
		actions.add(action);
	}

	/** Calls the public method selector(float dt) by name, once a frame at most, when interval has passed. */
	public void schedule(String selector, float interval) {
		Timer timer = new Timer();
		try {
			timer.method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(selector, e);
		}
		timer.interval = interval;
		timers.add(timer);
	}

	/** Called by the director once a frame while this node runs. */
	void tick(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			// An action removed by an earlier one in this frame (cleanup) is skipped.
			if (!actions.contains(action))
				continue;
			action.step(dt);
			if (action.isDone())
				actions.remove(action);
		}
		for (Timer timer : new ArrayList<Timer>(timers)) {
			if (!timers.contains(timer))
				continue;
			timer.elapsed += dt;
			if (timer.elapsed >= timer.interval) {
				float elapsed = timer.elapsed;
				timer.elapsed = 0;
				CCAction.invoke(timer.method, this, elapsed);
			}
		}
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	public void setRelativeAnchorPoint(boolean relative) {
		relativeAnchorPoint = relative;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setContentSize(CGSize size) {
		setContentSize(size.width, size.height);
	}

	public void setContentSize(float width, float height) {
		contentSize = CGSize.make(width, height);
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float angle) {
		rotation = angle;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
