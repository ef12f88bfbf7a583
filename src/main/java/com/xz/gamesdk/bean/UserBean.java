/*
 * Signed-in user that ChannelManager.checkLogin builds from the data of the server's reply.
 */
package com.xz.gamesdk.bean;

/**
 * The signed-in user: the SDK server's uid and the login code that it gave.
 */
public class UserBean {
    public String uid;
    public String code;
}
