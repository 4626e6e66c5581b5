/*
 * Bottom-style options dialog for a chat message that shows only the allowed actions and reports
 * the chosen one through Callback. Option values are bit flags and layout positions are indexes;
 * INDEXS and OPTIONS pair them up by position. setOptionsTag may be called before the view exists,
 * and the stored tags are applied in onActivityCreated, which also wires the click listeners.
 */
package so.ttq.apps.teaching.ui.dlgs;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import cn.talnelor.java.kits.BitKit;

import so.ttq.apps.teaching.AppDlgFgmt;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.includes.Item1;

public class ChatingOptionsDlg extends AppDlgFgmt {

    /**
     * Option values are separate bits (1 and 2), so callers can combine them, e.g. OPTION_WITHDRAW
     * | OPTION_COPY = 3 to show both.
     */
    public static final int OPTION_WITHDRAW    = 1;
    public static final int OPTION_COPY        = 2;

    // 对应布局中的索引
    private static final int INDEX_WITHDRAW    = 0;
    private static final int INDEX_COPY        = 1;
    /**
     * INDEXS[i] is the layout position of the option whose value is OPTIONS[i]; both arrays must
     * stay in the same order.
     */
    private static final int[] INDEXS = new int[]{ INDEX_WITHDRAW, INDEX_COPY };
    private static final int[] OPTIONS = new int[]{ OPTION_WITHDRAW, OPTION_COPY };

    /**
     * Must equal the number of item views in the layout and the length of INDEXS and OPTIONS.
     */
    private static final int ITEM_SIZE = 2;

    private Callback callback;
    private int optionsTag;
    private Item1[] options;

    // 回调
    public void setCallback(Callback callback) { this.callback = callback; }
    // 设置选项
    public void setOptionsTag(int tags, boolean isDisplay) {
        this.optionsTag = tags;
        // The views are refreshed at once only if they already exist and isDisplay is true;
        // otherwise the tags wait for onActivityCreated.
        if (getView() != null && options != null && isDisplay) displayOptionItems(tags);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.app_dlg_chating_options, null);
        options = new Item1[ITEM_SIZE];
        // Children that contain app_item_root are wrapped in order, so the first becomes index 0
        // (withdraw) and the second index 1 (copy).
        for (int i = 0, j = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view.findViewById(R.id.app_item_root) != null) options[j++] = new Item1(view);
        }
        // Default titles are assigned by position, so the string array needs at least ITEM_SIZE
        // entries in the same order as the items.
        String[] defOpts = getResources().getStringArray(R.array.app_chating_option_titles);
        for (int i = 0; i < options.length; i++) {
            options[i].titleTv.setText(defOpts[i]);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayOptionItems(optionsTag);
        for (int i = 0; i < options.length; i++) {
            regusterClickListener(INDEXS[i], OPTIONS[i]);
        }
    }

    private void regusterClickListener(int index, final int value) {
        // callback is read at click time, so setCallback can be called after the listeners are
        // registered.
        options[index].getRootView().setOnClickListener((v) -> {
            if (callback != null) callback.onCallback(value);
        });
    }

    // 显示可操作选项
    private void displayOptionItems(int tags) {
        for (int i = 0; i < options.length; i++) {
            // An option whose bit is absent from tags becomes GONE, e.g. tags 2 hides withdraw and
            // shows copy.
            options[INDEXS[i]].getRootView().setVisibility(BitKit.contains(tags, OPTIONS[i]) ? View.VISIBLE : View.GONE);
        }
    }

    @IntDef({
        OPTION_WITHDRAW,
        OPTION_COPY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionDef {
    }

    public interface Callback {
        void onCallback(@OptionDef int value);
    }

}
