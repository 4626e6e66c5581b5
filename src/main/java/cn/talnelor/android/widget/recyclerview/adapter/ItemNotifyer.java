package cn.talnelor.android.widget.recyclerview.adapter;

import android.support.annotation.Nullable;

/**
 * Notification contract for list owners. Every signature here matches a notify method of
 * RecyclerView.Adapter, so an Adapter subclass can declare this interface and satisfy it with the
 * inherited methods. Change events (notifyItemChanged and notifyItemRangeChanged) keep item
 * identity and only rebind content. A null payload asks for a full rebind. Structural events
 * (inserted, moved, removed) shift the positions of the other items without rebinding them. The
 * wording is in the past tense ("has been inserted", "have been removed"), so the backing data
 * should already reflect the change when these are called. Inserted positions refer to the new
 * data set and removed positions to the old one. For example, inserting at 2 moves the old item 2
 * to 3. Removing 2 items at 3 moves the item that was at 5 to 3, following oldPosition -
 * itemCount. Calling notifyDataSetChanged gives no position information at all, so observers must
 * treat every item as out of date.
 */
public interface ItemNotifyer {

    /**

     * Notify any registered observers that the data set has changed.

     */

    void notifyDataSetChanged();



    /**

     * Notify any registered observers that the item at position has changed.

     * Equivalent to calling {@link #notifyItemChanged(int, Object)} with

     * a null payload.

     */

    void notifyItemChanged(int position);



    /**

     * Notify any registered observers that the item at position has changed with an optional

     * payload object.

     *

     * @param position The position of the item that has changed

     * @param payload  Optional parameter, use null to identify a "full" update

     */

    void notifyItemChanged(int position, Object payload);



    /**

     * Notify any registered observers that the itemCount items starting at

     * position positionStart have changed.

     * Equivalent to calling notifyItemRangeChanged(position, itemCount,

     * null).

     * <p>

     * <p>This is an item change event, not a structural change event. It

     * indicates that any reflection of the data in the given position range

     * is out of date and should be updated. The items in the given range

     * retain the same identity.

     *

     * @param positionStart Position of the first item that has changed

     * @param itemCount     Number of items that have changed

     */

    void notifyItemRangeChanged(int positionStart, int itemCount);



    /**

     * Notify any registered observers that the itemCount items starting at

     * position positionStart have changed. An optional payload can be

     * passed to each changed item.

     * <p>

     * <p>This is an item change event, not a structural change event. It

     * indicates that any reflection of the data in the given position range

     * is out of date and should be updated. The items in the given range

     * retain the same identity.

     *

     * @param positionStart Position of the first item that has changed

     * @param itemCount     Number of items that have changed

     * @param payload       Optional parameter, use null to identify a "full" update

     */

    void notifyItemRangeChanged(int positionStart, int itemCount,

                                @Nullable Object payload);



    /**

     * Notify any registered observers that the item reflected at {@code position}

     * has been newly inserted. The item previously at {@code position} is now at

     * position {@code position + 1}.

     * <p>

     * <p>This is a structural change event. Representations of other existing

     * items in the data set are still considered up to date and will not be rebound, though their

     * positions may be altered.

     *

     * @param position Position of the newly inserted item in the data set

     * @see #notifyItemRangeInserted(int, int)

     */

    void notifyItemInserted(int position);



    /**

     * Notify any registered observers that the item reflected at {@code fromPosition}

     * has been moved to {@code toPosition}.

     * <p>

     * <p>This is a structural change event. Representations of other existing

     * items in the data set are still considered up to date and will not be rebound, though their

     * positions may be altered.

     *

     * @param fromPosition Previous position of the item.

     * @param toPosition   New position of the item.

     */

    void notifyItemMoved(int fromPosition, int toPosition);



    /**

     * Notify any registered observers that the {@code itemCount} items starting at

     * {@code positionStart} have been newly inserted.

     *

     * @param positionStart Position of the first item that was inserted

     * @param itemCount     Number of items inserted

     */

    void notifyItemRangeInserted(int positionStart, int itemCount);



    /**

     * Notify any registered observers that the {@code itemCount} items previously

     * located at {@code positionStart} have been removed from the data set. The items

     * previously located at and after {@code positionStart + itemCount} may now be found

     * at {@code oldPosition - itemCount}.

     * <p>

     * <p>This is a structural change event. Representations of other existing items in the

     * data set are still considered up to date and will not be rebound, though their positions

     * may be altered.

     *

     * @param positionStart Previous position of the first item that was removed

     * @param itemCount     Number of items removed from the data set

     */

    void notifyItemRangeRemoved(int positionStart, int itemCount);



    /**

     * Notify any registered observers that the item previously located at {@code position}

     * has been removed from the data set. The items previously located at and after

     * {@code position} may now be found at {@code oldPosition - 1}.

     * <p>

     * <p>This is a structural change event. Representations of other existing items in the

     * data set are still considered up to date and will not be rebound, though their positions

     * may be altered.</p>

     *

     * @param position Position of the item that has now been removed

     * @see #notifyItemRangeRemoved(int, int)

     */

    void notifyItemRemoved(int position);

}
