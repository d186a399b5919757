/*
 * Plain holder for one info item. InfoListActivity fills it from one element of a list response's
 * data array, and InfoListAdapter reads it to draw a row. No field is checked, and any field never
 * set stays null.
 */
package ralleno.mobile.a.scientech.info;

import java.util.ArrayList;

public class InfoModel {
	private String infoId, infoMakeDate, infoContent, infoRecommend, infoTypeImage, infoTagId;
	/**
	 * URLs of the item's photos, in the order of the response's info_image array; the setter
	 * stores the given list itself, not a copy.
	 */
	private ArrayList<String> arrInfoPhoto;
	
	public InfoModel() {
		
	}

	public String getInfoTagId() {
		return infoTagId;
	}

	public void setInfoTagId(String infoTagId) {
		this.infoTagId = infoTagId;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	public String getInfoTypeImage() {
		return infoTypeImage;
	}

	public void setInfoTypeImage(String infoTypeImage) {
		this.infoTypeImage = infoTypeImage;
	}

	public String getInfoRecommend() {
		return infoRecommend;
	}

	public void setInfoRecommend(String infoRecommed) {
		this.infoRecommend = infoRecommed;
	}

	public ArrayList<String> getArrInfoPhoto() {
		return arrInfoPhoto;
	}

	public void setArrInfoPhoto(ArrayList<String> arrInfoPhoto) {
		this.arrInfoPhoto = arrInfoPhoto;
	}
	
	public String getInfoMakeDate() {
		return infoMakeDate;
	}

	public void setInfoMakeDate(String infoMakeDate) {
		this.infoMakeDate = infoMakeDate;
	}

}
