// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;

public class CCEaseExponentialIn extends CCEaseAction {
	private CCEaseExponentialIn(CCAction action) {
		super(action);
	}

	public static CCEaseExponentialIn action_3(CCAction action) {
		return new CCEaseExponentialIn(action);
	}

	@Override
	public void update(float t) {
		other.update(t >= 1 ? 1 : (t <= 0 ? 0 : (float) Math.pow(2, 10 * (t - 1))));
	}
}
