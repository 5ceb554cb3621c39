/*
 * Holds a button's name, resource id and checked state; resId defaults to -1.
 */
package com.bridavel.BeyondTetris;

class ButtonWrap {
	public String buttonName = null;
	public int buttonResId = -1;
	public boolean buttonChecked = false;
	public ButtonWrap(String name, int resId, boolean checked){
		buttonName = name;
		buttonResId = resId;
		buttonChecked = checked;
	}
}
