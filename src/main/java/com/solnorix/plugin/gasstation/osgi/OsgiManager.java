package com.solnorix.plugin.gasstation.osgi;

import com.solnorix.host.AccountService;
import com.solnorix.host.ConfigurationService;
import com.solnorix.plugin.gasstation.osgi.bean.UserProfile;
import com.ymm.lib.common_service.IEnvironmentService;
import com.ymm.lib.componentcore.ApiManager;

/**
 * The host's state as the plug-in sees it: login, user, wallet environment and test environment,
 * read from the host services at each call.
 */
public final class OsgiManager {

    private static final OsgiManager instance = new OsgiManager();

    private OsgiManager() {
    }

    public static OsgiManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return ApiManager.getImpl(AccountService.class).isLogin();
    }

    /**
     * Logged in and the user known, so user services can be used.
     */
    public boolean isReady() {
        return getUserProfile() != null;
    }

    /**
     * Unpaid orders belong to a user, so they are asked for only when logged in.
     */
    public boolean isUnpaidOrderEnabled() {
        return isLoggedIn();
    }

    /**
     * The map entrance request needs a user, so it is made only when logged in.
     */
    public boolean isEntranceEnabled() {
        return isLoggedIn();
    }

    public boolean isTestEnv() {
        return !"release".equals(ApiManager.getImpl(IEnvironmentService.class).getCurrentEnv());
    }

    public ConfigurationService.PluginWalletEnv getWalletEnv() {
        return ApiManager.getImpl(ConfigurationService.class).getPluginWalletEnv();
    }

    /**
     * Null when logged out.
     */
    public UserProfile getUserProfile() {
        AccountService account = ApiManager.getImpl(AccountService.class);
        if (!account.isLogin() || account.getUserId() == null) {
            return null;
        }
        UserProfile profile = new UserProfile();
        profile.userId = account.getUserId();
        profile.ymmUid = account.getYmmUid();
        return profile;
    }
}
