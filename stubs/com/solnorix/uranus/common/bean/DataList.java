// Replacement of the maker's common beans (com.solnorix.uranus.common.bean): one page of a paged list, as the backend sends it.
package com.solnorix.uranus.common.bean;

import java.util.List;

public class DataList<T> {
    public List<T> datas;
    /** Page number, from 1. */
    public int pn;
    /** Page size. */
    public int ps;
}
