// The start of the game on this machine: Robolectric, the Android host here, launches MainActivity
// (the manifest's launcher) with the stand-ins from stubs/, runs the main looper's clock for a few
// seconds and prints what is on screen. It does the host's part only.
package com.bridavel.BeyondTetris;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		// The host plays no sound: every raw file opens as a silent player of one second.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		CCDirector director = CCDirector.sharedDirector();
		CGSize size = director.displaySize();
		System.out.println("activity:      " + activity.getClass().getName());
		System.out.println("running scene: " + director.getRunningScene().getClass().getSimpleName());
		System.out.println("display size:  " + (int) size.width + "x" + (int) size.height);
		System.out.println("layout set:    " + ViewHelper.imgRoot + " (scale " + ViewHelper.viewRatio + ")");
		for (CCNode node : director.getRunningScene().getChildren())
			System.out.println("  " + node.getClass().getSimpleName() + " at " + (int) node.getPosition().x
					+ "," + (int) node.getPosition().y + " size " + (int) node.getContentSize().width + "x"
					+ (int) node.getContentSize().height);
	}
}
