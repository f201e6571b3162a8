/*
 * Gives CommonTrace the page alias and module for a page's views.
 */
package com.solnorix.plugin.reporter;

public interface PageInfo {
  String getPageAlias();

  String getModule();
}
