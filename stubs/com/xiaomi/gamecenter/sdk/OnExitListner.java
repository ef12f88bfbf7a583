package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game-center SDK's exit answer (see MiCommplatform).
 */
public interface OnExitListner {
    void onExit(int code);
}
