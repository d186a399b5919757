package ralleno.mobile.a.scientech.showmaximage;

import java.io.Serializable;

/**
 * One picture for ImagePreviewActivity: its shown size and place on screen, and the full-size URL.
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int imageViewWidth;
	public int imageViewHeight;
	public int imageViewX;
	public int imageViewY;
	public String bigImageUrl;
}
