// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.nodes;

/** A text label; its content size follows the text and the font size. */
public class CCLabel extends CCSprite {
	private final float fontSize;
	private String text;

	private CCLabel(String text, float fontSize) {
		this.fontSize = fontSize;
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, fontSize);
	}

	public String getString() {
		return text;
	}

	public void setString(String text) {
		this.text = text;
		setContentSize(text.length() * fontSize * 0.6f, fontSize * 1.2f);
	}
}
