// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;

/** Calls the target's public no-argument method by name. */
public class CCCallFunc extends CCAction {
	private final Object callee;
	private final Method method;

	private CCCallFunc(Object callee, String selector) {
		super(0);
		this.callee = callee;
		try {
			method = callee.getClass().getMethod(selector);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(selector, e);
		}
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void update(float t) {
		invoke(method, callee);
	}
}
