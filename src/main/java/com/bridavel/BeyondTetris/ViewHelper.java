/*
 * Chooses the screen layout, image folder and scale factor once, in a static initializer based on
 * the display size. The static fields are read by other view code. Screens under 800 pixels high
 * use the 320x480 layout at scale 1. Taller screens scale the 480x800 layout to fit and offset it
 * by a margin. The loaders load images from the chosen folder and scale them by the same factor.
 */
package com.bridavel.BeyondTetris;

import java.io.DataInputStream;
import java.util.Hashtable;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ViewHelper {

	// 布局資訊; 高度不足800 pixel的手機為mdpi版本, 使用[320x480]布局
	public static Hashtable<String, CGRect> layout;

	public static String imgRoot;

	// 當前手機螢幕對應布局的縮放比率
	public static float viewRatio;

	// 初始在x軸與y軸上要位移的值
	public static float shiftOrgX;
	public static float shiftOrgY;
	
	static {
		CGSize size = CCDirector.sharedDirector().displaySize();
		
		// The mdpi branch keeps layout rectangles unscaled and uses a fixed 16-pixel side margin.
		if (size.height < 800) {
			layout = readLayout("[320x480]");
			imgRoot = "320x480/";
			viewRatio = 1.0f;
			shiftOrgX = 16.0f;
			shiftOrgY = 0.0f;
		}
		else {
			// The smaller ratio fits the whole layout; e.g. 720x1280 gives 1.5 and 1.6, so the
			// scale is 1.5.
			float hRatio = size.width / 480;
			float vRatio = size.height / 800;
			viewRatio = Math.min(hRatio, vRatio);
			shiftOrgX = 0;
			shiftOrgY = 0;
			
			// When width limits, the spare height (80 pixels for 720x1280) goes below the layout,
			// since y grows upward; otherwise, e.g. for 1280x800 at scale 1, the width is centred
			// with 400 pixels per side.
			if (hRatio < vRatio) {
				shiftOrgY = size.height - viewRatio * 800;
			}
			else {
				shiftOrgX = (size.width - viewRatio * 480) / 2;
			}
			layout = readLayout("[480x800]");
			imgRoot = "480x800/";
			
			
			// Scales the rectangles in place; for 720x1280 the rectangle (10,20,100,50) becomes
			// (15,110,150,75).
			for (CGRect rc : layout.values()) {
				rc.origin.x = rc.origin.x * viewRatio + shiftOrgX;
				rc.origin.y = rc.origin.y * viewRatio + shiftOrgY;
				rc.size.width *= viewRatio;
				rc.size.height *= viewRatio;
			}
		}
	}
	
	/**
	 * Full-screen mode stretches X and Y separately to the display size, ignoring viewRatio.
	 */
	public static CCSprite loadSprite(String name, boolean zeroAnchorPoint, boolean fullScreenSize) {

		CCSprite sp;
		if (!fullScreenSize) {
			sp = loadSprite(name, zeroAnchorPoint);
		}
		else {
			sp = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + name));
			CGSize size = CCDirector.sharedDirector().displaySize();
			sp.setScaleX(size.width/ sp.getContentSize().width);
			sp.setScaleY(size.height / sp.getContentSize().height);
			if(zeroAnchorPoint)
				sp.setAnchorPoint(CGPoint.ccp(0, 0));
			sp.setRelativeAnchorPoint(false);
			sp.setContentSize(size);
		}

		return sp;
	}
	
	/**
	 * Content size is set to the scaled size, so code that positions by content size works in
	 * screen pixels.
	 */
	public static CCSprite loadSprite(String name, boolean zeroAnchorPoint) {

		CCSprite sp = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + name));
		sp.setScale(ViewHelper.viewRatio);
		sp.setRelativeAnchorPoint(false);
		if (zeroAnchorPoint)
			sp.setAnchorPoint(CGPoint.ccp(0, 0));
		CGSize size = sp.getContentSize();
		size.width *= ViewHelper.viewRatio;
		size.height *= ViewHelper.viewRatio;
		sp.setContentSize(size);
		return sp;
	}

	// zero anchor point for both x and y
	public static CCSprite loadSprite(String name) {

		CCSprite sp = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(imgRoot + name));
		sp.setRelativeAnchorPoint(false);
		sp.setAnchorPoint(CGPoint.ccp(0, 0));
		sp.setScale(ViewHelper.viewRatio);
		CGSize size = sp.getContentSize();
		size.width *= ViewHelper.viewRatio;
		size.height *= ViewHelper.viewRatio;
		sp.setContentSize(size);
		return sp;
	}

	/**
	 * Applies the same zero anchor and viewRatio scaling as loadSprite to a node built elsewhere.
	 */
	public static void scaleSprite(CCNode sp) {
		sp.setRelativeAnchorPoint(false);
		sp.setAnchorPoint(CGPoint.ccp(0, 0));
		sp.setScale(ViewHelper.viewRatio);
		CGSize size = sp.getContentSize();
		size.width *= ViewHelper.viewRatio;
		size.height *= ViewHelper.viewRatio;
		sp.setContentSize(size);
	}
	
	public static CCTexture2D loadTexture(String name) {
		return CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + name);
	}

	/**
	 * Glyph cells are 11x22 on small screens and 18x36 otherwise; the first glyph is the space
	 * character.
	 */
	public static CCLabelAtlas getLabelAtlas() {
		CGSize size = CCDirector.sharedDirector().displaySize();

		if (size.height < 800) {
			return CCLabelAtlas.label("0",
				ViewHelper.imgRoot + "cs_score_font.png",	11, 22, ' ');
		}
		return CCLabelAtlas.label("0",
			ViewHelper.imgRoot + "cs_score_font.png",	18, 36, ' ');
	}

	public static boolean isMdpi() {
		CGSize size = CCDirector.sharedDirector().displaySize();
		return size.height < 800;
	}

	/**
	 * Returns null when the section header is not found or reading fails.
	 */
	private static Hashtable<String, CGRect> readLayout(String screenSize) {
		try {
			DataInputStream in = new DataInputStream(CCDirector.sharedDirector().getActivity().getResources().openRawResource(R.raw.layout));

			Hashtable<String, CGRect> result = null;

			String line;
			// A later line that matches the header again starts a new table in place of the
			// earlier one.
			while ((line = in.readLine()) != null) {
				if (screenSize.equals(line.trim())) {
					result = new Hashtable<String, CGRect>();
					while ((line = in.readLine()) != null) {
						// Each entry reads name=x,y,width,height.
						String[] elem = line.split("[=,]");
						// The first line with fewer than five fields, such as a blank line, ends
						// the section.
						if (elem.length < 5) {
							break;
						}
						result.put(elem[0], CGRect.make(Float.parseFloat(elem[1]),
								Float.parseFloat(elem[2]),
								Float.parseFloat(elem[3]),
								Float.parseFloat(elem[4])
						));
					}
				}
			}
			in.close();
			return result;
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return null;
	}

	public static Hashtable<String, CGRect> readLayoutFile(String filePath, String screenSize) {
		return null;
	}
}
