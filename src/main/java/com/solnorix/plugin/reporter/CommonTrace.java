/*
 * Reports clicks on views as JSON events to the host's TrackService. The static initializer
 * creates the single instance, and getInstance throws NoAspectBoundException carrying any
 * initialization error when there is none. trackClick hands the join point's arguments to
 * trackArgs, which reports only a View first argument. trackView names the page from the view's
 * Context if it implements PageInfo, otherwise by walking up the view's parents, and falls back to
 * fallbackInfo.
 */
package com.solnorix.plugin.reporter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonTrace {
  public static CommonTrace instance = null;
  private static Throwable initError;

  /**
   * Used when no PageInfo context or ancestor exists, so events still carry an alias and a class
   * name (that of this anonymous class).
   */
  final static PageInfo fallbackInfo = new PageInfo() {
    @Override
    public String getPageAlias() {
      return "error_alias";
    }

    @Override
    public String getModule() {
      return "error_module_name";
    }
  };

  static {
    try {
      initInstance();
    } catch (Throwable e) {
      initError = e;
    }
  }

  public static CommonTrace getInstance() {
    if (instance == null) {
      throw new NoAspectBoundException("com.solnorix.plugin.reporter.CommonAspectJTrace", initError);
    }
    return instance;
  }

  /**
   * Walks recursively up the parent chain: the first ancestor implementing PageInfo wins, and a
   * null parent ends the walk at fallbackInfo.
   */
  private PageInfo findPageInfo(ViewParent parent) {
    if (parent == null) {
      return fallbackInfo;
    }
    if (parent instanceof PageInfo) {
      return (PageInfo) parent;
    }

    return findPageInfo(parent.getParent());
  }

  private void trackView(View v) throws JSONException {
    int id = v.getId();
    // Views without a positive id, such as View.NO_ID (-1), are not reported.
    if (id <= 0) {
      return;
    }

    String pageAlias = resolvePageAlias(v);
    CharSequence contentDesc = v.getContentDescription();
    String viewName = v.getClass().getName();
    String clazz = resolveClassName(v);
    String idName = v.getResources().getResourceEntryName(id);
    CharSequence viewText = null;
    if (v instanceof TextView) {
      viewText = ((TextView) v).getText();
    }

    JSONObject json = new JSONObject();

    // With org.json, putting a null value removes the key, so "text" is left out for non-TextViews
    // and "contentDescription" when none is set.
    json.put("pluginName", v.getContext().getApplicationContext().getApplicationInfo().packageName);
    json.put("pageAlias", pageAlias);
    json.put("viewType", viewName);
    json.put("clazzName", clazz);
    json.put("idName", idName);
    json.put("text", viewText);
    json.put("contentDescription", contentDesc);

    HostServiceCaller.TrackServiceCaller.track(json.toString());
  }

  private String resolveClassName(View v) {
    if (v == null) {
      return "get_clazz_fail";
    }
    Context context = v.getContext();
    // An Activity context implementing PageInfo is named by its superclass; any other context,
    // even a PageInfo one, goes to the parent walk.
    if (context instanceof PageInfo && Activity.class.isAssignableFrom(context.getClass())) {
      return context.getClass().getSuperclass().getName();
    }

    return findPageInfo(v.getParent()).getClass().getName();
  }

  private static void initInstance() {
    instance = new CommonTrace();
  }

  private String resolvePageAlias(View v) {
    if (v == null) {
      return "get_alias_fail";
    }
    Context context = v.getContext();
    if (context instanceof PageInfo) {
      return ((PageInfo) context).getPageAlias();
    }

    return findPageInfo(v.getParent()).getPageAlias();
  }

  public void trackClick(JoinPoint joinPoint) {
    if (joinPoint == null) {
      return;
    }

    trackArgs(joinPoint.getArgs());
  }

  protected final void trackArgs(Object[] p) {
    if (p == null || p.length == 0) {
      return;
    }

    Object arg = p[0];

    if (!(arg instanceof View)) {
      return;
    }

    // Any exception, including JSON errors and a failed resource-name lookup, is printed and
    // dropped rather than reaching the click handler.
    try {
      trackView((View) arg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
