package ralleno.mobile.a.scientech.kpyz.bean;

import java.io.Serializable;

/** A photo of a venue's past activity: its caption, the activity's id (0 = no page) and the drawable. */
public class ActivityImageBean implements Serializable {

	private String title;
	private int id;
	private int imgId;

	public ActivityImageBean(String title, int id, int imgId) {
		this.title = title;
		this.id = id;
		this.imgId = imgId;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public int getImgId() {
		return imgId;
	}
}
