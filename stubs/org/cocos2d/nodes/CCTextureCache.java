// Stand-in for the cocos2d-android engine, which no registry here serves: it runs scenes, actions and touches, and draws nothing.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

/** Loads each image of the app's assets once, reading its size. */
public class CCTextureCache {
	private static final CCTextureCache sInstance = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return sInstance;
	}

	public CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
				throw new IllegalArgumentException("no image " + path, e);
			}
			texture = new CCTexture2D(options.outWidth, options.outHeight);
			textures.put(path, texture);
		}
		return texture;
	}

	public void removeUnusedTextures() {
		textures.clear();
	}
}
