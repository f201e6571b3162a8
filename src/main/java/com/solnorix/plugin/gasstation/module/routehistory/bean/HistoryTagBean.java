/*
 * Empty type with no fields or methods, and not marked serializable.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

public class HistoryTagBean {
}
