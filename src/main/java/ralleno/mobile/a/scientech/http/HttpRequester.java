/*
 * Sends one HTTP POST per request from a background thread, either as a URL-encoded form or as a
 * multipart form that can carry JPEG file parts. A JSON reply whose statuscode is 200 is handed to
 * a parser callback. Callers take the shared singleton, call an init overload to set the URL,
 * fields, values, callback and Handler, optionally set a progress message, then call
 * startNetThread. The worker thread runs request, stores a numeric result code and error text in
 * fields, dismisses any progress dialog and posts empty message 100 to the Handler. After that
 * message, callers read getResultCode and getResultMsg.
 */
package ralleno.mobile.a.scientech.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;

public class HttpRequester {

	/**
	 * Used for both the connect and the read timeout, in milliseconds (60 seconds).
	 */
	private final int MAX_TIMEOUT = 60 * 1000;
	/**
	 * Upper bound in bytes on each chunk copied from an attached file into the request body.
	 */
	private final int FINAL_BUFFER_SINGLE_SIZE = 1024;
	private final String TAG = "HttpRequester";

	private Context mContext;
	/**
	 * Lazily created shared instance; every caller configures the same request fields, so only one
	 * request can be set up at a time.
	 */
	private static HttpRequester httpRequester = null;

	private OnParseJSonListener parseJSonListhener = null;

	private String netUrl = "";
	private String[] netParamFields = null;
	private String[] netParamValues = null;
	/**
	 * Local file paths sent as multipart file parts; null for requests built by the non-file init
	 * overload.
	 */
	private String[] netParamFileNames = null;

	/**
	 * Outcome of the last request: -1 until one finishes, then 0 for statuscode 200, 1 for another
	 * statuscode, 2 for an empty or malformed URL, 3 for unparseable JSON and 4 for I/O or other
	 * read failures.
	 */
	private int m_nResultCode = -1;
	private String m_strErrMsg = "";

	/**
	 * Stays set after its request finishes because run never clears it, so a new request can only
	 * start after stopNetThread or destroy resets it.
	 */
	private ProgressThread progThread = null;
	private Dialog m_PrograssDlg = null;

	private HttpURLConnection m_httpURLconn;

	private Handler procHandler;

	private String m_strProgressMsg = "";

	/**
	 * Character buffer size of the response reader, 8 x 1024 x 1024 = 8,388,608.
	 */
	private final int MAX_BUFF = 1024 * 1024 * 8;

	private boolean m_isMultiForm = false;

	private HttpRequester() {

	}

	public static HttpRequester getInstance() {
		if (httpRequester == null)
			httpRequester = new HttpRequester();

		return httpRequester;
	}

	public void init(Context mContext, Object obParserClass, Handler handler,
			String strUrl, String[] strParams, String[] strValues,
			boolean isMultiForm) {
		// Ignores the new settings while a worker thread reference is held, so a running request
		// keeps its URL and parameters; the file overload below has no such check.
		if (progThread == null) {
			this.mContext = mContext;
			procHandler = handler;

			setOnParseJSonListener(obParserClass);

			netUrl = strUrl;
			netParamFields = strParams;
			netParamValues = strValues;
			netParamFileNames = null;
			m_isMultiForm = isMultiForm;
		}
	}

	public void init(Context mContext, Object obParserClass, Handler handler,
			String strUrl, String[] strParams, String[] strValues,
			String[] strFileNames) {
		this.mContext = mContext;
		procHandler = handler;
		setOnParseJSonListener(obParserClass);
		netUrl = strUrl;
		netParamFields = strParams;
		netParamValues = strValues;
		netParamFileNames = strFileNames;
		// Files can only be sent as multipart parts, so this overload always selects multipart
		// encoding.
		m_isMultiForm = true;
	}

	public void destroy() {
		stopNetThread();
		mContext = null;
	}

	public void setProgressMessage(String strMsg) {
		m_strProgressMsg = strMsg;
	}

