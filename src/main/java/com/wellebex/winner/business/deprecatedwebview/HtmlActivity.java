/*
 * Shows a web page or a piece of inline HTML passed in the launching intent, in a WebView whose
 * navigation goes through the inner HelpClient. onWellebexInitPage reads the URL and skin flag,
 * configures the WebView and loads the content. Any download the page starts goes to downLoad,
 * which saves the file under a package-named folder on external storage and offers to install it.
 * When the "changeSkin" extra is "yes" and the night skin is active, the page address and
 * container colors are switched, and onPause unregisters from SkinManager under the same flag.
 */
package com.wellebex.winner.business.deprecatedwebview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.DownLoadFileTools;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.File;

public class HtmlActivity extends AbstractBaseActivity {
	private String url;
	private AlertDialog mAlertDialog;
	/** 显示出的活动标题 */
	private String titleStr = null;
	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.html_activity, getMainLayout());
	}
	
	@Override
	protected void createTitleView() {
		super.createTitleView();
		if(!TextUtils.isEmpty(titleStr)) mHeaderView.setTitle(titleStr);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onWellebexInitPage() {
		WebView webView = (WebView) findViewById(R.id.help_contents);
		// URL消息转发。
		webView.setWebViewClient(new HelpClient());

		// The "key_url" extra wins; "url" is only read when it is null or empty.
		url = getIntent().getStringExtra("key_url");
		if (TextUtils.isEmpty(url)) {
			url = getIntent().getStringExtra("url");
		}
		changeSkin = getIntent().getStringExtra("changeSkin");
		if(changeSkin != null && changeSkin.equals("yes")){//传的changeSkin参数不为null并且值为“yes”的时候才能改变皮肤
			if(SkinManager.getInstance().isCurrentSkin("night")){
				if (url != null) {
					// Example: "help_red.html" becomes "help_black.html"; addresses without
					// "_red.html" stay unchanged.
					url = url.replace("_red.html", "_black.html");//将白天皮肤页面地址转换为夜间皮肤页面地址
				}
				//注册webview容器到当前Activity，此处只有在白天皮肤切换到夜间皮肤的时候需要
				SkinManager.getInstance().registerActivity(this);
				//此处设置webview的背景色、透明度不能单独设置，因为webview加载完web页面后，会用自身属性将web页所有控件覆盖，所以只在夜间时改变父控件的背景色和webview的透明度；
				//这样当web页面里的内容加载完毕后，显示的是父控件背景色
				LinearLayout parent = (LinearLayout)webView.getParent();
				parent.setBackgroundColor(getResources().getColor(R.color.bg_EEEEEE_1A1D26_night));// 设置webview容器的背景色，根据皮肤切换
				webView.setBackgroundColor(0x00000000);//设置webview透明
			}
		}
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		//将页面缩放到适合webview的大小
		settings.setLoadWithOverviewMode(true); 
		// 关闭webview中保存密码的功能
		settings.setSavePassword(false); 
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility") ;
		webView.removeJavascriptInterface("accessibilityTraversal");

		// createTitleView sets this on the header only when it is non-empty.
		titleStr = getIntent().getStringExtra("activity_title_key");

		if (url != null) {
			if(!url.startsWith("http://")&& !url.startsWith("https://")) {
				url = url.replace("\n", "<br/>");
				WebSettings settingLocal = webView.getSettings();
				settingLocal.setJavaScriptEnabled(true);
				settingLocal.setDefaultTextEncodingName("utf-8");
				webView.addJavascriptInterface(this, "myObject");
				webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
			} else {
				webView.loadUrl(url);
			}

		} else {
			// With no URL extra at all, a fixed default address is loaded.
			url = "http://www.baidu.com";
			webView.loadUrl(url);
		}

		//为webview设置下载监听器
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Every download is handled the same way, with a fixed local file name and dialog
				// title, whatever its MIME type or size.
				downLoad(url,"kaihu.apk","在线开户");
			}
		});
	}

	protected int getContentViewId() {
		return R.layout.html_activity;
	}

	/**
	 * Holds the "changeSkin" extra; onPause compares it with "yes" as onWellebexInitPage does.
	 */
	private String changeSkin;
	/**
	 * 下载网络文件的方法,这里是开户apk
	 * @param fileUrl 文件的网络地址
	 * @param fileName 文件要保存到本地的文件名
	 * @param title apk的名字
	 */
	private void downLoad(final String fileUrl,final  String fileName,final String title){
		if (CommonUtils.isExternalStorageMounted()) { //判断SDCard存在与否
			final DownLoadFileTools downLoadFileTools = new DownLoadFileTools(this);
			final String mDirectory;
			final File file;
			final String className = getPackageName();
			// Target is <external storage root>/<package name>/<completed file name>; the same
			// package name is passed to DownLoadFileTools.execute.
			mDirectory = Environment.getExternalStorageDirectory() + "/" +className+"/";
			final String fileNames = completeFileName(fileUrl, fileName);
			file = new File(mDirectory+fileNames);
			// No file yet: the user is asked first, and only the confirm button sets the target
			// file and starts the task.
			if (!file.exists()){
				CommonUtils.showDialogFull(this,
						title,
						"是否下载" + title + "客户端?",
						"取消",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						},
						"确定",
						new CommonSelectDialog.OnDialogClickListener() {

							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								downLoadFileTools.setFile(file);
								downLoadFileTools.execute(fileUrl,className,completeFileName(fileUrl,fileName),"general_apk_file_tag");
								dialog.dismiss();
							}
						});
			} else {
				// An existing file that DateUtils.isAppInstalled accepts is installed at once;
				// otherwise the user can delete it and download again, or install it anyway.
				if(DateUtils.isAppInstalled(this,file.getPath())){ //已拥有可安装的程序，直接安装
					DateUtils.installApk(file,this);
				} else { //拥有相同的安装程序，但是无法安装，询问是否删除并重新下载
					CommonUtils.showDialogFull(this,
							title,
							"检测到已存在客户端不能安装，是否重新下载客户端",
							"重新下载",
							new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									file.delete();
									downLoadFileTools.setFile(file);
									downLoadFileTools.execute(fileUrl,className,completeFileName(fileUrl,fileName),"general_apk_file_tag");
									dialog.dismiss();
								}
							},
							"仍然直接安装",
							new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									DateUtils.installApk(file,HtmlActivity.this);
									dialog.dismiss();
								}
							});
				}
			}
		} else{ //sdcard不存在，弹出Toast提醒
			// Without mounted external storage nothing is downloaded; only a short toast is shown.
			Toast.makeText(this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 通过网络地址，补全要保存到本地的文件名：
	 * 文件名没有后缀名时，取网络地址的后缀名补全
	 * @param fileUrl 文件的网络地址
	 * @param fileName 文件要保存到本地的文件名
	 * @return 带后缀名的文件名
	 */
	private String completeFileName(String fileUrl,String fileName){
		//判断文件名后缀名是否存在,存在则返回，不存在补全后返回
		int dot = fileUrl.lastIndexOf(".");
		// The URL's extension is used only when fileName has no dot after its first character and
		// the URL's last dot follows its last slash. Example: "kaihu" with ".../pkg/app.apk" gives
		// "kaihu.apk"; "kaihu.apk" is returned as is; a URL ".../dl" whose only dot is in the host
		// adds nothing.
		return fileName.lastIndexOf(".") <= 0 && dot > fileUrl.lastIndexOf("/")?
				fileName + fileUrl.substring(dot):fileName;
	}

	/**
	 * Hook run by HelpClient after each page finishes; empty here so subclasses can override it.
	 */
	protected void onUrlFinished() {
	}

	private final class HelpClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			dismissProgressDialog();
			onUrlFinished();
		}

		/**
		 * 拦截schema协议
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("android://")){
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if(mAlertDialog!=null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(changeSkin != null && changeSkin.equals("yes")){//传的changeSkin参数不为null并且值为“yes”的时候才能改变皮肤
			SkinManager.getInstance().unregisterActivity(this);
		}
	}
}
