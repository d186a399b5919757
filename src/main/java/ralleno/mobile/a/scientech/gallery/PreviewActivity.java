/*
 * Shows one image at full width from the image_path extra and lets the user save a copy to the
 * public Pictures folder. onCreate wires the controls only when a path is given: the download
 * button and a long press save, and a short press or background tap closes. A one-time layout
 * callback gives the drag view its usable screen size. The image loads asynchronously, and the
 * view height follows the bitmap's aspect ratio. Network file results arrive through
 * onGetNetworkFileResponse and are written under a timestamp name, after which handler hides the
 * success notice two seconds later.
 */
package ralleno.mobile.a.scientech.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.DragImageView;
import ralleno.mobile.a.scientech.common.OnNetworkFileResponseListener;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class PreviewActivity extends Activity implements View.OnClickListener, OnNetworkFileResponseListener
{
    private DragImageView iv_preview = null;
    /**
     * Built with this activity during field initialisation, before onCreate runs.
     */
    private ThumbnailLoader thumbnail_loader = new ThumbnailLoader(this);
    private File file = null;
    private String  path = "";
    
    /**
     * Only height is zeroed explicitly; onCreate fills both from the display size before they are
     * used.
     */
    private int width, height = 0;
    private ViewTreeObserver vt_observer;
    /**
     * Top of the visible window frame, measured once; 0 means it has not been measured yet.
     */
    private int                state_height;
    private LinearLayout ll_download_success;
    
    // Hides the download-success notice once the delay has passed
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            ll_download_success.setVisibility(View.INVISIBLE);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ll_download_success = (LinearLayout) findViewById(R.id.ll_download_success);
        
        path = getIntent().getStringExtra("image_path");
        
        // With an empty or missing path, nothing below runs: no image loads, and the download
        // button, tap-to-close and long-press save stay unwired.
        if (!TextUtils.isEmpty(path)) {
            findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveImage();
                }
            });
            
            WindowManager wm = this.getWindowManager();
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            
            iv_preview = (DragImageView) findViewById(R.id.iv_view);
            iv_preview.setmActivity(this);
            iv_preview.setLongClickListener(new DragImageView.OnLongTakePhotoClickListener() {
                
                @Override
                public void onLongClick() {
                    saveImage();
                }
            });
            iv_preview.setShortClickListener(new DragImageView.OnTakePhotoClickListener() {
                
                @Override
                public void onClick() {
                    finish();
                }
            });
            
            findViewById(R.id.rl_background).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            vt_observer = iv_preview.getViewTreeObserver();
            vt_observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                
                @Override
                public void onGlobalLayout() {
                    
                    // The listener stays registered and fires on every layout pass; this check
                    // repeats the measurement only until a nonzero top is found.
                    if (state_height == 0) 
                    {  
                        // 获取状况栏高度  
                        Rect frame = new Rect();  
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
                        state_height = frame.top;
                        // Usable height leaves out the frame top, e.g. a 1920 px display with a 63
                        // px top gives 1857.
                        iv_preview.setScreen_H(height - state_height);
                        iv_preview.setScreen_W(width);
                    }  
                }
            });
            thumbnail_loader.getImageBitmapAsync(path, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        // On a null bitmap, the loader is asked to set the image into the view
                        // itself.
                        thumbnail_loader.setImageToView(path, iv_preview);
                    } else {
                        ViewGroup.LayoutParams laParams = iv_preview.getLayoutParams();
                        laParams.width = width;
                        // Keeps the aspect ratio at full screen width: a 1080 px screen and an
                        // 800×600 bitmap give 1080*600/800 = 810 px; integer division truncates.
                        laParams.height = width * loadedImage.getHeight() / loadedImage.getWidth();
                        iv_preview.setLayoutParams(laParams);
                        iv_preview.setImageBitmap(loadedImage);
                    }
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public void saveImage() {
        thumbnail_loader.saveImage(this, path);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    private void go_back()
    {
        finish();
        // Plays the enter and exit slide animations for this finish.
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        go_back();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rl_back:
            go_back();
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes with RESULT_CANCELED and the slide animation. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult( Activity.RESULT_CANCELED );
            go_back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each network file callback goes to the save_file overload for its argument type.
     */
    @Override
    public void onGetNetworkFileResponse(File file) {
        save_file(file);
    }
    
    @Override
    public void onGetNetworkFileResponse(byte[] bytes) {
        save_file(bytes);
    }

    private void save_file(File original)
    {
        // Needs a path and an existing source file; otherwise nothing is copied and no notice
        // appears.
        if (!KyaUtility.isTextEmpty(path) && original != null && original.exists())
        {
            int dot_idx = path.lastIndexOf(".");
            // The extension keeps its case and leading dot; only .jpeg, .jpg and .png pass, and
            // anything else, including no extension, becomes .jpg, e.g. "/a/b.PNG" keeps ".PNG"
            // while "/a/b.gif" becomes ".jpg".
            String extension = dot_idx < 0 ? "" : path.substring(dot_idx);
            
            if (!extension.equalsIgnoreCase(".jpeg") && !extension.equalsIgnoreCase(".jpg") && !extension.equalsIgnoreCase(".png"))
                extension = ".jpg";
            
            if (KyaUtility.isTextEmpty(extension))
                extension = ".png";

            // The name only has one-second resolution, so two saves in the same second target the
            // same file.
            String file_name = KyaUtility.date2string(new Date(), "yyyy-MM-dd-HH-mm-ss") + extension;
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file_name);
            try {
                if (KyaUtility.copyFileTo(original, file))
                {
                    ll_download_success.setVisibility(View.VISIBLE);
                    // handler hides the notice 2000 ms later; the message code is not checked.
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void save_file(byte[] bytes)
    {
        if (!KyaUtility.isTextEmpty(path))
        {
            int dot_idx = path.lastIndexOf(".");
            // A dot before the last slash belongs to a directory and is ignored, so "/x.y/photo"
            // gives "" and then ".png", while "/x/photo.webp" keeps ".webp"; no extension
            // whitelist applies in this overload.
            String extension = dot_idx < 0 || dot_idx < path.lastIndexOf('/') ? "" : path.substring(dot_idx);
            
            if (KyaUtility.isTextEmpty(extension))
                extension = ".png";

            String file_name = KyaUtility.date2string(new Date(), "yyyy-MM-dd-HH-mm-ss") + extension;
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file_name);
            try {
                // An IOException is only printed; the notice appears only when writeFile returns
                // true.
                if (KyaUtility.writeFile(bytes, file))
                {
                    ll_download_success.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
