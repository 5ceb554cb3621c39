// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCAction {
	private final CGPoint delta;
	private CGPoint from;

	private CCMoveBy(float duration, CGPoint delta) {
		super(duration);
		this.delta = CGPoint.ccp(delta.x, delta.y);
	}

	public static CCMoveBy action_3(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from = node.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
	}
}
