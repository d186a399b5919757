/*
 * Lets the signed-in user write a subject and a body, pick pictures, and post them with the shown
 * name through the shared HTTP helper. Chosen pictures live in the global
 * ST_Global.g_arrayPicModel list. This screen clears that list on creation, and the gallery and
 * preview screens it launches may change it. Whenever one of them returns RESULT_OK, the picture
 * grid is rebuilt from the list. Grid taps are routed by view id, so picture tiles open the
 * preview and the plus tile opens the gallery. A successful post closes the screen with RESULT_OK,
 * while back and the back control close it with RESULT_CANCELED.
 */
package ralleno.mobile.a.scientech.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class MyInfoEditActivity extends Activity implements
        View.OnClickListener,
        AsyncHttpRequestHelper.OnParseResponseListener {

    private TableLayout tl_image;

    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private EditText et_subject;
    private EditText et_content;
    private TextView tv_pic_txt;
    private String subject;
    private String content;
    /**
     * Base view id for picture tiles: tile i gets this value plus i, and onClick turns a clicked
     * id within nine ids of this base back into the list index.
     */
    private final int ID_TL_IMG_ITEM = 0x7f070000;
    /**
     * View id given to the plus tile, which onClick's switch matches to open the gallery.
     */
    private final int ID_BTN_ADD = R.drawable.close;
    private int result_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_edit);

        // Starts each edit session with no pictures, since the list is global and would otherwise
        // keep picks from an earlier visit.
        ST_Global.g_arrayPicModel.clear();

        init_layout();
    }

    @Override
    public void onBackPressed() {
        go_back(Activity.RESULT_CANCELED);
    }

    private void init_layout() {

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_maker_rename).setOnClickListener(this);

        iv_user_avatar = (ImageView) findViewById(R.id.iv_avatar);
        ThumbnailLoader thumb_loader = new ThumbnailLoader();
        // The avatar and name come from globals for the signed-in user; the shown name is what
        // gets posted, and the rename dialog changes only this text.
        thumb_loader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto), iv_user_avatar);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setText(ST_Global.g_username);

        tv_pic_txt = (TextView) findViewById(R.id.tv_pic_txt);

        et_subject = (EditText) findViewById(R.id.et_subject);
        TextView tvSubjectCount = (TextView) findViewById(R.id.tv_subject_count);
        ST_Global.addCustomTextWatcher(et_subject, 30, tvSubjectCount);

        et_content = (EditText) findViewById(R.id.et_content);
        TextView tvContentCount = (TextView) findViewById(R.id.tv_content_count);
        ST_Global.addCustomTextWatcher(et_content, 1000, tvContentCount);

        tl_image = (TableLayout) findViewById(R.id.tl_img);

        // Draws the grid once at start; with the list just cleared it shows only the plus tile and
        // the empty-state hint.
        update_image_area();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the gallery and 200 the preview; both may change the global picture list,
        // so the grid is rebuilt after either returns RESULT_OK.
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            update_image_area();
        } else if (requestCode == 200
                && resultCode == RESULT_OK) {
            update_image_area();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void update_image_area() {
        tl_image.removeAllViews();

        // Tile size scales with screen width against a 640-pixel baseline, e.g. a 1080-pixel-wide
        // display gives 1080 * 80 / 640 = 135 pixels.
        int item_height = ST_Global.g_nDisplayWidth * 80 / 640;

        if (ST_Global.g_arrayPicModel.size() > 0) {
            tv_pic_txt.setVisibility(View.INVISIBLE);
        } else {
            tv_pic_txt.setVisibility(View.VISIBLE);
        }

        // Rows hold five cells each, with room for the plus tile, so 0 to 4 pictures give 1 row
        // and 5 give 2. From 9 pictures on there is no plus tile and that extra cell is dropped: 9
        // or 10 pictures give (9 - 1) / 5 + 1 = 2 rows.
        int row = (ST_Global.g_arrayPicModel.size() / 5) + 1;
        if (ST_Global.g_arrayPicModel.size() >= 9)
            row = ((ST_Global.g_arrayPicModel.size() - 1) / 5) + 1;

        TableRow tr = null;
        tl_image.setWeightSum(row);
        // Fills every cell of every row; tr is always created at i = 0 before the first addView
        // because 0 % 5 == 0.
        for (int i = 0; i < (row * 5); i++) {
            if (i % 5 == 0) {
                tr = new TableRow(this);
                tr.setWeightSum(5);
                TableLayout.LayoutParams params =
                        new TableLayout.LayoutParams(
                                0, TableLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                tr.setLayoutParams(params);
                tl_image.addView(tr);
            }
            TableRow.LayoutParams params = new TableRow.LayoutParams(item_height, item_height);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            params.weight = 1.0f;
            // Cells before the list size show a picture, and the cell at the list size shows the
            // plus tile while fewer than nine pictures are chosen. The remaining cells get empty
            // placeholders so that columns keep equal widths.
            if (i < ST_Global.g_arrayPicModel.size()) {
                ImageView iv_image = new ImageView(this);
                iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
                PicModel pic_model = ST_Global.g_arrayPicModel.get(i);

                // cached pictures are decoded from their file, others use the MediaStore thumbnail
                Bitmap bitmap;
                if (pic_model.getFolderId().equals("ST_CACHE")) {
                    bitmap = KyaUtility.getInstance().extractThumbNail(pic_model.getUrl(), item_height, item_height, false);
                } else {
                    bitmap =
                            MediaStore.Images.Thumbnails.getThumbnail(
                                    getContentResolver(),
                                    pic_model.getFileId(),
                                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
                }

                // Corners are rounded with a radius of one ninth of the tile, e.g. 15 pixels for a
                // 135-pixel tile.
                Bitmap round = KyaUtility.getInstance().createRoundBitmap(bitmap, item_height, item_height, item_height / 9, item_height / 9);

                // The source bitmap is freed once the rounded copy exists; if rounding returns
                // null, the tile stays blank but is still clickable.
                if (bitmap != null)
                    bitmap.recycle();

                if (round != null)
                    iv_image.setImageBitmap(round);
                iv_image.setLayoutParams(params);
                iv_image.setOnClickListener(this);
                // The id encodes the list index so that onClick can recover it.
                iv_image.setId(ID_TL_IMG_ITEM + i);
                tr.addView(iv_image);
            } else {
                if (i == ST_Global.g_arrayPicModel.size() && i < 9) {
                    ImageView iv_image = new ImageView(this);
                    iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_image.setImageResource(R.drawable.btn_plus);
                    iv_image.setLayoutParams(params);
                    iv_image.setId(ID_BTN_ADD);
                    iv_image.setOnClickListener(this);
                    tr.addView(iv_image);
                } else {
                    LinearLayout ll_temp = new LinearLayout(this);
                    ll_temp.setLayoutParams(params);
                    tr.addView(ll_temp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ID_BTN_ADD:
                go_st_galley();
                break;
            case R.id.btn_maker_rename:
                // The rename dialog is prefilled with the current shown name. Confirming with
                // non-empty text replaces the shown name, while empty text leaves it unchanged.
                LinearLayout ll_confirm = (LinearLayout) View.inflate(this, R.layout.dialog_input_confirm, null);
                final EditText et_confirm_text = (EditText) ll_confirm.findViewById(R.id.et_confirm_text);
                et_confirm_text.setText(tv_user_name.getText());

                AlertDialog.Builder dialog =
                        new AlertDialog.Builder(this);
                dialog.setTitle("姓名编辑");
                dialog.setView(ll_confirm);
                dialog.setPositiveButton(R.string.str_dlg_confirm, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String strTemp = et_confirm_text.getText().toString();
                                if (strTemp.equals("")) {
                                    et_confirm_text.requestFocus();
                                } else {
                                    tv_user_name.setText(strTemp);
                                }
                            }
                        });
                dialog.setNegativeButton(R.string.str_dlg_cancel, null);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.btn_submit:
                click_submit();
                break;
            case R.id.rl_back:
                go_back(Activity.RESULT_CANCELED);
                break;
        }

        // Checked after the switch for every click; ids from the base up to base + 8 map to
        // picture indexes 0 to 8.
        if (v.getId() >= ID_TL_IMG_ITEM && v.getId() < ID_TL_IMG_ITEM + 9) {
            int idx = v.getId() - ID_TL_IMG_ITEM;
            go_sel_preview(idx);
        }

    }

    /**
     * Sets the result before finishing so the caller sees it; the list screen reloads only on
     * RESULT_OK.
     */
    private void go_back(int result) {
        setResult(result);
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_sel_preview(int nIdx) {
        Intent intent = new Intent(this, SelPreviewActivity.class);
        // The preview receives the tapped picture index as SEL_IDX.
        intent.putExtra("SEL_IDX", nIdx);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_st_galley() {
        Intent intent = new Intent(this, StGalleryActivity.class);
        // The gallery receives the current picture count as SEL_CNT.
        intent.putExtra("SEL_CNT", ST_Global.g_arrayPicModel.size());
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Stores subject and content in the fields that connect_server reads, so it must run before
     * the request. A request is sent only when both texts are non-empty and at least one picture
     * is chosen; otherwise nothing happens.
     */
    private void click_submit() {

        subject = et_subject.getText().toString();
        content = et_content.getText().toString();
        if (KyaUtility.isTextEmpty(subject)) {

        } else if (KyaUtility.isTextEmpty(content)) {

        } else if (ST_Global.g_arrayPicModel.size() < 1) {

        } else {
            connect_server();
        }

    }

    private void connect_server() {
        // Sends the picture URLs in list order along with the shown name, subject and content.
        // Before each send, the helper is re-initialised with this activity as context and
        // listener and with request type 014.
        int image_count = ST_Global.g_arrayPicModel.size();
        String[] file_names = new String[image_count];
        for (int i = 0; i < image_count; i++) {
            PicModel pic_model = ST_Global.g_arrayPicModel.get(i);
            file_names[i] = pic_model.getUrl();
        }

        AsyncHttpRequestHelper.getInstance().init(MyInfoEditActivity.this, MyInfoEditActivity.this, "014", false);
        AsyncHttpRequestHelper.getInstance().send_my_info(String.valueOf(tv_user_name.getText()), subject, content, 2, file_names);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws
            JSONException {
        // Closing with RESULT_OK makes the list screen reload its first tab from page 1.
        go_back(Activity.RESULT_OK);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
