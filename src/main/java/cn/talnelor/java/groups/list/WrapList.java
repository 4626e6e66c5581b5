/*
 * Forwards each abstract List method to the list passed in, adding no behaviour of its own.
 * Subclasses override selected mutators and call super to reach the wrapped list. The wrapped list
 * is held by reference, so changes made to it directly, or through getWrapList, iterators or
 * subList, bypass any subclass override. equals and hashCode also delegate, so a wrapper is equal
 * to any list with the same elements.
 */
package cn.talnelor.java.groups.list;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class WrapList<E> implements List<E> {
    private final List<E> mWrap;

    public WrapList(List<E> wrap) {
        // The list is not null-checked; with null, every later call throws NullPointerException.
        mWrap = wrap;
    }

    /**
     * Changes made through this reference are not seen by subclass overrides such as the size
     * checks or size reports.
     */
    public final List<E> getWrapList() {
        return mWrap;
    }

    @Override
    public int size() {
        return mWrap.size();
    }

    @Override
    public boolean isEmpty() {
        return mWrap.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return mWrap.contains(o);
    }

    @Override
    public Iterator<E> iterator() {
        // Removing through this iterator acts on the wrapped list directly, so subclass overrides
        // of remove are not called.
        return mWrap.iterator();
    }

    @Override
    public Object[] toArray() {
        return mWrap.toArray();
    }

    @Override
    public <T> T[] toArray(T[] ts) {
        return mWrap.toArray(ts);
    }

    @Override
    public boolean add(E e) {
        return mWrap.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return mWrap.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mWrap.containsAll(collection);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return mWrap.addAll(collection);
    }

    @Override
    public boolean addAll(int i, Collection<? extends E> collection) {
        return mWrap.addAll(i, collection);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return mWrap.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return mWrap.retainAll(collection);
    }

    @Override
    public void clear() {
        mWrap.clear();
    }

    @Override
    public E get(int i) {
        return mWrap.get(i);
    }

    @Override
    public E set(int i, E e) {
        return mWrap.set(i, e);
    }

    @Override
    public void add(int i, E e) {
        mWrap.add(i, e);
    }

    @Override
    public E remove(int i) {
        return mWrap.remove(i);
    }

    @Override
    public int indexOf(Object o) {
        return mWrap.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return mWrap.lastIndexOf(o);
    }

    @Override
    public ListIterator<E> listIterator() {
        return mWrap.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int i) {
        return mWrap.listIterator(i);
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        // The returned view belongs to the wrapped list, so adds and removes through it skip this
        // wrapper's overrides.
        return mWrap.subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object o) {
        // Because equality is delegated, a wrapper equals the list it wraps, and hashCode stays
        // consistent with that.
        return mWrap.equals(o);
    }

    @Override
    public int hashCode() {
        return mWrap.hashCode();
    }


}
