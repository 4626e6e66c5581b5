/*
 * Binds patient contact rows, filling each holder with avatar, names, gender, age and insulin
 * plan. Each row contains a swipe layout. A swipe item manager, given a bridge back to this
 * adapter, is bound to every row so that it can track the row's swipe state by position.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.ui.holders.ContactViewHolder;

public class ContactAdapter extends AppRecyclerViewAdapter<ContactViewHolder> {

    /**
     * The anonymous interface lets the manager refresh the list through the adapter's own
     * notifyDataSetChanged; every position uses the same swipe layout id.
     */
    private SwipeItemMangerImpl mSwipeItemManager = new SwipeItemMangerImpl(new SwipeAdapterInterface() {
        @Override
        public void notifyDatasetChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {

            return R.id.app_item_contact_swipe_layout;
        }

    });

    public ContactAdapter(String tag){
        super(tag);

    }

    @Override
    protected void onBindHolder(ContactViewHolder holder, int position, int viewType) {
        // The item at this position is cast to NetPatient, so the list must hold only NetPatient
        // records.
        NetPatient data = castGetItem(position);

        holder.showIcon(data.avatar);
        holder.showNickname(data.nickname);
        holder.showAnnotation(data.realname);
        holder.showGender(data.sex);
        holder.showAge(data.age);
        holder.showPlan(data.insulin_plan);

        // let the swipe manager track this item's swipe layout
        if(mSwipeItemManager != null){
            // Binding runs on every bind, not only when a holder is created, because recycled row
            // views move between positions and the manager keys swipe state by position.
            mSwipeItemManager.bind(holder.itemView,position);
        }
    }

    @Override
    protected ContactViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while the RecyclerView does the attaching.
        View v = getLayoutInflater().inflate(R.layout.app_item_contact,parent,false);
        return new ContactViewHolder(v);
    }
}
