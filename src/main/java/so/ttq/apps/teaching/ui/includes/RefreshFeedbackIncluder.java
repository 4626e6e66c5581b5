/*
 * Shows a short feedback message after a refresh: the text view and the ShortStayLayout container
 * are found once, and show() sets the text, then displays the container.
 */
package so.ttq.apps.teaching.ui.includes;

import android.view.View;
import android.widget.TextView;

import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.ShortStayLayout;

import so.ttq.apps.teaching.R;

public class RefreshFeedbackIncluder extends AppIncluder {

    private TextView feedbackTv;
    private ShortStayLayout feedbackV;

    public RefreshFeedbackIncluder(View rootView) {
        super(rootView);
        feedbackTv = V.find(rootView, R.id.app_refresh_feedback_tv);
        feedbackV = V.find(rootView, R.id.app_refresh_feedback_root);
    }

    public void show(String feedback) {
        feedbackTv.setText(feedback);
        feedbackV.show();
    }
}
