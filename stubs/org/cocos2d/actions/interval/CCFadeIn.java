// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCSprite;

public class CCFadeIn extends CCAction {
	private CCFadeIn(float duration) {
		super(duration);
	}

	public static CCFadeIn action_3(float duration) {
		return new CCFadeIn(duration);
	}

	@Override
	public void update(float t) {
		((CCSprite) target).setOpacity((int) (255 * t));
	}
}
