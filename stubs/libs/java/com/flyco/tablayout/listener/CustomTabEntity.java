/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout.listener), written by this project from the
 * calls the app makes; it is not the library's code. What one tab of a CommonTabLayout shows.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    /** Drawable id shown above the title while the tab is selected, or 0 for none. */
    int getTabSelectedIcon();

    /** Drawable id shown above the title while the tab is not selected, or 0 for none. */
    int getTabUnselectedIcon();
}
