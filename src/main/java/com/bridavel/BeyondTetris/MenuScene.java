/*
 * Builds the game's main menu as a single scene holding two rows of sprite buttons: the main menu
 * on screen and the difficulty list laid out one screen width to the right. enterDifficultyPlace
 * and goBackMainMenuPlace slide every button sideways by one screen width and switch whichPlace.
 * The inner MenuLayer reads whichPlace to decide which buttons to hit-test. A press is recorded on
 * touch-down and tinted grey while the finger stays on it. Only a release on that same button runs
 * its action, which may open another activity, start or resume a game, or show a dialog on the
 * main activity's handler.
 */
package com.bridavel.BeyondTetris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class MenuScene extends CCScene {
	
	/**
	 * Which row of buttons is on screen; the touch handlers hit-test only that row, and the two
	 * slide methods set it.
	 */
	public int whichPlace = MAINMENU;
	
	/**
	 * Only MAINMENU and DIFFICULTY are assigned or checked by the shown code.
	 */
	static final int MAINMENU = 0;
	static final int DIFFICULTY = 1;
	static final int OPTIONS = 2;
	static final int HELP = 3; 
	
	// Sprites.
	private CCSprite mTitle;
	/**
	 * Spins in place above the title, positioned relative to the title's size.
	 */
	private CCSprite mPlus;
	private CCSprite mPlay;
	private CCSprite mScores;
	private CCSprite mOptions;
	private CCSprite mHelp;
	/**
	 * Star button at the bottom-right corner; touching it opens the store rating page right away,
	 * on touch-down.
	 */
	private CCSprite mStar;
	private CCSprite mRateMe;
	
	/**
	 * Difficulty row; created one screen width to the right of the visible area and slid into view
	 * by enterDifficultyPlace.
	 */
	private CCSprite mEasy;
	private CCSprite mNormal;
	private CCSprite mAdvanced;
	private CCSprite mDifficult;
	private CCSprite mContinue;
	private CCSprite mBack;
	
	public MenuScene() {
		// Every position below is derived from the display size, so the layout scales with the
		// screen.
		CGSize ws = CCDirector.sharedDirector().displaySize();
		
		// Menu and background.
		CCSprite background = ViewHelper.loadSprite("menu_background.jpg", true, true);
		// Added first so every later child is drawn over it; it is never moved by the slide
		// methods.
		this.addChild(background);
		
		// Game title.
		mTitle = ViewHelper.loadSprite("main_menu_title.png");
		// Centred horizontally and placed at 62% of the height; on an 800x480 display with a
		// 400-wide title this gives (200, 297.6).
		mTitle.setPosition((ws.width - mTitle.getContentSize().width) / 2, (ws.height / 100.0f) * 62.0f);
		this.addChild(mTitle);
		
		// Plus.
		mPlus = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(ViewHelper.imgRoot + "main_menu_plus.png"));
		// Made with CCSprite.sprite directly rather than loadSprite, so the view ratio scale is
		// set here by hand.
		mPlus.setScale(ViewHelper.viewRatio);
		
		mPlus.setRelativeAnchorPoint(true);
		// The offsets scale a point (351, 130) given for a 480x160 title, so with a title of
		// exactly 480x160 the plus sits 351 right and 130 above the title's position.
		mPlus.setPosition(mTitle.getPosition().x + (mTitle.getContentSize().width / (480.0f)) * 351.0f, 
				mTitle.getPosition().y  + (mTitle.getContentSize().height / (160.0f)) * 130.0f);
		
		// Each loop waits 1 second and then turns a quarter turn anticlockwise in 0.3 seconds,
		// repeating forever.
		mPlus.runAction(CCRepeatForever.action(
                CCSequence.actions(
                		CCDelayTime.action_3(1.0f),
                		CCRotateBy.action(0.3f, -90.0f)
                		)
                ));
		this.addChild(mPlus);
		
		// Menu items.
		mPlay = ViewHelper.loadSprite("mi_play.png");
		// Main menu buttons are centred and stacked at 45%, 33%, 21% and 9% of the screen height,
		// 12% apart.
		mPlay.setPosition((ws.width - mPlay.getContentSize().width) / 2, (ws.height / 100.0f) * 45.0f);
		this.addChild(mPlay);
		
		mScores = ViewHelper.loadSprite("mi_scores.png");
		mScores.setPosition((ws.width - mScores.getContentSize().width) / 2, (ws.height / 100.0f) * 33.00f);
		this.addChild(mScores);
		
		mOptions = ViewHelper.loadSprite("mi_options.png");
		mOptions.setPosition((ws.width - mOptions.getContentSize().width) / 2, (ws.height / 100.0f) * 21.0f);
		this.addChild(mOptions);
		
		mHelp = ViewHelper.loadSprite("mi_help.png");
		mHelp.setPosition((ws.width - mHelp.getContentSize().width) / 2, (ws.height / 100.0f) * 9.0f);
		this.addChild(mHelp);
		
		mStar = ViewHelper.loadSprite("star.png");
		// Flush with the right edge at the bottom of the screen.
		mStar.setPosition(ws.width - mStar.getContentSize().width, 0.0f);
		
		// Each loop waits 2 seconds, dims to grey in 0.3 seconds and returns to white in 0.3
		// seconds, a 2.6 second cycle.
		mStar.runAction(CCRepeatForever.action(
                CCSequence.actions(
                		CCDelayTime.action_3(2.0f),
                		CCTintTo.action(0.3f, ccColor3B.ccc3(128, 128, 128)),
                		CCTintTo.action(0.3f, ccColor3B.ccc3(255, 255, 255)))
                ));
		this.addChild(mStar);
		
		mRateMe = ViewHelper.loadSprite("rate_me.png");
		// Placed to the left of the star but overlapping 30% of its width; with an 800-wide
		// screen, a 100-wide star and a 200-wide label, x = 800 - 70 - 200 = 530.
		mRateMe.setPosition(ws.width - (mStar.getContentSize().width / 10.0f) * 7 - mRateMe.getContentSize().width, 0.0f);
		this.addChild(mRateMe);
		
		mEasy = ViewHelper.loadSprite("mi_easy.png");
		// The added ws.width parks each difficulty button one screen to the right, centred within
		// that off-screen column at 63%, 50%, 37%, 24% and 11% of the height.
		mEasy.setPosition((ws.width - mEasy.getContentSize().width) / 2 + ws.width, (ws.height / 100.0f) * 63.0f);
		this.addChild(mEasy);
		
		mNormal = ViewHelper.loadSprite("mi_normal.png");
		mNormal.setPosition((ws.width - mNormal.getContentSize().width) / 2 + ws.width, (ws.height / 100.0f) * 50.0f);
		this.addChild(mNormal);
		
		mAdvanced = ViewHelper.loadSprite("mi_advanced.png");
		mAdvanced.setPosition((ws.width - mAdvanced.getContentSize().width) / 2 + ws.width, (ws.height / 100.0f) * 37.0f);
		this.addChild(mAdvanced);
		
		mDifficult = ViewHelper.loadSprite("mi_difficult.png");
		mDifficult.setPosition((ws.width - mDifficult.getContentSize().width) / 2 + ws.width, (ws.height / 100.0f) * 24.0f);
		this.addChild(mDifficult);
		
		mContinue = ViewHelper.loadSprite("mi_continue.png");
		mContinue.setPosition((ws.width - mContinue.getContentSize().width) / 2 + ws.width, (ws.height / 100.0f) * 11.0f);
		this.addChild(mContinue);
		
		mBack = ViewHelper.loadSprite("mi_back.png");
		// Back sits at the bottom-left corner of the off-screen column.
		mBack.setPosition(ws.width + 0.0f, (ws.height / 100.0f) * 0.0f);
		this.addChild(mBack);

		// Added after every sprite field is assigned, because its touch handlers read those
		// fields.
		this.addChild(new MenuLayer());
		
		// Runs during construction, but any dialog it shows is posted to the main activity's
		// handler rather than built here.
		this.showVersionChangeIfNeed();
	}
	
	@Override
	public void onEnter() {
		// The superclass call must come first so the scene is entered before music starts.
		super.onEnter();
		
		// Header music is restarted every time this scene is entered, including after a return
		// from a pushed scene.
		SoundHelper.prepareMusic(R.raw.music_header);
		SoundHelper.startMusic();
	}
	
	/**
	 * The moves are relative, so this must alternate with goBackMainMenuPlace; two calls in a row
	 * would push everything two screens left.
	 */
	public void enterDifficultyPlace() {
		this.whichPlace = DIFFICULTY;
		
		CGSize ws = CCDirector.sharedDirector().displaySize();
	
		mPlus.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mTitle.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mPlay.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mScores.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mOptions.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mHelp.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mStar.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mRateMe.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		
		mEasy.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mNormal.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mAdvanced.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		mDifficult.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		// Continue moves only while a game is open; otherwise it stays one screen to the right and
		// is never visible. This keeps the layout consistent only if Conf.isGameOpen is the same
		// when the row later slides back.
		if (Conf.isGameOpen == true) {
			mContinue.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));
		}
		mBack.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(-ws.width, 0.0f)));

	}
	
	/**
	 * Exact mirror of enterDifficultyPlace, moving the same sprites by +ws.width over the same 0.2
	 * seconds.
	 */
	public void goBackMainMenuPlace() {
		this.whichPlace = MAINMENU;
		
		CGSize ws = CCDirector.sharedDirector().displaySize();
		
		mPlus.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mTitle.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mPlay.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mScores.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mOptions.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mHelp.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mStar.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mRateMe.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		
		mEasy.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mNormal.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mAdvanced.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		mDifficult.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		if (Conf.isGameOpen == true) {
			mContinue.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
		}
		mBack.runAction(CCMoveBy.action_3(0.2f, CGPoint.ccp(ws.width, 0.0f)));
	}
	
	// MenuLayer -------------------------------------------
	public class MenuLayer extends CCLayer {
		/**
		 * The button that received touch-down, or null; release triggers an action only when it
		 * lands on this same button.
		 */
		CCSprite mPressedButton = null;
		
		/**
		 * Blocks a second help dialog while one is open; it is cleared only by the dialog's cancel
		 * listener.
		 */
		boolean mHelpDialogShowed = false;
		
		public MenuLayer() {
			// Without this, the layer receives none of the touch callbacks below.
			this.setIsTouchEnabled(true);
		}
		
		public boolean ccTouchesBegan(MotionEvent event) {
			// Android touch points have their origin at the top-left; convertToGL flips them to
			// the bottom-left origin that sprite positions use.
			CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			
			// Hit boxes are built from each sprite's position and content size, so the test
			// assumes that the position is the sprite's lower-left corner.
			if (whichPlace == MAINMENU) {
				if (CGRect.make(mPlay.getPosition(), mPlay.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mPlay;
				}
				else if (CGRect.make(mScores.getPosition(), mScores.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mScores;
				}
				else if (CGRect.make(mOptions.getPosition(), mOptions.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mOptions;
				}
				else if (CGRect.make(mHelp.getPosition(), mHelp.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mHelp;
				}
				else if (CGRect.make(mStar.getPosition(), mStar.getContentSize()).contains(p.x, p.y)) {
					// The star acts on touch-down and leaves mPressedButton null, so the following
					// moved call returns false and its release does nothing.
					goToRateScreen();
				}
			} // main menu.
			else if (whichPlace == DIFFICULTY) {
				if (CGRect.make(mEasy.getPosition(), mEasy.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mEasy;
				}
				else if (CGRect.make(mNormal.getPosition(), mNormal.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mNormal;
				}
				else if (CGRect.make(mAdvanced.getPosition(), mAdvanced.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mAdvanced;
				}
				else if (CGRect.make(mDifficult.getPosition(), mDifficult.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mDifficult;
				}
				else if (CGRect.make(mContinue.getPosition(), mContinue.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mContinue;
				}
				else if (CGRect.make(mBack.getPosition(), mBack.getContentSize()).contains(p.x, p.y)) {
					mPressedButton = mBack;
				}
			}
			
			// Passes on to the moved handler so the pressed button turns grey immediately and the
			// return value reports whether a button was hit.
			return this.ccTouchesMoved(event);
		}

		public boolean ccTouchesMoved(MotionEvent event) {
			// Touches that began outside every button are ignored until the finger is lifted.
			if (mPressedButton == null) {
				return false;
			}
			
			CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			
			// Grey only while the finger is over the same button it pressed; sliding onto a
			// different button matches no branch and falls into the reset below.
			if (whichPlace == MAINMENU) {
				if (CGRect.make(mPlay.getPosition(), mPlay.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mPlay) {
					mPlay.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mScores.getPosition(), mScores.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mScores) {
					mScores.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mOptions.getPosition(), mOptions.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mOptions) {
					mOptions.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mHelp.getPosition(), mHelp.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mHelp) {
					mHelp.setColor(ccColor3B.ccGRAY);
				}
				else {
					// Whitens the whole row instead of just the pressed one, so any leftover grey
					// is also cleared.
					mPlay.setColor(ccColor3B.ccWHITE);
					mScores.setColor(ccColor3B.ccWHITE);
					mOptions.setColor(ccColor3B.ccWHITE);
					mHelp.setColor(ccColor3B.ccWHITE);
				}
			} // main menu.
			else if (whichPlace == DIFFICULTY) {
				if (CGRect.make(mEasy.getPosition(), mEasy.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mEasy) {
					mEasy.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mNormal.getPosition(), mNormal.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mNormal) {
					mNormal.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mAdvanced.getPosition(), mAdvanced.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mAdvanced) {
					mAdvanced.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mDifficult.getPosition(), mDifficult.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mDifficult) {
					mDifficult.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mContinue.getPosition(), mContinue.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mContinue) {
					mContinue.setColor(ccColor3B.ccGRAY);
				}
				else if (CGRect.make(mBack.getPosition(), mBack.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mBack) {
					mBack.setColor(ccColor3B.ccGRAY);
				}
				else {
					mEasy.setColor(ccColor3B.ccWHITE);
					mNormal.setColor(ccColor3B.ccWHITE);
					mAdvanced.setColor(ccColor3B.ccWHITE);
					mDifficult.setColor(ccColor3B.ccWHITE);
					mContinue.setColor(ccColor3B.ccWHITE);
					mBack.setColor(ccColor3B.ccWHITE);
				}
			}
			
			// True once a button was pressed, so the layer keeps claiming this touch.
			return true;
		}

		/**
		 * Each branch first whitens the button, because the moved handler left it grey, then plays
		 * the select sound and acts.
		 */
		public boolean ccTouchesEnded(MotionEvent event) {
			CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			
			if (whichPlace == MAINMENU) {
				if (CGRect.make(mPlay.getPosition(), mPlay.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mPlay) {
					mPlay.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					enterDifficultyPlace();
				}  // play.
				else if (CGRect.make(mScores.getPosition(), mScores.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mScores) {
					mScores.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					
					Activity mainActivity = CCDirector.sharedDirector().getActivity();
					Intent intent = new Intent(mainActivity, LeaderboardsScreenActivity.class);
					// The last played level is stored as a string with default "1" and parsed
					// here; a stored value that is not an integer would throw
					// NumberFormatException.
					intent.putExtra("mode", Integer.valueOf(Conf.loadSetting(Conf.KEY_LAST_GAME_LEVEL, String.valueOf(1))));
					mainActivity.startActivity(intent);
				}  // scores.
				else if (CGRect.make(mOptions.getPosition(), mOptions.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mOptions) {
					mOptions.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					
					// Options runs as a separate activity; this scene stays on the director's
					// stack behind it.
					Activity mainActivity = CCDirector.sharedDirector().getActivity();						
					Intent intent = new Intent(mainActivity, OptionsActivity.class);
					mainActivity.startActivity(intent);
				} // options.
				else if (CGRect.make(mHelp.getPosition(), mHelp.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mHelp) {
					mHelp.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					showHelpDialog();
				} // help.
			}
			else if (whichPlace == DIFFICULTY) { // select game mode.
				if (CGRect.make(mEasy.getPosition(), mEasy.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mEasy) {
					mEasy.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					enterGame(ClassicScene.GAME_LEVEL_EASY);
				} // easy.
				else if (CGRect.make(mNormal.getPosition(), mNormal.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mNormal) {
					mNormal.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					enterGame(ClassicScene.GAME_LEVEL_NORMAL);
				} // medium.
				else if (CGRect.make(mAdvanced.getPosition(), mAdvanced.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mAdvanced) {
					mAdvanced.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					enterGame(ClassicScene.GAME_LEVEL_ADVANCED);
				} // advanced.
				else if (CGRect.make(mDifficult.getPosition(), mDifficult.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mDifficult) {
					mDifficult.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					enterGame(ClassicScene.GAME_LEVEL_DIFFICULT);
				} // difficult.
				else if (CGRect.make(mContinue.getPosition(), mContinue.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mContinue) {
					mContinue.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					// Pops this menu to resume the scene beneath it, then loads the in-game music
					// in place of the menu music.
					CCDirector.sharedDirector().popScene();
					SoundHelper.prepareMusic(R.raw.music_tetris);
				} // continue.
				else if (CGRect.make(mBack.getPosition(), mBack.getContentSize()).contains(p.x, p.y)
						&& mPressedButton == mBack) {
					mBack.setColor(ccColor3B.ccWHITE);
					SoundHelper.playSound(R.raw.snd_select_item);
					goBackMainMenuPlace();
				} // back.
			} // select game mode.
			
			// Always cleared, so a release anywhere ends the press and the next touch starts
			// fresh.
			mPressedButton = null;

			return true;
		}
		
		// here we start new game.
		public void enterGame(int gameLevel) {
            // With a game already open, the menu is popped off the stack before the fade
            // transition swaps in a new game at the chosen level.
            if (Conf.isGameOpen == true) {
            	CCDirector.sharedDirector().popScene();
            }
            
            CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(1.0f, new ClassicScene(gameLevel)));
        } // enter game.
		
		// Show help dialog.
		public void showHelpDialog() {
			// Repeated taps while the dialog is up do nothing.
			if (mHelpDialogShowed == true) return;
			
			mHelpDialogShowed = true;
			
			// Music stays paused until the dialog is cancelled.
			SoundHelper.pauseMusic(); 
			
			// The dialog is built inside a Runnable posted to the main activity's handler, because
			// Android views must be created on the UI thread.
			MainActivity.mainActivityHandler.post(new Runnable() {
				public void run() {
					Activity act = CCDirector.sharedDirector().getActivity();
					LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View textEntryView = inflater.inflate(R.layout.help_dialog, (ViewGroup) act.findViewById(R.id.layout_root));

					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setTitle("Beyond Tetris Help");
					builder.setIcon(R.drawable.help_icon);
					builder.setView(textEntryView);
					// The dialog has no buttons, so cancelling it is the only path that resumes
					// music and reopens the help button.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							SoundHelper.startMusic();
							
							mHelpDialogShowed = false;
						}
					});
					
					AlertDialog dlg = builder.create();
					dlg.show();
				}
			});
		}
	} // MenuLayer.

	// show changelog if needed.
	public void showVersionChangeIfNeed() {
		// Any exception is swallowed, so a failure here cannot abort the menu's constructor.
		try {
			String currentVersion = Conf.loadSetting(Conf.KEY_CURRENT_VERSION, "NONE");
			
			// Any stored value other than the current version string, including the "NONE" default
			// on a fresh install, counts as a change and is overwritten at once so the notice
			// shows only once.
			if (currentVersion.equals("1.1.0") == false) { // app version changed.
				Conf.saveSetting(Conf.KEY_CURRENT_VERSION, "1.1.0");
				
				// but that's a first startup.
				if (Conf.loadSetting(Conf.KEY_BEST_SCORES, "NONE").equals("NONE")) {
					// No saved best scores is taken as a first launch, so the version is recorded
					// silently.
					return;
				}
				
				// otherwise show changelog.
				MainActivity.mainActivityHandler.post(new Runnable() {
					// Built on the UI thread through the handler, and its own failures are
					// swallowed as well.
					public void run() {
						try {
							Activity act = CCDirector.sharedDirector().getActivity();
							AlertDialog.Builder builder = new AlertDialog.Builder(act);
							
							builder.setTitle("Beyond Tetris Changelog");
							builder.setIcon(R.drawable.help_icon);
							// Cancelable, so the back key also closes it; Cancel closes it without
							// further action.
							builder.setCancelable(true);
							builder.setMessage(R.string.version_msg);
							// Rate opens the store listing; errors from that are ignored so the
							// dialog still closes.
							builder.setNeutralButton("Rate", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									try {
										goToRateScreen();
									} catch (Exception e) {
										// do nothing.
									}
								}
							});
							
							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) { }
							});
							
							AlertDialog dlg = builder.create();
							dlg.show();
							
						} catch (Exception e) {
							// do nothing.
						}
					}
				});
			}
		} catch (Exception e) {// do nothing.
		}
	} // show changelog.
	
	// Show Market screen.
	public void goToRateScreen() {
		Activity mainActivity = CCDirector.sharedDirector().getActivity();
		// A market scheme URI that a store app on the device resolves to this package's listing
		// page.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bridavel.BeyondTetris"));

		// With no app able to handle the URI, startActivity throws ActivityNotFoundException,
		// which is caught so that nothing happens.
		try {
			mainActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// do nothing.
		}
	} // Show market screen.
}
