/*
 * Wraps a layout root and exposes its title TextView, found once in the constructor.
 */
package so.ttq.apps.teaching.ui.includes;

import android.view.View;
import android.widget.TextView;

import so.ttq.apps.teaching.R;

public class Item1 extends AppIncluder {

    public TextView titleTv;


    public Item1(View rootView) {
        super(rootView);
        titleTv = rootView.findViewById(R.id.app_item_title_tv);
    }


}
