/*
 * Forwards tracking messages to the host through HostServiceProxy; TrackServiceCaller.track sends
 * them to "TrackService" and ignores the reply.
 */
package com.solnorix.plugin.reporter;

import com.solnorix.host.client.utils.HostServiceProxy;

public final class HostServiceCaller {

  private static String callHostService(final String method, final int hostServiceMethod,
      final String param) {
    try {
      return (String) HostServiceProxy.callHostService(method, hostServiceMethod, param, null);
    } catch (Exception e) {
      e.printStackTrace();
      return "{\"status\":-1,\"msg\":\"RemoteException\",\"data\":\"\"}";
    }
  }

  static class TrackServiceCaller {

    public static void track(String msg) {
      callHostService("TrackService", 4, msg);
    }
  }
}
