/*
 * Parcelable request for one global dialog. It travels in intent extras from the caller through
 * GlobalDlgService and GlobalDlgManager to GlobalDlgAty. It carries an identity tag, a priority, a
 * show delay, a Style with theme and cancelable flag, and JSON arguments for the fragment.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package so.ttq.apps.teaching.ui.atys.global;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalDlgTask implements Parcelable, Comparable<GlobalDlgTask> {
    /**
     * Public and mutable. GlobalDlgManager.add sets it to 0 for the first dialog.
     */
    public long delayedShowTime = DEFAULT_DELAYED_SHOW_TIME;
    private int priority;
    private String tag;

    /**
     * Milliseconds, as consumed by Handler.postDelayed, so 2000 is a two-second delay.
     */
    static final long DEFAULT_DELAYED_SHOW_TIME = 2000;

    protected GlobalDlgTask(Parcel in) {
        priority = in.readInt();
        tag = in.readString();
        delayedShowTime = in.readLong();
        // Style is nested as a Parcelable, so its own class loader is passed for reading.
        style = in.readParcelable(Style.class.getClassLoader());
        argsJson = in.readString();
    }

    public static final Creator<GlobalDlgTask> CREATOR = new Creator<GlobalDlgTask>() {
        @Override
        public GlobalDlgTask createFromParcel(Parcel in) {
            return new GlobalDlgTask(in);
        }

        @Override
        public GlobalDlgTask[] newArray(int size) {
            return new GlobalDlgTask[size];
        }
    };

    public static class Style implements Parcelable {
        /**
         * Key looked up in GlobalDlgTheme.Factory. Left at 0, it maps to no class and GlobalDlgAty
         * finishes without showing anything.
         */
        public int theme;
        /**
         * Applied through setCancelable. The host activity still ignores the back key.
         */
        public boolean isCancelable = true;

        public Style() {
        }

        protected Style(Parcel in) {
            theme = in.readInt();
            isCancelable = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(theme);
            dest.writeByte((byte) (isCancelable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Style> CREATOR = new Creator<Style>() {
            @Override
            public Style createFromParcel(Parcel in) {
                return new Style(in);
            }

            @Override
            public Style[] newArray(int size) {
                return new Style[size];
            }
        };
    }

    public String argsJson;
    public Style style = new Style();

    public GlobalDlgTask(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof GlobalDlgTask)) {
            // Equality uses the tag alone, so tasks with the same tag but different priority,
            // style or arguments are equal.
            return ((GlobalDlgTask) obj).tag.equals(this.tag);
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(tag);
        dest.writeLong(delayedShowTime);
        dest.writeParcelable(style, flags);
        dest.writeString(argsJson);
    }

    public static final String TAG_IN_VALID_TOKEN = "GlobalDlgTask.Tag:inValidToken";

    //返回0说明对象相同
    @Override
    public int compareTo(GlobalDlgTask o) {
        // The TreeSet in GlobalDlgManager orders by this, so priority plays no part in which task
        // shows next.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
