/*
 * Stand-in for the kelin banner library (com.kelin.banner), written by this project from the
 * calls the app makes; it is not the library's code. One page of a BannerView: it makes its own
 * view and carries a title, a subtitle and a value handed back on a page click.
 */
package com.kelin.banner;

import android.view.View;
import android.view.ViewGroup;

public interface BannerEntry<T> {

    /** The page's view; the banner attaches it to parent. */
    View onCreateView(ViewGroup parent);

    CharSequence getTitle();

    CharSequence getSubTitle();

    T getValue();

    /** Whether entry shows the same page as this one (setEntries keeps the pages when all are). */
    boolean same(BannerEntry entry);
}
