/*
 * Single callback the SDK calls once the player's session has been cleared.
 */
package com.xz.gamesdk;

/**
 * Tells the game that the player is logged out.
 */
public interface LogoutCallback {
    void onLogout();
}
