// Stand-in for the host's configuration service (com.solnorix.host.ConfigurationService), served by ApiManager:
// the wallet environment comes from the setting gas.walletEnv (DEV, QA or PRO; default QA).
package com.solnorix.host;

public interface ConfigurationService {

    enum PluginWalletEnv {
        DEV, QA, PRO
    }

    PluginWalletEnv getPluginWalletEnv();
}
