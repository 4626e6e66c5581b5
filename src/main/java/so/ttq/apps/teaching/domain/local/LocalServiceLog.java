/*
 * Service log entry that can be passed between Android components as a Parcelable, written and
 * read field by field.
 */
package so.ttq.apps.teaching.domain.local;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalServiceLog implements Parcelable {
    /**
     * -1 marks an entry built through the no-argument constructor or newInstance; the Parcel
     * constructor replaces it with the stored value.
     */
    public long id = -1;
    public long memberId;
    public String content;
    public long add_time;

    /**
     * Reads id, memberId, content and add_time in the same order writeToParcel writes them;
     * changing one order without the other shifts every later field.
     */
    protected LocalServiceLog(Parcel in) {
        this.id = in.readLong();
        this.memberId = in.readLong();
        this.content = in.readString();
        this.add_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.memberId);
        dest.writeString(content);
        dest.writeLong(this.add_time);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<LocalServiceLog> CREATOR = new Parcelable.Creator<LocalServiceLog>() {
        @Override
        public LocalServiceLog createFromParcel(Parcel source) { return new LocalServiceLog(source); }

        @Override
        public LocalServiceLog[] newArray(int size) { return new LocalServiceLog[size]; }
    };

    public static LocalServiceLog newInstance() { return new LocalServiceLog(); }

    public LocalServiceLog() {}
}
