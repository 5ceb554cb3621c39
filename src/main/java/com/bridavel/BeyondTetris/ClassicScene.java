/*
 * Runs one round of a falling-block game: it builds the playfield (Sink), the preview queue, the
 * hold slot, the score, lines and level labels, and the pause and game-over overlays. A scheduled
 * check moves the current block down at a speed taken from the level. Player input arrives through
 * the IOperationCommand methods, all gated by mStopFalling. The sink gets this scene in its
 * constructor and is handed mStartToFallFunc to resume play. A round starts stopped and paused in
 * resetGame, and the countdown ends by calling resumeGame, startGame and startToFall in that
 * order. When a block lands, processBlockTransition locks it and takes the next one, or calls
 * gameOver, which slides in the results and stores a best score for each difficulty.
 */
package com.bridavel.BeyondTetris;

import static org.cocos2d.types.CGPoint.ccp;
import static org.cocos2d.types.CGPoint.ccpAdd;
import static org.cocos2d.types.ccColor3B.ccc3;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.ArrayList;
import java.util.Hashtable;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseExponentialIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class ClassicScene extends CCScene implements IOperationCommand, ISceneCallback {
	
	public static final int GAME_LEVEL_EASY = 0;
	public static final int GAME_LEVEL_NORMAL = 1;
	public static final int GAME_LEVEL_ADVANCED = 2;
	public static final int GAME_LEVEL_DIFFICULT = 3;

	/**
	 * Number of onFallingCheck calls between one-row drops, indexed by level minus one and clamped
	 * to the last entry, so level 1 waits 55 checks and level 9 or above drops on every check.
	 */
	private static final int[] mSpeedTable = new int[]
	{
		55, 34, 21, 13, 8, 5, 3, 2, 1
	};
	
	/**
	 * Base points indexed by the number of lines cleared at once, valid for 0 to 5 lines.
	 */
	private static final int[] mScoreTable = new int[] {0, 100, 300, 600, 1000, 1500};
	
	/**
	 * Lines needed per level, also used as the divisor of the level multiplier in every score
	 * formula.
	 */
	private static final int mEveryNLines = 8;
	
	/**
	 * Gates both automatic falling and every player move; it is true during countdowns, block
	 * transitions, hold animations, pause and game over.
	 */
	private boolean mStopFalling;
	/**
	 * Set by resetGame and pauseGame and cleared only by resumeGame, which runs at the end of a
	 * countdown.
	 */
	private boolean mGamePaused;
	private GameOverLayer mGoLayer;
	private CCSprite mGoBackground;
	private CCSprite mGoGameOver;
	private CCSprite mGoSubmit;
	private CCSprite mGoRetry;
	private CCSprite mGoMainMenu;
	private CCSprite mGoScoreBrd;
	private CCLabel mGoScore;
	private CCLabel mGoBest;
	private CCLabel mGoDifficulty;
	/**
	 * Checks left until the next attempt to drop the block one row.
	 */
	private int mFallingCount;
	private int mCurrFallingSpeed;
	private Hashtable<String, CGRect> mLayout;
	private Sink mSink;
	
	/**
	 * Set when a drop first fails, which grants a grace period before the block is locked; only
	 * checkToResetLastFalling, processBlockTransition and holdBlock clear it.
	 */
	private boolean mLastFalling;
	/**
	 * Preview queue of Conf.nextBlockCount blocks; index 0 is the next block to play and sits in
	 * the top slot.
	 */
	private ArrayList<Block> mNextBlocks;
	private Block mHoldBlock;
	/**
	 * Allows one hold per block; processBlockTransition clears it when a new block enters.
	 */
	private boolean mHeld;
	private TouchLayer mTouchLayer;
	private int mScores;
	private int mLines;
	private int mLevel;
	private CCLabelAtlas mScoresLabel;
	private CCLabelAtlas mLinesLabel;
	private CCLabelAtlas mLevelLabel;
	/**
	 * One shared action reused at the end of the countdown, after the hold animation and as the
	 * sink's continuation after locking a block.
	 */
	private CCCallFunc mStartToFallFunc;
	
	private CCSprite mCountDown1;
	private CCSprite mCountDown2;
	private CCSprite mCountDown3;
	private CCSprite mCountDownGo;
	
	private PauseLayer mPsLayer;
	private CCSprite mPsBackground;
	private CCSprite mPsPaused;
	private CCSprite mPsResume;
	private CCSprite mPsOptions;
	private CCSprite mPsMainMenu;
	
	private int mGameLevel;
	
	/**
	 * Cycles 0, 1, 2 to pick one of the three rotation sounds, and is reset for each new block.
	 */
	private int rotateCount;
	
	/**
	 * Order matters here: the sink must exist before getRandomBlock (which reads mSink.bitSize),
	 * and initDisplayObjs must run before resetGame, which writes to the labels.
	 */
	public ClassicScene(int gameLevel) {
	    super();

	    // Stores the difficulty globally as well, so a new scene overwrites the previous value.
	    Conf.gameLevel = gameLevel;
	    mGameLevel = gameLevel;
	    mLayout = ViewHelper.layout;
	    
	    CCSprite background = ViewHelper.loadSprite("menu_background.jpg", true, true);
	    addChild(background);
	    
	    CCSprite backgroundobj = ViewHelper.loadSprite("cs_backgroundobj.png", true, false);
	    backgroundobj.setPosition(ViewHelper.shiftOrgX, ViewHelper.shiftOrgY);
	    addChild(backgroundobj);
	    
	    mSink = new Sink(mLayout.get("Sink").size, this);
	    // Offsets the sink by half a cell from its layout origin; holdBlock adds the same offset
	    // when it moves a block from sink coordinates into scene coordinates.
	    mSink.setPosition(mLayout.get("Sink").origin.x + mSink.bitSize.width/2, mLayout.get("Sink").origin.y + mSink.bitSize.height/2);
	    addChild(mSink);
	    
	    CCSprite pa = ViewHelper.loadSprite("cs_pause_area.png", true);
	    pa.setPosition(mLayout.get("PauseArea").origin);
	    addChild(pa);
	    
	    mNextBlocks = new ArrayList<Block>();
	    mHoldBlock = null;
	    mTouchLayer = new TouchLayer(this, mLayout);
	    addChild(mTouchLayer);
	    
	    // The check runs from construction on, but it does nothing while mStopFalling is true.
	    schedule("onFallingCheck", Conf.fallingCheckInterval);
	    mStartToFallFunc = CCCallFunc.action(this, "startToFall");
	    
	    initDisplayObjs();
	    resetGame();
	    // The first countdown starts after one second and ends by enabling falling.
	    playCountDown(1.0f);
	}
	
	/**
	 * Places a fresh block in the sink, rebuilds the preview queue, empties the hold slot and
	 * zeroes the counters, then leaves the game stopped and paused until a countdown releases it.
	 */
	public void resetGame()
	{
		mSink.putBlockStartPosition(getRandomBlock());
	    
	    // Removes the old preview blocks with cleanup before the list is cleared, so none stay on
	    // screen.
	    for (int i = 0; i < mNextBlocks.size(); i++)
	    	removeChild(mNextBlocks.get(i), true);
	    mNextBlocks.clear();
	    
	    for (int i = 0; i < Conf.nextBlockCount; i++)
	    {
	    	Block block = getRandomBlock();
	    	block.setScale(Conf.waitingBlockScale);
	    	putBlockCenter(block, mLayout.get("NextBlock"), Conf.nextBlockCount, i, false);
	    	mNextBlocks.add(block);
	    	addChild(block);
	    }
	    
	    if (mHoldBlock != null)
	    {
	    	removeChild(mHoldBlock, true);
	    	mHoldBlock = null;
	    }
	    
	    // Speed starts at the level-1 entry, and the counter is primed so the first drop comes one
	    // full interval after falling starts.
	    mCurrFallingSpeed = mSpeedTable[0];
	    mFallingCount = mCurrFallingSpeed;
	    mLastFalling = false;
	    // Both flags start true, so nothing moves until the countdown's resumeGame and startToFall
	    // clear them.
	    mStopFalling = true;
	    mGamePaused = true;
	    mHeld = false;
	    
	    mScores = 0;
	    mLines = 0;
	    mLevel = 1;
	    // Each label is right-aligned in six characters, for example 375 becomes three spaces
	    // followed by 375.
	    mScoresLabel.setString(String.format("%6d", mScores));
	    mLinesLabel.setString(String.format("%6d", mLines));
	    mLevelLabel.setString(String.format("%6d", mLevel));
	    
	    SoundHelper.prepareMusic(R.raw.music_tetris);
	}
	
	public void startGame()
	{
		// Marks a round as running; gameOver clears the flag again.
		Conf.isGameOpen = true;
	}
	
	public boolean isGamePaused()
	{
	    return mGamePaused;
	}

    /**
     * Touch settings may change in the options screen that the pause menu opens, so they are
     * reloaded each time the scene enters.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        reloadPreference();
    }
	
    public void reloadPreference() {
        // The flag is cleared after the reload, so each change is applied once.
        if (Conf.isTouchPreferenceChanged) {
            mTouchLayer.reloadPreferences();
            Conf.isTouchPreferenceChanged = false;
        }
    }

    /**
     * Continuation used after the countdown, after a hold and after the sink has locked a block,
     * so it re-enables the buttons that processBlockTransition disabled.
     */
    @Override
    public void startToFall() {
        mTouchLayer.buttonDetectionEnabled = true;
        // If the game was paused while a transition was still animating, falling stays stopped
        // until the resume countdown calls this again.
        if (!mGamePaused)
            mStopFalling = false;
        
        // The ad view belongs to the UI thread, so its visibility is changed there
        MainActivity.mainActivityHandler.post(new Runnable() {
            @Override
            public void run() {
                Conf.adView.setVisibility(View.INVISIBLE);
            }
        });
        
        // Music is started on every call, including each resume after the pause menu, which paused
        // it.
        SoundHelper.startMusic();
    }

    @Override
    public int inquiryScores(int clearedLines) {
        // The result is the base points times 1 + (level - 1) / 8, with the level clamped to 9;
        // for example, 2 lines at level 3 give 300 * 1.25 = 375, and from level 9 on the
        // multiplier is 2.0.
        int score = mScoreTable[clearedLines];
        return (int)(score * (1.0f + ((Math.min(mLevel, mSpeedTable.length) - 1) / (float)mEveryNLines)));
    }

    @Override
    public int inquiryComboScores(int combo, int clearedLines) {
        // A combo of 1 or less earns nothing extra; otherwise the result is combo * 100 * lines
        // times the same level multiplier, so combo 3 with 2 lines at level 1 gives 600.
        if (combo <= 1)
            return 0;
        return (int)(combo * 100 * clearedLines * (1.0f + ((Math.min(mLevel, mSpeedTable.length) - 1) / (float)mEveryNLines)));
    }

    @Override
    public void increaseScores(int clearedLines, int addScores) {
        // Adds the multiplied line score plus any extra points the caller computed, such as a
        // combo bonus.
        mScores += (inquiryScores(clearedLines) + addScores);
        mScoresLabel.setString(String.format("%6d", mScores));
        
        mLines += clearedLines;
        mLinesLabel.setString(String.format("%6d", mLines));
        
        // The level follows total lines in steps of eight: 15 lines give level 2 and 16 give level
        // 3. It only ever rises, and one clear can skip several levels.
        int lv = mLines / mEveryNLines + 1;
        if (lv > mLevel)
        {
            mLevel = lv;
            mLevelLabel.setString(String.format("%6d", mLevel));
            // Speed is looked up with the level clamped to the table length, so level 12 uses the
            // last entry, 1.
            mCurrFallingSpeed = mSpeedTable[Math.min(mLevel, mSpeedTable.length) - 1];
            SoundHelper.playSound(R.raw.snd_levelup);
        }
    }
    
    /**
     * Each call counts down while falling is allowed. At zero the block is asked to move down one
     * row; on the first failure a grace period is added, and a second failure locks the block.
     */
    public void onFallingCheck(float elapsedTime) {
        if (!mStopFalling && --mFallingCount <= 0) {
            if (mSink.moveBlockDown(-1)) {
                // A successful drop does not clear mLastFalling, so a block that lands again after
                // sliding off a ledge locks at the next failed drop unless a player move reset the
                // flag.
                mFallingCount = mCurrFallingSpeed;
            } else if (mLastFalling) {
                processBlockTransition();
                SoundHelper.playSound(R.raw.snd_hit_bottom);
            } else {
                mLastFalling = true;
                // The grace period is 70 minus the current speed, counted in checks: 15 at level 1
                // (55) and 69 at the fastest speed (1).
                mFallingCount += Math.max(0, 70 - mCurrFallingSpeed);
            }
        }
    }
    
    /**
     * Stops falling and button detection while the sink fixes the block; the sink receives
     * mStartToFallFunc so play resumes when its animation is done.
     */
    private void processBlockTransition() {
        mLastFalling = false;
        mStopFalling = true;
        mTouchLayer.buttonDetectionEnabled = false;
        // A false result means the block could not be placed, which ends the round.
        if (mSink.putCurrBlockBitToSink(mStartToFallFunc)) {
            mSink.putBlockStartPosition(getOneFromNextBlocks());
            mFallingCount = mCurrFallingSpeed;
            mHeld = false;
            rotateCount = 0;
        } else {
            gameOver();
        }
    }
    
    private Block getOneFromNextBlocks() {
        // The head of the queue is restored to full size and detached without cleanup, so the sink
        // can take it as the current block.
        Block block = mNextBlocks.remove(0);
        block.setScale(1.0f);
        removeChild(block, false);
        
        Block newBlock = getRandomBlock();
        newBlock.setScale(0.1f);
        
        // The new block is placed at slot index nextBlockCount, one cell below the bottom of the
        // preview area, so it slides up into the last slot.
        putBlockCenter(newBlock, mLayout.get("NextBlock"), Conf.nextBlockCount, Conf.nextBlockCount, false);
        mNextBlocks.add(newBlock);
        addChild(newBlock);
        
        // Animates every queued block to its slot; each block moves up one slot and grows to that
        // slot's scale.
        for (int i = 0; i < Conf.nextBlockCount; i++)
            shiftNextBlocks(mNextBlocks.get(i), mLayout.get("NextBlock"), Conf.nextBlockCount, i);
        
        return block;
    }
    
    /**
     * Splits the rectangle's height into dividedBy equal rows with index 0 at the top; with height
     * 300 and 3 rows, index 0 centers at origin.y + 250, index 2 at origin.y + 50, and index 3 at
     * origin.y - 50.
     */
    private void putBlockCenter(Block block, CGRect rect, int dividedBy, int idx, boolean withAnimation) {
        float c = rect.size.height / dividedBy;
        float x = rect.origin.x + rect.size.width / 2f;
        float y = rect.origin.y + c / 2f + ((dividedBy - idx - 1) * c);
        if (withAnimation)
            block.runAction(CCMoveTo.action(Conf.blockTransitionTime, ccp(x, y)));
        else
            block.setPosition(ccp(x, y));
        // Scale shrinks by 0.2 for each slot and is clamped at zero; with a waiting scale of 0.6,
        // slots 0 to 3 get 0.6, 0.4, 0.2 and 0.
        block.setScale(Conf.waitingBlockScale - Math.min(Conf.waitingBlockScale, idx * 0.2f));
    }
    
    /**
     * Same slot geometry as putBlockCenter, but the move and the scale run together as animations
     * of equal length.
     */
    private void shiftNextBlocks(Block block, CGRect rect, int dividedBy, int idx) {
        float c = rect.size.height / dividedBy;
        float x = rect.origin.x + rect.size.width / 2f;
        float y = rect.origin.y + c / 2f + ((dividedBy - idx - 1) * c);
        block.runAction(CCMoveTo.action(Conf.blockTransitionTime, ccp(x, y)));
        block.runAction(CCScaleTo.action(Conf.blockTransitionTime, Conf.waitingBlockScale - Math.min(Conf.waitingBlockScale, idx * 0.2f)));
    }
    
    /**
     * The pattern depends on the difficulty, and the block is sized by the sink's cell size, so
     * the sink must already exist.
     */
    private Block getRandomBlock() {
        int idx = BlockBOM.getRandomPatternIdx(mGameLevel);
        return new Block(idx, null, mSink.bitSize);
    }
    
    private void checkToResetLastFalling() {
        // During a grace period, a move that frees the space below cancels the grace and zeroes
        // the counter, so the next check tries to drop at once.
        if (mLastFalling && mSink.canMove(Block.ACTION_MOVE_DOWN).can) {
            mLastFalling = false;
            mFallingCount = 0;
        }
    }
    
    @Override
    public void turnBlock() {
        // Conf.blockTurnLeft chooses the rotation direction for the generic turn command.
        if (Conf.blockTurnLeft) {
            turnBlockLeft();
        } else {
            turnBlockRight();
        }
    }

    @Override
    public void turnBlockLeft() {
        if (!mStopFalling) {
            mSink.turnBlockLeft();
            checkToResetLastFalling();
            // A sound is played on every call, whether or not the sink could rotate the block, and
            // the three sounds alternate in order.
            SoundHelper.playSound(rotateCount == 0 ? R.raw.snd_rotate1 : (rotateCount == 1 ? R.raw.snd_rotate2 : R.raw.snd_rotate3));
            if (++rotateCount == 3)
                rotateCount = 0;
        }
    }

    @Override
    public void turnBlockRight() {
        if (!mStopFalling) {
            mSink.turnBlockRight();
            checkToResetLastFalling();
            SoundHelper.playSound(rotateCount == 0 ? R.raw.snd_rotate1 : (rotateCount == 1 ? R.raw.snd_rotate2 : R.raw.snd_rotate3));
            if (++rotateCount == 3)
                rotateCount = 0;
        }
    }

    @Override
    public void moveBlockLeft() {
        if (!mStopFalling) {
            mSink.moveBlockLeft();
            checkToResetLastFalling();
        }
    }

    @Override
    public void moveBlockRight() {
        if (!mStopFalling) {
            mSink.moveBlockRight();
            checkToResetLastFalling();
        }
    }

    @Override
    public void moveBlockHorizontal(int deltaCellCount) {
        if (!mStopFalling) {
            mSink.moveBlockHorizontal(deltaCellCount);
            checkToResetLastFalling();
        }
    }

    @Override
    public void moveBlockDown(int deltaCellCount) {
        // A move down needs no grace reset, since it cannot free space below the block.
        if (!mStopFalling)
            mSink.moveBlockDown(deltaCellCount);
    }

    @Override
    public void dropBlockDown() {
        // A hard drop locks the block at once and adds 20 points times the level multiplier, so
        // level 5 gives 20 * 1.5 = 30.
        if (!mStopFalling) {
            mSink.dropBlockDown();
            processBlockTransition();
            SoundHelper.playSound(R.raw.snd_drop_down);
            int plus = 20;
            plus = (int)(plus * (1.0f + ((Math.min(mLevel, mSpeedTable.length) - 1) / (float)mEveryNLines)));
            mScores += plus;
            mScoresLabel.setString(String.format("%6d", mScores));
        }
    }
    
    @Override
    public void holdBlock() {
        // Allowed once per block and only while falling; falling stays stopped until the hold
        // animation calls startToFall.
        if (!mStopFalling && !mHeld) {
            mHeld = true;
            mLastFalling = false;
            mStopFalling = true;
            mFallingCount = mCurrFallingSpeed;
            // With the slot empty, the current block is swapped for the head of the queue;
            // otherwise the block on display is detached and returned to full size before the sink
            // takes it back.
            if (mHoldBlock == null)
                mHoldBlock = mSink.switchCurrBlock(getOneFromNextBlocks());
            else {
                removeChild(mHoldBlock, true);
                mHoldBlock.setScale(1.0f);
                mHoldBlock = mSink.switchCurrBlock(mHoldBlock);
            }
            // The block returned by the sink has sink-relative coordinates, so the sink origin
            // plus half a cell is added to place it at the same spot on the scene.
            mHoldBlock.setPosition(ccpAdd(ccpAdd(mHoldBlock.getPosition(), mLayout.get("Sink").origin), 
                                          ccp(mSink.bitSize.width / 2f, mSink.bitSize.height / 2f)));
            addChild(mHoldBlock);
            CGRect rect = mLayout.get("HoldBlock");
            float x = rect.origin.x + rect.size.width / 2f;
            float y = rect.origin.y + rect.size.height / 2f;
            mHoldBlock.runAction(CCMoveTo.action(Conf.blockTransitionTime, ccp(x, y)));
            mHoldBlock.runAction(CCRotateTo.action(Conf.blockTransitionTime, 0));
            mHoldBlock.runAction(CCScaleTo.action(Conf.blockTransitionTime, Conf.waitingBlockScale));
            // The move, rotation and scale all last blockTransitionTime; after the same delay the
            // shared continuation resumes falling.
            mHoldBlock.runAction(CCSequence.actions(CCDelayTime.action_3(Conf.blockTransitionTime), mStartToFallFunc));
        }
    }
    
    @Override
    public void pauseGame() {
        // Only the first call acts, so repeated pause commands do nothing until a resume countdown
        // has finished.
        if (!mGamePaused) {
            mGamePaused = true;
            mStopFalling = true;
            CGSize ws = CCDirector.sharedDirector().displaySize();
            mPsBackground.setPosition(0, 0);
            // The pause items are parked at (0, screen height) and brought in centered
            // horizontally at 20, 14, 10 and 6 thirtieths of the screen height.
            mPsPaused.setPosition((ws.width - mPsPaused.getContentSize().width)/2, ws.height/30f*20f);
            mPsResume.setPosition((ws.width - mPsResume.getContentSize().width)/2, ws.height/30f*14f);
            mPsOptions.setPosition((ws.width - mPsOptions.getContentSize().width)/2, ws.height/30f*10f);
            mPsMainMenu.setPosition((ws.width - mPsMainMenu.getContentSize().width)/2, ws.height/30f*6f);
            mPsLayer.setIsTouchEnabled(true);
            // The ad view is an Android view, so its visibility is changed on the UI thread
            // through the activity handler.
            MainActivity.mainActivityHandler.post(new Runnable() {
                @Override
                public void run() {
                    Conf.adView.setVisibility(View.VISIBLE);
                }
            });
            SoundHelper.pauseMusic();
        }
    }
    
    /**
     * Only clears the pause flag; falling restarts when startToFall runs after this call in the
     * countdown sequence.
     */
    public void resumeGame() {
        mGamePaused = false;
    }
    
    private void initDisplayObjs() {
        CGSize ws = CCDirector.sharedDirector().displaySize();
        
        mCountDown3 = ViewHelper.loadSprite("count_down_3.png", true);
        // The countdown sprites wait at the top-right corner of the screen, and playCountDown
        // moves them into place.
        mCountDown3.setRelativeAnchorPoint(false);
        mCountDown3.setPosition(ws.width, ws.height);
        addChild(mCountDown3);
        
        mCountDown2 = ViewHelper.loadSprite("count_down_2.png", true);
        mCountDown2.setRelativeAnchorPoint(false);
        mCountDown2.setPosition(ws.width, ws.height);
        addChild(mCountDown2);
        
        mCountDown1 = ViewHelper.loadSprite("count_down_1.png", true);
        mCountDown1.setRelativeAnchorPoint(false);
        mCountDown1.setPosition(ws.width, ws.height);
        addChild(mCountDown1);
        
        mCountDownGo = ViewHelper.loadSprite("count_down_go.png", true);
        mCountDownGo.setRelativeAnchorPoint(false);
        mCountDownGo.setPosition(ws.width, ws.height);
        addChild(mCountDownGo);
        
        mScoresLabel = ViewHelper.getLabelAtlas();
        ViewHelper.scaleSprite(mScoresLabel);
        mScoresLabel.setPosition(mLayout.get("Scores").origin);
        addChild(mScoresLabel);
        
        mLinesLabel = ViewHelper.getLabelAtlas(); 
        ViewHelper.scaleSprite(mLinesLabel);
        mLinesLabel.setPosition(mLayout.get("Lines").origin);
        addChild(mLinesLabel);
        
        mLevelLabel = ViewHelper.getLabelAtlas();
        ViewHelper.scaleSprite(mLevelLabel);
        mLevelLabel.setPosition(mLayout.get("Level").origin);
        addChild(mLevelLabel);
        
        // Every overlay sprite waits at (0, screen height) and is raised to z-order 2 so that it
        // draws over the playfield when shown.
        mGoBackground = ViewHelper.loadSprite("go_background.png", true, true);
        mGoBackground.setPosition(0, ws.height);
        addChild(mGoBackground);
        reorderChild(mGoBackground, 2);
        
        mGoGameOver = ViewHelper.loadSprite("go_game_over.png", true);
        mGoGameOver.setPosition(0, ws.height);
        addChild(mGoGameOver);
        reorderChild(mGoGameOver, 2);
        
        mGoSubmit = ViewHelper.loadSprite("mi_submit.png", true);
        mGoSubmit.setPosition(0, ws.height);
        addChild(mGoSubmit);
        reorderChild(mGoSubmit, 2);
        
        mGoRetry = ViewHelper.loadSprite("mi_retry.png", true);
        mGoRetry.setPosition(0, ws.height);
        addChild(mGoRetry);
        reorderChild(mGoRetry, 2);
        
        mGoMainMenu = ViewHelper.loadSprite("mi_main_menu.png", true);
        mGoMainMenu.setPosition(0, ws.height);
        addChild(mGoMainMenu);
        reorderChild(mGoMainMenu, 2);
        
        mGoScoreBrd = ViewHelper.loadSprite("go_score_board.png", true);
        mGoScoreBrd.setPosition(0, ws.height);
        addChild(mGoScoreBrd);
        reorderChild(mGoScoreBrd, 2);
        
        // The placeholder text is replaced in gameOver; the font size depends on screen density.
        mGoScore = CCLabel.makeLabel("999", "", ViewHelper.isMdpi() ? 20 : 32);
        mGoScore.setColor(ccc3(255, 211, 80));
        ViewHelper.scaleSprite(mGoScore);
        mGoScore.setPosition(0, ws.height);
        addChild(mGoScore);
        reorderChild(mGoScore, 2);
        
        mGoBest = CCLabel.makeLabel("999", "", ViewHelper.isMdpi() ? 20 : 32);
        mGoBest.setColor(ccc3(255, 211, 80));
        ViewHelper.scaleSprite(mGoBest);
        mGoBest.setPosition(0, ws.height);
        addChild(mGoBest);
        reorderChild(mGoBest, 2);
        
        mGoDifficulty = CCLabel.makeLabel("999", "", ViewHelper.isMdpi() ? 16 : 24);
        mGoDifficulty.setColor(ccc3(255, 200, 255));
        ViewHelper.scaleSprite(mGoDifficulty);
        mGoDifficulty.setPosition(0, ws.height);
        addChild(mGoDifficulty);
        reorderChild(mGoDifficulty, 2);
        
        // Each overlay layer is added after its sprites; it handles touches only while enabled.
        mGoLayer = new GameOverLayer();
        addChild(mGoLayer);
        
        mPsBackground = ViewHelper.loadSprite("ps_background.png", true, true);
        mPsBackground.setPosition(0, ws.height);
        addChild(mPsBackground);
        reorderChild(mPsBackground, 2);
        
        mPsPaused = ViewHelper.loadSprite("ps_paused.png", true);
        mPsPaused.setPosition(0, ws.height);
        addChild(mPsPaused);
        reorderChild(mPsPaused, 2);
        
        mPsResume = ViewHelper.loadSprite("mi_resume.png", true);
        mPsResume.setPosition(0, ws.height);
        addChild(mPsResume);
        reorderChild(mPsResume, 2);
        
        mPsOptions = ViewHelper.loadSprite("mi_options.png", true);
        mPsOptions.setPosition(0, ws.height);
        addChild(mPsOptions);
        reorderChild(mPsOptions, 2);

        mPsMainMenu = ViewHelper.loadSprite("mi_main_menu.png", true);
        mPsMainMenu.setPosition(0, ws.height);
        addChild(mPsMainMenu);
        reorderChild(mPsMainMenu, 2);
        
        mPsLayer = new PauseLayer();
        addChild(mPsLayer);
    }

    /**
     * Pause-menu buttons work by press, drag and release: a press records the button under the
     * finger, a drag greys it while the finger stays on it, and a release on the same button
     * triggers it.
     */
    public class PauseLayer extends CCLayer {

        private CCSprite mPressedButton = null;
        
        @Override
        public boolean ccTouchesBegan(MotionEvent event) {
            // convertToGL turns the Android touch point, measured from the top-left, into scene
            // coordinates measured from the bottom-left.
            CGPoint pt = CCDirector.sharedDirector().convertToGL(ccp(event.getX(), event.getY()));
            // Each hit test takes the sprite's position as the bottom-left corner of a rectangle
            // of its content size.
            if (CGRect.make(mPsResume.getPosition(), mPsResume.getContentSize()).contains(pt.x, pt.y))
                mPressedButton = mPsResume;
            else if (CGRect.make(mPsOptions.getPosition(), mPsOptions.getContentSize()).contains(pt.x, pt.y))
                mPressedButton = mPsOptions;
            else if (CGRect.make(mPsMainMenu.getPosition(), mPsMainMenu.getContentSize()).contains(pt.x, pt.y))
                mPressedButton = mPsMainMenu;
            // The touch is claimed even when no button was hit.
            return true;
        }
        
        @Override
        public boolean ccTouchesMoved(MotionEvent event) {
            if (mPressedButton == null)
                return false;
            
            CGPoint pt = CCDirector.sharedDirector().convertToGL(ccp(event.getX(), event.getY()));
            // Grey marks the pressed button only while the finger is over it; moving off any
            // button restores all three to white.
            if (CGRect.make(mPsResume.getPosition(), mPsResume.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mPsResume)
                mPsResume.setColor(ccColor3B.ccGRAY);
            else if (CGRect.make(mPsOptions.getPosition(), mPsOptions.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mPsOptions)
                mPsOptions.setColor(ccColor3B.ccGRAY);
            else if (CGRect.make(mPsMainMenu.getPosition(), mPsMainMenu.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mPsMainMenu)
                mPsMainMenu.setColor(ccColor3B.ccGRAY);
            else {
                mPsResume.setColor(ccc3(0xFF, 0xFF, 0xFF));
                mPsOptions.setColor(ccc3(0xFF, 0xFF, 0xFF));
                mPsMainMenu.setColor(ccc3(0xFF, 0xFF, 0xFF));
            }
            return true;
        }
        
        @Override
        public boolean ccTouchesEnded(MotionEvent event) {
            CGPoint pt = CCDirector.sharedDirector().convertToGL(ccp(event.getX(), event.getY()));
            // Resume hides the overlay, disables its touches and runs an immediate countdown,
            // which ends by resuming play.
            if (CGRect.make(mPsResume.getPosition(), mPsResume.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mPsResume) {
                mPsResume.setColor(ccc3(0xFF, 0xFF, 0xFF));
                
                SoundHelper.playSound(R.raw.snd_select_item);
                
                CGSize ws = CCDirector.sharedDirector().displaySize();
                mPsBackground.setPosition(0, ws.height);
                mPsPaused.setPosition(0, ws.height);
                mPsResume.setPosition(0, ws.height);
                mPsOptions.setPosition(0, ws.height);
                mPsMainMenu.setPosition(0, ws.height);
                mPsLayer.setIsTouchEnabled(false);
                playCountDown(0);
            }
            else if (CGRect.make(mPsOptions.getPosition(), mPsOptions.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mPsOptions) {
                mPsOptions.setColor(ccc3(0xFF, 0xFF, 0xFF));
                
                SoundHelper.playSound(R.raw.snd_select_item);
                
                // The options screen is a separate Android activity, and the game stays paused
                // behind it.
                Activity mainActivity = CCDirector.sharedDirector().getActivity();
                Intent intent = new Intent(mainActivity, OptionsActivity.class); 
                mainActivity.startActivity(intent);
            }
            else if (CGRect.make(mPsMainMenu.getPosition(), mPsMainMenu.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mPsMainMenu) {
                mPsMainMenu.setColor(ccc3(0xFF, 0xFF, 0xFF));
                
                SoundHelper.playSound(R.raw.snd_select_item);
                
                // The menu scene is pushed over this one, so this scene stays on the director's
                // stack.
                CCTextureCache.sharedTextureCache().removeUnusedTextures();
                CCDirector.sharedDirector().pushScene(
                        CCFadeTransition.transition_2(
                                1f,
                                new MenuScene()));
            }
            // The press is forgotten after every release, whether or not a button was triggered.
            mPressedButton = null;
            return true;
        }

    }
    
    public void playCountDownSound() {
        SoundHelper.playSound(R.raw.snd_count_down_321go);
    }
    
    public void playGameOverSound() {
        SoundHelper.playSound(R.raw.snd_game_over);
    }
    
    /**
     * Called through CCCallFuncND with the isBest Boolean as data, so its text is "true" or
     * "false".
     */
    public void playBestScoreSound(Object sender, Object data) {
        if (Boolean.parseBoolean(data.toString()))
            SoundHelper.playSound(R.raw.snd_highest_score);
    }
    
    /**
     * Three digit sprites and a GO sprite each start centered above the sink, fade in at once,
     * fall to the sink's center and fade out, starting at delay, +1, +2 and +3.2 seconds.
     */
    public void playCountDown(float delay)
    {
        final float interval = 1.0f;
        final float zo = 0.7f;
        final float to = 0.5f;
        
        CGSize ws = CCDirector.sharedDirector().displaySize();
        CGRect sr = mLayout.get("Sink");
        
        // The single count-down sound starts 0.1 seconds after the delay and covers all four
        // steps.
        runAction(CCSequence.actions(CCDelayTime.action_3(delay + 0.1f), CCCallFunc.action(this, "playCountDownSound")));
        
        mCountDown3.runAction(
                CCSequence.actions(CCDelayTime.action_3(delay),
                CCMoveTo.action(0, ccp(sr.origin.x + (sr.size.width - mCountDown3.getContentSize().width)/2, ws.height)),
                CCFadeIn.action_3(0),
                CCEaseBounceOut.action_3(
                                        CCMoveTo.action(zo, ccp(sr.origin.x + (sr.size.width - mCountDown3.getContentSize().width)/2, sr.origin.y + (sr.size.height - mCountDown3.getContentSize().height)/2))
                                        ),
                CCFadeOut.action_3(to)));
        mCountDown2.runAction(
                CCSequence.actions(CCDelayTime.action_3(delay + interval),
                CCMoveTo.action(0, ccp(sr.origin.x + (sr.size.width - mCountDown2.getContentSize().width)/2, ws.height)),
                CCFadeIn.action_3(0),
                CCEaseBounceOut.action_3(
                                        CCMoveTo.action(zo, ccp(sr.origin.x + (sr.size.width - mCountDown2.getContentSize().width)/2, sr.origin.y + (sr.size.height - mCountDown2.getContentSize().height)/2))
                                        ),
                CCFadeOut.action_3(to)));
        mCountDown1.runAction(
                CCSequence.actions(CCDelayTime.action_3(delay + interval * 2),
                CCMoveTo.action(0, ccp(sr.origin.x + (sr.size.width - mCountDown1.getContentSize().width)/2, ws.height)),
                CCFadeIn.action_3(0),
                CCEaseBounceOut.action_3(
                        						CCMoveTo.action(zo, ccp(sr.origin.x + (sr.size.width - mCountDown1.getContentSize().width)/2, sr.origin.y + (sr.size.height - mCountDown1.getContentSize().height)/2))
                						),
                CCFadeOut.action_3(to)));
        // GO uses an exponential ease over 0.4 seconds and then fades for 0.8 seconds before the
        // three calls; resumeGame must come before startToFall, which only lets the block fall
        // when the game is not paused. With delay 1, falling resumes at 1 + 3.2 + 0.4 + 0.8 = 5.4
        // seconds.
        mCountDownGo.runAction(
                CCSequence.actions(CCDelayTime.action_3(delay + interval * 3 + 0.2f),
                CCMoveTo.action(0, ccp(sr.origin.x + (sr.size.width - mCountDownGo.getContentSize().width)/2, ws.height)),
                CCFadeIn.action_3(0),
                CCEaseExponentialIn.action_3(
                        									CCMoveTo.action(0.4f, ccp(sr.origin.x + (sr.size.width - mCountDownGo.getContentSize().width)/2, sr.origin.y + (sr.size.height - mCountDownGo.getContentSize().height)/2))
                        									),
                CCFadeOut.action_3(0.8f),
                CCCallFunc.action(this, "resumeGame"),
                CCCallFunc.action(this, "startGame"),
                mStartToFallFunc
                ));
    }
    
    private void gameOver() {
        // Falling stops at once, and the sink's game-over animation returns its length, which
        // every overlay delay below is based on.
        mStopFalling = true;
        Conf.isGameOpen = false;
        playGameOverSound();
        float delay = mSink.playGameOverAnimation();
        
        int bestScore = loadBestScore(mGameLevel);
        // Only a strictly higher score counts as a new best; a tie shows the old best, which is
        // unchanged.
        boolean isBest = mScores > bestScore;
        if (isBest) {
            mGoScore.setString("Congratulation!");
            // %,d groups digits by the default locale, for example 12,345.
            mGoBest.setString("Highest Score: " + String.format("%,d", mScores));
            saveBestScore(mGameLevel, mScores);
        } else {
            mGoScore.setString("Your Score: " + String.format("%,d", mScores));
            mGoBest.setString("Best Score: " + String.format("%,d", bestScore));
        }
        mGoDifficulty.setString(getGameLevelString());
        
        CGSize ws = CCDirector.sharedDirector().displaySize();
        
        // The overlay pieces slide down from the top in a staggered order: background, title,
        // score board (then the best-score sound), difficulty, score, best and the three buttons,
        // with y targets given as percentages of the screen height.
        mGoBackground.runAction(CCSequence.actions(
                        CCDelayTime.action_3(delay),
                        CCMoveTo.action(0f, ccp(0, ws.height)),
                        CCMoveTo.action(0.3f, ccp(0, 0))));
        
        mGoGameOver.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 0.3f),
                CCMoveTo.action(0f, ccp((ws.width - mGoGameOver.getContentSize().width)/2, ws.height)),
                CCEaseBounceOut.action_3(
                        CCMoveTo.action(0.7f, ccp((ws.width - mGoGameOver.getContentSize().width)/2, ws.height/100f*73f))
                        )));
        
        mGoScoreBrd.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 1.3f),
                CCMoveTo.action(0f, ccp((ws.width - mGoScoreBrd.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoScoreBrd.getContentSize().width)/2, ws.height/100f*45f))
                        ),
                CCCallFuncND.action(this, "playBestScoreSound", isBest)));
        
        mGoDifficulty.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 1.8f),
                CCMoveTo.action(0f, ccp((ws.width - mGoDifficulty.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoDifficulty.getContentSize().width)/2, ws.height/100f*63f))
                        )));
        
        mGoScore.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 2f),
                CCMoveTo.action(0f, ccp((ws.width - mGoScore.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoScore.getContentSize().width)/2, ws.height/100f*56f))
                        )));
        
        mGoBest.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 2.2f),
                CCMoveTo.action(0f, ccp((ws.width - mGoBest.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoBest.getContentSize().width)/2, ws.height/100f*49f))
                        )));

        mGoSubmit.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 2.4f),
                CCMoveTo.action(0, ccp((ws.width - mGoSubmit.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoSubmit.getContentSize().width)/2, ws.height/100f*30f))
                        )));
        
        mGoRetry.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 2.6f),
                CCMoveTo.action(0f, ccp((ws.width - mGoRetry.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoRetry.getContentSize().width)/2, ws.height/100f*18f))
                        )));
        
        mGoMainMenu.runAction(CCSequence.actions(
                CCDelayTime.action_3(delay + 2.8f),
                CCMoveTo.action(0f, ccp((ws.width - mGoMainMenu.getContentSize().width)/2, ws.height)),
                CCEaseExponentialIn.action_3(
                        CCMoveTo.action(0.5f, ccp((ws.width - mGoMainMenu.getContentSize().width)/2, ws.height/100f*6f))
                        )));
        // Button touches are enabled as soon as the overlay starts, before the buttons have
        // arrived.
        mGoLayer.setIsTouchEnabled(true);
        
        // The ad view belongs to the UI thread, so its visibility is changed there
        MainActivity.mainActivityHandler.post(new Runnable() {
            @Override
            public void run() {
                Conf.adView.setVisibility(View.VISIBLE);
            }
        });
        
        // Music is paused rather than stopped; a retry builds a new scene, which prepares the
        // music again.
        SoundHelper.pauseMusic();
    }
    
    private String getGameLevelString() {
        // Any level outside the four constants shows an empty string.
        return mGameLevel == GAME_LEVEL_EASY ? "- EASY -" : (
                mGameLevel == GAME_LEVEL_NORMAL ? "- NORMAL -" : (
                        mGameLevel == GAME_LEVEL_ADVANCED ? "- ADVANCED -" : (
                                mGameLevel == GAME_LEVEL_DIFFICULT ? "- DIFFICULT -" : "")));
    }
    
    private int loadBestScore(int gameLevel) {
        // Best scores are one setting of four comma-separated integers indexed by game level, and
        // all are zero when nothing is saved; for "1200,0,350,0", level 2 reads 350.
        String scores = Conf.loadSetting(Conf.KEY_BEST_SCORES, "0,0,0,0");
        return Integer.parseInt(scores.split(",")[gameLevel]);
    }
    
    private void saveBestScore(int gameLevel, int bestScore) {
        String scores = Conf.loadSetting(Conf.KEY_BEST_SCORES, "0,0,0,0");
        String[] points = scores.split(",");
        // Only this level's entry changes before the parts are rejoined; "1200,0,350,0" with level
        // 1 and 900 becomes "1200,900,350,0".
        points[gameLevel] = String.valueOf(bestScore);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < points.length; i++) {
            sb.append(points[i]);
            if (i < points.length-1)
                sb.append(",");
        }
        Conf.saveSetting(Conf.KEY_BEST_SCORES, sb.toString());
    }
    
    /**
     * Game-over buttons follow the same press, drag and release pattern as the pause menu.
     */
    public class GameOverLayer extends CCLayer {

        private CCSprite mPressedButton = null;
        
        @Override
        public boolean ccTouchesBegan(MotionEvent event) {
            // A new press is recorded only while none is pending, so an extra touch cannot replace
            // the button already pressed.
            if (mPressedButton == null) {
                CGPoint pt = CCDirector.sharedDirector().convertToGL(ccp(event.getX(), event.getY()));
                if (CGRect.make(mGoSubmit.getPosition(), mGoSubmit.getContentSize()).contains(pt.x, pt.y))
                    mPressedButton = mGoSubmit;
                else if (CGRect.make(mGoRetry.getPosition(), mGoRetry.getContentSize()).contains(pt.x, pt.y))
                    mPressedButton = mGoRetry;
                else if (CGRect.make(mGoMainMenu.getPosition(), mGoMainMenu.getContentSize()).contains(pt.x, pt.y))
                    mPressedButton = mGoMainMenu;
            }
            return true;
        }
        
        @Override
        public boolean ccTouchesMoved(MotionEvent event) {
            if (mPressedButton == null)
                return false;
            
            CGPoint pt = CCDirector.sharedDirector().convertToGL(ccp(event.getX(), event.getY()));
            if (CGRect.make(mGoSubmit.getPosition(), mGoSubmit.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mGoSubmit)
                mGoSubmit.setColor(ccColor3B.ccGRAY);
            else if (CGRect.make(mGoRetry.getPosition(), mGoRetry.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mGoRetry)
                mGoRetry.setColor(ccColor3B.ccGRAY);
            else if (CGRect.make(mGoMainMenu.getPosition(), mGoMainMenu.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mGoMainMenu)
                mGoMainMenu.setColor(ccColor3B.ccGRAY);
            else {
                mGoSubmit.setColor(ccc3(0xFF, 0xFF, 0xFF));
                mGoRetry.setColor(ccc3(0xFF, 0xFF, 0xFF));
                mGoMainMenu.setColor(ccc3(0xFF, 0xFF, 0xFF));
            }
            return true;
        }
        
        @Override
        public boolean ccTouchesEnded(MotionEvent event) {
            CGPoint pt = CCDirector.sharedDirector().convertToGL(ccp(event.getX(), event.getY()));
            if (CGRect.make(mGoSubmit.getPosition(), mGoSubmit.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mGoSubmit) {
                mGoSubmit.setColor(ccc3(0xFF, 0xFF, 0xFF));
                
                SoundHelper.playSound(R.raw.snd_select_item);
                
                // The leaderboard call and the progress dialog run on the Android UI thread.
                MainActivity.mainActivityHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The stored best score for this difficulty is submitted, not the score of
                        // this round, with the game level as the mode.
                        double bestScores = loadBestScore(mGameLevel);
                        ScoreloopManagerSingleton.get().onGamePlayEnded(bestScores, mGameLevel);
                        Conf.saveSetting(Conf.KEY_LAST_GAME_LEVEL, String.valueOf(mGameLevel));
                        ((MainActivity)CCDirector.sharedDirector().getActivity()).showProgressDialog();
                        
                    }
                });
                
            }
            else if (CGRect.make(mGoRetry.getPosition(), mGoRetry.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mGoRetry) {
                mGoRetry.setColor(ccc3(0xFF, 0xFF, 0xFF));
                
                SoundHelper.playSound(R.raw.snd_select_item);
                
                // Retry replaces this scene with a brand-new one at the same difficulty, so the
                // constructor resets every piece of state.
                CCDirector.sharedDirector().replaceScene(
                        CCFadeTransition.transition_2(
                                1f,
                                new ClassicScene(mGameLevel)));
            }
            else if (CGRect.make(mGoMainMenu.getPosition(), mGoMainMenu.getContentSize()).contains(pt.x, pt.y) && mPressedButton == mGoMainMenu) {
                mGoMainMenu.setColor(ccc3(0xFF, 0xFF, 0xFF));
                
                SoundHelper.playSound(R.raw.snd_select_item);
                
                // Unlike the pause menu, this replaces the scene, so the finished round is
                // discarded.
                CCDirector.sharedDirector().replaceScene(
                        CCFadeTransition.transition_2(
                                1f,
                                new MenuScene()));
            }
            // The press is cleared after every release.
            mPressedButton = null;
            return true;
        }
        
    }
}
