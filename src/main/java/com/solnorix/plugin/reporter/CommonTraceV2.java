/*
 * Reports clicks using tracking data stored as a JSONObject tag on the view, and sends it to the
 * DynamicTrackerService proxy. The static initializer creates the single instance, and getInstance
 * throws NoAspectBoundException with the initialization error if it is missing. trackClick takes
 * the View from the first join point argument and trackSecondArg takes it from the second. Both
 * hand it to reportView, which logs a reason for each case it does not report.
 */
package com.solnorix.plugin.reporter;

import android.view.View;
import android.widget.TextView;

import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.utils.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.json.JSONObject;

public class CommonTraceV2 {
  public static CommonTraceV2 instance = null;
  private static Throwable initError;

  static {
    try {
      initInstance();
    } catch (Throwable e) {
      initError = e;
    }
  }

  public static CommonTraceV2 getInstance() {
    if (instance == null) {
      throw new NoAspectBoundException("com.solnorix.plugin.reporter.CommonAspectJTraceV2", initError);
    }
    return instance;
  }

  /**
   * The tag must be a JSONObject with non-null "pgn" and "btn_name"; a missing tag and a tag of
   * another type each log their own message.
   */
  private void reportView(View view) {
    Object objTag = view.getTag(ReporterIds.ViewTags.id_dynamic_view_tag);
    String msg = "view info is null.";
    if (objTag != null) {
      if (objTag instanceof JSONObject) {
        JSONObject info = null;
        try {
          // Parsing the tag's string form gives a separate object, so the "plugin" and "text" keys
          // added below leave the tag on the view unchanged.
          info = new JSONObject(objTag.toString());
          if (info.isNull("pgn")) {
            Logger.log("DynamicTrack.pluginV2", "pgn is null.");
            return;
          }

          if (info.isNull("btn_name")) {
            Logger.log("DynamicTrack.pluginV2", "btn is null.");
            return;
          }

          info.put("plugin", view.getContext().getApplicationContext()
              .getApplicationInfo().packageName);
          if (view instanceof TextView) {
            info.put("text", ((TextView) view).getText());
          }

          DynamicTrackerProxy proxy = (DynamicTrackerProxy) CommunicationServiceManager.getService(
              "DynamicTrackerService", DynamicTrackerProxy.class);
          Logger.log("DynamicTrack.pluginV2", "report data -> " + info);
          if (proxy != null) {
            proxy.track(info);
          } else {
            Logger.log("DynamicTrack.pluginV2", "obtained service is null");
          }
        } catch (Exception e) {
          Logger.logException(e);
        }
        return;
      } else {
        msg = "view info not json.";
      }
    }

    Logger.log("DynamicTrack.pluginV2", msg);
  }

  private static void initInstance() {
    instance = new CommonTraceV2();
  }

  public void trackClick(JoinPoint joinPoint) {
    if (joinPoint == null) {
      return;
    }
    Object[] p = joinPoint.getArgs();
    if (p == null || p.length == 0) {
      return;
    }

    Object arg = p[0];

    if (!(arg instanceof View)) {
      Logger.log("DynamicTrack.pluginV2", "param is not view.");
      return;
    }

    reportView((View) arg);
  }

  public void trackSecondArg(JoinPoint joinPoint) {
    if (joinPoint == null) {
      return;
    }
    Object[] p = joinPoint.getArgs();
    // With fewer than two arguments there is no second one to read, so nothing is reported.
    if (p == null || p.length < 2) {
      return;
    }

    Object arg = p[1];

    if (!(arg instanceof View)) {
      Logger.log("DynamicTrack.pluginV2", "param is not view.");
      return;
    }

    reportView((View) arg);
  }
}
