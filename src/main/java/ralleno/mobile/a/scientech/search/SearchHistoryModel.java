/*
 * Plain holder for one search-history entry: a keyword, a timing string and a database id, each
 * stored as a String with a getter and setter.
 */
package ralleno.mobile.a.scientech.search;

public class SearchHistoryModel {
	private String keyword;
	private String timing;
	private String dbId;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

}
