// Replacement of the maker's refresh-list library (com.solnorix.refreshview.adapter): marks a holder field that BaseListAdapter fills with the view of this id.
package com.solnorix.refreshview.adapter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    int id();
}
