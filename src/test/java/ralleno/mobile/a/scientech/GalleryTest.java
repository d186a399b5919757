/*
 * Drives the image picker under Robolectric against an in-memory media store. media() registers a
 * provider holding three small picture files, and pictures() also grants read permission. Each
 * test opens the picker, taps grid cells and checks what it hands back. Picks land in the static
 * ST_Global.g_arrayPicModel list, which outlives each activity, so tests clear it before picking.
 * pick() replays a whole picker round trip for another activity, and one test walks through the
 * camera cell's capture-then-crop chain.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.SelPreviewActivity;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;

/** The image picker: folders and pictures from the media store, the limit, the result; reviewing picked pictures. */
public class GalleryTest extends AppTest {

	/** The device's media store: the rows inserted, in the columns asked for, shown only to an app allowed to read them. */
	static class Media extends ContentProvider {
		/**
		 * Inserted values in insert order. query reads them from the back, so the newest picture
		 * comes first, and the list size after each add becomes that row's _ID.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Ids start at 1 and follow insert order: a.png gets 1, b.png 2 and c.png 3, and the
			// returned uri ends in the same number.
			v.put(MediaStore.Images.Media._ID, rows.size() + 1);
			rows.add(v);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Only the images collection is answered; any other path gets a null cursor.
			if (!uri.getPath().endsWith("/images/media")) return null;
			MatrixCursor c = new MatrixCursor(cols);
			// Zero is PackageManager.PERMISSION_GRANTED. The check runs on every query, so
			// granting or denying later changes what the next query returns.
			boolean allowed = RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == 0;
			// Starting at -1 skips the loop when reading is not allowed, which leaves an empty
			// cursor with the asked columns rather than null. Otherwise rows come newest first:
			// c.png, b.png, a.png.
			for (int i = allowed ? rows.size() - 1 : -1; i >= 0; i--) {
				Object[] row = new Object[cols.length];
				// ContentValues.get returns null for a column that was never put, so asked-for
				// columns the fixture did not fill come back empty.
				for (int k = 0; k < cols.length; k++) row[k] = rows.get(i).get(cols[k]);
				c.addRow(row);
			}
			return c;
		}
	}

	/** Three pictures on the device, in two folders (camera, screenshots), readable by the app. */
	static void pictures(AppTest t) throws Exception {
		// The provider checks the permission only when it is queried, so granting before
		// registering it changes nothing for the provider itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		media();
	}

