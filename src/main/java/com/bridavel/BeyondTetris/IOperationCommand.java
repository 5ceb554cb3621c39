package com.bridavel.BeyondTetris;

/**
 * Player commands a game scene accepts. MainActivity calls pauseGame on a running ClassicScene.
 */
public interface IOperationCommand {
	
	void pauseGame();
	
	// RIGHT, LEFT, DOWN의 길이 등을 설정
	void moveBlockHorizontal(int x);
	void moveBlockDown(int y);

	// 일정 길이씩 이동
	void moveBlockLeft();
	void moveBlockRight();
	
	// 바닥으로 떨구기
	void dropBlockDown();
	
	// 회전
	void turnBlockLeft();
	void turnBlockRight();
	void turnBlock();

	// 보관
	void holdBlock();

}
