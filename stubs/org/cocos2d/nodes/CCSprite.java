// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor3B;

/** A node showing a texture, tinted by its colour and opacity; its content size is the texture's. */
public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private ccColor3B color = ccColor3B.ccWHITE;
	private int opacity = 255;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(CCTexture2D texture) {
		this();
		this.texture = texture;
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public static CCSprite sprite(CCTexture2D texture) {
		return new CCSprite(texture);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public ccColor3B getColor() {
		return color;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
