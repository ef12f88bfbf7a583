/*
 * Two callbacks through which login and other SDK calls report either the server's data or a
 * failure code with its message.
 */
package com.xz.gamesdk;

/**
 * Answer of an SDK call such as login: onSuccess with the server's data, onFailure with its code
 * and message.
 */
public interface ApiCallback {
    void onSuccess(String data);

    void onFailure(int code, String message);
}
