// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCAction {
	private final float scale;
	private float fromX, fromY;

	private CCScaleTo(float duration, float scale) {
		super(duration);
		this.scale = scale;
	}

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		fromX = node.getScaleX();
		fromY = node.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(fromX + (scale - fromX) * t);
		target.setScaleY(fromY + (scale - fromY) * t);
	}
}
