// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.nodes;

/** A text drawn from a character map of equal cells, starting at startChar. */
public class CCLabelAtlas extends CCSprite {
	private final int itemWidth, itemHeight;
	private String text;

	private CCLabelAtlas(String text, String charMapFile, int itemWidth, int itemHeight) {
		super(CCTextureCache.sharedTextureCache().addImage(charMapFile));
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		setAnchorPoint(0, 0);
		setString(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight);
	}

	public String getString() {
		return text;
	}

	public void setString(String text) {
		this.text = text;
		setContentSize(text.length() * itemWidth, itemHeight);
	}
}
