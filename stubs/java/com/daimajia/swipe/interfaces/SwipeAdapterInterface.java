// Stand-in for the swipe-row library's adapter interface: that library is not served by any
// registry, so this declares just the two callbacks the app's adapters implement.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /** Id of the SwipeLayout inside the row view at this position. */
    int getSwipeLayoutResourceId(int position);

    /** Asks the adapter to redraw its rows. */
    void notifyDatasetChanged();
}
