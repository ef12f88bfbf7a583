/*
 * Carries the SDK's version text, which the pay form sends as sdk_version.
 */
package com.xz.gamesdk.bean;

/**
 * The SDK's own parameters, sent with its requests.
 */
public class GameParams {
    public String sdkVersion = "1.0.0";
}
