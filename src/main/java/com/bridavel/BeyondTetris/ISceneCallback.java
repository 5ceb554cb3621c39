/*
 * Callbacks for starting a fall and for scores by line count and combo count.
 */
package com.bridavel.BeyondTetris;

public interface ISceneCallback {
	
	void startToFall();
	int inquiryComboScores(int lineSize, int comboTimes);
	int inquiryScores(int lineSize);
	void increaseScores(int lineSize, int comboTimes);
	
}
