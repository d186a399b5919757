/*
 * Carries a target class and a string payload, and flattens both into an Android Parcel so the
 * pair can be passed between components. CREATOR rebuilds an instance through the private Parcel
 * constructor.
 */
package ralleno.mobile.a.scientech.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BusSyncModel implements Parcelable {
    public Class to;
    public String data;

    public static final Parcelable.Creator<BusSyncModel> CREATOR = new Parcelable.Creator<BusSyncModel>() {
        @Override
        public BusSyncModel createFromParcel(Parcel source) {
            return new BusSyncModel(source);
        }

        @Override
        public BusSyncModel[] newArray(int size) {
            return new BusSyncModel[size];
        }
    };

    public BusSyncModel() {
    }

    public BusSyncModel(Class to, String data) {
        this.to = to;
        this.data = data;
    }

    public Class getTo() {
        return to;
    }

    public void setTo(Class to) {
        this.to = to;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the Class with its type, so the reader can get it back through readValue
        // without a Class-specific reader call.
        dest.writeValue(to);
        dest.writeString(data);
    }

    private BusSyncModel(Parcel in) {
        // Reads must follow the write order in writeToParcel, class first and string second, or
        // each field gets the other's bytes.
        to = (Class) in.readValue(null);
        data = in.readString();
    }
}
