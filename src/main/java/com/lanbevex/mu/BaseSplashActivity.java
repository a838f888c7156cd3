/*
 * Plays the images listed under the asset folder sdk_splash as a full-screen landscape slide show,
 * two seconds each, in a separate window laid over the activity. A main-thread Handler advances
 * the slides, using count as the number of images still to show. When count reaches zero it
 * removes the window and calls the subclass hook onSplashStop. Subclasses supply the background
 * colour and what happens after the splash.
 */
package com.lanbevex.mu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSplashActivity extends Activity {
	/**
	 * Images not yet finished; onDestroy reads it to tell whether the window is still attached.
	 */
	private int count = 0;
	String assetDir = "sdk_splash";
	private String[] assetPaths = new String[0];
	private RelativeLayout rootView;
	private Handler handler;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
         if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
        }
		rootView = new RelativeLayout(this);
	    rootView.setBackgroundColor(getBackgroundColor());
	    ImageView view = new ImageView(this);
	    view.setScaleType(ScaleType.CENTER_CROP);
	    rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		try {
			// On failure assetPaths keeps its empty array, so count becomes 0 and the window is
			// removed at once.
			assetPaths = getAssets().list(assetDir);
		} catch (Exception e) {
			Log.e("lylx","load assets splash error：" + e);
		}
		Log.d("lylx","assetsPaths size " + assetPaths.length);
		// count 最终等于闪屏图片数量
		count = assetPaths.length;
		if (assetPaths.length > 0) {
			try (InputStream is = getAssets().open(assetDir + "/"  + assetPaths[0])) {
				view.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			Log.e("lylx","assets/sdk_splash下没找到闪屏文件 ");
		}
		final WindowManager winManager = getWindowManager();
		// The view goes into its own window through WindowManager rather than setContentView. Both
		// end paths must remove it with removeView; onDestroy removes it if the splash is cut short.
		winManager.addView(rootView, createWMParames());
		// 依次播放闪屏图片，播放完成后删除窗口
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				count--;
				if(count > 0) {
					// The index is length minus count: with 3 images, index 0 shows first, then
					// count 2 gives index 1 and count 1 gives index 2; count 0 ends the splash,
					// about 6 seconds in all.
					try (InputStream is = getAssets().open(assetDir + "/" +  assetPaths[assetPaths.length - count])) {
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						view.setImageBitmap(bitmap);
					}catch (Exception e){
						e.printStackTrace();
					}
					// The message what is count, but handleMessage ignores it and relies on the
					// field alone.
					sendEmptyMessageDelayed(count,2000);
				}else{
					winManager.removeView(rootView);
					Log.w("lylx","闪屏播放完成！");
					onSplashStop();
				}
			}
		};
		if(count > 0) {
			handler.sendEmptyMessageDelayed(count,2000);
		}else{
			winManager.removeView(rootView);
			onSplashStop();
		}
	}

	private ViewGroup.LayoutParams createWMParames() {
		WindowManager.LayoutParams wmp = new WindowManager.LayoutParams();
		wmp.format = PixelFormat.TRANSLUCENT;
		// FLAG_NOT_FOCUSABLE keeps key input such as Back going to the activity window underneath.
		wmp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wmp.gravity = Gravity.TOP | Gravity.LEFT;
		wmp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		wmp.x = 0;
		return wmp;
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		// Back or a recreation during the splash: count is still above 0 only while the window shows.
		if(count > 0) {
			// Dropping pending messages stops the handler from touching the view or calling
			// onSplashStop after removal.
			handler.removeCallbacksAndMessages(null);
			getWindowManager().removeViewImmediate(rootView);
		}
		super.onDestroy();
	}

	public abstract int getBackgroundColor();
	/**
	 * 当闪屏结束时，这个方法被调用
	 */
	public abstract void onSplashStop();
}
