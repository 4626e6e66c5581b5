/*
 * Lists the users of a group from an activity-scoped UsersViewModel and opens a user's detail
 * screen on tap. The base class runs the initial load, judged by a network and list checker, and
 * afterContent then fills the adapter with the loaded list. Each row shows avatar, nickname,
 * gender icon, age and plan, bound in the inner adapter from NetUser fields.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.widget.recyclerview.ItemSplitLine;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetUser;
import so.ttq.apps.teaching.constants.PlanConstants;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;
import so.ttq.apps.teaching.ui.atys.GroupUserDetailAty;
import so.ttq.apps.teaching.viewmoleds.UsersViewModel;

public class UsersFgmt extends AppInitializeFgmt {
    private UsersViewModel viewMolde;
    private RecyclerView recyclerView;
    private UsersAdapter usersAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope, so other fragments of the same activity share this view model and its
        // loaded users.
        viewMolde = ViewModelProviders.of(getActivity()).get(UsersViewModel.class);
        setInitalizeViewModel(viewMolde);
    }

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        return new InitalizeResultChecker.WrapInitalizeResultChecker(
                new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ListInitalizeResultChecker(getContext()));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.app_fgmt_users, null);
        recyclerView = content.findViewById(R.id.app_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        recyclerView.addItemDecoration(new ItemSplitLine().setStrokeWidthPx(1)
                .setDrawable(new ColorDrawable(getResources().getColor(R.color.global_split_line))));

        // Created with a null tag, and its event listener does not check tags, so every item event
        // opens the detail screen for that position.
        usersAdapter = new UsersAdapter(null);
        recyclerView.setAdapter(usersAdapter);
        usersAdapter.addOnItemEventListener((tag, event_tag, position, extra) -> disposeEnterGroupUserDetail(position));
        return content;
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // The loaded value is read untyped and cast to the user list.
        List<NetUser> users = (List) viewMolde.getInitalize().getValue();
        usersAdapter.reset(users);
    }

    private void disposeEnterGroupUserDetail(int position) {
        NetUser user = usersAdapter.castGetItem(position);
        // The detail screen gets the user's member id, pid, nickname and avatar taken from the
        // tapped row.
        startActivity(GroupUserDetailAty.enterIntent(user.member_id, user.pid, user.nickname, user.avatar));

    }

    private class UsersAdapter extends AppRecyclerViewAdapter<UserHolder> {

        public UsersAdapter(String tag) {
            super(tag);
        }

        @Override
        protected void onBindHolder(UserHolder holder, int position, int viewType) {
            NetUser user = (NetUser) getItem(position);
            // The avatar is loaded through Glide, cropped to a circle, into the row's icon.
            GlideApp.with(holder.iconImv).load(user.avatar).apply(new RequestOptions().optionalCircleCrop()).into(holder.iconImv);
            holder.nickNameTv.setText(user.nickname);
            // The sex value is used as the drawable level, so the gender icon's level-list picks
            // the matching image.
            holder.gendarImv.setImageLevel(user.sex);
            // The age is put into a formatted string resource; the plan value is turned into text
            // by PlanConstants.
            holder.ageTv.setText(getString(R.string.app_group_users_item_age_fromat, user.age));
            holder.planTv.setText(PlanConstants.value2String(getResources(), user.insulin_plan));

        }

        @Override
        protected UserHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.app_item_group_user, parent, false);
            return new UserHolder(view);
        }
    }

    private class UserHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {
        private final TextView nickNameTv;
        private final ImageView iconImv;
        private final ImageView gendarImv;
        private final TextView ageTv;
        private final TextView planTv;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            nickNameTv = itemView.findViewById(R.id.app_item_title_tv);
            iconImv = itemView.findViewById(R.id.app_item_icon_imv);
            gendarImv = itemView.findViewById(R.id.app_item_imv_2);
            ageTv = itemView.findViewById(R.id.app_item_tv);
            planTv = itemView.findViewById(R.id.app_item_tv_2);
            itemView.setOnClickListener((view) -> {
                // A tap on the row sends event code 0 with the holder's current adapter position.
                callItemEvent(0, getAdapterPosition(), null);
            });
        }
    }

}
