/*
 * Holds one rumor's fields for the list and its rows; RumorListActivity's response parsing sets
 * every field except rumorState.
 */
package ralleno.mobile.a.scientech.rumor;

import java.util.ArrayList;

public class RumorListModel {
	private String rumorId;
	private String rumorState;
	private String rumorTitle;
	/**
	 * Image URLs; the adapter reads its size to pick the row layout, so the list must be set, even
	 * if empty, before a row is drawn.
	 */
	private ArrayList<String> arrRumorPhoto;
	private String rumorContent;
	/**
	 * Full recommend text; rows display only its first character.
	 */
	private String rumorRecommend;
	private String makeDate;

	public String getRumorId() {
		return rumorId;
	}

	public void setRumorId(String num) {
		this.rumorId = num;
	}

	public String getRumorState() {
		return rumorState;
	}

	public void setRumorState(String rumorState) {
		this.rumorState = rumorState;
	}

	public String getRumorTitle() {
		return rumorTitle;
	}

	public void setRumorTitle(String reporterName) {
		this.rumorTitle = reporterName;
	}

	public String getRumorContent() {
		return rumorContent;
	}

	public void setRumorContent(String reporterProfile) {
		this.rumorContent = reporterProfile;
	}

	public String getRumorRecommend() {
		return rumorRecommend;
	}

	public void setRumorRecommend(String rumorRecommend) {
		this.rumorRecommend = rumorRecommend;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this model.
	 */
	public ArrayList<String> getArrRumorPhoto() {
		return arrRumorPhoto;
	}

	public void setArrRumorPhoto(ArrayList<String> rumorPhoto) {
		this.arrRumorPhoto = rumorPhoto;
	}

	public String getMakeDate() {
		return makeDate;
	}

	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}
}
