/*
 * Runs a two-party video session for one TwoVideoActivity on the AnyChat SDK. It connects and logs
 * in, answers an incoming video call, builds the surface views and overlay controls, enters the
 * call's room and binds local and remote video to surfaces. Control moves mostly through SDK
 * callbacks: connect() leads to OnAnyChatConnectMessage, which logs in; OnAnyChatLoginMessage
 * reports "0"; a call request stores empId and roomId, answers the call and calls twoWayVideo on
 * the JS API. One shared instance holds the activity, the SDK handle and the session ids, so
 * setActivity must come before start(), and start() needs anychat from an earlier connect() plus
 * the ids from the call. Results go to the page through callJSFunc, and teardown leaves the room,
 * releases the SDK and finishes the activity.
 */
package com.wellebex.obmanychat.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.wellebex.obmanychat.JSAPI.AnyChatJSAPI;
import com.wellebex.obmanychat.R;
import com.wellebex.obmanychat.config.ConfigService;
import com.wellebex.obmanychat.config.VoteItem;

import java.io.UnsupportedEncodingException;

/**
 * initialSDK registers this object as the SDK's base, text message, transparent data, state change
 * and video call handler; it is also the click listener for the local view and the camera switch
 * icon.
 */
public class VideoManager implements View.OnClickListener, AnyChatBaseEvent, AnyChatStateChgEvent, 
	AnyChatTextMsgEvent, AnyChatTransDataEvent,AnyChatVideoCallEvent
{	
	/**
	 * Created on the first getInstence call and reused afterwards, so fields carry over between
	 * sessions unless connect() and start() reset them.
	 */
	private static VideoManager videoManager;
	private static int BRAC_VIDEOCALL_EVENT_REQUEST      =            1;		//视频呼叫请求
	private static int BRAC_VIDEOCALL_EVENT_FINISH        =           4;		//视频呼叫结束
	public TwoVideoActivity activity;
	public Context context;
	public View view;
	public AnyChatCoreSDK anychat = null; 
	boolean bOnPaused = false;		//当前Activity是否进入后台
	private LinearLayout messLayout;		//展开的留言布局
	private String userName;	//用户名
	/**
	 * Stage reached: 1 after login, 3 after entering the room, 4 when verification passes, 6 when
	 * it fails, 5 on abnormal interruption, 2 after disConnect.
	 */
	public int status = 0;		//状态标识
	private String pwd;
	private SurfaceView myView;		//客户本地的view
	private SurfaceView otherView;	//见证端的view
	private ImageView img_otherview_bg;	//见证端view的背景相框图片
	private Button quitButton;
	private ImageView mess_img;	//展开留言的指示图标
	private ImageView mCameraSwitchImage;		//切换摄像头图标
	private String videoServerIp;
	private int videoServerPort;
	/**
	 * Taken from the caller's user id in the call request; every remote camera, speaker and video
	 * binding call addresses this id, while -1 addresses the local user.
	 */
	private int empId;		//见证专员id
	private int roomId;
	private int selfUserID;		//当前用户id

	/**
	 * Filled by getDisplaySize and used as the base for every position and size in initialLayout.
	 */
	public int _width;
	public int _height;
	
	private Animation mExpandAnimation;		//自定义显示文字的动画
	private Animation mCollapseAnimation;		//自定义隐藏文字的动画
	private boolean bSelfVideoOpened = false;	//当前用户摄像头打开状态
	private boolean bOtherVideoOpened = false;		//远端用户摄像头打开状态
	private String mess = "";		//留言
	private String virtual_box="";//是否开启虚拟箱1为开启，非1为关闭
	/**
	 * doBack does its work only while this is 0; doBack and disConnect both increment it, so
	 * teardown runs once per session.
	 */
	public int quitCount = 0;		//退出次数
	
	/**
	 * Stays 1 until a call-finish event sets it to 0; onPause then passes 1 to doBack, which
	 * suppresses the "4" exit report.
	 */
	private int isErrorOut = 1;
		
	public VideoManager(){}
	
	public static VideoManager getInstence(){
		if(videoManager == null){
			videoManager = new VideoManager();
		}
		return videoManager;
	}    
	
	/**
	 * getDisplaySize reads activity.relativeLayout right away, so the activity's layout must
	 * already exist.
	 */
	public void setActivity(Context context, TwoVideoActivity activity)
	{
		this.activity = activity;
		this.context = context;
		getDisplaySize();
	}
	
	/**
	 * Resets the per-session flags, then applies the configuration before initialLayout, because
	 * initialLayout reads option 95, which ApplyVideoConfig sets. anychat must be non-null, so
	 * connect() must have run first.
	 */
	@SuppressLint("HandlerLeak")
	public void start(){
		Log.e("tag", "-------start--------");
		quitCount = 0;
		isErrorOut = 1;
		bOnPaused = false;
		bSelfVideoOpened = false;
		bOtherVideoOpened = false;
		
		ApplyVideoConfig();
		anychat.mSensorHelper.InitSensor(context);
		//1、初始化视频所需参数
		AnyChatCoreSDK.mCameraHelper.SetContext(activity);
		//2、初始化界面
		initialLayout();
		//3、进入房间
		anychatInRoom();
	}
	
	// 初始化SDK
	public void initialSDK() {
		// Handlers are registered before InitSDK; when sdkType is "1", option 300 is set to the JS
		// API's appId.
		anychat = AnyChatCoreSDK.getInstance(null);
		anychat.SetBaseEvent(this);
		anychat.SetTextMessageEvent(this);
		anychat.SetTransDataEvent(this);
		anychat.SetStateChgEvent(this);
		anychat.SetVideoCallEvent(this);
		anychat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		if (AnyChatJSAPI.getInstance().sdkType.equals("1")){
			AnyChatCoreSDK.SetSDKOptionString(300, AnyChatJSAPI.getInstance().appId);
		}
		Log.e("tag", "anychat初始化结束");
	}
	
	@SuppressLint("NewApi")
	private void initialLayout()
	{
		Log.e("tag", "初始化页面开始");
		boolean singleScreen = false;    //小窗口是否放在大窗口下方
		int RefreshBase = 0;
		
		int localVideoWidth = 0;
		int localVideoHeight = 0;
		int remoteVideoWidth = 0;
		int remoteVideoHeight = 0;
		// Example for a 1080x1920 screen: 1900/1080 ≈ 1.76 > 4/3, so the portrait branch gives a
		// remote view of 1080x1920, a local height of (int)(360*1.2)=432 and a width of 324. For a
		// 1920x1080 screen the landscape branch gives 1920x1080 and 480x270.
		if(((_height*1.0f-20) / (_width*1.0f-0)) > 4f/3){		//纵向
			remoteVideoWidth = (int)(_width*1.0f - 0);
			remoteVideoHeight = _height;
			localVideoHeight = (int)(remoteVideoWidth/3 * 1.2);
			localVideoWidth = localVideoHeight*3/4;
		}else{	//水平时
			remoteVideoWidth = _width;
			remoteVideoHeight = _height;
			localVideoWidth = remoteVideoWidth/4;
			localVideoHeight = remoteVideoHeight/4;
		}
		
		// Below API 15, singleScreen is always set, which places the small remote view directly
		// under remoteVideoHeight when virtual_box is not "1".
		if(android.os.Build.VERSION.SDK_INT >= 15){
			if(_height-50-remoteVideoHeight-localVideoHeight >= 0)
			{	//剩余高度够用时，小窗口放在大窗口下方
				singleScreen = true;
				localVideoHeight = _height - 50 - remoteVideoHeight + RefreshBase;
				localVideoWidth = localVideoHeight/3*4;
			}
		}else{
			singleScreen = true;
		}
		
		// 初始化我方视频窗口
		myView = new SurfaceView(context);
		// With virtual box "1", the local view is the small one in the bottom-right corner (20 px
		// from the right; on API 15+ its Y is _height-localVideoHeight-20) and the remote view
		// fills the screen; otherwise the roles are swapped.
		if(virtual_box.equals("1")){
			myView.setLayoutParams(new ViewGroup.LayoutParams(localVideoWidth,localVideoHeight));
			myView.setX(_width-0-localVideoWidth-0-20);
			if(android.os.Build.VERSION.SDK_INT >= 15){
				myView.setY(_height-localVideoHeight-0-50+30);
			}else{
				myView.setY(_height-localVideoHeight-0);
			}
		}else{
			myView.setLayoutParams(new ViewGroup.LayoutParams(remoteVideoWidth,remoteVideoHeight));
			myView.setX(0);
			myView.setY(0);
		}
		// 初始化他方视频窗口
		otherView = new SurfaceView(context);
		if(virtual_box.equals("1")){
			otherView.setLayoutParams(new ViewGroup.LayoutParams(remoteVideoWidth,remoteVideoHeight));
		}else{
			otherView.setLayoutParams(new ViewGroup.LayoutParams(localVideoWidth,localVideoHeight));
			if(singleScreen)
			{
				otherView.setX(_width-0-localVideoWidth-20);
				otherView.setY(RefreshBase + remoteVideoHeight + 0);
			}else{
				otherView.setX(_width-0-localVideoWidth-0-20);
				if(android.os.Build.VERSION.SDK_INT >= 15){
					otherView.setY(_height-localVideoHeight-0-50+30);
				}else{
					otherView.setY(_height-localVideoHeight-0);
				}
			}
			//设置留言为空时，视频窗口的显示层次
			if(mess.equals(""))
			{
					otherView.setZOrderOnTop(true);
			}
		}
		mCameraSwitchImage = new ImageView(context);		//切换摄像头的图标
		mCameraSwitchImage.setLayoutParams(new ViewGroup.LayoutParams(142,128));
		mCameraSwitchImage.setX(remoteVideoWidth-142-60);
		// Example in portrait: (1920-1080)/2=420 > 200, so Y=(420-128)/2+80=226; in landscape the
		// difference is negative and Y falls back to 100. X keeps the 142-px icon 60 px from the
		// right edge.
		int offSetVer = (remoteVideoHeight-remoteVideoWidth)/2;
		if(offSetVer > 200){
			offSetVer = offSetVer - 128;
			offSetVer = offSetVer / 2 + 80;
		}else{
			offSetVer = 100;
		}
		mCameraSwitchImage.setY(offSetVer+RefreshBase);
		mCameraSwitchImage.setImageResource(R.mipmap.hsobm_switchvideo);
		mCameraSwitchImage.setOnClickListener(this);
		
		otherView.getHolder().setKeepScreenOn(true);
		myView.setOnClickListener(this);
		int videoOverlay = ConfigService.loadConfig(context).videoOverlay;
		// A nonzero videoOverlay puts the local surface holder in push-buffer mode.
		if (videoOverlay != 0){
			myView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		// 3为Java采集驱动
		if(AnyChatCoreSDK.GetSDKOptionInt(95)==3){
			// The camera helper receives the local surface's holder callbacks; with more than one
			// camera, the front-facing one is selected.
			myView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber()>1){
				mCameraSwitchImage.setVisibility(View.VISIBLE);
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
				
			}
		}else{
			// The first device whose name contains "Front" is selected; with no such name, or with
			// one device or none, the current selection stays.
			String[] vNameArr = anychat.EnumVideoCapture();
			if(vNameArr!=null && vNameArr.length>1){
				mCameraSwitchImage.setVisibility(View.VISIBLE);
				for(int i=0;i<vNameArr.length;i++){
					String vName = vNameArr[i];
					if(vName.indexOf("Front")>=0){
						anychat.SelectVideoCapture(vName);
						break;
					}
				}
			}
		}
		
		quitButton = new Button(context);
		quitButton.setWidth(remoteVideoWidth);
		quitButton.setHeight(_height/10);
		quitButton.setText("正在连接 . . .");
		quitButton.setX(0);
		quitButton.setY(_height+0);
		quitButton.setClickable(false);	
		quitButton.setTextColor(Color.WHITE);
		
		//将控件加入窗口
		if(virtual_box.equals("1")){
			activity.relativeLayout.addView(otherView);
			activity.relativeLayout.addView(myView,0);
			myView.setZOrderOnTop(true);
			myView.setZOrderMediaOverlay(true);
		}else{
			activity.relativeLayout.addView(otherView,ViewGroup.LayoutParams.MATCH_PARENT);
			activity.relativeLayout.addView(myView);
		}
		
		activity.relativeLayout.addView(mCameraSwitchImage);
		// Inflates the overlay holding the hang-up controls, the virtual box section and the
		// message tip; the tip row and the message panel both toggle the panel through showMess.
		RelativeLayout v = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.hsobm_camera_mess_layout, null);
		LinearLayout virtualLayout = (LinearLayout) v.findViewById(R.id.virtual_box);
		RelativeLayout tip_rel = (RelativeLayout) v.findViewById(R.id.mess_tip_rel);
		ImageView guaduan_img = (ImageView) v.findViewById(R.id.guaduan_image);
		TextView guaduan_tv = (TextView) v.findViewById(R.id.guaduan_text);
		guaduan_img.setOnClickListener(new guaduan());
		guaduan_tv.setOnClickListener(new guaduan());
		messLayout = (LinearLayout) v.findViewById(R.id.video_mess_layout);
		setMessAnimation(messLayout);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.mess_tip_layout);
		TextView tip = (TextView)layout.findViewById(R.id.mess_value);
		mess_img = (ImageView)layout.findViewById(R.id.mess_img);
		
		String tips = "听不清的时候点此查看文字，然后再回答。";

		tip.setText(tips);
		layout.setOnClickListener(new showMess());
		messLayout.setOnClickListener(new showMess());
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(remoteVideoWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(layoutParams);
		// The message text is rendered as HTML only when non-empty; otherwise the tip row is
		// removed from layout.
		if(!mess.equals("")){
			tip_rel.setVisibility(View.VISIBLE);
			TextView messText = (TextView) messLayout.findViewById(R.id.video_mess);
			messText.setText(Html.fromHtml(mess));
		}else{
			tip_rel.setVisibility(View.GONE);
		}
		
		if(virtual_box.equals("1")){
			virtualLayout.setVisibility(View.VISIBLE);
		}else{
			virtualLayout.setVisibility(View.GONE);
		}
		
		activity.relativeLayout.addView(v);
		
		//见证端view的背景相框图片
		img_otherview_bg = new ImageView(context);
		img_otherview_bg.setVisibility(View.INVISIBLE);
		img_otherview_bg.setLayoutParams(new ViewGroup.LayoutParams(localVideoWidth+4, localVideoHeight));
		img_otherview_bg.setX(otherView.getX()-2);
		img_otherview_bg.setY(otherView.getY());
		img_otherview_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		img_otherview_bg.setImageResource(R.mipmap.hsobm_otherview_bg);
		activity.relativeLayout.addView(img_otherview_bg);
		Log.e("tag", "初始化页面结束");
	}
	
	//展开留言的动画
	public void setMessAnimation(final View showView)
	{
		//mExpandAnimation
		mExpandAnimation = AnimationUtils.loadAnimation(activity, R.anim.hsobm_anychat_top_in_anim);
		
		// Visibility changes only when an animation ends. The collapse keeps the panel visible
		// while it plays, and showMess uses the GONE state to pick the direction of the next
		// toggle.
		mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				showView.setVisibility(View.VISIBLE);
			}
		});
		
		//mCollapseAnimation
		mCollapseAnimation = AnimationUtils.loadAnimation(activity, R.anim.hsobm_anychat_top_out_anim);
		mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				showView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * cleanAnychat releases any previous SDK instance before initialSDK fetches a new one; any
	 * exception here reports "5". The login that follows uses the userName stored here.
	 */
	public void connect(String videoServerIp, int videoServerPort, String userName, String mess,String virtual_box){
		try{
			Log.d("tag", "---virtual_box---"+virtual_box);
			this.userName = userName;
			this.mess = mess;
			this.virtual_box = virtual_box;
			cleanAnychat();
			initialSDK();
			Log.e("tag", "开始连接。。。");
			anychat.Connect(videoServerIp, videoServerPort);
		}catch(Exception e){
			e.printStackTrace();
			callJSFunc("5", "连接服务器失败");
		}
	}
	
	//退出视频页面（只执行一次）
	public void doBack(int isBtnBack)
	{
		// The quitCount guard makes teardown run once. isBtnBack 1 skips the "4" report, and if
		// anything throws, the activity is still finished.
		try {
			Log.e("tag", "---doBack:"+isBtnBack);
			if(quitCount == 0)
			{
				Log.e("tag", "---准备关闭视频页面---doBack");
				quitCount = quitCount+1;
				if(isBtnBack != 1)
				{
					callJSFunc("4", "退出");
				}
				leaveRoom();
				cleanAnychat();
				activity.finish();
			}
		} catch (Exception e) {
			if(activity != null)
				activity.finish();
		}
	}
	
	/**
	 * 点击断开连接
	 * @return anychat存在并已断开时返回true，否则返回false
	 */
	public boolean disConnect()
	{
		// Increments quitCount, so a later doBack does nothing; returns false and does nothing
		// when the SDK was already released.
		boolean flag = false;
		if(anychat != null)
		{
			Log.e("tag", "断开连接---开始");
			quitCount = quitCount+1;
			leaveRoom();
			cleanAnychat();
			status = 2;
			Log.e("tag", "断开连接---完成");
			activity.finish();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 离开房间
	 */
	public void leaveRoom()
	{
		// Closes both cameras and mics before leaving, and must run before cleanAnychat, because
		// the close calls do nothing once anychat is null.
		if(anychat != null)
		{
			Log.e("tag", "-----leaveRoom");
			openMyCameraControl(-1);
			openOtherCameraControl(-1);
			anychat.mSensorHelper.DestroySensor();
			anychat.LeaveRoom(roomId);
		}
	}
	
	/**
	 * 释放anychat
	 */
	public void cleanAnychat()
	{
		// Logout precedes Release; nulling the field turns later calls into no-ops, and a second
		// call skips the block.
		try{
			if(anychat != null)
			{
				Log.e("tag", "-----资源释放");
				anychat.Logout();
				anychat.Release();
				anychat = null;
				System.gc();
			}
		}catch(Exception e){
			if(activity != null)
				activity.finish();
		}
	}
	
	// 操作我方音视频
	public void openMyCameraControl(int flag)
	{
		// Only flag 1 opens; any other value, such as the -1 from leaveRoom, closes. User id -1
		// addresses the local user.
		if(anychat != null)
		{
			if (flag == 1) {
				Log.e("tag", "-----打开自己摄像头");
				anychat.UserCameraControl(-1, 1);
				anychat.UserSpeakControl(-1, 1);
				bSelfVideoOpened = true;
			} else {
				Log.e("tag", "-----关闭自己摄像头");
				anychat.UserCameraControl(-1, 0);
				anychat.UserSpeakControl(-1, 0);
				bSelfVideoOpened = false;
			}
		}
	}
	
	// 打开或关闭音视频
	public void openOtherCameraControl(int flag)
	{
		// Same rule for empId; this also sets bOtherVideoOpened, after which CheckVideoStatus
		// skips binding the remote surface.
		if(anychat != null)
		{
			if(flag == 1){
				Log.e("tag", "-----打开别人摄像头");
				anychat.UserCameraControl(empId, 1);
				anychat.UserSpeakControl(empId, 1);
				bOtherVideoOpened = true;
			}else{
				Log.e("tag", "-----关闭别人摄像头");
				anychat.UserCameraControl(empId, 0);
				anychat.UserSpeakControl(empId, 0);
				bOtherVideoOpened = false;
			}
		}
	}
	
	//连接服务器回调消息
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess)
	{
		Log.e("tag", "连接服务器结果  bSuccess："+bSuccess);
		// For sdkType "", "0" or "1" it logs in with userName and a fixed password; any other
		// value makes no login attempt, so no login result follows.
		if(bSuccess)
		{
			if (AnyChatJSAPI.getInstance().sdkType.equals("") || AnyChatJSAPI.getInstance().sdkType.equals("0")){
				anychat.Login(userName, "123456");
			}else if (AnyChatJSAPI.getInstance().sdkType.equals("1")){
				anychat.Login(userName, "123456");
			}
		}
		else
		{
			callJSFunc("5", "连接服务器失败");
		}
	}
	
	//登录回调消息
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode)
	{
		// 判断验证结果
		if (dwErrorCode == 0){
			Log.e("tag", "系统登录成功");
			status = 1;
			// On success the page gets "0" with the user id as a decimal string, e.g. 1234 becomes
			// "1234"; failure sends "-1".
			callJSFunc("0", dwUserId+"");
		}else{
			callJSFunc("-1", "登录失败");
			Log.e("tag", "登录失败");
		}
	}
	
	//进入房间
	public void anychatInRoom(){
		// Needs empId, roomId and pwd from the call request. When option 83 is 5, the remote
		// surface is bound to empId through mVideoHelper before the room is entered;
		// CheckVideoStatus runs before EnterRoom, and camera 1 is selected after it.
		Log.e("tag", "进入房间。。");
		if(AnyChatCoreSDK.GetSDKOptionInt(83)==5){
			int index = anychat.mVideoHelper.bindVideo(otherView.getHolder());
			anychat.mVideoHelper.SetVideoUser(index, empId);
		}
		CheckVideoStatus();
		
		anychat.EnterRoom(roomId, pwd);
		AnyChatCoreSDK.mCameraHelper.SelectCamera(1);
	}
	
	// 进入房间回调
	@Override
	public void  OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode)
	{
		// Reports "6" and sets status 3 only when dwErrorCode is 0.
		Log.e("tag", "进入房间成功，信息 dwRoomId："+dwRoomId + "   dwErrorCode:"+dwErrorCode);
		if(dwErrorCode == 0){
			callJSFunc("6", "视频成功");
			status = 3;
		}
	}
	
	// 麦克风状态发生改变执行
	@Override
	public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic) {
		Log.e("tag", "OnAnyChatMicStateChgMessage:"+bOpenMic);
	}
	
	//摄像头状态发生改变执行
	@Override
	public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {
		// State changes are only logged; surface binding happens in CheckVideoStatus.
		Log.e("tag", "OnAnyChatCameraStateChgMessage:"+dwState);
	}
	
	//聊天模式状态发生改变执行
	@Override
	public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat) {
		Log.e("tag", "OnAnyChatChatModeChgMessage");
	}
	
	// 用户活动状态改变时执行
	@Override
	public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {
		Log.e("tag", "OnAnyChatActiveStateChgMessage："+dwState);
	}
	
	//P2P连接状态改变执行
	@Override
	public void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState) {
		Log.e("tag", "OnAnyChatP2PConnectStateMessage："+dwState);
	}
	
	//检查视频状态
	public void CheckVideoStatus()
	{
		// Binds a user's video to its surface only once the camera reports state 2 and the video
		// width is nonzero; otherwise the flag stays false and a later call retries. Unless option
		// 83 is 5, the holder is first fixed to RGB_565 at the user's video size.
		Log.e("tag", "-----CheckVideoStatus-----");
		if(!bOnPaused && anychat != null){ 
			if(!bOtherVideoOpened)
			{
				if((anychat.GetCameraState(empId)==2) && (anychat.GetUserVideoWidth(empId)!=0)){
					//初始化远程视频
					SurfaceHolder surfaceHolder1 = otherView.getHolder();		
					if(AnyChatCoreSDK.GetSDKOptionInt(83)!=5){
						surfaceHolder1.setFormat(PixelFormat.RGB_565);
						surfaceHolder1.setFixedSize(anychat.GetUserVideoWidth(empId), anychat.GetUserVideoHeight(empId));		
					}
					Surface surface1 = surfaceHolder1.getSurface();
					anychat.SetVideoPos(empId, surface1, 0, 0, 0, 0);
					bOtherVideoOpened = true;
				}
			}
			
			// The flag is set only once the local surface is bound, so later calls retry until
			// then.
			if(!bSelfVideoOpened){
				if((anychat.GetCameraState(-1)==2) && (anychat.GetUserVideoWidth(-1)!=0)){
					SurfaceHolder surfaceHolder = myView.getHolder();
					if(AnyChatCoreSDK.GetSDKOptionInt(83)!=5){
						surfaceHolder.setFormat(PixelFormat.RGB_565);
						surfaceHolder.setFixedSize(anychat.GetUserVideoWidth(-1), anychat.GetUserVideoHeight(-1));		
					}
					Surface surface = surfaceHolder.getSurface();
					anychat.SetVideoPos(-1, surface, 0, 0, 0, 0);
					bSelfVideoOpened = true;
				}
			}
		}
	}
	
	//刷新音视频
	private void refreshAV() {
		// Opens the local user first, then the remote one; an exception finishes the activity.
		try {
			openMyCameraControl(1);
			openOtherCameraControl(1);
		}catch(Exception e){
			if(activity != null)
				activity.finish();
		}
	}
	
	/**
	 * Acts only when the SDK exists and option 83 is 5: it closes the local camera, rebinds the
	 * remote surface to empId, reopens both sides and clears bOnPaused.
	 */
	public void onRestart()
	{
		try{
			if(anychat != null && AnyChatCoreSDK.GetSDKOptionInt(83)==5){
				Log.e("tag", "-------onRestart");
				anychat.UserCameraControl(-1, 0);
				int index = anychat.mVideoHelper.bindVideo(otherView.getHolder());
				anychat.mVideoHelper.SetVideoUser(index, empId);
				refreshAV();
				bOnPaused = false;
			}
		}catch(Exception e){
			if(activity != null)
				activity.finish();
		}
	}
	
	public void onResume()
	{
		
	}

	/**
	 * isErrorOut 1 means no finish event has arrived, so doBack(0) reports "4"; after a finish
	 * event, doBack(1) tears down without that report.
	 */
	public void onPause() 
	{
		if(isErrorOut == 1){
			doBack(0);
		}else{
			doBack(1);
		}
	}
	
	public void onDestroy() 
	{
		
	}
	
	/**
	 * The activity finishes without any report to the page.
	 */
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		Log.e("tag", "OnAnyChatLinkCloseMessage");
		if(activity != null)
			activity.finish();
	}

	/**
	 * Every online-user notification goes through onRestart, which does nothing unless option 83
	 * is 5.
	 */
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserCount, int dwErrorCode) {
		Log.e("tag", "OnAnyChatOnlineUserMessage");
		onRestart();
	}

	/**
	 * Only the call's peer counts. When it leaves, the page gets "3" and the activity finishes;
	 * when it enters, its audio and video are opened.
	 */
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnterRoom) {
		Log.e("tag", "OnAnyChatUserAtRoomMessage");
		if(dwUserId == empId)
		{
			if(!bEnterRoom){	//当指定用户离开房间时执行
				callJSFunc("3", "退出");
				activity.finish();
			}else{		//当指定用户进入房间时执行
				openOtherCameraControl(1);
			}
		}
	}

	/**
	 * Without the Java driver, it picks the first enumerated device whose name differs from the
	 * current one, e.g. current "A" in ["A","B"] selects "B", and reopens the local camera on it.
	 * With the Java driver the helper switches. Clicks on myView do nothing here.
	 */
	@Override
	public void onClick(View v) {		//切换摄像头
		if(v == mCameraSwitchImage)
		{
			if(AnyChatCoreSDK.GetSDKOptionInt(95)!=3){
				String[] vNameList = anychat.EnumVideoCapture();
				String curVName = anychat.GetCurVideoCapture();
				for(int i=0;i<vNameList.length;i++){
					if(!curVName.equals(vNameList[i])){
						anychat.UserCameraControl(-1, 0);
						bSelfVideoOpened = false;
						anychat.SelectVideoCapture(vNameList[i]);
						anychat.UserCameraControl(-1, 1);
						bSelfVideoOpened = true;
						break;
					}
				}
			}else{
				AnyChatCoreSDK.mCameraHelper.SwitchCamera();
			}
		}
	}

	//接收文字消息
	@Override
	public void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId,boolean bSecret, String message) {
		// "verified" and "unverified" both finish the activity; the two remote-video notices hide
		// or show the frame image; any other text is ignored.
		Log.e("tag", "OnAnyChatTextMessage");
		if("verified".equals(message)){//验证通过
			activity.finish();
		}else if("unverified".equals(message)){//验证不通过
			activity.finish();
		}else if("RemoteVideoOpening".equals(message)){//隐藏背景图
			img_otherview_bg.setVisibility(View.INVISIBLE);
		}else if("RemoteVideoCloseing".equals(message)){//显示背景图
			img_otherview_bg.setVisibility(View.VISIBLE);
		}
	}
	
	//文件传输回调
	@Override
	public void OnAnyChatTransFile(int dwUserId, String FileName,String TempFilePath, int dwFileLength, int wParam, int lParam,int dwTaskId) {}

	// 透明通道回调（数据），转为文字消息发给见证端
	@Override
	public void OnAnyChatTransBuffer(int dwUserId, byte[] buf, int len) {
		// The whole byte array is decoded as UTF-8 and forwarded to the peer as a text message.
		try {
			String str = new String(buf,"utf-8");
			anychat.SendTextMessage(empId, 1, str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	// 透明通道回调（数据）（扩充接口）
	@Override
	public void OnAnyChatTransBufferEx(int dwUserId, byte[] buf, int len,
			int wParam, int lParam, int dwTaskId) {

	}
	
	// SDK过滤数据回调
	@Override
	public void OnAnyChatSDKFilterData(byte[] buf, int len) {
		
	}
	
	/**
	 * Only configMode 1 writes the fixed video options, where a videoBitrate of 0 also sets option
	 * 31 to 2 and option 32 gets four times videoFps. The rest are written on every call,
	 * including options 95 and 83, which the layout and binding code read later.
	 */
	private void ApplyVideoConfig()
	{
		VoteItem config = ConfigService.loadConfig(context);
		
		if(config.configMode == 1)
		{
			AnyChatCoreSDK.SetSDKOptionInt(30, config.videoBitrate);
			if(config.videoBitrate == 0)                       
			{
				AnyChatCoreSDK.SetSDKOptionInt(31, 2);
			}
			AnyChatCoreSDK.SetSDKOptionInt(33, 15);		
			AnyChatCoreSDK.SetSDKOptionInt(32, config.videoFps*4);
			AnyChatCoreSDK.SetSDKOptionInt(38, 480);
			AnyChatCoreSDK.SetSDKOptionInt(39, 640);
			AnyChatCoreSDK.SetSDKOptionInt(34, 2);
		}
		AnyChatCoreSDK.SetSDKOptionInt(35, config.configMode);
		
		AnyChatCoreSDK.SetSDKOptionInt(40, config.enableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(95, config.videoCapDriver);
		AnyChatCoreSDK.SetSDKOptionInt(83, config.videoShowDriver);
		
		AnyChatCoreSDK.SetSDKOptionInt(70, config.audioPlayDriver);
		AnyChatCoreSDK.SetSDKOptionInt(74, config.audioRecordDriver);
		
		AnyChatCoreSDK.SetSDKOptionInt(92, config.videoOverlay);
		
		AnyChatCoreSDK.SetSDKOptionInt(3, config.enableAEC);
		AnyChatCoreSDK.SetSDKOptionInt(18, config.useHWCodec);
		
		AnyChatCoreSDK.SetSDKOptionInt(94, config.videoRotateMode);
		
		AnyChatCoreSDK.SetSDKOptionInt(61, config.smoothPlayMode);
		
		AnyChatCoreSDK.SetSDKOptionInt(96, config.fixColorDeformation);
		
		AnyChatCoreSDK.SetSDKOptionInt(84, config.videoShowGPURender);
	}
	
	
	//获取屏幕尺寸
	public void getDisplaySize()
	{
		// Example: a visible frame with top 72 and height 1848 gives _height 1776; the status bar
		// height is subtracted from the frame height.
		Rect frame = new Rect();  
		activity.relativeLayout.getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top;  
		_height = (frame.height() - statusBarHeight);  
		_width = frame.width();
	}
	
	//----调用JS方法----
	private AnyChatJSAPI anyChatJSAPI;
	public void setAnyChatJSAPI(AnyChatJSAPI anyChatJSAPI) //传入AnyChatJSAPI
	{
		this.anyChatJSAPI = anyChatJSAPI;
	}
	
	//调用JS方法，传入结果码和结果信息
	public void callJSFunc(String mResultCode, String mResultMsg)
	{
		// Does nothing until setAnyChatJSAPI has supplied an API object.
		if (anyChatJSAPI != null){
			anyChatJSAPI.callJSFunc(mResultCode, mResultMsg);
		}
	}
	
	/**
	 * A request stores the caller as empId and dwParam as roomId, then answers with control code
	 * 2. On finish, dwParam 2 means passed ("1"), 1 means not passed ("2" with userStr), and
	 * anything else means interruption ("3"). It then clears isErrorOut and finishes the activity.
	 */
	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		Log.e("tag", "OnAnyChatVideoCallEvent回调。。");
		if(dwEventType == BRAC_VIDEOCALL_EVENT_REQUEST){
			Log.e("tag", "视频接入");
			empId = dwUserId;
			roomId = dwParam;
			pwd = "123456";
			//应答呼叫
			anychat.VideoCallControl(2, empId, 0, 0, roomId, "");
			anyChatJSAPI.twoWayVideo();
		}else if(dwEventType == BRAC_VIDEOCALL_EVENT_FINISH)
		{
			if(dwParam == 2)
			{
				Log.e("tag", "视频见证通过");
				status = 4;
				callJSFunc("1", "见证通过");
			}else if(dwParam == 1){
				callJSFunc("2", userStr);
				status = 6;
				Log.e("tag", "视频见证未通过");
			}else{
				callJSFunc("3", "异常中断，请重新连接");
				status = 5;
				Log.e("tag", "对方异常中断");
			}
			isErrorOut = 0;
			if(activity != null)
				activity.finish();
		}
			
	}
	
	/**
	 * A confirmation dialog for hanging up; confirming finishes the activity, and cancelling only
	 * closes the dialog.
	 */
	class guaduan implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("请等待见证端挂断。若您强制挂断，后续开户流程需重新视频见证。")
			.setPositiveButton("挂断", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Hang-up takes effect whether or not the message panel is expanded.
					activity.finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	
	//显示留言
	class showMess implements View.OnClickListener
	{
		/**
		 * Expanding makes the panel visible before the animation starts; collapsing leaves it
		 * visible until mCollapseAnimation ends and its listener sets GONE. The arrow icon is
		 * swapped each time.
		 */
		@Override
		public void onClick(View v) {
			if(messLayout.getVisibility() == View.GONE)
			{
				messLayout.setVisibility(View.VISIBLE);
				mess_img.setImageResource(R.mipmap.hsobm_arrow_up);
				messLayout.clearAnimation();
				messLayout.startAnimation(mExpandAnimation);
			}else{
				mess_img.setImageResource(R.mipmap.hsobm_arrow_down);
				messLayout.clearAnimation();
				messLayout.startAnimation(mCollapseAnimation);
			}
		}
	}
}
