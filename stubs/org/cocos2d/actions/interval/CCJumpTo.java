// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves to a point along jumps arcs of the given height. */
public class CCJumpTo extends CCAction {
	private final CGPoint end;
	private final float height;
	private final int jumps;
	private CGPoint from;

	private CCJumpTo(float duration, CGPoint position, float height, int jumps) {
		super(duration);
		end = CGPoint.ccp(position.x, position.y);
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpTo action_3(float duration, CGPoint position, float height, int jumps) {
		return new CCJumpTo(duration, position, height, jumps);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from = node.getPosition();
	}

	@Override
	public void update(float t) {
		float frac = (t * jumps) % 1.0f;
		float arc = t >= 1 ? 0 : height * 4 * frac * (1 - frac);
		target.setPosition(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t + arc);
	}
}
