package com.bridavel.BeyondTetris;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGSize;

// A single bit sprite, loaded from the image root and scaled to the view
public class Bit extends CCSprite{
	public Bit(String img, CGSize bitSize) {
		// Image names are relative to ViewHelper.imgRoot; the shared cache loads each path once.
		super(CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + img));
		setScale(ViewHelper.viewRatio);
	}	
}
