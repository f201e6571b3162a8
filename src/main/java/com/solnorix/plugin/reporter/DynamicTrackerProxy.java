package com.solnorix.plugin.reporter;

import org.json.JSONObject;

/**
 * The host's "DynamicTrackerService" as the plug-in calls it.
 */
public interface DynamicTrackerProxy {
  void track(JSONObject info);
}
