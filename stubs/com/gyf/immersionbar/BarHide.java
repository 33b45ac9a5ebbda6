/* Replaces ImmersionBar's BarHide: which system bar to hide. */
package com.gyf.immersionbar;

/**
 * Only the navigation bar value exists in this stub; the library's enum has more values, for
 * hiding the status bar, hiding both bars and showing the bars.
 */
public enum BarHide {
    /** Hides the navigation bar; a swipe from the edge shows it for a while. */
    FLAG_HIDE_NAVIGATION_BAR
}
