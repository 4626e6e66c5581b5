/*
 * Tracks which of three bottom navigation items (message, contact, me) is selected, marks the
 * matching view selected, and tells registered callbacks each change as a new and an old value.
 * The current value is written in onSaveInstanceState and read back in onViewStateRestored, which
 * falls back to message, then reapplied through processShowNavigationState. Clicks map view ids to
 * navigation strings in id2Navigation, and navigation2Id maps a string back to its view when
 * selection is drawn. Callbacks are kept in one list, guarded by synchronizing on it, and dropped
 * in onDestroy.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.R;

/**
 * 底部功能区染视图
 */
public class NavigationFgmt extends AppFgmt implements View.OnClickListener {

    /**
     * Bundle key under which the current navigation string is saved and restored.
     */
    static final String KEY_CURRENT_NAVIGATION = "NavigationFgmt.Key:CurrentNavigation";

    private View navMessage;
    private View navContact;
    private View navMe;

    /**
     * Null until the first processShowNavigationState call, so the first notification carries null
     * as the old value.
     */
    private String currentNavigation = null;

    /**
     * Refuses null and duplicate entries; every access synchronizes on this list.
     */
    private final List<OnNavigationCallback> onNavigationCallbacks = new ArrayList<>();

    public interface OnNavigationCallback{
        String NAVIGATION_MESSAGE = "Navigation:Message";
        String NAVIGATION_CONTACT = "Navigation:Contact";
        String NAVIGATION_ME = "Navigation:Me";

        /**
         * Lint limits annotated strings to the three constants; source retention means nothing is
         * checked at runtime.
         */
        @StringDef(value = {NAVIGATION_MESSAGE,NAVIGATION_CONTACT,NAVIGATION_ME})
        @Retention(RetentionPolicy.SOURCE)
        @interface NavigationDef{}

        /**
         * newNavigation comes first; oldNavigation is null on the first selection.
         */
        void onNavigationChange(@NavigationDef String newNavigation
                ,@NavigationDef String oldNavigation);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves null if nothing has been selected yet.
        outState.putString(KEY_CURRENT_NAVIGATION,currentNavigation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        String value =  OnNavigationCallback.NAVIGATION_MESSAGE;
        if (savedInstanceState != null)
            value = savedInstanceState.getString(KEY_CURRENT_NAVIGATION,value);
        // This also runs on first creation with a null bundle, which selects message and notifies
        // callbacks with null as the old value.
        processShowNavigationState(value);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_navigation,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navMessage  = view.findViewById(R.id.app_navigation_message);
        navContact = view.findViewById(R.id.app_navigation_contact);
        navMe = view.findViewById(R.id.app_navigation_me);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navMessage.setOnClickListener(this);
        navContact.setOnClickListener(this);
        navMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three navigation views get this listener; any other id would make id2Navigation
        // throw.
        @OnNavigationCallback.NavigationDef String navigation = id2Navigation(v.getId());
        processShowNavigationState(navigation);
    }

    public final void processShowNavigationState(@OnNavigationCallback.NavigationDef String navigation){
        // navigation must not be null because equals is called on it. Reselecting the current item
        // changes nothing and notifies no one.
        if (!navigation.equals(currentNavigation)){
            String old = this.currentNavigation;
            // Order is deselect old, select new, store, then notify; on the first call old is null
            // and the deselect is skipped.
            showNavigationState(old,false);
            showNavigationState(navigation,true);
            this.currentNavigation = navigation;
            notifyNavigationChange(navigation,old);
        }
    }

    private void showNavigationState(@OnNavigationCallback.NavigationDef String navigation, boolean select) {
        // TextUtils.isEmpty covers null and "", which is how a null old value is skipped;
        // getView() must already exist here.
        if (!TextUtils.isEmpty(navigation)){
            View view = getView().findViewById(navigation2Id(navigation));
            view.setSelected(select);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping callbacks on destroy keeps the list from holding them past this fragment's
        // life.
        clearCallbacks();
    }

    @OnNavigationCallback.NavigationDef
    private final String id2Navigation(int id){
        // Inverse of navigation2Id; an unknown id throws IllegalArgumentException.
        switch (id){
            case R.id.app_navigation_contact:
                return OnNavigationCallback.NAVIGATION_CONTACT;
            case R.id.app_navigation_me:
                return OnNavigationCallback.NAVIGATION_ME;
            case R.id.app_navigation_message:
                return OnNavigationCallback.NAVIGATION_MESSAGE;
            default:
                throw new IllegalArgumentException("not id "+id);
        }
    }

    @IdRes
    private int navigation2Id(@OnNavigationCallback.NavigationDef String navigation){
        // -1 is never returned, since every unmatched value throws in the default branch.
        int id = -1;
        switch (navigation){
            case OnNavigationCallback.NAVIGATION_MESSAGE:
                id = R.id.app_navigation_message;
                break;
            case OnNavigationCallback.NAVIGATION_CONTACT:
                id = R.id.app_navigation_contact;
                break;
            case OnNavigationCallback.NAVIGATION_ME:
                id = R.id.app_navigation_me;
                break;
            default:
                throw new IllegalArgumentException(" not navigation "+navigation);
        }
        return id;
    }

    public void addOnNavigationCallback(OnNavigationCallback callback){
        if (callback == null)return;
        synchronized (onNavigationCallbacks){
            // indexOf compares with equals, so an equal callback already present is not added
            // twice.
            int index = onNavigationCallbacks.indexOf(callback);
            if (index == -1){
                onNavigationCallbacks.add(callback);
            }
        }
    }

    public void removeOnNavigationCallback(OnNavigationCallback callback){
        if (callback == null)return;
        synchronized (onNavigationCallbacks){
            int index = onNavigationCallbacks.indexOf(callback);
            // Removing a callback that is not registered does nothing.
            if (index != -1){
                onNavigationCallbacks.remove(callback);
            }
        }
    }

    public void notifyNavigationChange(String newNavigation, String oldNavigation){
        // Callbacks run while the lock is held; the lock is reentrant, and size is re-read on each
        // pass, so one added during the loop is also called this round.
        synchronized (onNavigationCallbacks){
            for (int i = 0;i<onNavigationCallbacks.size();i++) {
                OnNavigationCallback callback = onNavigationCallbacks.get(i);
                callback.onNavigationChange(newNavigation, oldNavigation);
            }
        }
    }

    public void clearCallbacks(){
        synchronized (onNavigationCallbacks){
            // Public, and also called from onDestroy.
            onNavigationCallbacks.clear();
        }
    }
}
