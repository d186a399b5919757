/*
 * A Parcelable venue record: position, texts, an int tag and three lists, passed between screens.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. The lists
 * travel as Serializable, so ActivityImageBean and RecentActivityItem must stay Serializable. The
 * setters and getters store and return the objects they are given, with no copying.
 */
package ralleno.mobile.a.scientech.kpyz.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.kpyz.bean.ActivityImageBean;
import ralleno.mobile.a.scientech.kpyz.bean.RecentActivityItem;

/** A venue (科普E站 or 科教馆) on the map: place, texts, tag (kind), photos and recent activities. */
public class ResultItemBean implements Parcelable {

	/**
	 * A plain double, 0.0 until set, like longitude.
	 */
	private double latitude;
	private double longitude;
	private String title;
	private String detail;
	private String address;
	private String link;
	/**
	 * Written and read as a plain int; its values are chosen by the callers that set it.
	 */
	private int tag;
	/**
	 * Any list may be null: writeSerializable writes null and readSerializable returns null.
	 */
	private ArrayList<ActivityImageBean> activityImages;
	private ArrayList<Integer> images;
	private ArrayList<RecentActivityItem> recentActivityItems;

	public ResultItemBean() {
	}

	/**
	 * The casts are unchecked because readSerializable returns only Serializable.
	 */
	@SuppressWarnings("unchecked")
	protected ResultItemBean(Parcel in) {
		// Must keep writeToParcel's order; one field out of step misreads every field after it.
		latitude = in.readDouble();
		longitude = in.readDouble();
		title = in.readString();
		detail = in.readString();
		address = in.readString();
		link = in.readString();
		tag = in.readInt();
		activityImages = (ArrayList<ActivityImageBean>) in.readSerializable();
		images = (ArrayList<Integer>) in.readSerializable();
		recentActivityItems = (ArrayList<RecentActivityItem>) in.readSerializable();
	}

	/**
	 * Android uses CREATOR to rebuild the bean from a Parcel.
	 */
	public static final Creator<ResultItemBean> CREATOR = new Creator<ResultItemBean>() {
		@Override
		public ResultItemBean createFromParcel(Parcel in) {
			return new ResultItemBean(in);
		}

		@Override
		public ResultItemBean[] newArray(int size) {
			return new ResultItemBean[size];
		}
	};

	/**
	 * No file descriptors are written, so 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract the Parcel constructor reads back.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(title);
		dest.writeString(detail);
		dest.writeString(address);
		dest.writeString(link);
		dest.writeInt(tag);
		dest.writeSerializable(activityImages);
		dest.writeSerializable(images);
		dest.writeSerializable(recentActivityItems);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show in this bean.
	 */
	public ArrayList<ActivityImageBean> getActivityImages() {
		return activityImages;
	}

	public void setActivityImages(ArrayList<ActivityImageBean> activityImages) {
		this.activityImages = activityImages;
	}

	public ArrayList<Integer> getImages() {
		return images;
	}

	public void setImages(ArrayList<Integer> images) {
		this.images = images;
	}

	public ArrayList<RecentActivityItem> getRecentActivityItems() {
		return recentActivityItems;
	}

	public void setRecentActivityItems(ArrayList<RecentActivityItem> recentActivityItems) {
		this.recentActivityItems = recentActivityItems;
	}
}
