/*
 * Shows a theme preview screen whose buttons hand off to a companion launcher app. Apply starts
 * the launcher's main activity when either of two launcher packages is installed; otherwise it
 * offers to install one, either from an APK copied out of assets during onCreate or from a
 * download. A download runs through Download with DownloadListenerImpl, which drives a progress
 * notification, sets the static is_download_flag that the buttons and the Back key check, and
 * opens the package installer once the file exists. A receiver registered in onCreate and removed
 * in onDestroy applies the theme as soon as either launcher package is added or changed.
 */
package com.nd.android.pandatheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.smarthome.p_2014Thevan20140128.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PandaThemeActivity extends Activity {
	/**APK名称*/
	private static String APK_NAME = "SmartHome";
	private static String Home2Pkg = "com.nd.android.smarthome";
	
	private static String Home2Launcher = "com.nd.launcher.core.launcher.Launcher";
	private static String Home2Market = "com.nd.android.pandahome2.manage.shop.ThemeShopMainActivity";
	
	private static String HomeMarket = "com.nd.android.smarthome.onlineshop.theme.ShopThemeMainActivity";
	private static String HomePkg = "com.nd.android.smarthome";
	private static String HomeLauncher = "com.nd.android.smarthome.launcher.Launcher";
	
	
	/**APK存放路径*/
	public static String SAVE_PATH = "/sdcard/SmartHome/";
	/**APK保存路径*/
	private static final String apkPath = SAVE_PATH + APK_NAME + ".apk";
	private static final String downAapkPath = SAVE_PATH + Home2Pkg + ".apk";
	/**
	 * Static, so it outlives this activity instance; it is set true in onDownloadStart and false
	 * on finish or error, and while it is true Apply and More only toast and Back asks before
	 * exiting.
	 */
	private static boolean is_download_flag = false;
	
	private Context ctx;
	/**
	 * Target of the downloaded package; several paths test whether it exists to choose between
	 * opening the installer and offering a fresh download.
	 */
	private File downApkFile = new File(downAapkPath);
	private Resources res;
	private NotificationManager manager = null;
	@SuppressWarnings("deprecation")
	private Notification notification = null;
	/**
	 * Gallery preview images, filled in onCreate before the adapter is set, because ImageAdapter
	 * reads both its length and its entries.
	 */
	private int[] resIds; // 放在上面定义.本例中放在onCreat()中定义.
	
	/**
	 * Receives the message sent by onDownloadError. With no network it only toasts; otherwise it
	 * offers the retry dialog, but not while the activity is finishing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(!Util.isNetworkOn(ctx)){
				Toast.makeText(ctx, res.getString(R.string.network_fail_tip), Toast.LENGTH_SHORT).show();
			}else if (!isFinishing()) {
				AlertDialog.Builder ab = getAlertDialog(res.getString(R.string.download_fail), 
						res.getString(R.string.download_launcher_again), 
						res.getString(R.string.download_again), 
						res.getString(R.string.btn_common_cancel));
				ab.show();
			}
		};
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ctx = this;
		res = ctx.getResources();
		setContentView(R.layout.main_layout);
		setTitle(R.string.app_title);
		
		// 将APK从assets中拷贝到SAVE_PATH路径下
		Util.checkMkdirs(SAVE_PATH);
		// The asset copy runs from the splash window's confirm callback rather than inline here,
		// so apkPath may not exist yet when the buttons become usable.
		saveApkIfNeed();
		
		// 控件初始化
		TextView tv = findViewById(R.id.desc);
		tv.getPaint().setFakeBoldText(true);
		Button btn_apply = findViewById(R.id.btn_apply);
		Button btn_theme_market = findViewById(R.id.btn_theme_market);
		Button btn_down_more = findViewById(R.id.btn_down_more);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        // Install broadcasts carry package: URIs, so the filter matches them only because of the
        // added data scheme; the receiver is unregistered in onDestroy.
        registerReceiver(mInstallReceiver, filter);
        
		btn_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (is_download_flag) {
					Toast.makeText(ctx,res.getString(R.string.download_ing), Toast.LENGTH_SHORT).show();
				} else {
					checkInstall();
				}
			}
		});

		btn_theme_market.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web theme catalogue in a browser, choosing one of two addresses by
				// Util.isZh.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri;
				if (Util.isZh(ctx)) {
					uri = Uri.parse("http://mobile.91.com/theme/Android.html");
				} else {
					uri = Uri.parse("http://market.pandaapp.com/theme/");
				}
				intent.setData(uri);
				ctx.startActivity(intent);
			}
		});
		
		btn_down_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_download_flag) {
					Toast.makeText(ctx, res.getString(R.string.download_tip), Toast.LENGTH_SHORT).show();
				}else{
					// Tries the first launcher's shop activity, then the second's. If both
					// launches throw, for example because startActivity finds no such component,
					// the install prompt is shown.
					try {
						startHomeActivity(ctx, Home2Pkg, Home2Market);
					} catch (Exception e) {
						try {
							startHomeActivity(ctx, HomePkg, HomeMarket);
						} catch (Exception e2) {
							showDialog(ctx);
						}
					}
				}
			}
		});
		
		resIds = new int[] { R.drawable.preview0,
		         R.drawable.preview1, R.drawable.preview2};  
		Gallery gallery = findViewById(R.id.gallery);
		
		gallery.setAdapter(new ImageAdapter(this));
	    
	}

	/**
	 * Probes the second package only when the first is missing. Finding either one counts as
	 * installed and leads to applyTheme; finding neither leads to the install prompt.
	 */
	private void checkInstall() {
		PackageInfo packageInfo = null;
		try{
			packageInfo = getPackageManager().getPackageInfo(Home2Pkg,0);
		}catch(NameNotFoundException e){
			try {
				packageInfo = getPackageManager().getPackageInfo(HomePkg,0);
			} catch (NameNotFoundException e1) {}
		}
		boolean isLauncherInstalled = packageInfo == null ? false :true;

		if (!isLauncherInstalled) {// 未安装桌面
			showDialog(ctx);
		} else { // 应用主题
			applyTheme(ctx);
		}
	}

	private void showInstallDialog() {
		AlertDialog.Builder ab = getAlertDialog(res.getString(R.string.download), 
				res.getString(R.string.download_launcher), res.getString(R.string.download_start), res
						.getString(R.string.btn_common_cancel));
		ab.show();
	}

	/**
	 * Builds a two-button dialog and substitutes placeholder or default texts for null or empty
	 * arguments. The positive button downloads the first launcher package only when the network is
	 * on; the negative button just dismisses.
	 */
	private AlertDialog.Builder getAlertDialog(String title, String message,
			String okMsg, String cancleMsg) {

		AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
		if (title != null && !"".equals(title)) {
			ab.setTitle(title);
		} else {
			ab.setTitle("title");
		}
		if (message != null && !"".equals(message)) {
			ab.setMessage(message);
		} else {
			ab.setMessage("message");
		}
		
		if(okMsg == null || "".equals(okMsg)){
			okMsg = res.getString(R.string.download);
		}
		if(cancleMsg == null || "".equals(cancleMsg)){
			cancleMsg = res.getString(R.string.btn_common_cancel);
		}
		
		ab.setPositiveButton(okMsg, // 确定按钮
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if(!Util.isNetworkOn(ctx)){
							Toast.makeText(ctx, res.getString(R.string.network_fail_tip), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ctx, ctx.getString(R.string.download_ing), Toast.LENGTH_LONG).show();
			        		// Each tap creates a new Download with a new listener, and that
			        		// listener's constructor reassigns the shared manager and notification
			        		// fields.
			        		Download d = new Download(getApkDownloadUrl(ctx,Home2Pkg));
			        		d.setDownloadListener(new DownloadListenerImpl());
			        		d.start();
			        	}
					}
				});

		ab.setNegativeButton(cancleMsg, // 取消按钮
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		return ab;
	}
	BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // The data is a package: URI, so the scheme-specific part is the bare package name;
            // for example, package:a.b gives a.b.
            String pkg = intent.getData().getSchemeSpecificPart();
            if ((Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())  
                    || Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction()))
                    && (Home2Pkg.equals(pkg) || HomePkg.equals(pkg))) {  
            	applyTheme(context);
            } 
        }  
    };  
    
    protected void onDestroy() {
		// Must pair with the registerReceiver call in onCreate.
		unregisterReceiver(mInstallReceiver) ;
		super.onDestroy();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while a download is running. Confirming cancels the progress
		// notification and finishes the activity, and cancelling keeps it open; in every other
		// case the default Back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && is_download_flag) {
			AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
			ab.setTitle(res.getString(R.string.exit));
			ab.setMessage(res.getString(R.string.exit_tip));
			ab.setPositiveButton(res.getString(R.string.exit), // 确定按钮
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
							finish();
						}
					});

			ab.setNegativeButton(res.getString(R.string.btn_common_cancel),// 取消按钮
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			ab.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Launches the first launcher, falls back to the second, and shows the install prompt only if
	 * both throw. A successful launch finishes this activity.
	 */
	public void applyTheme(Context ctx) {
		try {
			startHomeActivity(ctx, Home2Pkg, Home2Launcher);
		} catch (Exception e1) {
			try {
				startHomeActivity(ctx, HomePkg, HomeLauncher);
			} catch (Exception e) {
				showDialog(ctx);
			}
		}
	}
		
	
	/**
	 * show dialog
	 */
	private void showDialog(final Context ctx) {
		// The install button prefers the bundled APK at apkPath and then the downloaded one,
		// installing either only when its versionCode exceeds that of the installed first launcher
		// package.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.tip_no_panda);
		builder.setPositiveButton(R.string.btn_common_install, new DialogInterface.OnClickListener() {
			@Override				
			public void onClick(DialogInterface arg0, int arg1) {
				PackageInfo pi = null;
				try {
					PackageManager pm = ctx.getPackageManager();
					// getPackageArchiveInfo returns null when the archive is missing or cannot be
					// parsed, so pi and pi2 double as existence checks.
					pi = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
					
					PackageInfo pi2 = pm.getPackageArchiveInfo(downAapkPath,PackageManager.GET_ACTIVITIES);
					// Throws NameNotFoundException when the first launcher is not installed, which
					// sends control to the catch below. For example, with a readable bundled APK
					// and no launcher installed, the bundled APK is installed from there.
					PackageInfo packageInfo = pm.getPackageInfo(Home2Pkg,PackageManager.GET_ACTIVITIES);
					
					// Only a strictly newer archive is installed: with an installed versionCode of
					// 10, a bundled 12 installs, while a bundled 10 does nothing.
					if(pi == null) {
						if(pi2 == null){
							showInstallDialog();
						}else if(pi2.versionCode > packageInfo.versionCode){
							Util.installApplication(ctx, new File(downAapkPath));
						}
					} else if(pi.versionCode > packageInfo.versionCode){
						Util.installApplication(ctx, new File(apkPath));	
					}
				} catch (Exception e1) {
					// Reached mainly when no launcher is installed. The bundled APK wins if it
					// parsed; otherwise an existing downloaded file opens the installer, and a
					// missing one offers the download dialog.
					if(pi != null) {
						Util.installApplication(ctx, new File(apkPath));
					}else {
						if(!downApkFile.exists()){
							showInstallDialog();
						}else if (downApkFile != null && downApkFile.exists()) {
							Intent ins = new Intent(Intent.ACTION_VIEW);
							ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ins.setDataAndType(Uri.fromFile(downApkFile),"application/vnd.android.package-archive");
							startActivity(ins);
						}
				  }
					e1.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(R.string.btn_common_cancel, null);
		builder.show();
	}
	
	/**
	 * Makes an explicit launch of the given component in a new task, with extras naming this
	 * package as the caller, and then finishes this activity. Callers catch Exception so that the
	 * runtime failure startActivity raises for a missing component triggers their fallback.
	 */
	public void startHomeActivity(Context ctx,String packageName,String activityName)throws NameNotFoundException{
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, activityName));
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("from", "pandatheme:"+ctx.getPackageName());
        intent.putExtra("hide_icon", true);
        intent.putExtra("Category_id", res.getString(R.string.Category_id));
        startActivity(intent);
        finish();
    }
    
    /**
     * Its constructor sets up the shared notification, which every callback then posts under
     * NOTIFY_ID, so it must be built before Download starts calling back.
     */
    private class DownloadListenerImpl implements DownloadListener {
		public DownloadListenerImpl() {
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.soft_down_normal, res.getString(R.string.app_author),System.currentTimeMillis()); 
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = PendingIntent.getBroadcast(PandaThemeActivity.this, 0, new Intent(""), 0);
			notification.contentView = new RemoteViews(getPackageName(),R.layout.notify_layout);
		}

		@Override
		public boolean onDownloadPrepare() {
			boolean result = true;
			if (!(downApkFile == null || !downApkFile.exists())) {
				Intent ins = new Intent(Intent.ACTION_VIEW);
				ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ins.setDataAndType(Uri.fromFile(downApkFile),"application/vnd.android.package-archive");
				startActivity(ins);
				result = false;
			}
			return result;
		}

		@Override
		public void onDownloadStart() {
			Log.e("xx", "onDownloadStart");
			is_download_flag = true;
			// The progress bar uses a fixed maximum of 100, so a process value of 42 fills it to
			// 42 and the text becomes the have_download string followed by 42%.
			notification.contentView.setProgressBar(R.id.notify_progressBar,100, 0, false);
			notification.contentView.setTextViewText(R.id.notify_textView, res.getString(R.string.have_download)+ 0 + "%");
			manager.notify(NOTIFY_ID, notification);
		}
		
		@Override
		public void onDownloadProcessRefresh(int process) {
			notification.contentView.setProgressBar(R.id.notify_progressBar, 100, process, false);
			notification.contentView.setTextViewText(R.id.notify_textView, res.getString(R.string.have_download)+ process + "%");
			manager.notify(NOTIFY_ID, notification);
		}

		@Override
		public void onDownloadFinish() {
			// Clearing the flag first re-enables the buttons and normal Back handling before the
			// installer opens on the finished file.
			is_download_flag = false;
			notification.contentView.setTextViewText(R.id.notify_textView, res.getString(R.string.download_success));
			manager.notify(NOTIFY_ID, notification);
			if (!(downApkFile == null || !downApkFile.exists())) {
				Intent ins = new Intent(Intent.ACTION_VIEW);
				ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ins.setDataAndType(Uri.fromFile(downApkFile),"application/vnd.android.package-archive");
				startActivity(ins);
			}
		}
		
		@Override
		public void onDownloadError() {
			is_download_flag = false;
			notification.contentView.setTextViewText(R.id.notify_textView, res.getString(R.string.download_fail));
			manager.notify(NOTIFY_ID, notification);
			// The handler was created along with the activity on the main thread, so the retry
			// dialog is built there even if this callback runs on another thread.
			handler.sendEmptyMessage(1);
		}

	};

	/**
	 * The asset is copied byte for byte to apkPath, and showDialog installs from that file.
	 */
	private static final String APK_ASSET_NAME = "SmartHome.mp3";
	private static final int NOTIFY_ID = 1000;
	
	/**
	 * The confirm callback attempts the copy, retries once if an exception occurs, and then only
	 * logs.
	 */
	private void saveApkIfNeed() {
		new AviodWindowLeakedSplashWindow(this, getString(R.string.tip_parse),
				getString(R.string.tip_parse_ing), new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							saveApk(apkPath);
						} catch (Exception e) {
							Log.e("create apk  ", e.getMessage());
							try {
								saveApk(apkPath);
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}
	
	/**
	 * Deletes any earlier copy before saveNew writes the asset to apkPath.
	 */
	public void saveApk(File file) throws FileNotFoundException, IOException {
		if (file.exists()) {
			file.delete();
		}
		saveNew();
	}


	/**
	 * Copies the asset in 1 KB chunks until read returns -1, and the finally block closes both
	 * streams even when a read or write throws.
	 */
	private void saveNew() throws FileNotFoundException, IOException {
		OutputStream fos = null;
		InputStream is = null;
		AssetManager am = getAssets();

		try {
			
			is = am.open(APK_ASSET_NAME);
			fos = new BufferedOutputStream(new FileOutputStream(apkPath));

			int len ;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		}finally{
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}

		}
	}
	
	void saveOld() throws FileNotFoundException, IOException {
		OutputStream fos = new BufferedOutputStream(new FileOutputStream(apkPath));
		InputStream is = getAssets().open(APK_ASSET_NAME);
		int TotalLength=0;
		try {
			TotalLength = is.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] buffer = new byte[TotalLength];

		int len;
		try {
			len = is.read(buffer);
			fos.write(buffer, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			fos.flush();
			is.close();
			fos.close();
		}

	}
	
	/**
	 * 将 assets 中的 APK 保存到指定路径
	 * @param filePath
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void saveApk(String filePath) throws FileNotFoundException, IOException {
		File apk = new File(filePath);
		saveApk(apk);
	}

	/**
	 * Fills the query with firmware version, machine name, resolution and the value Util.getIMEI
	 * returns, plus the package. The resolution is the short side first, so sides of 480 and 800
	 * give 480x800.
	 */
	private String getApkDownloadUrl(Context ctx,String packageName){
		int[] screenWH = getScreenWH();
		return String.format(
        	"http://pandahome.sj.91.com/soft.ashx/softurlV2?mt=4&redirect=1&fwv=%s&sjxh=%s&fbl=%s&imei=%s&packagename=%s",
		        Util.getFirmWareVersion(), Util.getMachineName(), screenWH[0] + "x" + screenWH[1],
		        Util.getIMEI(ctx), packageName); 
	}
	
	/**
	 * Reports the short side first whatever the orientation, so a landscape 800 by 480 display
	 * yields {480, 800}. The 320x480 starting values are always overwritten.
	 */
	private int[] getScreenWH(){
		int[] screenWH = new int[]{320, 480};
		WindowManager windowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		boolean isPortrait = display.getWidth() < display.getHeight();
		int width = isPortrait ? display.getWidth() : display.getHeight();
		int height = isPortrait ? display.getHeight() : display.getWidth();
		screenWH[0] = width;
		screenWH[1] = height;
		return screenWH;
	}
	
	/**
	 * Supplies the gallery with one image per entry of resIds; each item and its id are simply the
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter {  
	    int mGalleryItemBackground;  
	    private Context mContext;  
	      
	    public ImageAdapter(Context c) {  
	        mContext = c;  
	        // Looks up the themed gallery item background, which falls back to 0 when the
	        // attribute is absent.
	        TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery);  
	        mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);  
	    }  
	  
	    public int getCount() {  
	    	return resIds.length;
	    }  
	  
	    public Object getItem(int position) {  
	        return position;  
	    }  
	  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	  
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new 200 by 268 dp image, converted to pixels through Util.dip2px and
			// stretched to fill, over the themed background.
			ImageView imageView = new ImageView(mContext);
	      
	        imageView.setImageResource(resIds[position]);  
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
	        imageView.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(mContext, 200), Util.dip2px(mContext, 268)));  
	        imageView.setBackgroundResource(mGalleryItemBackground);
	            
	        return imageView;  
	    }  
	}
}
