package com.bridavel.BeyondTetris;

/* A listener notified when an item is checked */
interface CheckedListener{
	/**
	 * The identifier tells the listener which item became checked.
	 */
	void onChecked(int identifier);
}
