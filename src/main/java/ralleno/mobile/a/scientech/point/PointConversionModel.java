/*
 * Holder for one point conversion record. Every field, including quantity and date, is kept as a
 * String, so list rows can show them with no formatting.
 */
package ralleno.mobile.a.scientech.point;

public class PointConversionModel {

	private String  conversionId;// 兑换id
	private String  conversionName;// 兑换商品名
	/**
	 * Kept as text because TextView.setText with an int would treat the number as a resource id.
	 */
	private String  conversionNumber;// 兑换商品数量
	private String  conversionDate;// 兑换日期
	private String  conversionState;// 兑换状态
	private String  conversionImage;// 兑换商品图片
	/**
	 * Stored as text, while the intent extras in this package carry gift ids as ints, so callers
	 * must parse it before passing it on.
	 */
	private String  conversionGiftId;   // 兑换商品id

	
	public String getConversionGiftId() {
		return conversionGiftId;
	}

	public void setConversionGiftId(String conversionGiftId) {
		this.conversionGiftId = conversionGiftId;
	}

	public String getConversionImage() {
		return conversionImage;
	}

	public void setConversionImage(String conversionImage) {
		this.conversionImage = conversionImage;
	}


	public String getConversionId() {
		return conversionId;
	}

	public void setConversionId(String conversionId) {
		this.conversionId = conversionId;
	}

	public String getConversionState() {
		return conversionState;
	}

	public void setConversionState(String conversionState) {
		this.conversionState = conversionState;
	}

	public String getConversionName() {
		return conversionName;
	}

	public void setConversionName(String conversionName) {
		this.conversionName = conversionName;
	}

	public String getConversionDate() {
		return conversionDate;
	}

	public void setConversionDate(String conversionDate) {
		this.conversionDate = conversionDate;
	}

	public String getConversionNumber() {
		return conversionNumber;
	}

	public void setConversionNumber(String conversionNumber) {
		this.conversionNumber = conversionNumber;
	}


}
