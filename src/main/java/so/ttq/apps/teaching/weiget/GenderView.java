/*
 * Image view that shows a male or female icon for an integer gender code. The code is set either
 * in code or through the gender XML attribute.
 */
package so.ttq.apps.teaching.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import so.ttq.apps.teaching.R;

public class GenderView extends AppCompatImageView {

    public static final int MALE = 1;
    public static final int FEMALE = 2;

    private static final int NONE = -1;

    /**
     * Starts as NONE, so the first setGender with MALE or FEMALE always differs and draws an icon.
     */
    private int gender = NONE;

    public GenderView(Context context) {
        super(context);
        init(context);
        // A view built only from code shows MALE by default.
        setGender(MALE);
    }

    public GenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        parseAttrs(context, attrs, defStyleAttr);
    }

    public GenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void parseAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenderView, defStyleAttr, 0);
        // When the attribute is missing, the default is MALE. Any other number is stored as given.
        setGender(a.getInt(R.styleable.GenderView_gender, MALE));
        // After recycle the TypedArray returns to the pool and must not be read.
        a.recycle();

    }

    private void init(Context context) {
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setGender(int sex) {
        // An equal code skips the redraw.
        if (gender != sex) {
            gender = sex;
            changeDisplay();
        }
    }

    public int getGender() {
        return gender;
    }

    private void changeDisplay() {
        switch (gender) {
            case MALE:
                setImageResource(R.drawable.app_ic_male);
                break;
            case FEMALE:
                setImageResource(R.drawable.app_ic_female);
                break;
            // Unknown codes show the male icon, while getGender still returns the raw code.
            default:
                setImageResource(R.drawable.app_ic_male);
        }
    }
}
