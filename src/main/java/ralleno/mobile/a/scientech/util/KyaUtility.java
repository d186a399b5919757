/*
 * Static helpers cover text, dates, preferences, files, URLs and device metrics. Instance methods,
 * reached through a lazily created singleton, show dialogs and toasts, read the app version and a
 * device id, hide the keyboard and build bitmaps. The only shared state is the singleton and the
 * "scientech" preferences file, where getIMEI keeps an id it generates.
 */
package ralleno.mobile.a.scientech.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.http.Net;

/**
 * Shared helpers: text and date checks, preferences, files, dialogs, error toasts, bitmaps and
 * device facts.
 */
public class KyaUtility {

	private static final String TAG = "KyaUtility";
	private static KyaUtility instance;

	/**
	 * Synchronized so that two threads calling at once on first use still share one instance.
	 */
	public static synchronized KyaUtility getInstance() {
		if (instance == null)
			instance = new KyaUtility();
		return instance;
	}

	/** Null, empty and whitespace-only text count as empty. */
	public static boolean isTextEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static String date2string(Date date, String format) {
		if (date == null)
			return "";
		// A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared between callers.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** Returns null when the text does not match the format. */
	public static Date string2date(String text, String format) {
		if (isTextEmpty(text))
			return null;
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over into the
			// next unit rather than failing; only text that cannot be read at all reaches the
			// catch.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			LogUtils.d(TAG, "string2date: " + e.getMessage());
			return null;
		}
	}

	public static void saveBoolPref(Context context, String prefs, String key, boolean value) {
		// commit writes synchronously and its success result is dropped, so a failed write goes
		// unnoticed.
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolPref(Context context, String prefs, String key, boolean def) {
		return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15 dp gives
		// 22.5 + 0.5 = 23 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** [0] is the width and [1] the height of the display, in pixels. */
	public static int[] getDisplaySize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean isValidateEmail(String email) {
		return !isTextEmpty(email) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$", email.trim());
	}

	/**
	 * Returns false only for null arguments; any I/O failure is thrown. An existing file is
	 * overwritten.
	 */
	public static boolean writeFile(byte[] bytes, File file) throws IOException {
		if (bytes == null || file == null)
			return false;
		// The mkdirs result is ignored; if the folder still cannot be made, the FileOutputStream
		// below throws FileNotFoundException.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
			out.flush();
		} finally {
			// Closing in finally releases the file even when write throws.
			out.close();
		}
		return true;
	}

	public static boolean copyFileTo(File src, File dest) throws IOException {
		// A directory or missing src returns false without touching dest.
		if (src == null || dest == null || !src.isFile())
			return false;
		if (dest.getParentFile() != null)
			dest.getParentFile().mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at end of file, which ends the loop; each pass copies at most
				// 8192 bytes.
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return true;
	}

	/** Opens the URL in the system browser. */
	public static void go_web_url(Context context, String url) {
		if (isTextEmpty(url))
			return;
		if (!url.contains("://"))
			url = "http://" + url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
		// Android throw, so the flag is added there.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtils.d(TAG, "go_web_url: " + e.getMessage());
		}
	}

	/** btn1 is the positive button and btn2 the negative one; both report to listener. */
	public void showDlgYesNo(Context context, String title, String msg, boolean cancelable, String btn1, String btn2,
			DialogInterface.OnClickListener listener) {
		// The listener receives DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE as which; with
		// cancelable false, back and outside touches do not close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(btn1, listener).setNegativeButton(btn2, listener).show();
	}

