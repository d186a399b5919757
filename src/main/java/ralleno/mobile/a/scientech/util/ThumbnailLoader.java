/*
 * Wraps the Universal Image Loader singleton. Each constructor fixes one DisplayImageOptions set
 * and optionally a byte or file listener. Views are filled through setImageToView, and bitmaps are
 * fetched sync or async. saveImage and loadIS first check the disk cache for a URL. On a hit they
 * answer the listener at once; otherwise DownloadStreamImageTask fetches the bytes in the
 * background and delivers them on the main thread to the listener chosen by its saving flag.
 */
package ralleno.mobile.a.scientech.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import ralleno.mobile.a.scientech.common.OnNetworkByteResponseListener;
import ralleno.mobile.a.scientech.common.OnNetworkFileResponseListener;

public class ThumbnailLoader {

    /**
     * Options applied by setImageToView; every constructor builds them once.
     */
    private DisplayImageOptions m_imgDispOptions = null;
    /**
     * Receives raw bytes from loadIS, whether from the cache or from a download.
     */
    private OnNetworkByteResponseListener m_listener = null;
    /**
     * Receives a cached File or downloaded bytes from saveImage.
     */
    private OnNetworkFileResponseListener m_file_listener = null;


    /**
     * Shows opaque white while loading, for an empty URI and on failure. Caches in memory and on
     * disk, honours EXIF orientation, and decodes as RGB_565, which uses 2 bytes per pixel instead
     * of 4.
     */
    public ThumbnailLoader() {
        if (m_imgDispOptions == null) {
            m_imgDispOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(new ColorDrawable(0xFFffffff))
                    .showImageForEmptyUri(new ColorDrawable(0xFFffffff))
                    .showImageOnFail(new ColorDrawable(0xFFffffff))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * true gives fully transparent placeholders (colour 0), so the view behind shows through;
     * false gives opaque white, the same as the no-argument constructor.
     */
    public ThumbnailLoader(boolean is_transparent) {
        if (m_imgDispOptions == null) {
            if(is_transparent) {
                m_imgDispOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(new ColorDrawable(0))
                        .showImageForEmptyUri(new ColorDrawable(0))
                        .showImageOnFail(new ColorDrawable(0))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }else{
                m_imgDispOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(new ColorDrawable(0xffffffff))
                        .showImageForEmptyUri(new ColorDrawable(0xffffffff))
                        .showImageOnFail(new ColorDrawable(0xffffffff))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
        }
    }

    /**
     * Takes drawable resource ids; the first is shown both while loading and for an empty URI, the
     * second on failure.
     */
    public ThumbnailLoader(int img_emptyuri, int img_fail) {
        if (m_imgDispOptions == null) {
            m_imgDispOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(img_emptyuri)
                    .showImageForEmptyUri(img_emptyuri)
                    .showImageOnFail(img_fail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * Same as the resource-id form, but with Drawable objects.
     */
    public ThumbnailLoader(Drawable img_emptyuri, Drawable img_fail) {
        if (m_imgDispOptions == null) {
            m_imgDispOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(img_emptyuri)
                    .showImageForEmptyUri(img_emptyuri)
                    .showImageOnFail(img_fail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * Uses transparent placeholders and keeps the listener so loadIS can report bytes to it.
     */
    public ThumbnailLoader(OnNetworkByteResponseListener _listener) {
        if (m_imgDispOptions == null) {
            m_imgDispOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(new ColorDrawable(0x0))
                    .showImageForEmptyUri(new ColorDrawable(0x0))
                    .showImageOnFail(new ColorDrawable(0x0))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        if (m_listener == null) {
            m_listener = _listener;
        }
    }

    /**
     * Sets no placeholders or bitmap config, so the library defaults apply; only caching and EXIF
     * handling are set.
     */
    public ThumbnailLoader(OnNetworkFileResponseListener _listener) {
        if (m_imgDispOptions == null) {
            m_imgDispOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (m_file_listener == null) {
            m_file_listener = _listener;
        }
    }

    /**
     * Every callback is empty, so the result in the view depends only on m_imgDispOptions.
     */
    public void setImageToView(String paramImgUrl, ImageView paramIv) {
        ImageLoader.getInstance().
                displayImage(paramImgUrl, paramIv, m_imgDispOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
    }

    /**
     * Blocks the calling thread until the image is loaded, and ignores m_imgDispOptions.
     */
    public Bitmap getImageBitmapSync(String imgUrl) {
        return ImageLoader.getInstance().loadImageSync(imgUrl);
    }

    /**
     * Returns at once; the given listener receives the outcome.
     */
    public void getImageBitmapAsync(String imgUrl, ImageLoadingListener loadingListener) {
        ImageLoader.getInstance().loadImage(imgUrl, loadingListener);
    }

    /**
     * On a cache hit the listener gets the File. On a miss it gets the downloaded byte array, or
     * null if the download failed, through the same method name, so the file listener must accept
     * both. The downloaded bytes are only passed on and are not written to the cache here.
     */
    public void saveImage(Context context, String url) {
        try {
            // get maps the URL to the file the disk cache would use; that file may not exist yet,
            // hence the exists check.
            File cached_image = ImageLoader.getInstance().getDiscCache().get(url);

            if (cached_image.exists()) {
                if (m_file_listener != null) {
                    m_file_listener.onGetNetworkFileResponse(cached_image);
                }
            } else {
                // saving=true sends the result to m_file_listener in onPostExecute.
                new DownloadStreamImageTask(context, true).execute(url);
            }
        } catch (Exception e) {
            // Any failure, such as the disk cache being uninitialised, is printed and the listener
            // is not called.
            e.printStackTrace();
        }
    }

    /**
     * On a cache hit, reads the whole cached file into memory on the calling thread and passes it
     * to m_listener. On a miss, downloads asynchronously with saving=false so the bytes reach the
     * same listener. With no listener, a hit does nothing, and a miss still downloads but the
     * result is dropped.
     */
    public void loadIS(Context context, String url) {
        try {
            File cached_image = ImageLoader.getInstance().getDiscCache().get(url);
            InputStream stream = null;

            if (cached_image.exists()) {
                stream = new FileInputStream(cached_image);
                try {
                    if (m_listener != null) {
                        m_listener.onGetNetworkByteResponse(IOUtils.toByteArray(stream));
                    }
                } finally {
                    // The finally block closes the stream even if the listener throws.
                    stream.close();
                }
            } else {
                new DownloadStreamImageTask(context, false).execute(url);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one URL to a byte array off the main thread. onPostExecute runs on the main thread
     * and picks the listener by the saving flag.
     */
    private class DownloadStreamImageTask extends AsyncTask<String, Void, byte[]> {
        private Context context;
        /**
         * true routes the result to m_file_listener and false to m_listener.
         */
        private boolean  saving;

        public DownloadStreamImageTask(Context _context, boolean _saving) {
            context = _context;
            this.saving  = _saving;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected byte[] doInBackground(String... params) {
            // Stays null if the download or read fails, and listeners then receive null.
            byte[] response = null;

            try {
                BaseImageDownloader imageDownloader = new BaseImageDownloader(context);
                // Only the first URL passed to execute is used; the null argument is the
                // downloader's extra object.
                InputStream inputStream = imageDownloader.getStream(params[0], null);

                try {
                    response = IOUtils.toByteArray(inputStream);
                } finally {
                    // The finally block closes the network stream whether or not reading
                    // succeeded.
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(byte[] response) {
            if(saving) {
                if(m_file_listener != null) {
                    m_file_listener.onGetNetworkFileResponse(response);
                }
            } else {
                if(m_listener != null) {
                    m_listener.onGetNetworkByteResponse(response);
                }
            }
        }

    }
}
