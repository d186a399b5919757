/*
 * Plain data holder for up to three banner advertisements, each an image string paired with a url
 * string by the shared numeric suffix. Every field starts null and changes only through its
 * matching setter, which stores the value without any check.
 */
package ralleno.mobile.a.scientech.recommend;

public class BannerAdvertisementModel {
	private String image1;
	private String url1;
	private String image2;
	private String url2;
	private String image3;
	private String url3;

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}

}
