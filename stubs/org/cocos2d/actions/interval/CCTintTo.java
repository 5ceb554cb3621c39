// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCAction {
	private final ccColor3B to;
	private ccColor3B from;

	private CCTintTo(float duration, ccColor3B color) {
		super(duration);
		to = color;
	}

	public static CCTintTo action(float duration, ccColor3B color) {
		return new CCTintTo(duration, color);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		from = ((CCSprite) node).getColor();
	}

	@Override
	public void update(float t) {
		((CCSprite) target).setColor(ccColor3B.ccc3((int) (from.r + (to.r - from.r) * t),
				(int) (from.g + (to.g - from.g) * t), (int) (from.b + (to.b - from.b) * t)));
	}
}