	public void startNetThread(boolean isAdminRequest, boolean isListLoading) {
		if (progThread == null) {
			// The availability check uses the application-wide context from ST_Global, while the
			// toast uses the context given to init.
			if (checkNetworkAvailable() == false) {
				Toast.makeText(mContext, "服务器没有响应！", Toast.LENGTH_LONG).show();
			} else {
				if (progThread == null) {
					progThread = new ProgressThread(procHandler);
					progThread.start();
				}
				// A dialog is shown only when a non-empty progress message was set; any previous
				// dialog is dismissed first, so at most one is held.
				if (!"".equals(m_strProgressMsg)) {
					if (m_PrograssDlg != null) {
						m_PrograssDlg.dismiss();
						m_PrograssDlg = null;
					}
					if (mContext != null) {
						m_PrograssDlg = new CustomProgressBarDialog(mContext,
								isAdminRequest, isListLoading);
						m_PrograssDlg
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface arg0) {
										destroy();
									}
								});
						m_PrograssDlg.show();
					}
				}
			}
		}
	}

	public void startNetThread(boolean isLoading) {
		startNetThread(isLoading, false);
	}

	public void startNetThread() {
		startNetThread(false, false);
	}

	public void stopNetThread() {
		if (m_PrograssDlg != null) {
			m_PrograssDlg.dismiss();
			m_PrograssDlg = null;
		}
		if (progThread != null) {
			if (progThread.isAlive()) {
				progThread.interrupt();
			}
			progThread = null;
		}
	}

	public String getResultMsg() {
		return m_strErrMsg;
	}

	public int getResultCode() {
		return m_nResultCode;
	}

	/**
	 * Returns true only for a connected Wi-Fi, mobile or WiMAX network; no active network, another
	 * network type or any exception yields false.
	 */
	private boolean checkNetworkAvailable() {
		boolean strNetworkType = false;
		try {
			ConnectivityManager conn_manager = (ConnectivityManager) ST_Global.g_context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
			if (network_info != null && network_info.isConnected()) {
				if (network_info.getType() == ConnectivityManager.TYPE_WIFI) {
					strNetworkType = true;
				} else if (network_info.getType() == ConnectivityManager.TYPE_MOBILE) {
					strNetworkType = true;
				} else if (network_info.getType() == ConnectivityManager.TYPE_WIMAX) {
					strNetworkType = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strNetworkType;
	}

	private class ProgressThread extends Thread {
		private Handler mHandler;

		private ProgressThread(Handler h) {
			mHandler = h;
		}

		public void run() {
			m_nResultCode = request("POST");

			if (m_PrograssDlg != null) {
				m_PrograssDlg.dismiss();
			}

			// Message 100 is posted whatever the result, so the Handler must check getResultCode
			// to tell success from failure.
			mHandler.sendEmptyMessage(100);
		}
	}

	private int request(String strMethod) {
		m_strErrMsg = "";
		// An empty URL is reported as code 2 without opening a connection.
		if (netUrl.isEmpty()) {
			m_strErrMsg = "server url is null";
			return 2;
		}

		int result = 0;
		DataOutputStream output = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(netUrl);

			m_httpURLconn = (HttpURLConnection) url.openConnection();

			m_httpURLconn.setUseCaches(false);
			m_httpURLconn.setAllowUserInteraction(true);
			m_httpURLconn.setRequestMethod(strMethod);
			m_httpURLconn.setDoInput(true);
			m_httpURLconn.setDoOutput(true);
			m_httpURLconn.setInstanceFollowRedirects(true);
			m_httpURLconn.setRequestProperty("Connection", "Keep-Alive");

			// Multipart bodies are delimited by the fixed dash-and-asterisk line written before
			// each part and, with a trailing "--", after the last one.
			if (m_isMultiForm == true)
				m_httpURLconn
						.setRequestProperty("Content-Type",
								"multipart/form-data, boundary=---------------------***********************************");
			else
				m_httpURLconn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

			m_httpURLconn.setReadTimeout(MAX_TIMEOUT);
			m_httpURLconn.setConnectTimeout(MAX_TIMEOUT);

			// 现在通过输出流对象构建对象
			OutputStream out = m_httpURLconn.getOutputStream();

			output = new DataOutputStream(out);
			String lineEnd = "\r\n";

			// The loop stops at the first null field name, and netParamValues must have at least
			// as many entries as the fields read; a null value is replaced with "" in the caller's
			// array.
			int count = netParamFields.length;
			for (int i = 0; i < count; i++) {
				if (netParamFields[i] == null)
					break;
				if (netParamValues[i] == null)
					netParamValues[i] = "";

				// Each field becomes its own form-data part, with the value written as UTF-8
				// bytes.
				if (m_isMultiForm == true) {
					output.writeBytes("-----------------------***********************************"
							+ lineEnd);
					output.writeBytes("Content-Disposition: form-data; name=\""
							+ netParamFields[i] + "\"" + lineEnd);
					output.writeBytes(lineEnd);
					output.write(netParamValues[i].getBytes("UTF-8"));
					output.writeBytes(lineEnd);
				} else {
					// Form encoding joins pairs with &; for example, fields {"a","b"} and values
					// {"1","x y"} give a=1&b=x+y, and only the values are URL-encoded.
					if (i > 0)
						output.writeBytes("&");

					output.writeBytes(netParamFields[i] + "=");
					output.write(URLEncoder.encode(netParamValues[i]).getBytes("UTF-8"));
				}
			}

			// File parts are written only in multipart mode; in form mode the file list is
			// ignored.
			if (netParamFileNames != null) {
				if (m_isMultiForm == true) {
					for (int i = 0; i < netParamFileNames.length; i++) {
						String strAttachedFile = netParamFileNames[i];
						if (strAttachedFile == null
								|| strAttachedFile.length() <= 0)
							continue;

						output.writeBytes("-----------------------***********************************"
								+ lineEnd);
						// The part's file name is the current time in milliseconds plus the last
						// four characters of the path, so "/sdcard/p.jpg" becomes that millisecond
						// count followed by ".jpg"; every part uses the field name image and the
						// type image/jpeg.
						String fileName = System.currentTimeMillis()
								+ strAttachedFile.substring(strAttachedFile
										.length() - 4);
						output.writeBytes("Content-Disposition: form-data; name=\"image\";filename=\""
								+ fileName + "\"" + lineEnd);
						output.writeBytes("Content-Type: image/jpeg" + lineEnd);
						output.writeBytes(lineEnd);

						FileInputStream mFileInputStream = new FileInputStream(
								strAttachedFile);
						try {
							// Copies the file in chunks sized by available() and capped at 1024
							// bytes, until a read returns no bytes.
							int bytesAvailable = mFileInputStream.available();
							int maxBufferSize = FINAL_BUFFER_SINGLE_SIZE;
							int bufferSize = Math.min(bytesAvailable, maxBufferSize);
							byte[] buffer = new byte[bufferSize];

							int bytesRead = mFileInputStream.read(buffer, 0,
									bufferSize);

							while (bytesRead > 0) {
								output.write(buffer, 0, bytesRead);
								bytesAvailable = mFileInputStream.available();
								bufferSize = Math.min(bytesAvailable, maxBufferSize);
								bytesRead = mFileInputStream.read(buffer, 0,
										bufferSize);
							}
							output.writeBytes(lineEnd);
						} finally {
							mFileInputStream.close();
						}
					}
				}
			}

			if (m_isMultiForm == true)
				output.writeBytes("-----------------------***********************************--"
						+ lineEnd);

			// Pushes any buffered body bytes to the connection before the reply is requested.
			output.flush();
			LogUtils.d("Test", "success request to server.");

			// 现在通过对象获取相应
			is = m_httpURLconn.getInputStream();

			// Errors while reading the response are reported here; errors while closing go to the outer handler
			try {
				isr = new InputStreamReader(is, "UTF-8");

				br = new BufferedReader(isr, MAX_BUFF);

				String line = "";

				StringBuilder sb = new StringBuilder();
				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before parsing.
				while ((line = br.readLine()) != null)
					sb.append(line);

				line = sb.toString();

				LogUtils.d("Test", "HttpRequester response:" + line);

				// 解析相应的JSon数据
				result = parse(line);
			} catch (JSONException e) {
				LogUtils.d("Test", "request():JSONException->" + e.getMessage());

				// The reply was not valid JSON or lacked an integer statuscode.
				result = 3;
				m_strErrMsg = e.getMessage();
			} catch (Exception e3) {
				LogUtils.d("Test", "request():Exception->" + e3.getMessage());

				result = 4;
				m_strErrMsg = e3.getMessage();
			} finally {
				if (br != null) {
					br.close();
					br = null;
				}
				if (isr != null) {
					isr.close();
					isr = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();

			result = 2;
			m_strErrMsg = e.getMessage();
		} catch (IOException e1) {
			e1.printStackTrace();

			// Connection, write and timeout failures, and failures while closing the response
			// streams, all end up as code 4.
			result = 4;
			m_strErrMsg = e1.getMessage();
		} finally {
			if (output != null) {
				// 关闭DataOutputStream对象
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Releases the connection at the end of every attempt, whether it succeeded or failed.
			if (m_httpURLconn != null)
				m_httpURLconn.disconnect();
		}

		return result;
	}

	public static String buildParameters(Map<String, Object> params)
			throws IOException {
		return "";
	}

	/**
	 * Returns 0 and forwards the whole object to the listener only when the integer statuscode is
	 * 200, otherwise 1. A missing or non-integer statuscode throws JSONException, which request
	 * maps to 3. When reached through request, the listener runs on the worker thread, not on the
	 * Handler's thread.
	 */
	public int parse(String strJSon) throws JSONException {
		int nRC = 1;

		JSONObject j_source = new JSONObject(strJSon);

		if (j_source.getInt("statuscode") == 200) {
			nRC = 0;
			parseJSon(j_source);
		}

		return nRC;
	}

	private void setOnParseJSonListener(Object c) {
		// The object passed to init must implement OnParseJSonListener, or this cast throws
		// ClassCastException during init.
		parseJSonListhener = (OnParseJSonListener) c;
	}

	private void parseJSon(JSONObject jsondata) {
		parseJSonListhener.onParseJSon(jsondata);
	}
}
