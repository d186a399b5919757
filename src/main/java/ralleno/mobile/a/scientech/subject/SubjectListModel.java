/*
 * Holds one recommended item parsed from the "048" reply: its id, title, place name, image and
 * text, recommend text, photo URL list and date. SubjectLayout fills it through the setters, and
 * the adapter and item layout read it back to fill a row.
 */
package ralleno.mobile.a.scientech.subject;

import java.util.ArrayList;

public class SubjectListModel {
	
	/**
	 * Taken from "activity_id"; SubjectRecommendItemLayout passes it under the same key to the
	 * detail screen.
	 */
	private String subjectListId;
	private String subjectListPhotoTitle;
	private String subjectListPlaceName;
	private String subjectListPlaceImage;
	private String subjectListPlaceContent;
	/**
	 * Only its first character is displayed, as the recommend badge.
	 */
	private String subjectListRecommend;
	/**
	 * Photo URLs from "activity_image"; the setter stores the list it is given as is, and a size
	 * of three or more switches the row to the alternate title layout.
	 */
	private ArrayList<String> arrSubjectPhoto;
	/**
	 * Kept as the reply's string and shown without reformatting.
	 */
	private String subjectListMakeDate;
	
	public SubjectListModel() {
	}
	
	public SubjectListModel(String subjectListId, String subjectListPhotoTitle, String subjectListPlaceName, String subjectListPlaceImage, String subjectListPlaceContent, String subjectListRecommend) {
		
	}
	
	public String getSubjectListId() {
		return subjectListId;
	}
	public void setSubjectListId(String subjectListId) {
		this.subjectListId = subjectListId;
	}
	public String getSubjectListPhotoTitle() {
		return subjectListPhotoTitle;
	}
	public void setSubjectListPhotoTitle(String subjectListPhotoTitle) {
		this.subjectListPhotoTitle = subjectListPhotoTitle;
	}
	public String getSubjectListPlaceName() {
		return subjectListPlaceName;
	}
	public void setSubjectListPlaceName(String subjectListPlaceName) {
		this.subjectListPlaceName = subjectListPlaceName;
	}
	public String getSubjectListPlaceImage() {
		return subjectListPlaceImage;
	}
	public void setSubjectListPlaceImage(String subjectListPlaceImage) {
		this.subjectListPlaceImage = subjectListPlaceImage;
	}
	public String getSubjectListPlaceContent() {
		return subjectListPlaceContent;
	}
	public void setSubjectListPlaceContent(String subjectListPlaceContent) {
		this.subjectListPlaceContent = subjectListPlaceContent;
	}
	public String getSubjectListRecommend() {
		return subjectListRecommend;
	}
	public void setSubjectListRecommend(String subjectListRecommend) {
		this.subjectListRecommend = subjectListRecommend;
	}

	public ArrayList<String> getArrSubjectPhoto() {
		return arrSubjectPhoto;
	}

	public void setArrSubjectPhoto(ArrayList<String> arrSubjectPhoto) {
		this.arrSubjectPhoto = arrSubjectPhoto;
	}

	public String getSubjectListMakeDate() {
		return subjectListMakeDate;
	}

	public void setSubjectListMakeDate(String subjectListMakeDate) {
		this.subjectListMakeDate = subjectListMakeDate;
	}
	
}
