// Stand-in for the host's environment service (com.ymm.lib.common_service.IEnvironmentService), served by ApiManager:
// the environment key (release, qa, dev) from the setting gas.env (default qa).
package com.ymm.lib.common_service;

public interface IEnvironmentService {
    String getCurrentEnv();
}
