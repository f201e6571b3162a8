// Replacement of the maker's banner widget (com.solnorix.banner): gives a new Holder for each banner page.
package com.solnorix.banner.holder;

public interface HolderCreator<T> {
    Holder<T> newHolder();
}
