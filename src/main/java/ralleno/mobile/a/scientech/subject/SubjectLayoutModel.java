/*
 * Holds one tile's fields, all as strings, with plain setters and getters.
 */
package ralleno.mobile.a.scientech.subject;

/**
 * One tile of the subject tab. Position and size are grid-cell counts kept as the server's text;
 * color is "#RRGGBB".
 */
public class SubjectLayoutModel {
	/**
	 * Numbers stay as text here, so each reader parses them and must allow for a value that was
	 * never set and is still null.
	 */
	private String itemNo, itemLeft, itemTop, itemWidth, itemHeight, itemColor, itemTitle, itemSummary, itemSmallImage, itemImage;

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemLeft() {
		return itemLeft;
	}

	public void setItemLeft(String itemLeft) {
		this.itemLeft = itemLeft;
	}

	public String getItemTop() {
		return itemTop;
	}

	public void setItemTop(String itemTop) {
		this.itemTop = itemTop;
	}

	public String getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(String itemWidth) {
		this.itemWidth = itemWidth;
	}

	public String getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(String itemHeight) {
		this.itemHeight = itemHeight;
	}

	/**
	 * Kept as given; nothing here checks the "#RRGGBB" form.
	 */
	public String getItemColor() {
		return itemColor;
	}

	public void setItemColor(String itemColor) {
		this.itemColor = itemColor;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemSummary() {
		return itemSummary;
	}

	public void setItemSummary(String itemSummary) {
		this.itemSummary = itemSummary;
	}

	public String getItemSmallImage() {
		return itemSmallImage;
	}

	public void setItemSmallImage(String itemSmallImage) {
		this.itemSmallImage = itemSmallImage;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}
}
