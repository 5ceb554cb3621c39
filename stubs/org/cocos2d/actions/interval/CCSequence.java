// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another; zero-length ones finish in the same frame. */
public class CCSequence extends CCAction {
	private final CCAction[] actions;
	private int current;

	private CCSequence(CCAction[] actions) {
		super(0);
		this.actions = actions;
		for (CCAction action : actions)
			duration += action.getDuration();
	}

	public static CCSequence actions(CCAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		current = 0;
		if (actions.length > 0)
			actions[0].start(node);
	}

	@Override
	public float step(float dt) {
		float left = dt;
		while (current < actions.length) {
			left = actions[current].step(left);
			if (!actions[current].isDone())
				return left;
			current++;
			if (current < actions.length)
				actions[current].start(target);
		}
		return left;
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}

	@Override
	public void update(float t) {
	}
}
