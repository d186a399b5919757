/*
 * Mutable article record with seven int and ten String fields and plain accessors. As a Parcelable
 * it can be placed in Intents and Bundles to pass between screens. Parcel stores values without
 * names, so the Parcel constructor and writeToParcel must handle the same fields in the same
 * order: ints first, then strings. Any new field must be added at the same place in both.
 */
package ralleno.mobile.a.scientech.kexueyuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One 科通社 or 征文 article, as listed and as shown in detail; passed between screens as a Parcelable. */
public class ArticleInfo implements Parcelable {

	private int id;
	private int articleId;
	private int prizecount;
	private int viewcount;
	private int isprize;
	private int isEdit;
	private int isold;
	private String imgurl;
	private String title;
	private String showtime;
	private String school;
	private String grade;
	private String fenshe;
	private String name;
	private String content;
	private String fileurl;
	private String remark;

	/**
	 * Leaves ints at 0 and strings at null. Callers fill the object through the setters.
	 */
	public ArticleInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. If title and showtime were swapped in only
	 * one of the two, the time would silently land in the title.
	 */
	protected ArticleInfo(Parcel in) {
		id = in.readInt();
		articleId = in.readInt();
		prizecount = in.readInt();
		viewcount = in.readInt();
		isprize = in.readInt();
		isEdit = in.readInt();
		isold = in.readInt();
		// readString returns null where writeString wrote null, so unset strings survive the round
		// trip.
		imgurl = in.readString();
		title = in.readString();
		showtime = in.readString();
		school = in.readString();
		grade = in.readString();
		fenshe = in.readString();
		name = in.readString();
		content = in.readString();
		fileurl = in.readString();
		remark = in.readString();
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild instances. newArray
	 * supplies typed arrays when a list of articles is unparcelled.
	 */
	public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
		@Override
		public ArticleInfo createFromParcel(Parcel in) {
			return new ArticleInfo(in);
		}

		@Override
		public ArticleInfo[] newArray(int size) {
			return new ArticleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must mirror the Parcel constructor field for field. The flags argument is not used.
		dest.writeInt(id);
		dest.writeInt(articleId);
		dest.writeInt(prizecount);
		dest.writeInt(viewcount);
		dest.writeInt(isprize);
		dest.writeInt(isEdit);
		dest.writeInt(isold);
		dest.writeString(imgurl);
		dest.writeString(title);
		dest.writeString(showtime);
		dest.writeString(school);
		dest.writeString(grade);
		dest.writeString(fenshe);
		dest.writeString(name);
		dest.writeString(content);
		dest.writeString(fileurl);
		dest.writeString(remark);
	}

	/**
	 * The accessors below only read or write their own field. None validates, converts or copies
	 * its value.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getPrizecount() {
		return prizecount;
	}

	public void setPrizecount(int prizecount) {
		this.prizecount = prizecount;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public int getIsprize() {
		return isprize;
	}

	public void setIsprize(int isprize) {
		this.isprize = isprize;
	}

	public int getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}

	public int getIsold() {
		return isold;
	}

	public void setIsold(int isold) {
		this.isold = isold;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getFenshe() {
		return fenshe;
	}

	public void setFenshe(String fenshe) {
		this.fenshe = fenshe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
