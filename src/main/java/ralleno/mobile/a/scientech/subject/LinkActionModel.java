/*
 * Carries one related item's type, id, name, photo and recommend text through plain getters and
 * setters; the string fields stay null until set.
 */
package ralleno.mobile.a.scientech.subject;

/**
 * One related item shown as an action row: detail type, id, title, photo and recommend text.
 */
public class LinkActionModel {
	/**
	 * A numeric type, while the id is kept as text.
	 */
	private int actionType;
	/**
	 * LinkActionLayout hides the photo and the recommend line when these are empty.
	 */
	private String actionId, actionName, actionPhoto, actionRecommend;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionPhoto() {
		return actionPhoto;
	}

	public void setActionPhoto(String actionPhoto) {
		this.actionPhoto = actionPhoto;
	}

	public String getActionRecommend() {
		return actionRecommend;
	}

	public void setActionRecommend(String actionRecommend) {
		this.actionRecommend = actionRecommend;
	}
}
