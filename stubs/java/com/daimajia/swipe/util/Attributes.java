// Stand-in for the swipe-row library's Attributes class: that library is not served by any
// registry the build can use, so this holds only the Mode enum the app's adapters pass around.
package com.daimajia.swipe.util;

public class Attributes {

    /** Single: at most one row open at a time. Multiple: any number of rows may be open. */
    public enum Mode {
        Single, Multiple
    }
}
