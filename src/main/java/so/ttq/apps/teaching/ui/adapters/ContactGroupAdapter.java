/*
 * Shows contact groups as rows with a title, the group's member list and a fold state. The fold
 * state lives in infos, indexed by position, next to the items the base adapter holds.
 * onBindHolder creates entries lazily, and the shrink listener flips one entry and rebinds its
 * row. reset clears infos, so a new list starts fully folded. The listener field is set before the
 * constructor body runs, so the constructor registers a non-null listener.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.talnelor.android.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetPatientGroup;
import so.ttq.apps.teaching.ui.holders.ContactGroupViewHolder;

public class ContactGroupAdapter extends AppRecyclerViewAdapter<ContactGroupViewHolder> {

    /**
     * Entry i holds the fold state of item i of the current list; entries are never removed except
     * by reset.
     */
    private List<GroupInfo> infos = new ArrayList<>();

    public ContactGroupAdapter(String tag) {
        super(tag);
        addOnItemEventListener(shrinkOnItemEventListener);
    }

    @Override
    protected ContactGroupViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.app_item_contact_group, parent, false);
        return new ContactGroupViewHolder(view);
    }

    @Override
    public void reset(List list) {
        // New groups start folded again, so no fold state is left at another group's index.
        infos.clear();
        super.reset(list);
    }

    @Override
    protected void onBindHolder(ContactGroupViewHolder holder, int position, int viewType) {
        GroupInfo info;
        try {
            // A position bound for the first time has no entry yet. It gets a new GroupInfo, which
            // starts folded, at that index; unbound positions before it get folded ones too.
            info = infos.get(position);
        } catch (IndexOutOfBoundsException e) {
            info = new GroupInfo();
            // Example: a first bind at position 3 with an empty list adds three folded entries (0,
            // 1, 2), then info at index 3, leaving size 4.
            while (infos.size() < position) {
                infos.add(new GroupInfo());
            }
            infos.add(position, info);
        }
        NetPatientGroup group = castGetItem(position);
        holder.showTitle(group.name);
        holder.showList(group.member_list);
        holder.showShrink(info.isShrink);
    }

    private static class GroupInfo {
        /**
         * 折叠状态
         */
        boolean isShrink = true;

        public void toggle() {
            isShrink = !isShrink;
        }
    }

    /**
     * Reacts only to the holder's shrink event; other event codes fall through unhandled.
     */
    private final BaseRecyclerViewAdapter.OnItemEventListener shrinkOnItemEventListener = new BaseRecyclerViewAdapter.OnItemEventListener() {
        @Override
        public void onItemEvent(String adapterTag, int event, int position, Intent data) {
            switch (event) {
                case ContactGroupViewHolder.EVENT_CODE_SHRINK:
                    // Rebinding just this row is enough, since onBindHolder reads the toggled
                    // entry and passes it to showShrink.
                    infos.get(position).toggle();
                    notifyItemChanged(position);
                    break;
                default:
                    break;
            }
        }
    };
}
