/*
 * Parcelable holder for one activity: id, image, name, a numeric status and its label.
 * writeToParcel and CREATOR must process the five fields in the same order and with the same types
 * (int, String, String, int, String). Otherwise unparcelled values shift into the wrong fields.
 */
package ralleno.mobile.a.scientech.kexueyuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动信息
 */
public class ActivityInfo implements Parcelable {
    private int activityid;//活动ID
    private String activityimg;//活动图片
    private String activityname;//活动名称
    private int vstate;//活动状态
    private String vstatename;//状态描述
    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public String getActivityimg() {
        return activityimg;
    }

    public void setActivityimg(String activityimg) {
        this.activityimg = activityimg;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public int getVstate() {
        return vstate;
    }

    public void setVstate(int vstate) {
        this.vstate = vstate;
    }

    public String getVstatename() {
        return vstatename;
    }

    public void setVstatename(String vstatename) {
        this.vstatename = vstatename;
    }

    /**
     * Rebuilds an instance by reading the fields back in exactly the order writeToParcel wrote
     * them.
     */
    public static final Creator<ActivityInfo> CREATOR = new Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel in) {
            ActivityInfo info = new ActivityInfo();
            info.activityid = in.readInt();
            info.activityimg = in.readString();
            info.activityname = in.readString();
            info.vstate = in.readInt();
            info.vstatename = in.readString();
            return info;
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(activityid);
        parcel.writeString(activityimg);
        parcel.writeString(activityname);
        parcel.writeInt(vstate);
        parcel.writeString(vstatename);
    }
}
