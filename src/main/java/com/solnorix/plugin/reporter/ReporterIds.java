/*
 * Holds the view tag key that CommonTraceV2 reads click-tracking JSON from.
 */
package com.solnorix.plugin.reporter;

public final class ReporterIds {

  public static final class ViewTags {

    public static final int id_dynamic_view_tag = 1292435778;
  }
}
