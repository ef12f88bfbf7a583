package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game-center SDK's pay answer (see MiCommplatform).
 */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
