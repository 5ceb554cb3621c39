// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.types;

public class ccColor3B {
	public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
	public static final ccColor3B ccGRAY = ccc3(166, 166, 166);

	public final int r, g, b;

	private ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static ccColor3B ccc3(int r, int g, int b) {
		return new ccColor3B(r, g, b);
	}
}
