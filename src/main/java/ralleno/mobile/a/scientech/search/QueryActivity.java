/*
 * Collects a title, body text, a group flag and a list of selected pictures, then sends them
 * through the shared async HTTP helper and closes with RESULT_OK once the server answers
 * successfully. The selected pictures live in the global ST_Global.g_arrayPicModel list. The
 * gallery and preview screens it opens get the list size or a tapped index. Whenever either
 * returns OK, the thumbnail grid is rebuilt from that list. Grid cells get generated view ids, so
 * a single onClick routes taps on thumbnails, the add cell and the header controls.
 */
package ralleno.mobile.a.scientech.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.PicModel;
import ralleno.mobile.a.scientech.gallery.SelPreviewActivity;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class QueryActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener
{
	/**
	 * Base id for thumbnail views: the picture at list index i gets this value plus i, which
	 * onClick turns back into the index.
	 */
	private final int ID_TL_IMG_ITEM	= 2131165184;
	/**
	 * View id of the add-picture cell; being a compile-time constant, it can serve as a switch
	 * case label in onClick.
	 */
	private final int ID_BTN_ADD		= R.drawable.close;

	private EditText et_query;
	private EditText et_content;
	private ImageView iv_check_group;
	/**
	 * Sent as 1 or 0 with the query; the rl_check_group row flips it and swaps the check image.
	 */
	private boolean	is_check_group	= true;

	private TableLayout tl_image;
	private TextView tv_pic_txt;

	private int result_code;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);

		// Only a fresh start clears the shared picture list, so a recreated activity keeps its
		// earlier selections.
		if(savedInstanceState == null)
		{
			ST_Global.g_arrayPicModel.clear();
		}
		
		init_layout();
	}

	@Override
	public void onBackPressed()
	{
		go_back(Activity.RESULT_CANCELED);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// Request 100 is the gallery and 200 the preview; an OK result from either rebuilds the
		// grid from the shared list.
		if(reqCode == 100 && resCode == Activity.RESULT_OK)
		{
			this.update_image_area();
		}
		else if(reqCode == 200 && resCode == Activity.RESULT_OK)
		{
			this.update_image_area();
		}
		else
		{
			super.onActivityResult(reqCode, resCode, data);
		}
	}

	private void init_layout()
	{
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_check_group).setOnClickListener(this);
		findViewById(R.id.btn_query).setOnClickListener(this);

		this.et_query = (EditText) findViewById(R.id.et_query);
		TextView tv_query_count = (TextView) findViewById(R.id.tv_query_count);
		ST_Global.addCustomTextWatcher(this.et_query, 30, tv_query_count);
		
		this.et_content = (EditText) findViewById(R.id.et_content);
		TextView tv_content_count = (TextView) findViewById(R.id.tv_content_count);
		ST_Global.addCustomTextWatcher(this.et_content, 300, tv_content_count);

		this.iv_check_group = (ImageView) findViewById(R.id.iv_check_group);
		this.iv_check_group.setImageResource(R.drawable.btn_check_on);
		is_check_group = true;

		this.tv_pic_txt = (TextView) findViewById(R.id.tv_pic_txt);
		this.tl_image = (TableLayout) findViewById(R.id.tl_img);
		update_image_area();
	}

	private void update_image_area()
	{
		tl_image.removeAllViews();
		// Cell side scales with screen width against 640: a 1080-pixel-wide display gives
		// 1080*80/640 = 135 pixels, and corner radii below become 135/9 = 15.
		int height = ST_Global.g_nDisplayWidth * 80 / 640;

		if(ST_Global.g_arrayPicModel.size() > 0)
		{
			tv_pic_txt.setVisibility(View.INVISIBLE);
		}
		else
		{
			tv_pic_txt.setVisibility(View.VISIBLE);
		}

		TableRow tr = null;
		// Rows hold five cells and leave room for the add cell: 4 pictures give 1 row, 5 give 2.
		// From nine pictures on no add cell is drawn, so 9 or 10 pictures give (n-1)/5+1 = 2 rows
		// instead of an empty third.
		int row = (ST_Global.g_arrayPicModel.size() / 5) + 1;
		if(ST_Global.g_arrayPicModel.size() >= 9)
		{
			row = ((ST_Global.g_arrayPicModel.size() - 1) / 5) + 1;
		}

		// Weight sum equals the row count, so each row, weighted 1, gets an equal share of the
		// table.
		tl_image.setWeightSum(row);

		for(int i = 0; i < row * 5; i++)
		{
			// Every fifth cell starts a new row, so tr is always set before a cell is added to it.
			if(i % 5 == 0)
			{
				tr = new TableRow(this);
				tr.setWeightSum(5);
				TableLayout.LayoutParams lpTr = new TableLayout.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT);
				lpTr.weight = 1;
				tr.setLayoutParams(lpTr);

				tl_image.addView(tr);
			}

			TableRow.LayoutParams lp = new TableRow.LayoutParams(height, height);
			lp.gravity = Gravity.CENTER;
			lp.setMargins(5, 5, 5, 5);
			lp.weight = 1;

			// Cells run in order: one thumbnail per picture, then the add cell right after the
			// last picture while fewer than nine are selected, then blank spacers to fill the row.
			if(i < ST_Global.g_arrayPicModel.size())
			{
				ImageView iv_image = new ImageView(this);
				iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				PicModel pm = ST_Global.g_arrayPicModel.get(i);
				
				Bitmap ori_bitmap = null;
				// Pictures in the ST_CACHE folder are decoded from their path; others use the
				// media store micro thumbnail looked up by file id.
				if(pm.getFolderId().equals("ST_CACHE"))
				{
					ori_bitmap = KyaUtility.getInstance().extractThumbNail(pm.getUrl(), height, height, false);
				}
				else
				{
					ori_bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							this.getContentResolver(),
							pm.getFileId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				}
				
				Bitmap bitmap = KyaUtility.getInstance().createRoundBitmap(ori_bitmap, height, height, height/9, height/9);
				
				// The source bitmap is recycled once the rounded copy exists; if no rounded copy
				// is made the cell stays blank but still clickable.
				if(ori_bitmap != null)
				{
					ori_bitmap.recycle();
				}
				
				if(bitmap != null)
				{
					iv_image.setImageBitmap(bitmap);
				}
				
				iv_image.setLayoutParams(lp);

				iv_image.setOnClickListener(this);
				iv_image.setId(ID_TL_IMG_ITEM + i);

				tr.addView(iv_image);
			}
			else if(i == ST_Global.g_arrayPicModel.size() && i < 9)
			{
				ImageView iv_image = new ImageView(this);
				iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				iv_image.setImageResource(R.drawable.btn_plus);
				iv_image.setLayoutParams(lp);
				iv_image.setId(ID_BTN_ADD);
				iv_image.setOnClickListener(this);

				tr.addView(iv_image);
			}
			else
			{
				LinearLayout ll_temp = new LinearLayout(this);
				ll_temp.setLayoutParams(lp);

				tr.addView(ll_temp);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.rl_back:
			go_back(RESULT_CANCELED);
			break;
		case R.id.btn_query:
			connect_server();
			break;
		case R.id.rl_check_group:
			if(is_check_group)
			{
				iv_check_group.setImageResource(R.drawable.btn_check_off);
				is_check_group = false;
			}
			else
			{
				iv_check_group.setImageResource(R.drawable.btn_check_on);
				is_check_group = true;
			}
			break;
		case ID_BTN_ADD:
			go_st_galley();
			break;
		}

		// Thumbnail ids form a range, so they are checked outside the switch; ids base to base+8
		// map back to list indexes 0 to 8.
		if(v.getId() >= ID_TL_IMG_ITEM && v.getId() < (ID_TL_IMG_ITEM + 9))
		{
			int idx = v.getId() - ID_TL_IMG_ITEM;
			go_sel_preview(idx);
		}
	}

	private void go_back(int res_code)
	{
		setResult(res_code);
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	private void go_sel_preview(int idx)
	{
		Intent intent = new Intent(this, SelPreviewActivity.class);
		intent.putExtra("SEL_IDX", idx);
		startActivityForResult(intent, 200);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void go_st_galley()
	{
		Intent intent = new Intent(this, StGalleryActivity.class);
		// The gallery is told how many pictures are already selected.
		intent.putExtra("SEL_CNT", ST_Global.g_arrayPicModel.size());
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void connect_server()
	{
		String query = this.et_query.getText().toString();
		String content = this.et_content.getText().toString();

		// Nothing is sent unless both title and body have text; with no pictures, file_names stays
		// null.
		if(!KyaUtility.isTextEmpty(query) && !KyaUtility.isTextEmpty(content))
		{
			int image_count = ST_Global.g_arrayPicModel.size();
			String[] file_names = null;
			
			if(image_count > 0)
			{
				file_names = new String[image_count];
				for(int ii = 0; ii < image_count; ii++)
				{
					PicModel pm = ST_Global.g_arrayPicModel.get(ii);
					file_names[ii] = pm.getUrl();
				}
			}

			// The singleton helper is re-initialised before each send with this activity as
			// listener and request type "031", so its replies reach the callbacks below.
			AsyncHttpRequestHelper.getInstance().init(this, this, "031", false);
			AsyncHttpRequestHelper.getInstance().quest_direct(query, content, (is_check_group == true ? 1 : 0), file_names);
		}
	}

	@Override
	public void onSuccessResponse(String reqType, JSONObject jObject) throws JSONException
	{
		// Only a success closes the screen; onFailResponse does nothing, so after a failure the
		// screen stays open for another try.
		go_back(RESULT_OK);
	}

	@Override
	public void onFailResponse(String reqType, JSONObject jObject)
	{
		
	}

	@Override
	public boolean onError(int errCode)
	{
		return false;
	}
}
