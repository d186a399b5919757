/*
 * Holds a question's fields with plain getters and setters, plus two helpers that read the
 * collector lists: one finds the current user by id, the other joins the names for display.
 */
package ralleno.mobile.a.scientech.search;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.review.ReviewItemModel;

/**
 * A question: a search result row or a group post of type 8. The collector id and name lists are
 * parallel, as in GroupModel.
 */
public class QAModel {
	private String id, groupId, makerId, name, url, q, a, date;
	/**
	 * Index i of the name list belongs to the id at index i of the id list, so both must change
	 * together; the getters return these lists themselves, not copies.
	 */
	private ArrayList<String> arrCollectIds, arrCollectNames;
	private ArrayList<ReviewItemModel> arrReview;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMakerId() {
		return makerId;
	}

	public void setMakerId(String makerId) {
		this.makerId = makerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<String> getArrCollectIds() {
		return arrCollectIds;
	}

	public void setArrCollectIds(ArrayList<String> arrCollectIds) {
		this.arrCollectIds = arrCollectIds;
	}

	public ArrayList<String> getArrCollectNames() {
		return arrCollectNames;
	}

	public void setArrCollectNames(ArrayList<String> arrCollectNames) {
		this.arrCollectNames = arrCollectNames;
	}

	public ArrayList<ReviewItemModel> getArrReview() {
		return arrReview;
	}

	public void setArrReview(ArrayList<ReviewItemModel> arrReview) {
		this.arrReview = arrReview;
	}

	/**
	 * Index of the current user among the collectors, or -1.
	 */
	public int getIndexCollectItem() {
		// indexOf compares with equals, so the user id must match the stored text exactly; the
		// first match wins, and the result also indexes arrCollectNames.
		return arrCollectIds == null ? -1 : arrCollectIds.indexOf(ST_Global.g_userId);
	}

	/**
	 * Collector names joined by ", ", or "" when there are none.
	 */
	public String getCollectUserNames() {
		// A null list gives ""; an empty list also gives "", from the loop below.
		if (arrCollectNames == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String name : arrCollectNames) {
			// The separator goes only between names: ["x", "y"] gives "x, y".
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(name);
		}
		return sb.toString();
	}
}
