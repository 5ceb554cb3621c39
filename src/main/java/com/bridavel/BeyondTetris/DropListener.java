/*
 * Callback reporting a dropped item's source and target positions.
 */
package com.bridavel.BeyondTetris;

interface DropListener {
    void onDrop(int from, int to);
}
