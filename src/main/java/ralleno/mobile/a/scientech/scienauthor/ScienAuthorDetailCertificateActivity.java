package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * 인증번호변경페지
 */
public class ScienAuthorDetailCertificateActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener{

    // region fields

    // Request code for gallery
    private static final int GO_CERTIFICATE_IMAGE_GALLERY = 301;

    // Edit view for the certificate number
    private EditText et_certificate;

    // Image view for the certificate photo
    private ImageView iv_photo;

    // Tip views
    private TextView tv_comment;

    // Image loader
    private ThumbnailLoader loader = new ThumbnailLoader();

    // The type of changing
    private int type = -1;

    // Certificate number
    private String identify_num = "";

    // Certificate image
    private String identify_image = "";

    // endregion

    // region method

    /**
     * Called first time activity is created.
     * @param savedInstanceState A reference to a Bundle object that is passed into the onCreate method of every Android Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scienauthor_item_certificate);

        // Must run before init_layout, which fills the views from identify_num and identify_image.
        init_data();

        init_layout();

        init_event();
    }

    /**
     * Called when trying to close activity, for example by the back button.
     */
    @Override
    public void onBackPressed() {

        // Back counts as cancel, so the caller receives RESULT_CANCELED and keeps its values.
        go_back(false);
    }

    /**
     * 인증번호 및 인증사진 화면을 초기화한다.
     */
    private void init_layout() {

        et_certificate = (EditText) findViewById(R.id.tv_check);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_comment = (TextView) findViewById(R.id.tv_comment);

        et_certificate.setText(identify_num);
        // The initial image is a server path, or the local file of an earlier edit; a gallery pick
        // later switches to a local FILE path.
        loader.setImageToView(new File(identify_image).exists() ? ImageDownloader.Scheme.FILE.wrap(identify_image) : ST_Global.getHttpPhotoUrl(identify_image), iv_photo);

        set_comment_link();
    }

    /**
     * Same rule as the detail screen: tv_comment needs at least 3 characters, or substring throws.
     */
    private void set_comment_link() {

        SpannableString f = new SpannableString(tv_comment.getText());
        InternalURLSpan span = new InternalURLSpan();
        span.text = tv_comment.getText().toString().substring(0, 3);
        f.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_comment.setText(f);
        tv_comment.setLinkTextColor(getResources().getColor(R.color.color_33adff));
        tv_comment.setLinksClickable(false);
        tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
        tv_comment.setFocusable(false);
    }

    /**
     * Initialize the event
     */
    private void init_event() {

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * 인증번호 및 인증사진의 원정보들을 초기화한다.
     */
    private void init_data() {

        // Parses "number,image" from the caller. The type defaults to 7 when absent. A missing or
        // empty payload leaves both values empty.
        Intent intent = getIntent();

        if (intent != null)
        {
            type = intent.getIntExtra("intent.param.type", 7);
            String data = intent.getStringExtra("intent.param.data");
            if (KyaUtility.isTextEmpty(data))
                return;

            // Keep trailing empty parts so both number and image are present
            String[] data_array = data.split(",", -1);

            if (data_array != null) {
                if (data_array[0] != null)
                    identify_num = data_array[0];
                // Input without a comma yields a single element, so the image stays empty.
                if (data_array.length > 1 && data_array[1] != null)
                    identify_image = data_array[1];
            }
        }
    }

    /**
     * Called when the widget has been clicked.
     * @param v The clicked view object.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.btn_ok :
                go_back(true);
                break;
            case R.id.btn_cancel :
            case R.id.rl_back :
                go_back(false);
                break;
            case R.id.rl_photo :
                change_image();
                break;
        }
    }

    // Pick the certificate image from the gallery
    private void change_image() {

        // The shared pick list is cleared so set_image sees only this launch's selection.
        ST_Global.g_arrayPicModel.clear();

        Intent intent = new Intent(this, StGalleryActivity.class);
        intent.putExtra("SEL_CNT", 8);
        startActivityForResult(intent, GO_CERTIFICATE_IMAGE_GALLERY);

        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void set_image() {

        // Only the first picked picture is used.
        if (ST_Global.g_arrayPicModel != null && ST_Global.g_arrayPicModel.size() > 0)
        {
            identify_image = ST_Global.g_arrayPicModel.get(0).getUrl();
            loader.setImageToView(ImageDownloader.Scheme.FILE.wrap(identify_image), iv_photo);
            ST_Global.g_arrayPicModel.clear();
        }
    }

    /**
     * Called when the activity return the result.
     * @param requestCode Identify the result.
     * @param resultCode The result.
     * @param data The return data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case GO_CERTIFICATE_IMAGE_GALLERY:
                    set_image();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * true sends the edit to the server and finishes only when the "079" reply succeeds. false
     * cancels and closes at once.
     */
    private void go_back(boolean done) {

        if (done)
        {
            // The number is read from the edit box at confirm time, so edits made after opening
            // are included.
            identify_num = et_certificate.getText().toString();
            if (ST_Global.g_arrayPicModel != null && ST_Global.g_arrayPicModel.size() > 0)
                identify_image = ST_Global.g_arrayPicModel.get(0).getUrl();
            connect_server();
        }
        else
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
        }
    }

    private void connect_server()
    {
        // "079" tags this request and is matched in onSuccessResponse.
        AsyncHttpRequestHelper.getInstance().init(this, this, "079", false);
        AsyncHttpRequestHelper.getInstance().change_author_certificate_info(identify_num, identify_image);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {

        if ("079".equals(req_type)) {

            Intent intent = new Intent();
            // The same "number,image" format the detail screen splits in set_identify. An empty
            // image still leaves a trailing comma, e.g. "A123,".
            intent.putExtra("intent.param.data", identify_num + "," + identify_image);
            // The caller maps this result by its own request code (406 or 407).
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {

        return false;
    }

    class InternalURLSpan extends ClickableSpan
    {
        public String text;

        @Override
        public void onClick(View widget)
        {

        }
    }

    // endregion
}
