/*
 * Search screen for patients: a toolbar with an up arrow and no title, a text box, a search button
 * and a SearchPatientFgmt for results. Both the button and the keyboard's search action call
 * showSearchResult. That method hands the trimmed text to the activity-scoped
 * SearchPatientViewModel and, when a search starts, calls showInitialize on the fragment's layout.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talnelor.android.kits.KeyboardKits;
import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.SearchPatientFgmt;
import so.ttq.apps.teaching.viewmoleds.SearchPatientViewModel;

/**
 * 搜索文字
 */
public class SearchAty extends AppAty {

    /**
     * Package-private action matched by the implicit intent from enterIntent.
     */
    static final String ACTION = "so.ttq.apps.teaching.ACTION_SEARCH";
    private static final String TAG_CONTENT_SEARCH_PATIENT = "SearchAty.TAG:Content";

    private EditText searchEdit;
    private ImageButton searchBtn;

    private SearchPatientFgmt mSearchPatientFgmt;
    private SearchPatientViewModel mSearchPatientViewModel;

    public static Intent enterIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_aty_search);

        Toolbar toolbar = V.find(this, R.id.app_toolbar);
        searchEdit = V.find(this, R.id.app_search_edit);
        searchBtn = V.find(this, R.id.app_search_btn);
        mSearchPatientViewModel = ViewModelProviders.of(this).get(SearchPatientViewModel.class);

        // Installing the toolbar first makes getSupportActionBar return it; that is why the null
        // warning below is suppressed.
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Empty strings keep the toolbar from showing the activity label.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions lets
                // the editor handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showSearchResult();
                    return true;
                } else {
                    return false;
                }
            }
        });

        mSearchPatientFgmt = (SearchPatientFgmt)
                getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_SEARCH_PATIENT);
        // Reusing the tagged fragment after recreation keeps this reference pointing at the one on
        // screen.
        if (mSearchPatientFgmt == null) {
            mSearchPatientFgmt = new SearchPatientFgmt();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.app_search_fgmt, mSearchPatientFgmt, TAG_CONTENT_SEARCH_PATIENT)
                    .commit();
        }
    }

    void showSearchResult() {
        //隐藏键盘
        KeyboardKits.hideSoftInput(this, searchEdit);
        //是否搜索成功
        String keyword = searchEdit.getText().toString().trim();
        // Trimming first means a keyword of only spaces reaches the view model as empty text;
        // doSearch decides whether that starts a search.
        boolean isStarted = mSearchPatientViewModel.doSearch(keyword);
        //开始搜索
        if (isStarted) {
            // The fragment changes state only when a search actually began, so a rejected keyword
            // leaves the current results on screen.
            if (mSearchPatientFgmt != null) {
                mSearchPatientFgmt.getInitializeLayout().showInitialize();
            }
        }
    }
}
