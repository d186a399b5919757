/*
 * Lets the user pick images from the device's MediaStore, or take and crop a new camera photo, and
 * hands the chosen PicModel entries back through the shared ST_Global.g_arrayPicModel list.
 * onCreate checks the read-storage permission and loads every image row into a static file list.
 * It also builds a folder list whose entry 0 is an all-pictures pseudo-folder, then fills the
 * folder ListView and the file GridView adapters. The grid list always starts with a null camera
 * slot, so the selection loops begin at index 1. A camera photo goes through request 1001
 * (capture) and then 1002 (crop), and camera_photo_file carries the current path between them.
 */
package ralleno.mobile.a.scientech.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.PhotoUtility;

public class StGalleryActivity extends Activity implements View.OnClickListener{
	
	//图片文件列表与文件夹列表
	private static ArrayList<PicModel> pic_file_list = new ArrayList<>();
	private static ArrayList<PicModel> pic_folder_list = new ArrayList<>();
	
	private GridView gv_file_list;
	private ListView lv_folder_list;
	private ImageView iv_folder_icon;
	
	//文件及文件夹列表的Adapter
	private FileListAdapter file_list_adapter;
	private FolderListAdapter folder_list_adapter;
	
	//文件夹列表
	private LinearLayout ll_folder_list;
	private TextView tv_page;
	private TextView tv_page_count;
	private TextView tv_folder_label;
	/**
	 * Toggled only by show_folder_list and hide_folder_list, so the folder button's onClick knows
	 * which one to call.
	 */
	private boolean is_show_folder = false;
	/**
	 * Index into pic_folder_list; 0 means the all-pictures entry, which update_file treats as no
	 * filter.
	 */
	private int sel_folder_index = 0;
	/**
	 * Count of images already chosen before this screen opened, read from the STR_SEL_CNT extra
	 * and subtracted from the cap of 9; for example 3 leaves room for at most 6 more.
	 */
	private int preview_count = 0;
	
	/**
	 * Holds the capture file path, which do_crop_photo then replaces with the crop output path; it
	 * is kept in the saved state so it survives the activity being recreated while the camera or
	 * crop app is in front.
	 */
	private String camera_photo_file;
	
	public static final String STR_SEL_CNT = "SEL_CNT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_gallery);
		
		if (savedInstanceState != null) {
			camera_photo_file = savedInstanceState.getString("camera_photo_file");
		}
		
        // On API 23+ without the permission this starts a request and returns false, so the media
        // load happens later in onRequestPermissionsResult.
        boolean storage_granted = checkPermissionREAD_EXTERNAL_STORAGE(this);
		
		preview_count = getIntent().getIntExtra(STR_SEL_CNT, 0);
		
		// Must run before get_media_info, which writes the first image as the cover of folder
		// entry 0.
		init_value();
		
		if (storage_granted) {
			get_media_info();
		}
		// The adapters are created here, so all update_* calls must come after this line.
		init_layout();
		
		clear_upload_dir();
		
