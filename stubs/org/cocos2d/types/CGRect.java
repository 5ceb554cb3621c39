// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.types;

public class CGRect {
	public final CGPoint origin;
	public final CGSize size;

	private CGRect(float x, float y, float width, float height) {
		origin = CGPoint.ccp(x, y);
		size = CGSize.make(width, height);
	}

	public static CGRect make(float x, float y, float width, float height) {
		return new CGRect(x, y, width, height);
	}

	public static CGRect make(CGPoint origin, CGSize size) {
		return new CGRect(origin.x, origin.y, size.width, size.height);
	}

	public static CGRect make(CGRect rect) {
		return make(rect.origin, rect.size);
	}

	/** Left and bottom edges are inside, right and top edges are not. */
	public boolean contains(float x, float y) {
		return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
	}
}
