// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;

public class CCEaseBounceOut extends CCEaseAction {
	private CCEaseBounceOut(CCAction action) {
		super(action);
	}

	public static CCEaseBounceOut action_3(CCAction action) {
		return new CCEaseBounceOut(action);
	}

	@Override
	public void update(float t) {
		float s;
		if (t >= 1) {
			s = 1;
		} else if (t < 1 / 2.75f) {
			s = 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			s = 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			s = 7.5625f * t * t + 0.9375f;
		} else {
			t -= 2.625f / 2.75f;
			s = 7.5625f * t * t + 0.984375f;
		}
		other.update(s);
	}
}
