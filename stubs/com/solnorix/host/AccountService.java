// Plain stand-in for the host's login/account state (com.solnorix.host.AccountService), served by ApiManager:
// logged in when the setting gas.login is true; user id from gas.userId (default 10001), ymm uid from gas.ymmUid
// (default the user id); both null when logged out.
package com.solnorix.host;

public interface AccountService {

    boolean isLogin();

    String getUserId();

    String getYmmUid();
}
