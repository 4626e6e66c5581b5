/*
 * Shows a search entry bar whose click opens the search activity.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.atys.SearchAty;

/**
 * 搜索进入Frame
 */
public class SearchEnterFgmt extends AppFgmt implements View.OnClickListener {

    private View searchBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        return inflater.inflate(R.layout.app_include_searchenter, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBtn = view.findViewById(R.id.app_searchenter_click);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after onViewCreated has found the button.
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any view this listens to opens search; the clicked view is not checked.
        showSearch();
    }

    public void showSearch() {
        startActivity(SearchAty.enterIntent());
    }

}
