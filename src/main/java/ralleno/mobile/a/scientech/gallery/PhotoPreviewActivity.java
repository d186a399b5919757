package ralleno.mobile.a.scientech.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.showmaximage.ImagePreviewActivity;

/**
 * View-only preview of the pictures picked in the gallery (extra "photos", a list of PicModel),
 * each shown full size from its local file.
 */
public class PhotoPreviewActivity extends ImagePreviewActivity {

	@Override
	protected ArrayList<String> load_urls() {
		ArrayList<String> urls = new ArrayList<String>();
		Serializable extra = getIntent().getSerializableExtra("photos");
		if (extra instanceof List) {
			for (Object pic : (List<?>) extra)
				urls.add("file://" + ((PicModel) pic).getUrl());
		}
		return urls;
	}
}
