/*
 * Wraps a list and reports changes to its size to size observers through a batch proxy. Each
 * mutator here records the size, delegates to WrapList, and in a finally block compares that with
 * the size afterwards. Observers are called only when the two sizes differ, even if the delegate
 * threw partway through. set, retainAll, and changes made through iterators or subList go straight
 * to the wrapped list and are not reported.
 */
package cn.talnelor.java.groups.list;

import cn.talnelor.java.proxys.CapsulationKits;
import cn.talnelor.java.proxys.HandlerCapsulation;
import cn.talnelor.java.proxys.handlers.BatchHandler;

import java.util.Collection;
import java.util.List;

public class ObserableList<E> extends WrapList<E> {
    /**
     * The handler side is returned by getOnSizeObservers for registration, and callSizeObservers
     * calls through the proxy side.
     */
    private final HandlerCapsulation<BatchHandler> mSizeObserver = CapsulationKits.capsulation(BatchHandler.class, new Class[]{OnSizeObserver.class});

    public ObserableList(List<E> wrap) {
        super(wrap);
    }


    @Override
    public boolean add(E e) {
        // This snapshot is taken before delegation so it can be compared with the size afterwards.
        int size = this.size();

        boolean result;
        try {
            result = super.add(e);
        } finally {

            // Running in finally means a size change is still reported when super.add throws. The
            // exception then propagates after the observers have run.
            int sizeAfter = this.size();
            // Equal sizes mean the count did not change, for example add on a list that rejects
            // the element, so no callback is made.
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

        return result;
    }

    @Override
    public void add(int index, E element) {
        int size = this.size();

        try {
            super.add(index, element);
        } finally {
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

    }

    /**
     * This method still overrides List.addAll(int, Collection) even without the annotation, so it
     * is reported like the others.
     */
    public boolean addAll(int index, Collection<? extends E> c) {
        int size = this.size();

        boolean result;
        try {
            result = super.addAll(index, c);
        } finally {
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

        return result;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        int size = this.size();

        boolean result;
        try {
            result = super.addAll(c);
        } finally {
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

        return result;
    }

    @Override
    public E remove(int index) {
        int size = this.size();

        E removed;
        try {
            // An out-of-range index throws before anything changes, so the sizes match and no
            // observer is called.
            removed = super.remove(index);
        } finally {
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

        return removed;
    }

    @Override
    public boolean remove(Object o) {
        int size = this.size();

        boolean result;
        try {
            // Removing an element that is absent returns false and leaves the size alone, so
            // nothing is reported.
            result = super.remove(o);
        } finally {
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

        return result;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        int size = this.size();

        boolean result;
        try {
            // The change is reported once from the old size to the new one, for example (5, 2),
            // not once per removed element.
            result = super.removeAll(c);
        } finally {
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

        return result;
    }

    @Override
    public void clear() {
        int size = this.size();

        try {
            super.clear();
        } finally {
            // Clearing a list of 4 reports (4, 0); clearing an empty list reports nothing.
            int sizeAfter = this.size();
            if (size != sizeAfter) {
                this.callSizeObservers(size, sizeAfter);
            }

        }

    }

    public final BatchHandler<OnSizeObserver> getOnSizeObservers() {
        return mSizeObserver.getHandler();
    }



    /**
     * At every call site oldSize and newSize differ.
     */
    private void callSizeObservers(int oldSize, int newSize) {
        ((OnSizeObserver) mSizeObserver.getProxy()).onSizeChange(oldSize, newSize);
    }


    public interface OnSizeObserver {
        void onSizeChange(int oldSize, int newSize);
    }

}
