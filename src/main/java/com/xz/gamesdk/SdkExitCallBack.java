/*
 * Callback through which the channel plugin's exit flow reports the player's choice.
 */
package com.xz.gamesdk;

/**
 * Answer of the channel's exit dialog: code 1 when the player confirmed the exit.
 */
public interface SdkExitCallBack {
    void onSdkExit(int code, String message);
}
