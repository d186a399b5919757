/*
 * Screen for posting a text message with pictures to the group. Picked pictures live in the global
 * ST_Global.g_arrayPicModel, which onCreate empties; after an OK return from the gallery or
 * preview screen the picture grid is rebuilt from that list. Submitting shrinks each picture into
 * a temporary JPEG and hands the text, the visibility option and the files to the shared
 * HttpRequester. Completion comes back through the handler, and a server result code of 0 closes
 * the screen with RESULT_OK and empties the temporary folder.
 */
package ralleno.mobile.a.scientech.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.gallery.SelPreviewActivity;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.HttpRequester;
import ralleno.mobile.a.scientech.http.OnParseJSonListener;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class GroupShareActivity extends Activity implements View.OnClickListener, OnParseJSonListener {

	private EditText etContent;//留言
	private ImageView ivCheckGroup;//仅限小组圈内可见
	/**
	 * Starts checked; it is sent as send_all "1" when checked and "2" when not.
	 */
	private boolean bIsCheckGroup = true;
	private TableLayout tlImage;//图片表格
	private TextView tvPicTxt;
	/**
	 * Base id for picture cells: the cell at index i gets this plus i, and onClick maps ids in
	 * [base, base+9) back to i.
	 */
	private final int ID_TL_IMG_ITEM = 0x7F070000;
	/**
	 * The add cell's id reuses a drawable resource value, which is why onClick matches it with
	 * case R.drawable.close.
	 */
	private final int ID_BTN_ADD = R.drawable.close;
	
	private String strContent;
	private int nResultCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_share);
		// The picture list is global, so it is emptied here and each share starts with no
		// pictures.
		ST_Global.g_arrayPicModel.clear();
		initLayout();
	}
	
	@Override
	public void onBackPressed(){
		goBack(0);
	}
	
	private void initLayout(){
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		findViewById(R.id.rl_check_group).setOnClickListener(this);
		etContent = (EditText)findViewById(R.id.et_content);
		TextView tvContentCount= (TextView)findViewById(R.id.tv_content_count);
		ST_Global.addCustomTextWatcher(etContent, 300, tvContentCount);
		ivCheckGroup = (ImageView)findViewById(R.id.iv_check_group);
		ivCheckGroup.setImageResource(R.drawable.btn_check_on);
		bIsCheckGroup = true;
		tvPicTxt = (TextView)findViewById(R.id.tv_pic_txt);
		tlImage = (TableLayout)findViewById(R.id.tl_img);
		updateImageArea();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For an OK return from the gallery (100) or preview (200), only the grid is rebuilt from
		// the shared list; the returned Intent is not read.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			updateImageArea();
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			updateImageArea();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void updateImageArea() {
		tlImage.removeAllViews();
		
		// Cell size scales with screen width against a 640 px base: 1080 px wide gives 1080*90/640
		// = 151 px (integer division).
		int nItemHeight = ST_Global.g_nDisplayWidth * 90 / 640;
		
		if (ST_Global.g_arrayPicModel.size() > 0) {
			tvPicTxt.setVisibility(View.INVISIBLE);
		} else {
			tvPicTxt.setVisibility(View.VISIBLE);
		}
		
		// Rows leave room for the add cell: 4 pictures give 1 row and 5 give 2. From 9 pictures on
		// the add cell is dropped, so 10 pictures give (10-1)/5+1 = 2 rows instead of 3.
		int nRow = ST_Global.g_arrayPicModel.size() / 5 + 1;
		if (ST_Global.g_arrayPicModel.size() >= 9) {
			nRow = (ST_Global.g_arrayPicModel.size() - 1) / 5 + 1;
		}
		
		TableRow tr = null;
		tlImage.setWeightSum(nRow);
		
		// Every row holds exactly five cells; cells beyond the pictures and the add cell are empty
		// layouts, so the weights keep the columns equal.
		for (int i = 0; i < nRow * 5; i++) {
			// A new TableRow starts at every fifth cell, so tr is set before the first cell is
			// added.
			if (i % 5 == 0) {
				tr = new TableRow(this);
				tr.setWeightSum(5f);
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1f;
				tr.setLayoutParams(params);
				tlImage.addView(tr);
			}
			
			TableRow.LayoutParams params = new TableRow.LayoutParams(nItemHeight, nItemHeight);
			params.gravity = Gravity.CENTER;
			params.setMargins(5, 5, 5, 5);
			params.weight = 1f;
			if (i < ST_Global.g_arrayPicModel.size()) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				PicModel pm = ST_Global.g_arrayPicModel.get(i);
				Bitmap bm;
				// Cached pictures are decoded from their path at cell size; gallery pictures use
				// the system micro thumbnail by file id.
				if (pm.getFolderId().equals("ST_CACHE")) {
					bm = KyaUtility.getInstance().extractThumbNail(pm.getUrl(), nItemHeight, nItemHeight, false);
				} else {
					bm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), pm.getFileId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				}
				
				Bitmap round = KyaUtility.getInstance().createRoundBitmap(bm, nItemHeight, nItemHeight, nItemHeight / 9, nItemHeight / 9);
				// The source bitmap is recycled once the rounded copy exists; the corner radius is
				// one ninth of the cell, 16 px for a 151 px cell.
				if(bm != null) bm.recycle();
				if(round != null) imageView.setImageBitmap(round);
				
				imageView.setLayoutParams(params);
				imageView.setOnClickListener(this);
				imageView.setId(ID_TL_IMG_ITEM + i);
				tr.addView(imageView);
			} else if (i == ST_Global.g_arrayPicModel.size() && i < 9) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.btn_plus);
				imageView.setLayoutParams(params);
				imageView.setId(ID_BTN_ADD);
				imageView.setOnClickListener(this);
				tr.addView(imageView);
			} else {
				LinearLayout llTemp = new LinearLayout(this);
				llTemp.setLayoutParams(params);
				tr.addView(llTemp);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			goBack(0);
			break;
		case R.id.btn_ok:
			clickSubmit();
			break;
		case R.id.rl_check_group:
		case R.id.iv_check_group:
			if (bIsCheckGroup) {
				ivCheckGroup.setImageResource(R.drawable.btn_check_off);
				bIsCheckGroup = false;
			} else {
				ivCheckGroup.setImageResource(R.drawable.btn_check_on);
				bIsCheckGroup = true;
			}
			break;
		case R.drawable.close:
			goStGalley();
			break;
		}
		
		// Picture cells have generated ids, so they are matched by range after the switch; id
		// base+3 opens the preview at index 3.
		if (v.getId() >= ID_TL_IMG_ITEM && v.getId() < ID_TL_IMG_ITEM + 9) {
			int idx = v.getId() - ID_TL_IMG_ITEM;
			goSelPreview(idx);
		}
	}
	
	private void clickSubmit() {
		strContent = etContent.getText().toString();
		// Empty text blocks the request with a toast, even when pictures are picked.
		if (KyaUtility.isTextEmpty(strContent)) {
			Toast.makeText(this, this.getString(R.string.str_msg_input_content), Toast.LENGTH_SHORT).show();
		} else {
			connectServer();
		}
	}
	
	private void goBack(int _result) {
		// The result is 0 after back navigation and RESULT_OK after a successful post.
		setResult(_result);
		finish();
		this.overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	
	private void goSelPreview(int _idx) {
		Intent intent = new Intent(this, SelPreviewActivity.class);
		intent.putExtra("SEL_IDX", _idx);
		startActivityForResult(intent, 200);
		this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void goStGalley() {
		Intent intent = new Intent(this, StGalleryActivity.class);
		// Tells the gallery how many pictures are already picked.
		intent.putExtra("SEL_CNT", ST_Global.g_arrayPicModel.size());
		startActivityForResult(intent, 100);
		this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private String generateThumbnailFile(String originFileName) {
		Bitmap originImage = BitmapFactory.decodeFile(originFileName);
		
		// Temporary upload folder on external storage, the same path clearUploadDir empties.
		File jpegDir = new File(Environment.getExternalStorageDirectory(), "Android/ScienTech/PicUploadTemp");
		if(!jpegDir.exists()) jpegDir.mkdirs();
		
		Bitmap resizedBitmap = originImage;
		// Images wider than 800 or taller than 600 are scaled by the smaller ratio, keeping the
		// aspect ratio: 1600x900 gives min(0.5, 0.667) = 0.5, so 800x450.
		if (originImage.getWidth() > 800 || originImage.getHeight() > 600){
			float minScale = Math.min(800.0f / originImage.getWidth(), 600.0f / originImage.getHeight());
			int outWidth = (int) (originImage.getWidth() * minScale);
			int outHeight = (int) (originImage.getHeight() * minScale);
			resizedBitmap = Bitmap.createScaledBitmap(originImage, outWidth, outHeight, true);
		}
				
		// The temp file takes the source's file name; the substring keeps the leading '/', and
		// File joins it under the folder.
		File jpegfile = new File(jpegDir, originFileName.substring(originFileName.lastIndexOf('/')));
		try {
			FileOutputStream fOut = new FileOutputStream(jpegfile);
			// Re-encoded as JPEG at quality 70 whatever the source format.
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		originImage.recycle();
		resizedBitmap.recycle();
		
		return jpegfile.getPath().toString();
	}
	
	private void clearUploadDir() {
		File jpegDir = new File(Environment.getExternalStorageDirectory(), "Android/ScienTech/PicUploadTemp");
		if (jpegDir.isDirectory() && jpegDir.exists()) {
			File[] files = jpegDir.listFiles();
			for(int i = 0; i < files.length; i++) files[i].delete();
		}
	}
	
	private void connectServer() {
		String[] paramFields = { "act", "id", "title", "send_all" };
		String[] paramValues = new String[4];
		paramValues[0] = "038";
		paramValues[1] = ST_Global.g_userId;
		paramValues[2] = strContent;
		paramValues[3] = (bIsCheckGroup) ? "1" : "2"; 
		
		int img_cnt = ST_Global.g_arrayPicModel.size();
		String fileNames[] = new String[img_cnt];
		// Each picked picture is shrunk to a temporary file on the UI thread before the request
		// starts, and those paths are sent as the uploads.
		for (int i = 0; i < img_cnt; i++){
			PicModel pm = ST_Global.g_arrayPicModel.get(i);
			fileNames[i] = generateThumbnailFile(pm.getUrl());
		}
		String netUrl = "http://api.example/API2/actns/Act.action";
		// The requester is a shared singleton set up anew for each request, with this activity and
		// the handler below.
		HttpRequester.getInstance().init(this, this, handler, netUrl, paramFields, paramValues, fileNames);
		HttpRequester.getInstance().startNetThread();
	}
	
	private void processForNetEnd() {
		// Outcomes: transport code 0 with server resultcode 0 closes the screen; code 0 with a
		// non-zero resultcode shows that code's error; code 1 shows a fixed error; any other code
		// toasts the requester's message if it has one.
		HttpRequester.getInstance().stopNetThread();
		// Check Network is valid or not
		int code = HttpRequester.getInstance().getResultCode();
		// specify Message
		String strMsg = HttpRequester.getInstance().getResultMsg();

		// check for result
		if (code == 0) {
			// Success, Return To Parent Activity
			if (nResultCode == 0) {
				// finish only schedules closing, so clearUploadDir still runs afterwards.
				goBack(RESULT_OK);
				clearUploadDir();
			} else {
				KyaUtility.getInstance().showErrorMsg(this, nResultCode);
			}
		} else if (code == 1) {
			KyaUtility.getInstance().showErrorMsg(this, 300);
		} else {
			if (!KyaUtility.isTextEmpty(strMsg)) {
				Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * A message with what 100 marks the end of the request; other values are ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				processForNetEnd();
				break;
			}
		}
	};

	@Override
	public void onParseJSon(JSONObject j_source) {
		try {
			// Stores result.resultcode for processForNetEnd; if the field is missing, the previous
			// value stays.
			nResultCode = j_source.getJSONObject("result").getInt("resultcode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