	/** The pictures alone, before the app may read them. */
	static void media() throws Exception {
		Media m = new Media();
		// Registered under the media store authority, so the app's own queries on
		// EXTERNAL_CONTENT_URI reach this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, m);
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		dir.mkdirs();
		// Each entry is bucket name, bucket id, file name: two pictures in bucket 1 and one in
		// bucket 2.
		String[][] pics = {{"Camera", "1", "a.png"}, {"Camera", "1", "b.png"}, {"Screenshots", "2", "c.png"}};
		for (String[] p : pics) {
			File f = new File(dir, p[2]);
			// Real files are written so that the stored DATA paths point at files that exist; each
			// holds only a few bytes.
			try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'}); }
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
			v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, p[0]);
			v.put(MediaStore.Images.Media.BUCKET_ID, p[1]);
			// Inserting through the resolver rather than on the provider directly is what lets
			// insert assign the _ID column.
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/** Taps grid cells (0 is the camera) of the picker the activity opened, and hands its result back. */
	static StGalleryActivity pick(Activity from, int... cells) {
		// The request is peeked, not taken off the queue, and kept so the picker's result can
		// later be delivered against that same intent.
		Intent req = shadowOf(from).peekNextStartedActivityForResult().intent;
		StGalleryActivity g = next(from, StGalleryActivity.class);
		GridView grid = g.findViewById(R.id.gv_file_list);
		// Cells come straight from the adapter rather than from the laid-out grid, so cells off
		// screen can be tapped too. Cell 0 is the camera, and the picture cells follow newest
		// first.
		for (int c : cells) grid.getAdapter().getView(c, null, grid).findViewById(R.id.rl_check_file).performClick();
		g.findViewById(R.id.rl_done).performClick();
		// Passes whatever the picker set, result code and intent, to the opening activity as the
		// answer to its request.
		shadowOf(from).receiveResult(req, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		return g;
	}

	@Test
	public void picksUpToTheAllowedNumberFromAFolder() throws Exception {
		pictures(this);
		Activity host = start(Activity.class, new Intent());
		ST_Global.g_arrayPicModel.clear();
		// SEL_CNT tells the picker how many pictures are already chosen. The clear above keeps
		// picks from earlier tests out of the shared list.
		host.startActivityForResult(new Intent(host, StGalleryActivity.class).putExtra("SEL_CNT", 7), 1);
		StGalleryActivity g = next(host, StGalleryActivity.class);
		GridView grid = g.findViewById(R.id.gv_file_list);
		// Four cells: the camera cell plus all three pictures.
		assertEquals(4, grid.getAdapter().getCount());
		g.findViewById(R.id.rl_folder).performClick();
		android.widget.ListView folders = g.findViewById(R.id.lv_folder_list);
		// Three folder entries for two buckets. Index 2 is the Camera bucket, which holds two
		// pictures, so the grid shows three cells once the camera cell is added.
		assertEquals(3, folders.getAdapter().getCount());
		g.click_folder(2);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Camera", ((TextView) g.findViewById(R.id.tv_folder_name)).getText().toString());
		// Back to the entry that lists every picture, so cells 1 to 3 are c.png, b.png and a.png.
		g.click_folder(0);
		for (int c = 1; c <= 3; c++) grid.getAdapter().getView(c, null, grid).findViewById(R.id.rl_check_file).performClick();
		// Three cells were tapped, but with SEL_CNT 7 the counter stops at (2/2), so the third tap
		// is not taken.
		assertTrue(((TextView) g.findViewById(R.id.tv_page)).getText().toString().contains("(2/2)"));
		g.findViewById(R.id.rl_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		assertEquals(2, ST_Global.g_arrayPicModel.size());
		// c.png comes first because the provider lists the newest insert first and it sat in cell
		// 1.
		assertTrue(ST_Global.g_arrayPicModel.get(0).getUrl().endsWith("c.png"));
	}

	@Test
	public void doneWithNothingPickedStaysAndBackCancels() throws Exception {
		pictures(this);
		Activity host = start(Activity.class, new Intent());
		host.startActivityForResult(new Intent(host, StGalleryActivity.class).putExtra("SEL_CNT", 8), 1);
		StGalleryActivity g = next(host, StGalleryActivity.class);
		// With nothing picked, the done button leaves the picker open.
		g.findViewById(R.id.rl_done).performClick();
		assertTrue(!g.isFinishing());
		// Back sets RESULT_CANCELED rather than handing back an empty pick.
		g.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(g).getResultCode());
	}

	@Test
	public void reviewingPickedPicturesDeletesOne() throws Exception {
		pictures(this);
		Activity host = start(Activity.class, new Intent());
		ST_Global.g_arrayPicModel.clear();
		host.startActivityForResult(new Intent(host, StGalleryActivity.class).putExtra("SEL_CNT", 0), 1);
		// SEL_CNT 0 leaves room for both picks.
		pick(host, 1, 2);
		assertEquals(2, ST_Global.g_arrayPicModel.size());
		// The preview reads the shared pick list, starting at index 0, and trash removes that
		// entry from it.
		SelPreviewActivity p = start(SelPreviewActivity.class, new Intent().putExtra("SEL_IDX", 0));
		p.findViewById(R.id.rl_trash).performClick();
		assertEquals(1, ST_Global.g_arrayPicModel.size());
	}

	@Test
	public void thePicturesShowOnceReadingThemIsAllowed() throws Exception {
		media();
		// Denied explicitly, so the provider hands the picker an empty cursor and only the camera
		// cell shows.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		StGalleryActivity g = start(StGalleryActivity.class, new Intent().putExtra("SEL_CNT", 8));
		GridView grid = g.findViewById(R.id.gv_file_list);
		assertEquals(1, grid.getAdapter().getCount());
		// The grant has to come before the callback, because the provider checks the permission
		// itself when the picker queries again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Called directly with the picker's own request code and a granted result, which is the
		// same call the system makes once the user answers the request.
		g.onRequestPermissionsResult(StGalleryActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
				new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void theCameraCellHandsBackTheCroppedPhoto() throws Exception {
		pictures(this);
		ST_Global.g_arrayPicModel.clear();
		StGalleryActivity g = start(StGalleryActivity.class, new Intent().putExtra("SEL_CNT", 8));
		GridView grid = g.findViewById(R.id.gv_file_list);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_check_file).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// RESULT_OK with no data: the picker needs no intent back from the camera to go on to
		// cropping.
		shadowOf(g).receiveResult(shot.intent, Activity.RESULT_OK, null);
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(g).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// from Android 7 a file:// address in an intent's data stops the start
		assertEquals("content", crop.intent.getData().getScheme());
		// Once the crop returns, the picker finishes with RESULT_OK and a single pick whose folder
		// id is ST_CACHE rather than a media-store bucket id.
		shadowOf(g).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		assertEquals(1, ST_Global.g_arrayPicModel.size());
		assertEquals("ST_CACHE", ST_Global.g_arrayPicModel.get(0).getFolderId());
	}
}
