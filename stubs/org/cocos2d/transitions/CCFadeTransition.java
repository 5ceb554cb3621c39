// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

/** The fade is drawing only, so the scene given is the one that runs. */
public class CCFadeTransition {
	public static CCScene transition_2(float duration, CCScene scene) {
		return scene;
	}
}
