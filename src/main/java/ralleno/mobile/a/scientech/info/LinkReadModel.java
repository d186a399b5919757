/*
 * Mutable record for one related item of a detail page, holding four strings and an int type.
 * Setters store their argument as given, with no check. Strings read back as null and the type as
 * 0 until a setter runs.
 */
package ralleno.mobile.a.scientech.info;

/**
 * One related item of a detail page ("relation" entry): id, title, recommend text, image and type.
 */
public class LinkReadModel {
	private String infoId, infoContent, infoRecommend, infoImage;
	private int infoType;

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

	public String getInfoRecommend() {
		return infoRecommend;
	}

	public void setInfoRecommend(String infoRecommend) {
		this.infoRecommend = infoRecommend;
	}

	public String getInfoImage() {
		return infoImage;
	}

	public void setInfoImage(String infoImage) {
		this.infoImage = infoImage;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
}
