/*
 * Order fields that SQGameSDK.pay copies into intent extras and ChannelManager.checkPay copies
 * into the order request; only checkPay sends appStoreId.
 */
package com.xz.gamesdk.bean;

/**
 * An order as the game page sends it; totalFee is in fen.
 */
public class PayParams {
    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String cpOrderNum;
    public String totalFee;
    public String ext;
    public String appStoreId;
}
