/*
 * Lists patients in a load-more list, showing avatar, nickname, real name, gender, age and insulin
 * plan on each row. Rows can be swiped through a swipe item manager from the swipe library. The
 * manager finds each row's swipe layout by a fixed view id. The getter exposes the manager so
 * other code can act on the rows' open state.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.ui.holders.ContactViewHolder;

public class ContactLoadAdapter extends AppLoadMoreRecyclerViewAdapter<ContactViewHolder> {

    /**
     * The manager calls back through this to refresh the whole list and to find the swipe layout
     * inside a row view.
     */
    private final SwipeItemMangerImpl mSwipeItemManager = new SwipeItemMangerImpl(new SwipeAdapterInterface() {
        @Override
        public void notifyDatasetChanged() {
            ContactLoadAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.app_item_contact_swipe_layout;
        }
    });

    {
        // Single mode lets only one row be open; opening another closes the previous one.
        mSwipeItemManager.setMode(Attributes.Mode.Single);
    }

    public ContactLoadAdapter(String tag) {
        super(tag);
    }

    @Override
    protected ContactViewHolder createOtherViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.app_item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindOtherViewHolder(ContactViewHolder holder, int position, int viewType) {
        NetPatient info = castGetItem(position);
        holder.showIcon(info.avatar);
        holder.showNickname(info.nickname);
        holder.showAnnotation(info.realname);
        holder.showGender(info.sex);
        holder.showAge(info.age);
        holder.showPlan(info.insulin_plan);
        // Ties the recycled row view to this position so its open or closed state follows the
        // item, not the view.
        mSwipeItemManager.bind(holder.itemView, position);
    }

    public SwipeItemMangerImpl getSwipeItemManager() {
        return mSwipeItemManager;
    }
}