		update_folder();
		update_file();
		update_page();
	}
	
	@Override
	public void onBackPressed() {
		go_back(false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_photo_file", camera_photo_file);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选取相机
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// 裁剪图片
			do_crop_photo(camera_photo_file);
		}
		// 裁剪图片完成
		else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// The cropped file becomes one result model tagged with folder id "ST_CACHE";
			// camera_photo_file already holds the crop path at this point.
			PicModel pic_model = new PicModel();
			pic_model.setFolderId("ST_CACHE");
			pic_model.setUrl(camera_photo_file);

			ST_Global.g_arrayPicModel.add(pic_model);
			
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
		}
	}
	
	/**
	 * Resets both lists and puts the checked all-pictures pseudo-folder at index 0, matching the
	 * selected index 0.
	 */
	private void init_value() {
		pic_file_list.clear();
		pic_folder_list.clear();
		
		PicModel pm = new PicModel();
		pm.setFolderId("ALL_PIC");
		pm.setFolderName(getResources().getString(R.string.str_all_pic));
		pm.bIsCheck = true;
		pic_folder_list.add(pm);
		sel_folder_index = 0;
	}
	
	private void clear_upload_dir() {
		// Deletes only the direct entries of PicUploadTemp under the external storage root, and
		// returns early when the directory is absent.
		File jpeg_directory = new File(Environment.getExternalStorageDirectory(), "Android/ScienTech/PicUploadTemp");
		if (!jpeg_directory.isDirectory() || !jpeg_directory.exists()) {
			return;
		}
		
		File[] files = jpeg_directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}
	
	private void init_layout() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_done).setOnClickListener(this);
		findViewById(R.id.rl_folder).setOnClickListener(this);
		findViewById(R.id.rl_preview).setOnClickListener(this);
		
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_page_count = (TextView) findViewById(R.id.tv_sel_cnt);
		tv_folder_label = (TextView) findViewById(R.id.tv_folder_name);
		
		ll_folder_list = (LinearLayout) findViewById(R.id.ll_folder_list);
		
		// 阻止事件向下穿透
		ll_folder_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // Consuming every touch keeps taps on the open folder panel from reaching the grid
			    // underneath.
			    return true;
			}
		});
		ll_folder_list.setVisibility(View.GONE);
		
		iv_folder_icon = (ImageView) findViewById(R.id.iv_folder_ic);
		iv_folder_icon.setVisibility(View.GONE);
		is_show_folder = false;
		
		lv_folder_list = (ListView) findViewById(R.id.lv_folder_list);
		// The adapter starts empty; update_folder fills it from pic_folder_list.
		folder_list_adapter = new FolderListAdapter(this, R.layout.list_row_folder, new ArrayList<PicModel>());
		lv_folder_list.setAdapter(folder_list_adapter);
		
		gv_file_list = (GridView) findViewById(R.id.gv_file_list);
		// The adapter starts empty; update_file fills the list it exposes through getArrayList.
		file_list_adapter = new FileListAdapter(this, new ArrayList<PicModel>());
		gv_file_list.setAdapter(file_list_adapter);
	}
	
	/**
	 * Rows come back newest first by DATE_TAKEN, so the first kept row becomes the all-pictures
	 * cover, and each bucket's cover is its newest image.
	 */
	private void get_media_info() {
		String[] projection = new String[] { 
			Media._ID, 
			Media.DATA, 
			Media.BUCKET_DISPLAY_NAME, 
			Media.BUCKET_ID 
		};
		
		String order = Media.DATE_TAKEN + " COLLATE LOCALIZED DESC";
		Uri imageUri = Media.EXTERNAL_CONTENT_URI;
		Cursor cur = MediaStore.Images.Media.query(getContentResolver(), imageUri, projection, null, null, order);
		
		// With no rows, the cursor is closed and the lists stay as init_value left them.
		if (cur == null || !cur.moveToFirst()) {
			if (cur != null) {
				cur.close();
			}
			return;
		}
		
		int idx_id = cur.getColumnIndex(BaseColumns._ID);
		int idx_data = cur.getColumnIndex(Media.DATA);
		int idx_bucket_name = cur.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
		int idx_bucket_id = cur.getColumnIndex(Media.BUCKET_ID);
		
		boolean is_first = true;
		do
		{
			long fileId = cur.getLong(idx_id);
			String strUrl = cur.getString(idx_data);
			String strFolderName = cur.getString(idx_bucket_name);
			String strFolderId = cur.getString(idx_bucket_id);
			
			// Rows without a path, bucket name or bucket id are skipped entirely, so they appear
			// in neither list.
			if (strUrl != null 
					&& strFolderName != null && !strFolderName.equals("")
					&& strFolderId != null && !strFolderId.equals("")) {
				//存文件列表
				PicModel pic_model = new PicModel();
				pic_model.setFileId(fileId);
				pic_model.setFolderName(strFolderName);
				pic_model.setUrl(strUrl);
				pic_model.setFolderId(strFolderId);
				pic_file_list.add(pic_model);
				
				//"全部图片"文件夹取第一张图片作为封面
				if (is_first) {
					is_first = false;
					PicModel pm2 = pic_folder_list.get(0);
					pm2.setUrl(strUrl);
					pm2.setFileId(fileId);
				}
				
				//检查文件夹列表
				check_folder(strFolderName, strFolderId, strUrl, fileId);
			}
		} while(cur.moveToNext());
		
		cur.close();
	}
	
	private void update_folder() {
		folder_list_adapter.clear();
		
		for (int i = 0; i < pic_folder_list.size(); i++) {
			PicModel pm = pic_folder_list.get(i);
			folder_list_adapter.add(pm);
		}
		
		folder_list_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the grid list: it resets the check count and sets the cap to 9 - preview_count. The
	 * null camera placeholder goes first, then every file for index 0, or only files whose folder
	 * id and name both match. For example, with files a1 and a2 in bucket A and b1 in B, selecting
	 * A gives [null, a1, a2].
	 */
	private void update_file() {
		file_list_adapter.check_count = 0;
		file_list_adapter.max_check_count = 9 - preview_count;
		
		ArrayList<PicModel> list = file_list_adapter.getArrayList();
		list.clear();
		list.add(null);// 设置照相
		
		PicModel pic_model = pic_folder_list.get(sel_folder_index);
		
		for (int i = 0; i < pic_file_list.size(); i++) {
			PicModel pm = pic_file_list.get(i);
			
			if (sel_folder_index == 0 
					|| (pic_model.getFolderId().equals(pm.getFolderId()) 
							&& pic_model.getFolderName().equals(pm.getFolderName()))) {
				// Clearing the flag drops any check made while another folder was shown, which
				// keeps it consistent with the reset check_count.
				pm.bIsCheck = false;
				list.add(pm);
			}
		}
		
		file_list_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Scans from index 1 to skip the all-pictures entry, and a match needs both name and id equal.
	 * An unseen bucket is appended with the given file as its cover, and the method returns true.
	 */
	private boolean check_folder(String folder_name, String folder_id, String file_url, long file_id) {
		for (int i = 1; i < pic_folder_list.size(); i++) {
			PicModel pm = pic_folder_list.get(i);
			String folder_name2 = pm.getFolderName();
			String folder_id2 = pm.getFolderId();

			if (folder_name.equals(folder_name2) && folder_id.equals(folder_id2)) {
				return false;
			}
		}
		
		PicModel pic_model = new PicModel();
		pic_model.setFolderId(folder_id);
		pic_model.setFolderName(folder_name);
		pic_model.setUrl(file_url);
		pic_model.setFileId(file_id);
		
		pic_folder_list.add(pic_model);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_back:
			go_back(false);
			break;
		
		case R.id.rl_done:
			go_back(true);
			break;
		
		case R.id.rl_folder:
			if (is_show_folder) {
				hide_folder_list();
			} else {
				show_folder_list();
			}
			break;
			
		case R.id.rl_preview:
			go_preview();
			break;
		}
	}
	
	public void update_page() {
		// For example, check_count 2 and preview_count 3 gives "(2/6)" for the done label and
		// "(2)" for the preview label.
		String strDone = getResources().getString(R.string.str_done) 
				+ " (" + file_list_adapter.check_count + "/" + (9 - preview_count) + ")";
		tv_page.setText(strDone);
		
		String strVisit = getResources().getString(R.string.str_visit) 
				+ " (" + file_list_adapter.check_count + ")";
		tv_page_count.setText(strVisit);
	}
	
	private void hide_folder_list() {
		iv_folder_icon.setVisibility(View.GONE);
		ll_folder_list.setVisibility(View.GONE);
		is_show_folder = false;
	}
	
	private void show_folder_list() {
		iv_folder_icon.setVisibility(View.VISIBLE);
		ll_folder_list.setVisibility(View.VISIBLE);
		is_show_folder = true;
	}
	
	/**
	 * Done with nothing checked only shows a toast and keeps the screen open. Otherwise checked
	 * models are appended to the global list from index 1, skipping the null slot. Back and cancel
	 * set RESULT_CANCELED without touching the global list.
	 */
	private void go_back(boolean bIsDone) {
		if (bIsDone) {
			if (file_list_adapter.check_count < 1) {
				Toast.makeText(this, "请至少选择一张图片!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			ArrayList<PicModel> arrayList = file_list_adapter.getArrayList();
			for (int i = 1; i < arrayList.size(); i++) {
				PicModel pm = arrayList.get(i);
				
				if (pm.bIsCheck) {
					ST_Global.g_arrayPicModel.add(pm);
				}
			}
			
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	private void go_preview() {
		// Gathers the checked models the same way as go_back and passes them as the Serializable
		// "photos" extra, so every element must be serializable.
		if (file_list_adapter.check_count < 1) {
			Toast.makeText(this, "请至少选择一张图片!", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<PicModel> arrayList = file_list_adapter.getArrayList();
		ArrayList<PicModel> preList = new ArrayList<>() ;
		for (int i = 1; i < arrayList.size(); i++) {
			PicModel pm = arrayList.get(i);
			
			if (pm.bIsCheck) {
				preList.add(pm);
			}
		}
		Bundle bundle= new Bundle();
		bundle.putSerializable("photos",  preList);
		Intent intent = new Intent(this,  PhotoPreviewActivity.class) ;
		intent.putExtras(bundle) ;
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(intent) ;
	}
	
	/**
	 * Reselecting the current folder returns early. Otherwise the old entry is unchecked, the new
	 * one is checked and the label is updated before both adapters are rebuilt. Because
	 * update_file resets the count, switching folders discards the current selection.
	 */
	public void click_folder(int index) {
		if (sel_folder_index == index) {
			return;
		}
		
		hide_folder_list();
		
		//取消之前选中的
		PicModel pm1 = pic_folder_list.get(sel_folder_index);
		pm1.bIsCheck = false;
		
		//设置当前选中的
		sel_folder_index = index;
		PicModel pm2 = pic_folder_list.get(sel_folder_index);
		pm2.bIsCheck = true;
		tv_folder_label.setText(pm2.getFolderName());
		
		update_folder();
		update_file();
		update_page();
	}
	
	public void take_photo_chosen()
	{
        try 
        {
        	// ActivityNotFoundException from startActivityForResult, raised when no app handles
        	// the capture intent, is turned into a toast.
        	openCamera(PhotoUtility.generateTempPhotoFileName());
        } 
        catch (ActivityNotFoundException ex) 
        {
            /* Chosen camera intent not found--skip it */
            Toast.makeText(this, R.string.photoPickerNotFoundText,
                           Toast.LENGTH_LONG).show();
        }
	}
	
    /**
     * On API 24+ a content Uri comes from FileProvider under the given authority, because file
     * Uris cannot be shared with other apps there. Older versions use a plain file Uri.
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "ralleno.mobile.a.scientech.fileprovider", file);

        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
	
	public void openCamera(String fileName)
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 保存图片
		File photoFile = new File(getExternalCacheDir(), fileName);
		// The path is stored before launching so onActivityResult can find the capture file under
		// request 1001.
		camera_photo_file = photoFile.getAbsolutePath();

		if (Build.VERSION.SDK_INT >= 24) {
	        Uri imageUri = getUriForFile(getApplicationContext(), photoFile);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			Uri uri = Uri.fromFile(photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		
		startActivityForResult(intent, 1001);
	}
	
	/**
	 * Scans the new camera file into the media store, then launches the crop action with the extra
	 * arguments 4, 3 and 160 via PhotoUtility. Any exception on the way shows the same not-found
	 * toast.
	 */
	private void do_crop_photo(String file_name) {
        try {
        	String new_path = PhotoUtility.pathForNewCameraPhoto(file_name);
        	String cropped_path = PhotoUtility.pathForCroppedPhoto(this, file_name);
        	
        	MediaScannerConnection.scanFile(this, new String[] {new_path}, new String[]{null}, null);
        	
        	Uri input_photo_uri = getUriForFile(this, new File(new_path));
        	Uri cropped_photo_uri = Uri.fromFile(new File(cropped_path));
    		Intent intent = new Intent("com.android.camera.action.CROP");
    		intent.setDataAndType(input_photo_uri, "image/*");
    		PhotoUtility.addGalleryIntentExtras(intent, cropped_photo_uri, 4, 3, 160);
    		// Switched to the crop path before launching, so the 1002 result builds its model from
    		// the cropped file.
    		camera_photo_file = cropped_path;
    		startActivityForResult(intent, 1002);
        }  
        catch (Exception e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	    case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
	        // When granted, the lists and both adapters are rebuilt from scratch, because onCreate
	        // skipped get_media_info.
	        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
	            Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
	        } else {
	            init_value();
	            get_media_info();
	            update_folder();
	            update_file();
	        }
	        break;
	    default:
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
	/**
	 * Returns true below API 23 or when the permission is already held. Otherwise it shows the
	 * rationale dialog or requests the permission directly, and returns false either way.
	 */
	public boolean  checkPermissionREAD_EXTERNAL_STORAGE(
			final Context context)
	{
		int currentAPIVersion = Build.VERSION.SDK_INT;
		if (currentAPIVersion >= android.os.Build.VERSION_CODES.M)
		{
			if (ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.READ_EXTERNAL_STORAGE))
				{
					showDialog("External storage", context,Manifest.permission.READ_EXTERNAL_STORAGE);

				} else
					{
					ActivityCompat.requestPermissions((Activity) context,new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
				return false;
			} else
			{
				return true;
			}

		} else
		{
			return true;
		}
	}

	/**
	 * 选择框 选择 确定存储卡读取权限申请
	 */

	public void showDialog(String msg, final Context context,final String permission) {

		// The neutral button only closes the dialog. The positive button repeats the request with
		// the same request code, so the answer arrives in onRequestPermissionsResult.
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
		alertBuilder.setCancelable(true);
		alertBuilder.setTitle("读取相册权限");
		alertBuilder.setMessage("相册已被限制，请在权限管理中开启，现在设置？");

		alertBuilder.setNeutralButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{


			}
		});
		alertBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions((Activity) context, new String[] { permission },MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

			}
		});
		android.support.v7.app.AlertDialog alert = alertBuilder.create();
		alert.show();
	}
}
