// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCAction other;

	private CCRepeatForever(CCAction action) {
		super(0);
		other = action;
	}

	public static CCRepeatForever action(CCAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		other.start(node);
	}

	@Override
	public float step(float dt) {
		float left = other.step(dt);
		// A round that ends within this frame starts the next one with the time left over.
		while (other.isDone()) {
			other.start(target);
			if (left <= 0 || other.duration <= 0)
				break;
			left = other.step(left);
		}
		return -1;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void update(float t) {
	}
}
