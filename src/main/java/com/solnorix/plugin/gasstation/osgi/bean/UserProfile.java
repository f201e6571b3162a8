package com.solnorix.plugin.gasstation.osgi.bean;

/**
 * The logged-in user as the host reports it.
 */
public class UserProfile {
    public String userId;
    public String ymmUid;
}
