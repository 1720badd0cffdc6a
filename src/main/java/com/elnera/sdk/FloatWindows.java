/*
 * Shows a draggable floating menu button over an Activity, using WindowManager overlay views that
 * are all held in static fields and shared by every method and listener. showView must run first,
 * because it sets the window manager, density and screen size that the other methods use. A tap on
 * the button calls showViewOpen, which lays out a row of menu buttons; hideView removes that row
 * and closeFloatWindow removes every overlay. After a 3 s idle or a drag into the right half of
 * the screen, showHalfHideMenu swaps the button for a narrow edge tab, and tapping the tab calls
 * showView again at the tab's height. A separate bottom delete strip is added and removed by
 * createDeleteWindow and removeDeleteWindow.
 */
package com.elnera.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.util.showImageButton;

import java.io.InputStream;

/**
 * Almost all state is static, so the anonymous listeners and the static methods act on one shared
 * button set; the instance's ElneraSDKInterface callbacks are empty.
 */
public class FloatWindows implements ElneraSDKInterface{
	/**
	 * Set by showView and again by showViewOpen; every addView and removeView in this class goes
	 * through it, so it must be set before any of them runs.
	 */
	public static WindowManager mWindowManager;
	
	public static WindowManager.LayoutParams param;
	/**
	 * Layout of the main button; the drag code rewrites its x and y, and its y is passed to
	 * showViewOpen as the row's height.
	 */
	public static WindowManager.LayoutParams param_menu = null;
	public static WindowManager.LayoutParams param_hideMenu;
	public static ImageButton menubtn;
	public static Context mContext;
	public static ImageButton self;
	public static ImageButton gamecenter;
	public static ImageButton gamebbs;
	public static ImageButton gamemore;
	public static ImageButton closehide;
	public static ImageButton hideMenuBtn;
	/**
	 * Filled from the response of the request sent by showViewOpen, and only when the parsed
	 * status is 1.
	 */
	public static String[] needUrl;
	/**
	 * Set on the first drag move and cleared on a release in the right half; the 3 s timer in
	 * showView skips the collapse while it is true.
	 */
	public static boolean isTouch = false;
	/**
	 * True between a touch down (message 1) and the idle message 0; fadeRunnable dims the button
	 * only while it is false.
	 */
	public static boolean isMove = true;
	/**
	 * Allows the edge tab and the automatic collapse; close actions clear it and showView sets it
	 * again.
	 */
	static boolean isShowArrow = true;
	static float density;
	static String gameCenterUrl;
	static int mParamMenuY = 2;
	/**
	 * Top offset in px for the main button when it is re-added; the tab's click converts the tab's
	 * centre-based y back into this value.
	 */
	static int ICON_Y = 2;
	static int densityDPI, screenWidth, screenHeight;
	/**
	 * True while menubtn is attached to the window manager.
	 */
	static boolean isMenuBtnShown = false;
	/**
	 * True while the edge tab is attached.
	 */
	static boolean isHideMenuBtnShown = false;
	/**
	 * True once the button has collapsed into the edge tab.
	 */
	static boolean isHalfHide = false;
	/**
	 * 1 docks the button and menu to the right edge; 0 docks them to the left.
	 */
	static int mPosition;
	static ElneraSDKInterface mCallback;
	public static boolean isCloseFloatWindow = false;
	static String zqLogoIconName;
	/**
	 * Filled by the global layout listener after the button is laid out, so they stay 0 until the
	 * first layout pass; the collapse offsets use them.
	 */
	static int menuBtnWidth, menuBtnHeight;
	/**判断菜单是否展开*/
	static boolean isMenuOpen;
	/**
	 * Message 1 makes the button opaque and cancels a pending dim; any other message marks the
	 * button idle and schedules fadeRunnable 1.5 s later.
	 */
	public static Handler alphaHandler;
	static DisplayMetrics metric;
	public static Runnable fadeRunnable;
	String key = "0";
	/**
	 * Resets the flags and rebuilds the alpha handler on every call, but adds the button only when
	 * it is not attached. A second call while the button is showing, as the forum items make, only
	 * refreshes that state. The context must be an Activity because of the cast below.
	 */
	@SuppressLint("NewApi")
	public static void showView(final Context context, int position, ElneraSDKInterface listener) {
		mCallback = listener;
		mPosition = position;
		mContext = context;
		isCloseFloatWindow = false;
		isHalfHide = false;
		isShowArrow = true;
		if(ElneraSDK.isNoLogo) {
			zqLogoIconName = "zq_ico_no_logo.png";
		}else {
			zqLogoIconName = "zq_ico_logo.png";
		}
		// Lowers the background alpha to 80 of 255 only if no touch came in during the 1.5 s
		// delay, because a touch sets isMove back to true.
		fadeRunnable = new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if(!isMove) {
					Drawable image = menubtn.getBackground();
			        image.mutate().setAlpha(80);
			        menubtn.setBackgroundDrawable(image);
				}
			}
		};
		
		// Handler(Callback) binds to the calling thread's Looper, so showView has to run on a
		// Looper thread such as the UI thread.
		alphaHandler = new Handler(new Handler.Callback() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 1) {
					ZqDebug.debug("alpha", "1");
					isMove = true;
					Drawable image = menubtn.getBackground();
			        image.mutate().setAlpha(255);
			        menubtn.setBackgroundDrawable(image);
			        alphaHandler.removeCallbacks(fadeRunnable);
				}else {
					ZqDebug.debug("alpha", "0");
					isMove = false;
					alphaHandler.postDelayed(fadeRunnable, 1500);
				}
				
				return false;
			}
		});
		
		// The message is queued rather than handled at once, so it runs after this method has
		// created menubtn, and the idle dimming starts 1.5 s later.
		alphaHandler.sendEmptyMessage(0);
		
		// isMenuBtnShown is true while menubtn is attached, so the button is never added twice.
		if (!isMenuBtnShown) {
			// Screen size comes from the Activity's default display; screenMonitor copies it into
			// screenWidth and screenHeight.
			metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			showImageButton menuBtn = new showImageButton();
			densityDPI = metric.densityDpi;
			density = metric.density;
			screenMonitor(context);
			ZqDebug.debug("======Init_screenWidth", ""+screenWidth);
			ZqDebug.debug("======Init_screenHeight", ""+screenHeight);
			ZqDebug.debug("======Init_densityDPI", ""+densityDPI);
			ZqDebug.debug("======Init_density", ""+density);
			ZqDebug.debug("======ZqgameSDK.sStatus", ""+ElneraSDK.sStatus);
			mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			// On the first call this is 2 px from the top; after a tap on the tab it is the height
			// where the tab was.
			int test_y = ICON_Y;
			int test_x = 0;
			param_menu = new WindowManager.LayoutParams();
			param_menu.format = 1;
			// Not focusable, so key input stays with the underlying window; no-limits lets the
			// button sit against or past the screen edges.
			param_menu.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				  param_menu.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				  param_menu.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				  param_menu.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				  param_menu.alpha = 1.0f;
				  param_menu.x = test_x;
				  param_menu.y = test_y;
				  ElneraSDK.getloginType(mContext);
				  menubtn = new ImageButton(context);
				  // With any other position no image is set and the gravity keeps its default.
				  if (mPosition == 0) {
					menuBtn.showButton(context, menubtn, zqLogoIconName);
					param_menu.gravity = Gravity.TOP | Gravity.LEFT;
					
				 } else if (mPosition == 1) {
					menuBtn.showButton(context, menubtn, zqLogoIconName);
					param_menu.gravity = Gravity.TOP | Gravity.RIGHT;
				 }
			 
				  // 40 dp square, for example 80 by 80 px at density 2.
				  param_menu.width = (int)(40*density); 
				  param_menu.height = (int)(40*density);			
				  isMenuBtnShown = true;
				  isMenuOpen = false;
				  mWindowManager.addView(menubtn, param_menu);
				  // 初始化数据
				  menubtn.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									menuBtnWidth = menubtn.getWidth();
									menuBtnHeight = menubtn.getHeight();
								}
							});
						ZqDebug.debug("======menuBtnWidth", ""+menuBtnWidth);
						ZqDebug.debug("======menuBtnHeight", ""+menuBtnHeight);
		// After 3 s, collapse to the edge tab only if the menu is closed, the button is not
		// already collapsed, no drag happened and the arrow is still allowed. The tab has no TOP
		// gravity, so its y is an offset from the vertical centre. With screenHeight 1080 and
		// menuBtnHeight 80, half is 500 and ICON_Y 2 gives y = -498, which is the top edge.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ZqDebug.debug("isHalfHide", ""+isHalfHide);
				ZqDebug.debug("isTouch", ""+isTouch);
				if(!FloatWindows.isMenuOpenShowing() && !isHalfHide && !isTouch && isShowArrow) {
					showHalfHideMenu(context, ICON_Y-(screenHeight-menuBtnHeight)/2, (screenHeight-menuBtnHeight)/2);
				}
				
			}
		}, 3000);
				// Reached only through performClick on a release with no movement, because the
				// touch listener consumes every event.
				menubtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showViewOpen(context, mPosition, param_menu.y);
						isMenuOpen = true;
					}
				});
				// Moves the button with the finger, keeps it away from the top, the docked side
				// and the bottom 30 px, and collapses it when the finger is in the right half of
				// the screen.
				menubtn.setOnTouchListener(new OnTouchListener() {
					
					float mTouchStartX;// 相对于屏幕左上角的x坐标
					float mTouchStartY;// 相对于屏幕左上角的y坐标
					float mStartX;// 相对于屏幕左上角的x坐标
					float mStartY;// 相对于屏幕左上角的y坐标
					
					// Never assigned in this listener, so it stays 0 and subtracts nothing from y.
					int statusBarHeight;
					int moved;

					@SuppressWarnings("deprecation")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch brings the button back to full opacity before the action is
						// handled.
						param_menu.alpha = 1.0f;
						Drawable image = menubtn.getBackground();
				        image.mutate().setAlpha(255);
				        menubtn.setBackgroundDrawable(image);
						// Touching while collapsed clicks the tab, which removes it and calls
						// showView to add a fresh button at the tab's height.
						if(isHalfHide) {
							hideMenuBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "zq_toolbar_left"));
							hideMenuBtn.performClick();
							isHalfHide = false;
				   }
						// 获取相对于屏幕的坐标，即以屏幕左上角为原点
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();
						
						switch (event.getAction()) {
						// Records the finger's screen point and its offset inside the view, so
						// later moves keep the same part of the button under the finger.
						case MotionEvent.ACTION_DOWN:
							alphaHandler.sendEmptyMessage(1);
							moved = 0;
							// 手指按下
							mStartX = x;// 获取相对于屏幕左上角的x坐标
							mStartY = y;// 获取相对于屏幕左上角的y坐标
							mTouchStartX = event.getX();// 获取相对于View的x坐标
							mTouchStartY = event.getY();// 获取相对于View的y坐标
							
							break;

						case MotionEvent.ACTION_MOVE:
							// 手指移动
							// 更新浮动窗口位置参数
							isTouch = true;
							moved = 1; // a drag: its release is no click
							
							// Right-docked gravity measures x from the right edge. With
							// screenWidth 1920, raw x 1800 and no change in offset, x becomes 120.
							if(mPosition == 1){
								 param_menu.x =(int) (screenWidth-x - (event.getX() -mTouchStartX));
								 param_menu.y = (int) (y - (event.getY() - mTouchStartY)-statusBarHeight);				
							ZqDebug.debug("======x_sub", ""+x);
							 ZqDebug.debug("======x1", ""+x);
							// When the button's right edge in screen coordinates reaches
							// screenWidth, x is recomputed from the button width so the button
							// stays inside the screen.
							if(menubtn.getWidth()-event.getX()+x >= screenWidth){
								param_menu.x = (int) (screenWidth-menubtn.getWidth()-event.getX()+mTouchStartX);
							}
							
							// A move that would go above the top, past the docked edge, or within
							// 30 px of the bottom returns early; the params keep the new values
							// but are not pushed to the window here.
							if((param_menu.x < 0) ||(param_menu.y < 0)||
							((int)(menubtn.getHeight()-event.getY()+y) >= screenHeight-30)) {
								return true;
							}
							ZqDebug.debug("======width", ""+menubtn.getWidth());
							ZqDebug.debug("======height", ""+menubtn.getHeight());
							ZqDebug.debug("======event.gatX() - mTouchStartX", ""+event.getX());
							ZqDebug.debug("======mTouchStartX", ""+mTouchStartX);
							ZqDebug.debug("======event.gatY() - mTouchStartY", ""+event.getY());
							ZqDebug.debug("======mTouchStartY", ""+mTouchStartY);
							ZqDebug.debug("======x_sub", ""+x);
							ZqDebug.debug("======param.x_child2", ""+param_menu.x);
							isHalfHide = false;
							}
							else{
							// Left-docked: x is the raw x minus the finger's offset inside the
							// view, that is, the button's left edge.
							param_menu.x = (int) (x - (event.getX() - mTouchStartX));
							param_menu.y = (int) (y - (event.getY() - mTouchStartY)-statusBarHeight);
							
							ZqDebug.debug("======screenHeight", ""+screenHeight);
							ZqDebug.debug("======x", ""+x);
							ZqDebug.debug("======y", ""+y);
							ZqDebug.debug("======param.x", ""+param_menu.x);
							ZqDebug.debug("======param.y", ""+param_menu.y);
							if((param_menu.x < 0) ||(param_menu.y < 0)||
							((int)(menubtn.getHeight()-event.getY()+y) >= screenHeight-30)) {
								return true;
							}
							isHalfHide = false;
							}
							// 刷新
							ZqDebug.debug("======x", ""+x);
							ZqDebug.debug("======screenWidth", ""+screenWidth);
							// True when the finger is in the right half for either docking side;
							// with screenWidth 1920 any x of 960 or more collapses the button. The
							// y is rebased to the centre, as the tab's gravity expects.
							if((screenWidth-x)<=screenWidth/2){
							showHalfHideMenu(context, param_menu.y-(screenHeight-menuBtnHeight)/2,(screenHeight-menuBtnHeight)/2);						
							return true;
							}																	
							mWindowManager.updateViewLayout(menubtn, param_menu);
							
							break;
							
						// A release without movement counts as a click. A release in the right
						// half collapses the button and clears isTouch, so the 3 s timer may
						// collapse it later as well.
						case MotionEvent.ACTION_UP:
							alphaHandler.sendEmptyMessage(0);
							// 手指抬起
							if (moved == 0) {
								menubtn.performClick();
								menubtn.setClickable(true);	
							}
							if((screenWidth-x)<=screenWidth/2 ){
								isTouch = false;
							showHalfHideMenu(context, param_menu.y-(screenHeight-menuBtnHeight)/2,(screenHeight-menuBtnHeight)/2);
							}
							moved = 0;
							// Schedules a second dim on top of the one queued by message 0;
							// fadeRunnable checks isMove, so it has no effect if a new touch has
							// started.
							alphaHandler.postDelayed(fadeRunnable, 1500);
							break;
							
						default:
							break;
						}

						// 消费事件
						return true;
					}
		
				});
			}
	}
	
	/**
	 * Writes the static url field through an instance.
	 */
	public void setBBSUrl(String url){
		this.url=url;
	}
	
	/**
	 * Replaces the main button, and the open menu if there is one, with a 15 by 40 dp tab on the
	 * docked edge. y is an offset from the vertical centre, and screenHalf is kept so a tap can
	 * convert it back: y -498 plus screenHalf 500 gives ICON_Y 2.
	 */
	@SuppressWarnings("deprecation")
	static void showHalfHideMenu(final Context context,int y,final int screenHalf) {
		isHalfHide = true;
		ZqDebug.debug("======showHalfHideMenu y", ""+y);
		ZqDebug.debug("======screenHalf", ""+screenHalf);
		showImageButton showHideMenuBtn = new showImageButton();
		param_hideMenu = new WindowManager.LayoutParams();  
		param_hideMenu.format = 1;
		param_hideMenu.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			  param_hideMenu.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			  param_hideMenu.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			  param_hideMenu.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			  param_hideMenu.alpha = 0.8f;
			  param_hideMenu.x = 0;
			  param_hideMenu.y =y ;
			  ZqDebug.debug("======param_hideMenu.x", ""+param_hideMenu.x);
			  ZqDebug.debug("======param_hideMenu.y", ""+param_hideMenu.y);

			  // The tab is reused while it exists and is created only when absent and the arrow is
			  // allowed.
			  if (hideMenuBtn == null&&isShowArrow) {
			   hideMenuBtn = new ImageButton(context);
			  }
			  if (mPosition == 0&&isShowArrow) {
				  showHideMenuBtn.showButton(context, hideMenuBtn, "zq_toolbar_small_left.png");
				  param_hideMenu.gravity = Gravity.LEFT;
			 } else if (mPosition == 1&&isShowArrow) {
				 showHideMenuBtn.showButton(context, hideMenuBtn, "zq_toolbar_small_right.png");
				  param_hideMenu.gravity = Gravity.RIGHT;
			 }
			  param_hideMenu.width = (int)(15 * density); 
			  param_hideMenu.height = (int)(40 * density); 
			  // The menu row goes first, then the main button, so the tab is the only overlay
			  // left.
			  if(isMenuOpen) {
				  hideView();
			  }
			  if (isMenuBtnShown) {
					mWindowManager.removeView(menubtn);
					isMenuBtnShown = false;
				}
			  isHideMenuBtnShown = true;
			  // 已添加的按钮先移除，避免重复添加
			  if(hideMenuBtn.getParent() != null){
				  mWindowManager.removeView(hideMenuBtn);
			  }
			   mWindowManager.addView(hideMenuBtn, param_hideMenu);
		// The tab's click detaches it and drops the reference, so the next collapse creates a new
		// one.
		hideMenuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isHideMenuBtnShown) {
					mWindowManager.removeView(hideMenuBtn);
					isHideMenuBtnShown = false;
					hideMenuBtn = null;
				}
				ICON_Y = param_hideMenu.y+screenHalf;
				showView(context,mPosition,mCallback);
			}
		});
	}
	/**
	 * Divides by a fixed 1.5 rather than the display density; 360 gives 240.
	 */
	public static int px2dip(int pxValue) 
	{ 
		final float scale = 1.5f; 
		return (int) (pxValue / scale); 
		} 
	/**
	 * Multiplies by the display density and adds 0.5 to round; 120 dp at density 2.75 gives 330.5,
	 * which becomes 330.
	 */
	public static int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
	/**
	 * Sends an async request for the menu URLs, then builds the row: the logo button sits on the
	 * docked edge at y+2 and 60 dp items follow it. The main button stays disabled until an item
	 * is pressed. In no-logo mode only the center and close items are added beside the logo
	 * button.
	 */
	@SuppressWarnings("deprecation")
	public static void showViewOpen(final Context context,int position,int y) {
		ZqDebug.debug("YYYYYYY", ""+y);
		String url = HttpUtil.elneRa_GetViewUrl(ElneraSDK.iGameMark, "0");
		HttpUtil.elneRa_DoGet(url, new OnHttpHandler(context) {
			
			@Override
			public void onSuccess(Object object) {
				HttpRequest httpRequest = new HttpRequest();
				int status = httpRequest.requestStatus(object, context);
				if (status == 1) {
					needUrl = httpRequest.requestNeedUrl(object, context);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String error_msg) {
			}
		});
		// Disabled while the row is open so a second tap cannot add the row twice; every item's
		// click enables it again.
		menubtn.setEnabled(false);
		closehide = new ImageButton(context);
		showImageButton rightHide = new showImageButton();
		rightHide.showButton(context, closehide, "zq_menu_bg_02_04.png");
		ElneraSDK.getloginType(mContext);
		  self = new ImageButton(context);
		  showImageButton yourSelf = new showImageButton();
		  yourSelf.showButton(context, self, zqLogoIconName);
		    
		  gamecenter = new ImageButton(context);
		  showImageButton gameCenter = new showImageButton();
		  gameCenter.showButton(context, gamecenter, "zq_menu_bg_02_01.png");
		     
		  gamebbs = new ImageButton(context);
		  showImageButton bBs = new showImageButton();
		  bBs.showButton(context, gamebbs, "zq_menu_bg_02_02.png");
		 
		  gamemore = new ImageButton(context);
		  showImageButton more = new showImageButton();
		  more.showButton(context, gamemore, "zq_menu_bg_02_03.png");
					 
		 mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		 param = new WindowManager.LayoutParams();  
		 param.format = 1;
	     param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	        param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	        param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	        param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        param.alpha = 1.0f;
	        param.x = 0;
	        param.y = y+2;
	        param.width = (int)(40*density);
	        param.height = (int)(40*density);
	        // Offsets are built from a 60 dp item width and a 30 dp gap. At density 2 these are
	        // 120 and 60 px, so width*4+gap*3 = 660 and the x is 440.
	        int gap = (int)(30*density);
	        WindowManager wm = (WindowManager) mContext
		             .getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
	    int height=wm.getDefaultDisplay().getHeight();
	    switch(position) 
	        { 
	        // Right-docked: x counts from the right edge. At density 2 with the logo, center,
	        // forum, more and close sit at 440, 320, 200 and 80 px.
	        case 1: 
	             param.gravity = Gravity.TOP | Gravity.RIGHT;
	             mWindowManager.addView(self, param);
	             
	             self.setOnClickListener(new OnClickListener() {
	     			@Override
	     			public void onClick(View v) {
	     						menubtn.setEnabled(true);
	     						hideView();
	     			}
	     	 });
	            
	            param.x =10;//设定显示起始坐标
	            param.y =y+2;
	            param.width = (int)(60*density);
	            param.height = (int)(40*density); 
	            if(ElneraSDK.isNoLogo)
	            {
	            	param.x =  px2dip(param.width*2+gap);
	    	     mWindowManager.addView(gamecenter, param);
	    	  }
	            else
	            {
	            	 param.x = px2dip(param.width*4+gap*3);
	            	 mWindowManager.addView(gamecenter, param);
	            }
	     
	             gamecenter.setOnClickListener(new OnClickListener() {
	     			@Override
	     			public void onClick(View v) {
	     				menubtn.setEnabled(true);
	            		 ZqDebug.debug("======myself", "======");
	            		 // With no login token the menu closes and a toast asks the user to log
	            		 // in; a third-party login type other than the default gets another toast.
	            		 if (Users.getLogin_token()==null || "".equals(Users.getLogin_token())){
	            			 hideView();
	       	     	  		 Toast.makeText(context, "请登录后重试", Toast.LENGTH_LONG).show();
	       	                 return;
	                  	 }
	            		 else if(LoginDialogDefault.thirdType == null||LoginDialogDefault.THIRDTYPE_ZQB.equals(LoginDialogDefault.thirdType)){
	            			 hideView();
	            			 PersonalActivity.startMe(context, mCallback, 1);
	            				
	            		 }else{
	            			 hideView();
	            			 Toast.makeText(context, "对不起，第三方登录暂不支持此功能!", Toast.LENGTH_LONG).show();
	            		 }
	     			}
	     	        });
	            
	            
	        if(!ElneraSDK.isNoLogo)
	         {
	        	 param.x = px2dip(param.width*3+gap*2);
	        	 mWindowManager.addView(gamebbs, param);
	         }
	        gamebbs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menubtn.setEnabled(true);
					hideView();
					// The main button is still attached, so showView here only resets flags and
					// the alpha handler and skips adding a button.
					GameBBS.startMe(mContext);
					showView(mContext, mPosition, mCallback);
				}
	        });
	        
	        if(!ElneraSDK.isNoLogo)
	         {
	         param.x = px2dip(param.width*2+gap);
	           mWindowManager.addView(gamemore, param);
	         }
	        gamemore.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override 
				public void onClick(View v) {
					menubtn.setEnabled(true);
					hideView();
					GameBBS.startMe(mContext); //论坛
					showView(mContext, mPosition, mCallback);
				}
	 	     });
	        
	        param.x = px2dip(param.width);
	        mWindowManager.addView(closehide, param);
	       
	        
	        // hideView clears isMenuOpen first, so closeFloatWindow does not remove the row a
	        // second time.
	        closehide.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					menubtn.setEnabled(true);
					hideView();
					closeFloatWindow();
					isShowArrow = false;
				}
			});
	        break; 
	        // Any position other than 1 is laid out from the left edge; at density 2 with the
	        // logo, center, forum, more and close sit at 80, 200, 320 and 440 px.
	        default:
	        	 param.gravity = Gravity.TOP | Gravity.LEFT;
	             mWindowManager.addView(self, param);
	    
	        	 self.setOnClickListener(new OnClickListener() {
	     			@Override
	     			public void onClick(View v) {
	     				menubtn.setEnabled(true);
	     				hideView();
	     			}
	     	});
	            
	            param.x = 10;//设定显示起始坐标
	            param.y = y+2;
	            param.width = (int)(60*density);
	            param.height = (int)(40*density);
	            param.x = px2dip(param.width);
			    mWindowManager.addView(gamecenter, param);
			   
			    
			    gamecenter.setOnClickListener(new OnClickListener() {
	     			@Override
	     			public void onClick(View v) {
	     				menubtn.setEnabled(true);
	            		 ZqDebug.debug("======myself", "======");
	            		 if (Users.getLogin_token()==null || "".equals(Users.getLogin_token())){
	            			 hideView();
	       	     	  		 Toast.makeText(context, "请登录后重试", Toast.LENGTH_LONG).show();
	       	                 return;
	                  	 }
	            		 else if(LoginDialogDefault.thirdType == null||LoginDialogDefault.THIRDTYPE_ZQB.equals(LoginDialogDefault.thirdType)){
	            			 hideView();
	            			 PersonalActivity.startMe(context, mCallback, 1);
	            		 }else{
	            			 hideView();
	            			 Toast.makeText(context, "对不起，第三方登录暂不支持此功能!", Toast.LENGTH_LONG).show();
	            		 		}
	     			}
	     	        });
			    
			    
			    if(!ElneraSDK.isNoLogo)
		         {
			    	param.x = px2dip(param.width*2+gap);
		            mWindowManager.addView(gamebbs, param);
		         }
		       gamebbs.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menubtn.setEnabled(true);
						hideView();
						GameBBS.startMe(mContext);
						showView(mContext, mPosition, mCallback);
					}
		     });
		        
		       
		       if(!ElneraSDK.isNoLogo)
		        {
		    	   param.x = px2dip(param.width*3+gap*2);
			       mWindowManager.addView(gamemore, param);
		        }
		        
		       gamemore.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						menubtn.setEnabled(true);
						hideView();
						GameBBS.startMe(mContext);
						showView(mContext, mPosition, mCallback);
					}
		 	     });
			    
			    
				 if(ElneraSDK.isNoLogo)
				 {
					 param.x = px2dip(param.width*2+gap);
	                 mWindowManager.addView(closehide, param);
				   	  }
				 else
				 {
					param.x = px2dip(param.width*4+gap*3);
					mWindowManager.addView(closehide, param);
				 }
				 
	 	        closehide.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menubtn.setEnabled(true);
						hideView();
						closeFloatWindow();
						isShowArrow = false;
					}
				});
	 	        
		        break; 
	        } 
		 }
	 /**
	  * Loads an asset image into the view; if decoding gives null the view is left as it was, and
	  * any exception is printed and swallowed.
	  */
	 public static void setImageBg (Context context,ImageView iv,String iconName) {
		  InputStream localInputStream;
		  try {
		    localInputStream = context.getResources().getAssets().open(iconName);
		    Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
		    localInputStream.close();
		    Drawable drawable = new BitmapDrawable(localBitmap);
		    if (localBitmap != null) {
		     iv.setImageDrawable(drawable);
		    }
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
		  }
		 
	/**
     * 隐藏菜单
     */
	public static void hideView() {
		if (gamecenter != null) {
			mWindowManager.removeView(gamecenter);
		}
		 if(!ElneraSDK.isNoLogo)
         {	
		mWindowManager.removeView(gamebbs);
		mWindowManager.removeView(gamemore);
         }
		if (closehide != null) {
			mWindowManager.removeView(closehide);
		}
		
		mWindowManager.removeView(self);
		closehide = null;
		isMenuOpen = false;
		alphaHandler.sendEmptyMessage(0);
	}
	
	/**
     * 关闭悬浮窗
     */
	public static void closeFloatWindow() {
		if (isMenuOpen) {
			hideView();
		}
		if (isMenuBtnShown) {
			mWindowManager.removeView(menubtn);
			isMenuBtnShown = false;
		}
		if (isHideMenuBtnShown) {
			mWindowManager.removeView(hideMenuBtn);
			isHideMenuBtnShown = false;
		}
		
		isCloseFloatWindow = true;
		isShowArrow = false;
		ZqDebug.debug("isCloseFloatWindow", isCloseFloatWindow + "  closeFloatWindow");
		
	}
	
	/**
	 * Both branches copy the same values; any other orientation leaves the previous size. It needs
	 * metric, which showView fills.
	 */
	public static void screenMonitor(Context context){
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ZqDebug.debug("======orientation", "now the screen orient is landscape");
			screenWidth = metric.widthPixels;
			screenHeight = metric.heightPixels;
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ZqDebug.debug("======orientation", "now the screen orient is portrait");
			screenWidth = metric.widthPixels;
			screenHeight = metric.heightPixels;
			}
		}
	
	Handler mUiThreadHandler;

	/**
	 * Built lazily on the main looper; synchronized so concurrent first calls share one handler.
	 */
	public synchronized Handler getMainThreadHandler() {
		if (mUiThreadHandler == null) {
			mUiThreadHandler = new Handler(Looper.getMainLooper());
		}
		return mUiThreadHandler;
	}
	
	private static LinearLayout mDeleteLayout;
	static FloatWindowDeleteView mDeleteWindow;
	static ImageView mDeleteImageView;
	private static WindowManager.LayoutParams deleteWindowParams;

	/**
	 * 创建悬浮在底部的删除区域
	 *
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void createDeleteWindow(final Context context) {
		// Added at most once, and only when ElneraSDK.mIsShake is set. The params are built on the
		// first call and reused afterwards.
		if (mDeleteWindow == null && ElneraSDK.mIsShake) {
			mDeleteWindow = new FloatWindowDeleteView(context);
			mDeleteLayout = mDeleteWindow.getLinearLayout();
			mDeleteImageView = mDeleteWindow.getImageView();
			if (deleteWindowParams == null) {
				deleteWindowParams = new WindowManager.LayoutParams();
				// The strip is anchored left and bottom, so y 0 is the bottom edge, and it spans
				// the full screen width at 120 dp high.
				deleteWindowParams.x = (screenWidth - mDeleteLayout.getWidth()) / 2;
				deleteWindowParams.y = 0;
				deleteWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				deleteWindowParams.format = 1;
				deleteWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				deleteWindowParams.width = screenWidth;
				deleteWindowParams.height = dip2px(context, 120);
			}
			mWindowManager.addView(mDeleteWindow,deleteWindowParams);
			
		}
	}

	/**
	 * 删除悬浮在底部的删除区域
	 */
	public static void removeDeleteWindow() {
				if (mDeleteWindow != null) {
					mWindowManager.removeView(mDeleteWindow);
					mDeleteWindow = null;	
		}
	}
	
	/**
	 * True when the point lies in the bottom band one image high, horizontally within the centred
	 * image. With screenWidth 1080 and an image 200 wide, x must be between 440 and 640.
	 */
	static boolean isInDeleteArea(float positionX,float positionY) {
		return mDeleteWindow != null && positionY>screenHeight-mDeleteImageView.getHeight()&&
				positionX>(screenWidth-mDeleteImageView.getWidth())/2&&positionX < screenWidth/2+mDeleteImageView.getWidth()/2;
	} 
	
	/**
	 * Requires the shake setting too, matching the condition under which the strip is created.
	 */
	public static boolean isDeleteWindowShowing() {
		return mDeleteWindow != null&&ElneraSDK.mIsShake;
	}
	
	/**
	 * closehide is set only by showViewOpen and cleared by hideView, so a non-null value means the
	 * row is open.
	 */
	public static boolean isMenuOpenShowing() {
		return closehide != null ;
	}
	
	private static String url;
	private static String mUsername;
	
	public static class MyUtils {
		private static long lastClickTime = 0;
		
		/**
		 * Returns true for a call within 800 ms of the last accepted one; true results do not move
		 * the reference time. Accepted at 1000 ms, a call at 1500 gives true and one at 1900 gives
		 * false. A call in the same millisecond counts as accepted.
		 */
		public static boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD =time - lastClickTime;
			if (0 < timeD && timeD < 800) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}
	/**
	 * The interface callbacks are empty, so the instance ignores every SDK event.
	 */
	@Override
	public void loginFinish(Boolean success, String passId, String username,
			String token) {
	}

	@Override
	public void animationFinish() {
		
	}

	@Override
	public void payFinish(int payCase,String message) {
	
	}

	@Override
	public void webviewFinish() {
		
	}

	@Override
	public void loginOutFinish() {
		
	}

	@Override
	public void exitGameFinish() {
		
	}

	@Override
	public void exitGameCancel() {
		
	}

	@Override
	public void versionReqFinish() {
		
	}

	@Override
	public void backToGame() {
		
	}

	
}
