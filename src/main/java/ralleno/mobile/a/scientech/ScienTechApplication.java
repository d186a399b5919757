/*
 * Performs app-wide setup in the initSDK hook of CheckApp: analytics session and upload settings,
 * the Baidu map SDK, lifecycle callbacks, the local database and the shared image loader. It also
 * exposes static fields that other screens read and write, such as the article type and id left by
 * SchemeActivity when no user is logged in.
 */
package ralleno.mobile.a.scientech;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.privacy.CheckApp;

public class ScienTechApplication extends CheckApp {

	public static String userId = "";
	/**
	 * Set by SchemeActivity when a link arrives while logged out.
	 */
	public static String articleId = "";
	public static String articleType = "";

	@Override
	protected void initSDK() {
		
		// 30 * 1000L is a 30000 ms session timeout.
		GsConfig.setSessionTimoutMillis(30 * 1000L);
		GsManager.getInstance().init(this);

		GsConfig.setUploadStrategyType(1);
		GsConfig.getUploadStrategyType();
		
		/** sets agree SDK privacy */
		SDKInitializer.setAgreePrivacy(this, false);
		try {
			/** initialization of the BaiDuMap */
			SDKInitializer.initialize(this);
		} catch (BaiduMapSDKException e) {}
		
//		** sets the client coordinate system type of Baidu Map SDK
		SDKInitializer.setCoordType(CoordType.BD09LL);

		// One handler object receives both activity lifecycle events and component callbacks.
		ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
		registerActivityLifecycleCallbacks(handler);
		registerComponentCallbacks(handler);

		initDatabase();
		initImageLoader(getApplicationContext()); 
		// context stays null until initSDK has finished.
		context = this;
	}  
	
	public static Context context;

	private void initDatabase() {
		DataBaseControl db = DataBaseControl.get_instance(this);
		db.open();
		
	}

	/**
	 * LIFO order serves the newest display requests first, and disk cache files are named by an
	 * MD5 hash of the image key.
	 */
	private void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
