package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import java.util.List;

/**
 * A filter that groups several filters, edited together in a CombinePopup.
 */
public class CombineFilter extends Filter {
    public List<Filter> filters;
}