	public void showErrorMsg(Context context, int code) {
		String msg;
		// Maps the server result codes from Net to fixed messages; any code not listed, including
		// unknown ones, falls to the generic server error text.
		switch (code) {
		case Net.NET_RESULT_DATABASE_ERROR: msg = "数据库错误"; break;
		case Net.NET_RESULT_PARAMETER_ERROR: msg = "参数错误"; break;
		case Net.NET_RESULT_CERTKEY_CHECK_ERROR: msg = "验证码错误"; break;
		case Net.NET_RESULT_USER_EXIST_ERROR: msg = "该用户已存在"; break;
		case Net.NET_RESULT_USER_NOEXIST_ERROR: msg = "该用户不存在"; break;
		case Net.NET_RESULT_USER_PW_ERROR: msg = "密码错误"; break;
		case Net.NET_RESULT_USER_STATUS_ERROR: msg = "用户状态异常"; break;
		case Net.NET_RESULT_FILEUPLOAD_ERROR: msg = "文件上传失败"; break;
		case Net.NET_RESULT_OLD_PHONE_ERROR: msg = "原手机号错误"; break;
		case Net.NET_RESULT_CERTKEY_PUSH_ERROR: msg = "验证码发送失败"; break;
		case Net.NET_RESULT_ALREADY_REQUEST_ACTIVITY_ERROR: msg = "您已报名该活动"; break;
		case Net.NET_RESULT_ALREADY_SETMY_ERROR: msg = "您已收藏"; break;
		case Net.NET_RESULT_ALREADY_SETRECOMMEND_ERROR: msg = "您已经投过票了"; break;
		case Net.NET_RESULT_ALREADY_SETSUBSCRIPTION_ERROR: msg = "您已订阅"; break;
		case Net.NET_RESULT_NOEXIST: msg = "内容不存在"; break;
		case Net.NET_RESULT_PWD_ERROR_LIMIT: msg = "密码错误次数过多，请稍后再试"; break;
		case Net.NET_RESULT_VERSION_ERROR: msg = "版本过低，请升级"; break;
		case Net.NET_RESULT_USER_NICKNAME_EXIST: msg = "该昵称已存在"; break;
		case Net.NET_RESULT_DUPLICATE_APPSHARE_PASSWORD: msg = "口令重复"; break;
		case Net.NET_RESULT_DUPLICATE_APPSHARE_INVITEE: msg = "该用户已被邀请"; break;
		case Net.NET_RESULT_NOEXIST_APPSHARE_PASSWORD: msg = "口令不存在"; break;
		case Net.NET_RESULT_YOUR_PASSWORD: msg = "不能添加自己的口令"; break;
		case Net.NET_VALUE_DATA_PARSER_ERROR: msg = "数据解析错误"; break;
		default: msg = "服务器错误，请稍后再试"; break;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public String getAppVersion(Context context) {
		try {
			// The versionName of this app's own package, or "" if the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Device id from the TelephonyManager, or ANDROID_ID when that is refused or missing, or else
	 * an id made once for this install.
	 */
	public String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing phone permission or a null TelephonyManager,
			// is logged and the next fallback is used.
			id = tm.getDeviceId();
		} catch (Exception e) {
			LogUtils.d(TAG, "getIMEI: " + e.getMessage());
		}
		if (isTextEmpty(id))
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The generated UUID is stored under DEVICE_UUID, so later calls return the same id until
		// app data is cleared.
		if (isTextEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("scientech", Context.MODE_PRIVATE);
			id = sp.getString("DEVICE_UUID", "");
			if (isTextEmpty(id)) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("DEVICE_UUID", id).commit();
			}
		}
		return id;
	}

	public void hideSofKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when there is no input service or no field to take the window token from.
		if (imm != null && editText != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Touching any view under root that is not an EditText hides the soft keyboard. */
	public void hideSofKeyboardOutsideOfEditText(final Activity activity, View root) {
		// Skipping EditText views leaves them without the listener, so touching a field keeps the
		// keyboard open.
		if (root == null || root instanceof EditText)
			return;
		// setOnTouchListener replaces any touch listener a view already had.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View focus = activity.getCurrentFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (focus != null && imm != null)
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so clicks and scrolling on the view
				// still work.
				return false;
			}
		});
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Recursion gives every descendant of a ViewGroup the same listener.
			for (int i = 0; i < group.getChildCount(); i++)
				hideSofKeyboardOutsideOfEditText(activity, group.getChildAt(i));
		}
	}

	/** Decodes the file scaled to about width x height; crop cuts it to exactly that size. */
	public Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		// Note the order of arguments: height comes before width. Null is returned for a blank
		// path, a non-positive size or an image that cannot be read.
		if (isTextEmpty(path) || height <= 0 || width <= 0)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		double beY = options.outHeight * 1.0 / height;
		double beX = options.outWidth * 1.0 / width;
		// With crop, the axis with the smaller ratio is matched so the image covers the box;
		// without crop, the larger ratio is matched so it fits inside. For a 4000x3000 image and a
		// 400x400 box, beY is 7.5 and beX is 10.
		boolean byWidth = crop ? beY > beX : beY < beX;
		// In that example, crop matches height, giving 533x400; no crop matches width, giving
		// 400x300.
		int newHeight = byWidth ? (int) (options.outHeight / beX) : height;
		int newWidth = byWidth ? width : (int) (options.outWidth / beY);
		// The sample size is the truncated ratio (7 for crop, 10 without), and the decoder rounds
		// it down to a power of two, so the decoded bitmap is never smaller than the target.
		options.inSampleSize = Math.max(1, (int) (crop ? Math.min(beX, beY) : Math.max(beX, beY)));
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null)
			return null;
		// Math.max keeps each side at least 1 px, since a very long, thin image can truncate a
		// side to 0, which createScaledBitmap rejects.
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, newWidth), Math.max(1, newHeight), true);
		// createScaledBitmap may return the same object when no scaling is needed, so bm is
		// recycled only when it is a different bitmap.
		if (scaled != bm)
			bm.recycle();
		if (crop && (scaled.getWidth() > width || scaled.getHeight() > height)) {
			int w = Math.min(width, scaled.getWidth()), h = Math.min(height, scaled.getHeight());
			// Cuts the centre: for 533x400 into 400x400, the left offset is (533 - 400) / 2 = 66.
			Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
			if (cropped != scaled)
				scaled.recycle();
			return cropped;
		}
		return scaled;
	}

	/** Scales the bitmap to width x height and rounds its corners with the given radii. */
	public Bitmap createRoundBitmap(Bitmap src, int width, int height, float rx, float ry) {
		// With a null source or a non-positive size, the source is returned unchanged.
		if (src == null || width <= 0 || height <= 0)
			return src;
		Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
		// ARGB_8888 keeps an alpha channel, so the area outside the rounded corners stays
		// transparent.
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP does not matter here because the rounded rect covers exactly the scaled bitmap's
		// bounds.
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), rx, ry, paint);
		return out;
	}
}
