/*
 * Holds one saved item. collectId names the saved entry and is what deletion sends, while detailId
 * and detailType pick the detail screen the row opens. isDel is the edit-mode delete mark, set
 * from the row checkbox.
 */
package ralleno.mobile.a.scientech.collect;

public class CollectModel {

	// 기본 변수
	private String collectId;
	private boolean isDel;
	private String collectTitle;
	private String collectDate;
	private String detailId;
	/**
	 * Only the values 3 to 6 lead to a screen in CollectListAdapter.
	 */
	private int detailType;
	/**
	 * Stored as given; ST_Global.getHttpPhotoUrl converts it when the row is drawn.
	 */
	private String collectImage;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public String getCollectTitle() {
		return collectTitle;
	}

	public void setCollectTitle(String collectTitle) {
		this.collectTitle = collectTitle;
	}

	public String getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(String collectDate) {
		this.collectDate = collectDate;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}

	public String getCollectImage() {
		return collectImage;
	}

	public void setCollectImage(String collectImage) {
		this.collectImage = collectImage;
	}


}
