/*
 * Hosts the cocos2d game in a fullscreen, keep-screen-on window. onCreate places a GL surface and
 * a banner ad in the layout, attaches the shared CCDirector to the surface, starts MenuScene and
 * registers for Scoreloop score-submit results. It then sets up sound and preferences; preferences
 * come after the attach because Conf reads them through the director. Lifecycle callbacks pause
 * and resume the director and music, and pause or refresh a running ClassicScene while a game is
 * open. A successful submission starts a chain of screens (result overlay, post-score overlay,
 * leaderboard) that onActivityResult advances until it returns to a fresh MenuScene.
 */
package com.bridavel.BeyondTetris;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;

public class MainActivity extends Activity
implements OnScoreSubmitObserver {
	
	/**
	 * new Handler() binds to the looper of the thread that loads this class, and throws if that
	 * thread has none.
	 */
	static public Handler mainActivityHandler = new Handler();
	/**
	 * These request codes let onActivityResult step from one Scoreloop screen to the next.
	 */
	private static final int SHOW_RESULT_OVERLAY = 0;
	private static final int POST_SCORE_OVERLAY = 1;
	private static final int LEADER_BOARD_SCREEN = 2;
	private CCGLSurfaceView mGLSurfaceView;
	private ProgressDialog mProgressDialog;
					
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView; otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.main_activity); 
        
        // Setup the view
        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.myLayout);
        mGLSurfaceView = new CCGLSurfaceView(this);
        // The surface is added before the ad view, so in the RelativeLayout the banner draws over
        // the game surface.
        mLayout.addView(mGLSurfaceView);
        
        // Global ad init
        Conf.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        mLayout.addView(Conf.adView);
        AdRequest request = new AdRequest();
        Conf.adView.loadAd(request);
        
        // CCDirector initialize
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
        CCDirector.sharedDirector().setDisplayFPS(false);
        // 1/60 seconds is about 16.7 ms per frame.
        CCDirector.sharedDirector().setAnimationInterval(1/60f);
        
        // Start with the menu scene
        Conf.isGameOpen = false;
        CCDirector.sharedDirector().runWithScene(new MenuScene());
        
        // Scoreloop initialize
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
        
        // Sound info initialize
        SoundHelper.initialize(this);
        
        // Preference data initialize
        Conf.initPreferences();
    }

    @Override
    public void onStart() {
        super.onStart();
    	CCScene scene = CCDirector.sharedDirector().getRunningScene();
    	// Only an open game whose running scene is exactly ClassicScene (a getClass comparison,
    	// not instanceof) reloads its preferences.
    	if (scene != null && Conf.isGameOpen
    			&& scene.getClass() == ClassicScene.class) {
    		ClassicScene classicScene = (ClassicScene)scene;
    		classicScene.reloadPreference();
    	}    	
    }
    
    @Override
    public void onPause() {
        super.onPause();
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
    	if (scene != null && Conf.isGameOpen
    			&& scene.getClass() == ClassicScene.class) {
    		IOperationCommand gameScene = (IOperationCommand)scene;
    		// Only an open ClassicScene is paused here; the director and the music are paused in
    		// every case.
    		gameScene.pauseGame();
    	}
    	CCDirector.sharedDirector().pause();
    	SoundHelper.pauseMusic();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        CCDirector.sharedDirector().resume();
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
    	// Music restarts only when the running scene is MenuScene; resuming into a game leaves it
    	// off.
    	if (scene != null
    			&& scene.getClass() == MenuScene.class) {
    		SoundHelper.startMusic();
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// This pairs with pauseMusic in onPause, so music is released whenever the activity leaves
    	// the screen.
    	SoundHelper.releaseMusic();
    }

    @Override    
    public void onDestroy() { 
    	super.onDestroy();
    	Conf.adView.destroy();

        // Exceptions from end() are ignored so the Scoreloop observer below is still unregistered.
        try {  
        	CCDirector.sharedDirector().end();  
        } catch (Exception e) {    	
        }

        // Scoreloop
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
    }
    
    public void showProgressDialog() {
    	mProgressDialog = new ProgressDialog(CCDirector.sharedDirector().getActivity());
    	// The dialog is not cancelable, so it stays up until onScoreSubmit dismisses it.
    	mProgressDialog.setCancelable(false);
    	mProgressDialog.setMessage("progress...");
    	mProgressDialog.show();
    }

    @Override
    public void onScoreSubmit(int status, Exception error) {
    	if (mProgressDialog != null) {
    		// Dismiss errors are swallowed and the field is cleared either way, so a later call
    		// never touches this dialog again.
    		try {
    			mProgressDialog.dismiss();
    		} catch(Exception e) {
        		
        	}
    	}
    	mProgressDialog = null;
    	
    	// Only status 1 leads to the result overlay; every other status shows the network notice
    	// instead.
    	if (status == 1) {
	    	// Started with SHOW_RESULT_OVERLAY so that onActivityResult begins the overlay chain
	    	// when this screen closes.
	    	CCDirector.sharedDirector().getActivity().startActivityForResult(
	    			new Intent(CCDirector.sharedDirector().getActivity(), ShowResultOverlayActivity.class),
	    			SHOW_RESULT_OVERLAY);
    	} else {
        	AlertDialog ad = new AlertDialog.Builder(this).create();
    		ad.setCancelable(false);
    		ad.setTitle("Network unavailable");
    		ad.setMessage("Due to network problem, the best score has been stored locally. " +
    				      "You can submit it to global next time or try to submit again.");
    		ad.setButton("OK", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
    		ad.show();		
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// resultCode and data are ignored, so each screen advances the chain however it was
    	// closed, including by back.
    	switch (requestCode)
    	{ 
	    	case SHOW_RESULT_OVERLAY: {
		        startActivityForResult(new Intent(this, PostScoreOverlayActivity.class), POST_SCORE_OVERLAY);
		        break;
	    	}
	    	case POST_SCORE_OVERLAY: {
		    	Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
		    	intent.putExtra("mode", Conf.gameLevel);		// leaderboard mode follows the game level
		        startActivityForResult(intent, LEADER_BOARD_SCREEN);
		        break;
	    	}
	    	case LEADER_BOARD_SCREEN: {
	    		// The chain ends by replacing the running scene with a new MenuScene under a
	    		// one-second fade.
	    		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1.0f, new MenuScene()));
			    break;
	    	}	    
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed is never called, so back never finishes this activity.
    	CCScene scene = CCDirector.sharedDirector().getRunningScene();    	
    	if (scene != null) {
	    	if (scene.getClass() == MenuScene.class) {
	    		MenuScene menuScene = (MenuScene) scene;
	    		// The main menu sends the task to the back instead of finishing it. The difficulty
	    		// page returns to the main list. Any other place does nothing.
	    		switch (menuScene.whichPlace) {
	    		case MenuScene.MAINMENU:
	    			// 關閉程式
	    			moveTaskToBack(true);
	    			break;
	    		case MenuScene.DIFFICULTY:
	    			// 回到主功能列表
	    			menuScene.goBackMainMenuPlace();
	    			break;
	    		}
	    	} else if (scene.getClass() == ClassicScene.class) {
	    		ClassicScene gameScene = (ClassicScene) scene;
	    		// While a game is open, the first back pauses it and a second back, while paused,
	    		// pushes a menu over it; after the game has ended, the menu replaces it instead.
	    		if (Conf.isGameOpen) {
		    		if (gameScene.isGamePaused()) {
		    			// pushScene keeps the paused ClassicScene on the director's stack beneath
		    			// the new menu.
		    			CCDirector.sharedDirector().pushScene(CCFadeTransition.transition_2(1.0f, new MenuScene()));
		    		} else {
		    			gameScene.pauseGame();
		    		}
	    		} else {
	    			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1.0f, new MenuScene()));
	    		}
	    	}
    	}
    }
}
