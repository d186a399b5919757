/*
 * Gives camera photos a time-stamped name and a path in the public DCIM/Camera folder. It also
 * gives a path in the app cache for the cropped copy and puts the crop settings and output URI on
 * the intent that does the cropping.
 */
package ralleno.mobile.a.scientech.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names and crop-intent extras for photos taken with the camera.
 */
public class PhotoUtility {

	public static String generateTempPhotoFileName() {
		// Locale.US keeps the digits ASCII; two calls in the same second give the same name.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/** A bare name is placed in the DCIM camera folder; a full path is kept as it is. */
	public static String pathForNewCameraPhoto(String fileName) {
		File file = new File(fileName);
		// An absolute path is returned as it is, and no folder is created for it.
		if (file.isAbsolute())
			return file.getAbsolutePath();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}

	public static String pathForCroppedPhoto(Context context, String fileName) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so internal cache
		// is used instead.
		if (dir == null)
			dir = context.getCacheDir();
		// Only the last part of the name is kept: "/a/b/IMG_1.jpg" becomes "crop_IMG_1.jpg" in the
		// cache folder.
		return new File(dir, "crop_" + new File(fileName).getName()).getAbsolutePath();
	}

	public static void addGalleryIntentExtras(Intent intent, Uri croppedPhotoUri, int aspectX, int aspectY, int photoSize) {
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// The output size is photoSize times each aspect: aspect 1:1 and size 300 ask for 300x300
		// pixels.
		intent.putExtra("outputX", photoSize * aspectX);
		intent.putExtra("outputY", photoSize * aspectY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedPhotoUri);
		// With return-data false, the crop result goes to the EXTRA_OUTPUT URI instead of coming
		// back inside the result intent.
		intent.putExtra("return-data", false);
	}
}
