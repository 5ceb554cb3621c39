// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;

/** Calls the target's public method selector(Object node, Object data) by name. */
public class CCCallFuncND extends CCAction {
	private final Object callee;
	private final Method method;
	private final Object data;

	private CCCallFuncND(Object callee, String selector, Object data) {
		super(0);
		this.callee = callee;
		this.data = data;
		try {
			method = callee.getClass().getMethod(selector, Object.class, Object.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(selector, e);
		}
	}

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector, data);
	}

	@Override
	public void update(float t) {
		invoke(method, callee, target, data);
	}
}
