// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

/**
 * An action changes its node over its duration. start rewinds it, so one object can be run many
 * times; step advances it and update applies the progress t, from 0 to 1.
 */
public abstract class CCAction {
	protected CCNode target;
	protected float duration;
	protected float elapsed;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	public void start(CCNode node) {
		target = node;
		elapsed = 0;
	}

	/** Returns the part of dt left over once the action is done, negative while it is not. */
	public float step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
		return elapsed - duration;
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	public float getDuration() {
		return duration;
	}

	public abstract void update(float t);

	public static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
