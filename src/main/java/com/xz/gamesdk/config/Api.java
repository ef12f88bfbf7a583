/*
 * Endpoint addresses, all built from one base that is read once when the class loads.
 */
package com.xz.gamesdk.config;

/**
 * Addresses of the SDK's server. System property sq.api.base replaces their base; tests and tries
 * point it at the server's stand-in.
 */
public class Api {
    /**
     * Paths are appended directly, so the base must end with a slash; setting the property after
     * the class has loaded changes nothing.
     */
    public static final String BASE = System.getProperty("sq.api.base", "https://sdk.gamehub.example/");
    public static final String LOGIN_CHECK = BASE + "user/check";
    public static final String ROLE = BASE + "role/submit";
    public static final String ORDER = BASE + "order/create";
    public static final String PAY_STATE = BASE + "order/state";
    public static final String PAY = BASE + "pay/index";
}
