/*
 * A Serializable holder for one recent activity's texts and its isOn state value, filled through
 * setters. ResultItemBean writes lists of these with writeSerializable, so every field travels by
 * Java serialization.
 */
package ralleno.mobile.a.scientech.kpyz.bean;

import java.io.Serializable;

/** A recent activity of a venue; isOn is its state: 1 报名中, 2 待定, 3 已结束, 4 no label. */
public class RecentActivityItem implements Serializable {

	/**
	 * Each string starts as "", so its getter returns non-null unless a setter was given null.
	 */
	private String title = "";
	private String adress = "";
	private String time = "";
	private String desc = "";
	private String zhujiangren = "";
	private String link = "";
	/**
	 * Stays 0 until setIsOn is called.
	 */
	private int isOn;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getZhujiangren() {
		return zhujiangren;
	}

	public void setZhujiangren(String zhujiangren) {
		this.zhujiangren = zhujiangren;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getIsOn() {
		return isOn;
	}

	public void setIsOn(int isOn) {
		this.isOn = isOn;
	}
}
