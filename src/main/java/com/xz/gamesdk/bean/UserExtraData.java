/*
 * Role fields that SQGameSDK.submitExtraData posts to the server and then passes to the channel
 * plugin.
 */
package com.xz.gamesdk.bean;

/**
 * The player's role as the game page sends it.
 */
public class UserExtraData {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String updateTime;
}
