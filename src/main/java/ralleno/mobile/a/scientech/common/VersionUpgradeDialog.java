/*
 * Shows an upgrade prompt whose title and HTML body come from the caller, with either two buttons
 * or a single combined button depending on which labels are empty. Confirming resets a stored
 * ratio preference to zero, then starts a background task that downloads the APK from the global
 * update URL into the app's private files directory, and closes the prompt. The task shows a
 * horizontal progress dialog, reports whole percentages while copying, and passes the file to the
 * install helper only when the download fully succeeds. APK_PATH, set in the constructor, is the
 * one location the download and the install both use.
 */
package ralleno.mobile.a.scientech.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class VersionUpgradeDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView tv_title;
	private WebView wv_content;
	private Button btn_cancel;
	private Button btn_ok;
	private Button btn_one;
    private String title;
	private String content;
	private String ok;
	private String cancel;
    /**
     * Created in show_progress_dialog and set back to null in hide_progress_dialog;
     * onProgressUpdate writes into it between those two calls.
     */
    private ProgressDialog version_upgrade_progress_dialog;

    // upgrade
    public String APK_PATH = "";


	public interface OnVersionUpgradeListener {
		abstract void onDismiss();
	}
	
	/**
	 * Called without a null check in dismiss_dialog, so a non-null listener is required.
	 */
	private OnVersionUpgradeListener listener2;
	
	/**
	 * Builds and binds all views immediately through init, so the labels must be final when the
	 * dialog is constructed.
	 */
	public VersionUpgradeDialog(Context context, String title, String content, String ok, String cancel, OnVersionUpgradeListener listener2, int Theme) {
		super(context, Theme);
		this.context = context;
		this.title = title;
		this.content = content;
		this.ok = ok;
		this.cancel = cancel;
		this.listener2 = listener2;

        // Fixed file name inside the app's internal files directory; the download overwrites it
        // and the install step reads it back.
        APK_PATH = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/kexuejia.apk";

		init();
	}

	private void init() {
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_upgrade_version);
		
		init_views();
	}

	private void init_views() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_one).setOnClickListener(this);
		findViewById(R.id.rl_close).setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);

		wv_content = (WebView) findViewById(R.id.wv_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, so the HTML may load http resources.
            wv_content.getSettings().setMixedContentMode(0);
        }
        // transparent background
        wv_content.setBackgroundColor(0);
		// The base URL lets relative links and images in the wrapped content resolve against that
		// host.
		wv_content.loadDataWithBaseURL("http://www.sciapp.example/", ST_Global.getWebViewContent(content), "text/html", "UTF-8", "http://www.sciapp.example/");
		
		btn_cancel = ((Button)findViewById(R.id.btn_cancel));
		btn_cancel.setText(cancel);
		
		btn_ok = ((Button)findViewById(R.id.btn_ok));
		btn_ok.setText(ok);
		
		btn_one = ((Button)findViewById(R.id.btn_one));
		// Single-button mode: for ok="Update" and cancel="", only btn_one is shown, labelled
		// "Update", and upgrade_one routes its click to upgrade.
		if (KyaUtility.isTextEmpty(cancel)) {
			btn_one.setVisibility(View.VISIBLE);
			btn_one.setText(ok);
			btn_cancel.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
		}
		// Runs after the block above, so if both labels are empty this one wins and btn_one is
		// labelled with the empty cancel text.
		if (KyaUtility.isTextEmpty(ok)) {
			btn_one.setVisibility(View.VISIBLE);
			btn_one.setText(cancel);
			btn_cancel.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss_dialog();
			break;
		case R.id.btn_ok:
			upgrade();
			break;
		case R.id.btn_one:
			upgrade_one();
			break;
		case R.id.rl_close:
			dismiss_dialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The ok check comes first, so with both labels empty the single button only closes; with
	 * neither empty it does nothing.
	 */
	private void upgrade_one() {
		if (KyaUtility.isTextEmpty(ok)) {
			dismiss_dialog();
			return;
		}

        if (KyaUtility.isTextEmpty(cancel)) {
            upgrade();
        }
	}

	private void upgrade() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the zero is stored before the download starts.
        sp.edit().putInt("UPGRADE_RATIO", 0).commit();

        // The prompt is dismissed right away, but the task keeps running and uses the outer
        // dialog's context and APK_PATH.
        new DownloadApkFromUrl().execute(ST_Global.g_strAppVersionUpdateUrl);
        dismiss_dialog();
    }

	private void dismiss_dialog() {
		// The listener is notified before the window is actually dismissed.
		listener2.onDismiss();
		dismiss();
	}

    /**
     * Parameters: the URL in, percentage strings as progress, and the saved path or null as the
     * result.
     */
    class DownloadApkFromUrl extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            show_progress_dialog();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                File file = new File(APK_PATH);
                if (file.exists()) file.delete();

                URL url = new URL(f_url[0]);
                // Opened to read the content length, which is -1 when unknown; the bytes
                // themselves are read through a separate url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                // used to show a 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(APK_PATH);

                byte data[] = new byte[1024];

                long total = 0;

                // For a length of 2048, the first 1024-byte read gives total=1024 and publishes
                // "50".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // A known length that does not match the bytes received means the copy was
                // incomplete. For example, 1536 of 2048 deletes the file and returns null, so no
                // install is attempted.
                if (lenghtOfFile >= 0 && total != lenghtOfFile) {
                    file.delete();
                    return null;
                }
                return APK_PATH;
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any failure removes the partial file and falls through to the null return below.
                new File(APK_PATH).delete();
            }
            finally {
                // The streams are closed again here to cover the exception path; a second close on
                // an already closed stream is ignored.
                try { if (output != null) output.close(); } catch (Exception ignored) {}
                try { if (input != null) input.close(); } catch (Exception ignored) {}
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            version_upgrade_progress_dialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            hide_progress_dialog();
            // The progress dialog is hidden first, then install runs only for a non-null result.
            if (file_url != null) {
                ST_Global.installApk(context, APK_PATH);
            }
        }
    }


    private void show_progress_dialog()
    {
        version_upgrade_progress_dialog = new ProgressDialog(context);
        version_upgrade_progress_dialog.setMessage(context.getString(R.string.upgrading));
        version_upgrade_progress_dialog.setIndeterminate(false);
        // Max 100 matches the percentage strings published by doInBackground.
        version_upgrade_progress_dialog.setMax(100);
        version_upgrade_progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        version_upgrade_progress_dialog.setCancelable(true);
        version_upgrade_progress_dialog.show();
    }

    private void hide_progress_dialog()
    {
        // The null check makes repeated calls harmless.
        if (version_upgrade_progress_dialog != null) {
            version_upgrade_progress_dialog.dismiss();
            version_upgrade_progress_dialog = null;
        }
    }
}
