// Stand-in for the X5 file reader view. The X5 renderer is not served by any registry and is not
// rebuilt, so documents are not rendered: the view accepts the usual document suffixes and, once
// a file is opened, shows its name and path as text.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES = Arrays.asList(
            "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "epub");

    private final TextView text;

    /** The callback gets no actions: this reader has nothing to report. */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a file with this suffix (without the dot) can be opened. */
    public boolean preOpen(String suffix, boolean download) {
        return suffix != null && TYPES.contains(suffix.toLowerCase(Locale.ROOT));
    }

    /** Shows the file given under "filePath" ("tempPath" is accepted and not needed). */
    public void openFile(Bundle args) {
        String path = args == null ? null : args.getString("filePath");
        text.setText(path == null ? "" : new File(path).getName() + "\n" + path);
    }

    public void onStop() {
        text.setText("");
    }
}
