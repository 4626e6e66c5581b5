// Stand-in for the swipe-row library's item manager (package spelling kept as the app imports it);
// that library is not served by any registry. It remembers which adapter positions are open, puts
// each bound row's SwipeLayout in that state, and in Single mode keeps at most one row open.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemMangerImpl {

    private final SwipeAdapterInterface adapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /** Every SwipeLayout seen by bind, with the listener that knows its current position. */
    private final WeakHashMap<SwipeLayout, Tracker> layouts = new WeakHashMap<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    public Attributes.Mode getMode() {
        return mode;
    }

    /** Changing the mode closes every row. */
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        if (!openPositions.isEmpty()) {
            openPositions.clear();
            adapter.notifyDatasetChanged();
        }
        for (SwipeLayout l : new ArrayList<>(layouts.keySet())) l.close(false);
    }

    /** Links the row view (or the SwipeLayout inside it) to position and shows its open state. */
    public void bind(View view, int position) {
        SwipeLayout layout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) return;
        Tracker t = layouts.get(layout);
        if (t == null) {
            t = new Tracker();
            layouts.put(layout, t);
            layout.addSwipeListener(t);
        }
        t.position = position;
        t.binding = true;
        if (openPositions.contains(position)) layout.open(false);
        else layout.close(false);
        t.binding = false;
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    public void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout l : new ArrayList<>(layouts.keySet())) {
            if (l != keep && l.getOpenStatus() != SwipeLayout.Status.Close) l.close();
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout l : new ArrayList<>(layouts.keySet())) l.close();
    }

    private class Tracker implements SwipeLayout.SwipeListener {
        int position;
        boolean binding;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (!binding && mode == Attributes.Mode.Single) closeAllExcept(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (binding) return;
            if (mode == Attributes.Mode.Single) openPositions.clear();
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (!binding) openPositions.remove(position);
        }
    }
}
