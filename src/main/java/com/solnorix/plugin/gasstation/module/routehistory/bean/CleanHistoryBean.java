/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

import java.io.Serializable;

public class CleanHistoryBean implements Serializable {
}
