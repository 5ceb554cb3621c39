// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** Runs another action with its progress eased. */
public abstract class CCEaseAction extends CCAction {
	protected final CCAction other;

	protected CCEaseAction(CCAction action) {
		super(action.getDuration());
		other = action;
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		other.start(node);
	}
}
