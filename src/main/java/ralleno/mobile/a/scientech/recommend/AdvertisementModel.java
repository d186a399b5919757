package ralleno.mobile.a.scientech.recommend;

/**
 * A plain advert row of the recommend feed (type 15): its image and the link it opens.
 */
public class AdvertisementModel {
	private String image, url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
