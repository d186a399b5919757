/*
 * Static logging helpers: show displays a short toast with cyan text, and write sends a
 * warning-level entry to the Android log. record appends a line to a file under external storage,
 * and the memory methods report Java heap figures from Runtime.
 */
package ralleno.mobile.a.scientech.http;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class LogCat {

	private static final String _TAG = "LOG";
	private static String logFileName = "log.txt";
	private static String LOG_DIR = "/scientech/log";

	public static void setLogFile(String szFileName) {
		// An empty name is ignored, keeping the current file name.
		if (!szFileName.equals(""))
			LogCat.logFileName = szFileName;
	}

	public static void show(Context c, String szMsg) {
		if (szMsg == null || szMsg.isEmpty())
			return;

		Toast toast = Toast.makeText(c, szMsg, Toast.LENGTH_SHORT);

		TextView v = (TextView) toast.getView().findViewById(
				android.R.id.message);
		v.setTextColor(Color.CYAN);

		toast.show();

	}

	public static void write(String szTag, String szLog) {
		// Does nothing when the tag or message is null or empty; record applies the same rule.
		if (szTag == null || szLog == null || szTag.equals("")
				|| szLog.equals(""))
			return;

		Log.w(szTag, szLog);
	}

	public static void record(String szTag, String szLog) {
		if (szTag == null || szLog == null || szTag.equals("")
				|| szLog.equals(""))
			return;

		szLog += "\n";

		// The directory is LOG_DIR under the external storage root, created together with its
		// parents on first use.
		File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);

		if (!dir.exists())
			dir.mkdirs();

		File file = null;

		try {
			file = new File(dir, logFileName);
			if (!file.exists())
				file.createNewFile();
		} catch (Exception e) {
			Log.e(_TAG, "create --> " + e.getMessage());
			return;
		}

		FileOutputStream fos = null;

		try {
			// Opens in append mode so each call adds one newline-terminated entry; the text is
			// encoded with the platform default charset.
			fos = new FileOutputStream(file, true);
			fos.write(szLog.getBytes());

		} catch (Exception e) {
			Log.e(_TAG, "write --> " + e.getMessage());

		} finally {

			try {
				fos.flush();
				fos.close();

			} catch (Exception e) {
				Log.e(_TAG, "close --> " + e.getMessage());
			}
		}

	}
	
	/*
	 * 获取总内存
	 */
	public static long getTotalMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.totalMemory();
	}

	/*
	 * 获取空闲的内存
	 */
	public static long getFreeMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.freeMemory();
	}

	/*
	 * 获取已用内存
	 */
	public static long getUsageMemory() {
		// Heap currently in use; for example, 64 MB total with 20 MB free gives 44 MB.
		return getTotalMemory() - getFreeMemory();
	}

}
