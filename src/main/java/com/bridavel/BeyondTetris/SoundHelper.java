/*
 * Plays short effects through a SoundPool filled by initialize, keyed by raw resource id, and one
 * looping background track through a single shared MediaPlayer. initialize must run before
 * playSound. prepareMusic creates the player and remembers its resource; startMusic recreates it
 * from that resource after releaseMusic has dropped it; pauseMusic and releaseMusic do nothing
 * while the last creation failed.
 */
package com.bridavel.BeyondTetris;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class SoundHelper {

	private static SoundPool soundPool;
	/**
	 * Raw resource id to the sound id returned by SoundPool.load.
	 */
	private static HashMap<Integer,Integer> soundMap;
	
	private static MediaPlayer mediaPlayer;
	private static int lastMusicResId = 0;
	
	private static boolean createMediaPlayerFail = false;
	
	public static void initialize(Context context) {
		// create a SoundPool with maximal stream number of 4
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// load the sounds into soundMap up front
		soundMap = new HashMap<Integer,Integer>();
		soundMap.put(R.raw.snd_select_item, soundPool.load(context, R.raw.snd_select_item, 1));
		soundMap.put(R.raw.snd_rotate1, soundPool.load(context, R.raw.snd_rotate1, 1));
		soundMap.put(R.raw.snd_rotate2, soundPool.load(context, R.raw.snd_rotate2, 1));
		soundMap.put(R.raw.snd_rotate3, soundPool.load(context, R.raw.snd_rotate3, 1));
		soundMap.put(R.raw.snd_drop_down, soundPool.load(context, R.raw.snd_drop_down, 1));
		soundMap.put(R.raw.snd_hit_bottom, soundPool.load(context, R.raw.snd_hit_bottom, 1));
		soundMap.put(R.raw.snd_remove_line, soundPool.load(context, R.raw.snd_remove_line, 1));
		soundMap.put(R.raw.snd_count_down_321go, soundPool.load(context, R.raw.snd_count_down_321go, 1));
		soundMap.put(R.raw.snd_game_over, soundPool.load(context, R.raw.snd_game_over, 1));
		soundMap.put(R.raw.snd_levelup, soundPool.load(context, R.raw.snd_levelup, 1));
		soundMap.put(R.raw.snd_highest_score, soundPool.load(context, R.raw.snd_highest_score, 1));
	}
	
	public static void playSound(int soundResId) {
		// soundResId must be one loaded in initialize; any other gives null from the map, which
		// fails when unboxed.
		if (Conf.soundOn) {
			// params : soundID (loaded for the resource), leftVolume, rightVolume, priority, loop, rate
			soundPool.play(soundMap.get(soundResId), 1, 1, 1, 0, 1f);
		}
	}
	
	// create MediaPlayer and also set lastMusicResId 
	public static void prepareMusic(int musicResId) {
		// The old player is released first, so at most one exists.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		
		mediaPlayer = MediaPlayer.create(CCDirector.sharedDirector().getActivity(), musicResId);
		
		if (mediaPlayer == null) { // creation failed
			// Until a later creation succeeds, startMusic, pauseMusic and releaseMusic do nothing.
			createMediaPlayerFail = true;
		} else {
			createMediaPlayerFail = false;
			mediaPlayer.setLooping(true);
			
			// Set only on success, so a failed creation keeps the last working resource.
			lastMusicResId = musicResId;
		}
	}
	
	// play last music
	public static void startMusic() {
		if (!createMediaPlayerFail) {
			// Null after releaseMusic; rebuilt from the remembered resource.
			if (mediaPlayer == null) {
				// create it again
				prepareMusic(lastMusicResId);
			}
			if (mediaPlayer != null) {
				CCScene runningScene = CCDirector.sharedDirector().getRunningScene();
				// Skips starting while a paused ClassicScene is running; getClass equality
				// excludes subclasses.
				if ((runningScene != null
						&& runningScene.getClass() == ClassicScene.class 
						&& ((ClassicScene)runningScene).isGamePaused())) {
					return;
				}
				if (Conf.musicOn) {
					mediaPlayer.start();
				}
			}
		}
	}
	
	public static void pauseMusic() {
		if (!createMediaPlayerFail && mediaPlayer != null) {
			try {
				// pause throws IllegalStateException in states that cannot pause; it is swallowed.
				mediaPlayer.pause();
			} catch (Exception e) {}
		}
	}
	
	public static void releaseMusic() {
		if (!createMediaPlayerFail && mediaPlayer != null) {
			mediaPlayer.release();
			// Nulled so startMusic creates a new player.
			mediaPlayer = null;
		}
	}
	
}
