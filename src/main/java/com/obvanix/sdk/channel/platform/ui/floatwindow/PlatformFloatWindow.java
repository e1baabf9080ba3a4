/*
 * Shows a draggable ball in its own window over an activity, docks it to the left or right edge,
 * fades it and tucks it partly off-screen when idle, and opens an H5 web activity on tap. The
 * constructors compute screen metrics and the shared `wmParams`, then inflate the view and add it
 * hidden; `showFloatWindows` makes it visible only for a logged-in user who has not turned it off.
 * Touches move the window by rewriting `wmParams` and calling `updateViewLayout`. On release, the
 * gesture is either a tap or a drag that snaps to a side. Every delayed step and animator is
 * recorded so that `removeAllRunnable` can cancel all queued work before a new gesture or a hide.
 */
package com.obvanix.sdk.channel.platform.ui.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.H5GameWebViewBaseImpl;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.H5GameWebActivity;

import java.util.ArrayList;

public class PlatformFloatWindow {

	//左边为0，右边为2

	private float mTouchStartX;
	/**
	 * Raw screen coordinates at ACTION_DOWN and at ACTION_UP. The release counts as a tap when
	 * they differ by less than 3dp on both axes.
	 */
	private float mTouchStartY;
	private float mTouchEndX;
	private float mTouchEndY;
	/**
	 * Touch offset inside the view at ACTION_DOWN. Drags subtract it from the raw coordinates, so
	 * the ball keeps the point where it was grabbed instead of jumping its corner to the finger.
	 */
	private float StartX;
	private float StartY;

	private Context myContext = null;
	private Activity myActivity = null;
	/**
	 * The single set of window parameters used by every positioning path. A change to x or y only
	 * takes effect once `updateViewLayout` is called with it.
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager = null;
	private LayoutInflater mlayoutInflater = null;

	private RelativeLayout mFloatLayout = null;

	private Display myDisplay = null;

	/**
	 * Raw pointer position of the latest touch event, updated before each action is handled.
	 */
	private int x;
	private int y;

	private LinearLayout mFloatView;

	private ImageView mImageview;

	/**
	 * Subtracted from the raw touch y when turning it into a window y, and from the screen height
	 * to get the usable drag height.
	 */
	private int State_Bar_Height = 0;
	/**
	 * Only 0 or 2 are ever assigned here. It is set from the ball's x against half the screen
	 * width and selects the edge used for snapping and tucking.
	 */
	private int FloatWindow_Location = 0;  // 0 = Left ,2 = Right.
	/**
	 * True when the ball sits fully on screen. A tap while it is false reveals the ball instead of
	 * opening the web page.
	 */
	private boolean isShow = false;
	/**
	 * Set by `PopWindowRun`. The next touch-down resets the image and clears it.
	 */
	private boolean isPoping = false;
	private boolean isHint = false;
	/**
	 * Runnables posted to `mhandler`, kept so `removeAllRunnable` can remove them before they
	 * fire.
	 */
	private ArrayList<Runnable> pendingRunnables = new ArrayList();
	private String PopMsg = "";
	/**
	 * Bound to the Looper of the constructing thread, which must therefore have one, such as the
	 * UI thread. All fades and tucks run there.
	 */
	private Handler mhandler = new Handler(Looper.myLooper());

	private Boolean isDraging = false;

	/**
	 * Real screen size from `createFloatWindows`. `mScreenHeight_Nobar` is the height minus the
	 * status bar and bounds vertical drags and offset placement.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Ball size read from a dimension resource. It is used for placement before the view is
	 * measured; later code uses the measured width.
	 */
	private int mImageViewwidth;
	private int mScreenHeight_Nobar;
	private ChannelGameInfo myPDGameInfo;
	/**
	 * Most recently created animators. Each one is also added to `objectAnimatorList` or
	 * `valueAnimatorList`.
	 */
	private ObjectAnimator fadeAnimator;
	private ValueAnimator myvalueAnimator;
	private boolean mIsRight;

	/**
	 * `offset` is a signed percentage of the usable height: 0..100 places the ball on the left,
	 * -100..-1 on the right.
	 */
	public PlatformFloatWindow(Activity activity, int offset) {
		myContext = activity.getApplicationContext();
		myActivity = activity;
		createFloatWindows(offset);
		CreateView();
	}

	private void createFloatWindows(int offset) {
		createFloatWindows();
		// The `>= 0` check only rejects `Integer.MIN_VALUE`, whose absolute value overflows to a
		// negative number. Offsets outside ±100 keep the default position of x 0 and y at a third
		// of the height.
		int mathoffset = Math.abs(offset);
		if (mathoffset >= 0 && mathoffset <= 100) {
			if (offset >= 0) {
				PlatformLog.d("在左边显示县浮球");
				// From the middle down, the ball is raised by its own size so that 100 ends
				// exactly at the bottom. For example, height 2000, size 120 and offset 60 give y =
				// 1200 − 120 = 1080; offset 30 gives 600.
				if (mathoffset >= 50) {
					wmParams.y = (mScreenHeight_Nobar * (offset)) / 100 - mImageViewwidth;
				} else {
					wmParams.y = (mScreenHeight_Nobar * (offset)) / 100;
				}
			} else {
				PlatformLog.d("在右边显示县浮球");
				// Puts the ball flush with the right edge. `checkfirstLocation` then sees x at or
				// past half the width and records side 2.
				wmParams.x = mScreenWidth - mImageViewwidth;
				if (mathoffset >= 50) {
					wmParams.y = (mScreenHeight_Nobar * (mathoffset)) / 100 - mImageViewwidth;
				} else {
					wmParams.y = (mScreenHeight_Nobar * (mathoffset)) / 100;
				}
			}
		}
	}

	/**
	 * Places the ball on the left edge, a third of the way down the screen.
	 */
	public PlatformFloatWindow(Activity activity) {
		myContext = activity.getApplicationContext();
		myActivity = activity;
		createFloatWindows();
		CreateView();
	}

	/**
	 * Rebuilds `wmParams` and the screen metrics. It must run before `CreateView`, which adds the
	 * view using these parameters.
	 */
	public void createFloatWindows() {
		wmParams = new WindowManager.LayoutParams();

		// With an activity, the panel window type attaches the ball to that activity's window.
		// Without one, a system window type is picked by API level: TYPE_TOAST for 19 to 23,
		// TYPE_PHONE otherwise.
		if (myActivity != null) {
			mWindowManager = myActivity.getWindowManager();
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		} else {
			mWindowManager = (WindowManager) myContext
					.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT >= 19) {
				if (Build.VERSION.SDK_INT > 23) {
					wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else {
					wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				}
			} else {
				wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
		}

		myDisplay = mWindowManager.getDefaultDisplay();
		Point point = new Point();
		// On API 17 and above, the real size includes the system decoration areas.
		if (Build.VERSION.SDK_INT >= 17) {
			myDisplay.getRealSize(point);
		} else {
			myDisplay.getSize(point);
		}

		mScreenWidth = point.x;
		State_Bar_Height = PlatformFloatUtils.getStatusBarHeight(myActivity);


		mScreenHeight = point.y;

		mScreenHeight_Nobar = mScreenHeight - State_Bar_Height;

		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.gravity = Gravity.START | Gravity.TOP;
		// NOT_FOCUSABLE leaves key input to the window behind. NO_LIMITS lets the window extend
		// past the screen edge, which the tuck positions with negative x or x beyond the width
		// rely on.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		wmParams.y = mScreenHeight / 3;
		wmParams.x = 0;
		mImageViewwidth = myContext.getResources().getDimensionPixelSize(
				ResourcesUtil.getDimen("platform_sdk_floatwindows_size"));
	}

	/**
	 * Cancels queued work, inflates the view only when none is held, wires the listeners and adds
	 * the view hidden. `hideFloatWindow` removes the view and nulls it, so a later call inflates
	 * and adds a fresh one.
	 */
	public void CreateView() {
		removeAllRunnable();
		if (mFloatView == null) {
			mFloatView = (LinearLayout) android.view.View.inflate(myContext,
					ResourcesUtil.getLayout("pd_platform_sdk_floatwindow_small"), null);
		}
		// Added as GONE, so nothing appears until `showFloatWindows` or `addFloatWindow` makes it
		// visible.
		mFloatView.setVisibility(View.GONE);
		mImageview = (ImageView) mFloatView.findViewById(ResourcesUtil
				.getId("platform_sdk_floatwindow_small_imageView"));

		mImageview.setImageResource(ResourcesUtil.getDrawable("platform_pd_floatball"));

		// Returning false leaves the long press unconsumed, so the click listener still runs on
		// release.
		mImageview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PlatformLog.d("长点击触发");
				return false;
			}
		});

		mImageview.setOnClickListener(onClickListener);


		// The touch listener returns true only when a drag is released, which stops that release
		// from also counting as a click.
		mImageview.setOnTouchListener(lastlistner);

		mWindowManager.addView(mFloatView, wmParams);

		checkfirstLocation();
	}

	/**
	 * Uses half the screen width as the threshold. A ball placed at the right edge by the offset
	 * constructor is recorded as side 2.
	 */
	private void checkfirstLocation() {
		if (wmParams.x >= mScreenWidth / 2) {
			mIsRight = true;
			FloatWindow_Location = 2;
		} else {
			mIsRight = false;
			FloatWindow_Location = 0;
		}
	}

	/**
	 * Hides the ball while asking. Cancel or back restores it; confirming stores a false flag for
	 * the current game uid, which `isFloatWindowNeedShow` reads on later shows.
	 */
	private void showHideDialog() {
		mFloatView.setVisibility(View.GONE);
		AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(myActivity);
		DialogBuilder
				.setTitle(myActivity.getString(ResourcesUtil
						.getString("platform_floatWindow_hide_title")))

				.setMessage(
						ResourcesUtil.getString("platform_floatWindow_hide_title"))

				.setNegativeButton(
						ResourcesUtil.getString("platform_floatWindow_hide_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss(); // 关闭alertDialog
								mFloatView.setVisibility(View.VISIBLE);
							}
						})
				.setPositiveButton(ResourcesUtil.getString("platform_floatWindow_hide_press"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss(); // 关闭alertDialog
								mFloatView.setVisibility(View.GONE);
								PlatformFloatUtils.setUserFloatWindowType(myContext, InstanceCore.getGameInfo().getGameUid(), false);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mFloatView.setVisibility(View.VISIBLE);
					}
				}).show();
	}

	/**
	 * Runs on a tap release and pulls a tucked ball fully onto its side: x 0 on the left, screen
	 * width minus the measured width on the right. Side 1 only logs.
	 */
	private void checkFisrtClick() {
		switch (FloatWindow_Location) {
			case 0:
				wmParams.x = 0;
				try {
					mWindowManager.updateViewLayout(mFloatView, wmParams);
				} catch (Exception e) {
					PlatformLog.e("checkFisrtClick 0 error:" + e.getMessage());
					e.printStackTrace();
				}
				break;
			case 1:
				if (wmParams.y > mScreenHeight) {
					PlatformLog.d("1 ,玩家点击悬浮窗进行展示");
				}
				break;
			case 2:
				PlatformLog.d("2 区域 ,玩家手动吸附");
				wmParams.x = mScreenWidth - mImageview.getWidth();
				try {
					mWindowManager.updateViewLayout(mFloatView, wmParams);
				} catch (Exception e) {
					PlatformLog.e("checkFisrtClick 2 error:" + e.getMessage());
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Runs after a drag release, once the side is known. A ball released partly off the edge is
	 * tucked so a third stays visible; otherwise it glides flush to the edge. Each animation frame
	 * writes its value into `wmParams` and relays out the window.
	 */
	private void checkUserIntent() {
		try{
			switch (FloatWindow_Location) {
				case 0:
					if (isHint) {
						mImageview.setImageResource(ResourcesUtil
								.getDrawable("platform_pd_floatball"));
					}

					PlatformLog.d("0 区域 ,玩家手动吸附");
					// 有2/3在屏幕外

					if (wmParams.x < 0) {
						PlatformLog.d("移动到屏幕外,直接吸附");
						isShow = false;
						changeAnimation(wmParams.x, -mImageview.getWidth() / 3 * 2, 200, new AccelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {

								int i = (Integer) animation.getAnimatedValue();
								wmParams.x = i;
								try {
									mWindowManager.updateViewLayout(mFloatView, wmParams);
								} catch (Exception e) {
									PlatformLog.e("checkUserIntent 0 error:" + e.getMessage());
									e.printStackTrace();
								}
							}

						});
					} else {
						PlatformLog.d("移动到屏幕内,贴边吸附");
						isShow = true;
						changeAnimation(wmParams.x, 0, 300, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int i = (Integer) animation.getAnimatedValue();
								wmParams.x = i;
								try {
									mWindowManager.updateViewLayout(mFloatView, wmParams);
								} catch (Exception e) {
									PlatformLog.e("checkUserIntent 00 error:" + e.getMessage());
									e.printStackTrace();
								}
							}
						});
					}
					break;
				case 2:
					PlatformLog.d("右 区域 ,玩家手动吸附");
					if (isHint) {
						mImageview.setImageResource(ResourcesUtil
								.getDrawable("platform_pd_floatball"));
					}
					// 有2/3在屏幕外
					if (wmParams.x + mImageview.getWidth() > mScreenWidth) {
						PlatformLog.d("移动到屏幕外,直接吸附");
						isShow = false;
						changeAnimation(wmParams.x, mScreenWidth - (mImageview.getWidth() / 3), 200, new AccelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int i = (Integer) animation.getAnimatedValue();
								wmParams.x = i;
								try {
									mWindowManager.updateViewLayout(mFloatView, wmParams);
								} catch (Exception e) {
									PlatformLog.e("checkUserIntent 2 error:" + e.getMessage());
									e.printStackTrace();
								}
							}
						});
					} else {
						PlatformLog.d("移动到屏幕内,贴边吸附");
						isShow = true;
						changeAnimation(wmParams.x, mScreenWidth - mImageview.getWidth(), 300, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int i = (Integer) animation.getAnimatedValue();
								wmParams.x = i;
								try {
									mWindowManager.updateViewLayout(mFloatView, wmParams);
								} catch (Exception e) {
									PlatformLog.e("checkUserIntent 20 error:" + e.getMessage());
									e.printStackTrace();
								}
							}
						});
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Queues an immediate tuck and registers it, so `removeAllRunnable` can still drop it before
	 * it runs.
	 */
	private void addSideAni() {
		SideAni sideAni = new SideAni(0L);
		addRunnable(sideAni);
		mhandler.post(sideAni);
	}

	/**
	 * Marks the ball as revealed. The click handler posts it 50 ms after a tap on a tucked ball,
	 * so only the following tap opens the web page.
	 */
	public class canShow implements Runnable {
		@Override
		public void run() {
			isShow = true;
		}
	}

	/**
	 * After the delay, fades the ball from opaque to 0.8 alpha over 500 ms, then tucks it through
	 * `SideAni` when the fade ends.
	 */
	private void addFadeout(Long delaytime) {
		FadeAni fadeAni = new FadeAni(500L, 0.8f);
		addRunnable(fadeAni);
		mhandler.postDelayed(fadeAni, delaytime);
	}

	/**
	 * Works like `addFadeout`, except the fade starts from the current alpha instead of jumping to
	 * opaque.
	 */
	private void addFirstFadeout(Long delaytime) {
		FirstFadeAni fadeAni = new FirstFadeAni(500L, 0.8f);
		addRunnable(fadeAni);
		mhandler.postDelayed(fadeAni, delaytime);
	}

	/**
	 * Marks a hint and shows the pop state after 500 ms, provided the ball is visible by then.
	 */
	private void checkPopWindow() {
		isHint = true;
		PopWindowRun popWindowRun = new PopWindowRun();
		addRunnable(popWindowRun);
		mhandler.postDelayed(popWindowRun, 500L);
	}

	/**
	 * The work is posted to the handler, so it runs after the touch listener has handled the
	 * release, for example after `checkFisrtClick` has pulled a tucked ball in. A first tap on a
	 * tucked ball therefore reveals it and schedules `isShow`; a tap on a revealed ball opens the
	 * web page. Either way the ball fades and tucks again after 1 s.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						removeAllRunnable();
						if (isShow) {
							PlatformLog.d("触发点击事件");
							mImageview
									.setImageResource(ResourcesUtil
											.getDrawable("platform_pd_floatball"));
							doSmallFloatWindowClick();
							isHint = false;
							isShow = false;
						} else {
							canShow mCanshow = new canShow();
							addRunnable(mCanshow);
							mhandler.postDelayed(mCanshow, 50);
						}
						addFadeout(1000L);
					}
				});
			} catch (Exception e) {
				PlatformLog.e("floatwindow click error---" + e.getMessage());
			}
		}
	};

	/**
	 * Cancels every pending fade and tuck and makes the ball opaque, so it stays out until the
	 * user touches it. `isPoping` makes the next touch-down reset the image.
	 */
	public class PopWindowRun implements Runnable {

		PopWindowRun() {

		}

		@Override
		public void run() {
			if (isShowing()) {
				isPoping = true;
				removeAllRunnable();
				mImageview.setAlpha(1f);
				switch (FloatWindow_Location) {
					case 0:
						mImageview
								.setImageResource(ResourcesUtil
										.getDrawable("platform_pd_floatball"));

						break;
					case 2:
						mImageview
								.setImageResource(ResourcesUtil
										.getDrawable("platform_pd_floatball"));

						break;
				}
			} else {
				PlatformLog.d("悬浮窗气泡不用展现");
			}
		}
	}


	/**
	 * Tucks the ball with an overshoot toward the same positions as `checkUserIntent`.
	 */
	public class SideAni implements Runnable {
		Long mllitime;
		View mview;

		SideAni(Long Dotime) {
			mllitime = Dotime;
		}

		@Override
		public void run() {
			switch (FloatWindow_Location) {
				case 0:
					changeAnimation(wmParams.x, -mImageview.getWidth() / 3 * 2, 200, new OvershootInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							try {
								int i = (Integer) animation.getAnimatedValue();
								wmParams.x = i;
								mWindowManager.updateViewLayout(mFloatView, wmParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				case 2:
					changeAnimation(wmParams.x, mScreenWidth - (mImageview.getWidth() / 3), 200, new OvershootInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							try {
								int i = (Integer) animation.getAnimatedValue();
								wmParams.x = i;
								mWindowManager.updateViewLayout(mFloatView, wmParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
			}
			// Cleared when the tuck starts, not when it ends, so a tap during the 200 ms slide is
			// treated as a tap on a hidden ball.
			isShow = false;
		}
	}


	/**
	 * Always starts at alpha 1.0, so a partly faded ball first jumps back to opaque. The end
	 * listener chains the tuck.
	 */
	public class FadeAni implements Runnable {
		Long mllitime;
		Float myFadeType;

		FadeAni(Long Dotime, Float endAlpha) {
			mllitime = Dotime;
			myFadeType = endAlpha;
		}

		@Override
		public void run() {
			try {
				Float alpha = 1.0f;
				addAnimator(mImageview, "alpha", alpha, myFadeType, mllitime, new AccelerateInterpolator(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						SideAni sideAni = new SideAni(200L);
						addRunnable(sideAni);
						mhandler.post(sideAni);
					}
				});
			} catch (
					Exception e
					) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Starts from the view's current alpha, so a ball already faded does not flash to opaque
	 * before fading again.
	 */
	public class FirstFadeAni implements Runnable {
		Long mllitime;
		Float myFadeType;

		FirstFadeAni(Long Dotime, Float endAlpha) {
			mllitime = Dotime;
			myFadeType = endAlpha;
		}

		@Override
		public void run() {
			try {

				Float alpha = mImageview.getAlpha();
				addAnimator(mImageview, "alpha", alpha, myFadeType, mllitime, new AccelerateInterpolator(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						SideAni sideAni = new SideAni(200L);
						addRunnable(sideAni);
						mhandler.post(sideAni);
					}
				});
			} catch (
					Exception e
					) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a web view wrapper bound to the activity and passes both to
	 * `H5GameWebActivity.CreateWebView`.
	 */
	private void doSmallFloatWindowClick() {
		H5GameWebViewBaseImpl bbsWebviewBase = new H5GameWebViewBaseImpl(myActivity);

		H5GameWebActivity.CreateWebView(myActivity, bbsWebviewBase);
	}

	/**
	 * Cancels all queued runnables and registered animators and empties the three lists. A
	 * touch-down calls it, so an earlier fade or tuck cannot move the ball under the finger.
	 */
	private void removeAllRunnable() {
		PlatformLog.d("清除所有的Runnable");
		for (Runnable localRunnable : pendingRunnables) {
			mhandler.removeCallbacks(localRunnable);
		}
		pendingRunnables.clear();

		for (ObjectAnimator objectAnimator : objectAnimatorList) {
			// Listeners are removed before cancelling, so a fade's end callback cannot queue a new
			// tuck during cleanup.
			objectAnimator.removeAllListeners();
			objectAnimator.cancel();
			objectAnimator.end();
		}

		objectAnimatorList.clear();

		for (ValueAnimator valueAnimator : valueAnimatorList) {
			valueAnimator.removeAllListeners();
			valueAnimator.cancel();
			valueAnimator.end();
		}

		valueAnimatorList.clear();
	}

	/**
	 * Every posted step goes through here so that `removeAllRunnable` can find it. The list is
	 * created with the object and is never set to null in this class.
	 */
	private void addRunnable(Runnable runnable) {
		PlatformLog.d("添加Runnable");
		if (pendingRunnables != null) {
			pendingRunnables.add(runnable);
		}
	}

	/**
	 * Runs only above API 11. The animator is recorded before it starts, so a cancel issued at any
	 * point afterwards reaches it.
	 */
	public void addAnimator(Object paramObject, String paramString,
			float paramFloat1, float paramFloat2, long paramLong,
			TimeInterpolator paramTimeInterpolator,
			AnimatorListenerAdapter paramAnimatorListenerAdapter) {
		if (Build.VERSION.SDK_INT > 11) {
			fadeAnimator = ObjectAnimator.ofFloat(paramObject, paramString, new float[] { paramFloat1, paramFloat2 });
			fadeAnimator.setDuration(paramLong).setInterpolator(paramTimeInterpolator);
			if (paramAnimatorListenerAdapter != null)
				fadeAnimator.addListener(paramAnimatorListenerAdapter);

			objectAnimatorList.add(fadeAnimator);

			fadeAnimator.start();
		}
	}

	private ArrayList<ObjectAnimator> objectAnimatorList = new ArrayList<ObjectAnimator>();

	private ArrayList<ValueAnimator> valueAnimatorList = new ArrayList<ValueAnimator>();

	/**
	 * Takes the top of the activity's visible frame as the status bar height. When that top is 0,
	 * it falls back to the system `status_bar_height` dimension if one exists.
	 */
	public int getStatusBarHeight() {
		Rect frame = new Rect();
		myActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			int resourceId = myContext.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = myContext.getResources()
						.getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

	/**
	 * Starts a new integer animator without stopping earlier ones. They keep running until
	 * `removeAllRunnable` clears the list, which a touch-down does.
	 */
	public void changeAnimation(int star, int end, long Duration,
			TimeInterpolator timeInterpolator,
			ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
		myvalueAnimator = ValueAnimator.ofInt(star, end).setDuration(Duration);
		myvalueAnimator.setInterpolator(timeInterpolator);
		myvalueAnimator.addUpdateListener(animatorUpdateListener);
		valueAnimatorList.add(myvalueAnimator);
		myvalueAnimator.start();
	}

	/**
	 * Has an effect only for a logged-in user while the ball is visible; it resets the ball image.
	 */
	public void hideTipsPoint() {
		if (!isUserLogin()) {
			PlatformLog.d("玩家尚未登录,不展示气泡通知");
		} else {
			if (isShowing()) {
				mImageview.setImageResource(ResourcesUtil
						.getDrawable("platform_pd_floatball"));
			}
		}
	}

	/**
	 * For a logged-in user with a visible ball, it marks a hint, makes the ball opaque and
	 * schedules the fade-and-tuck after 3 s.
	 */
	public void callTipsPoint() {
		if (!isUserLogin()) {
			PlatformLog.d("玩家尚未登录,不展示气泡通知");
		} else {
			if (isShowing()) {

				isHint = true;

				mImageview.setAlpha(1f);

				switch (FloatWindow_Location) {
					case 0:
						mImageview
								.setImageResource(ResourcesUtil
										.getDrawable("platform_pd_floatball"));
						break;
					case 2:
						mImageview
								.setImageResource(ResourcesUtil
										.getDrawable("platform_pd_floatball"));
						break;
				}

				addFadeout(3000L);

			}
		}
	}

	/**
	 * `msg` is stored even when no user is logged in. When `isForceShow` is true, the ball is made
	 * visible regardless of the stored preference. `isForceShow` must not be null, because it is
	 * unboxed.
	 */
	public void callPopWinows(String msg, Boolean isForceShow) {
		PopMsg = msg;
		if (!isUserLogin()) {
			PlatformLog.d("玩家尚未登录,不展示气泡通知");
		} else {
			if (isForceShow) {
				addFloatWindow();
			}
			checkPopWindow();
		}
	}

	/**
	 * Returns false without a login; otherwise returns the per-game-uid flag that the hide dialog
	 * writes.
	 */
	private Boolean isFloatWindowNeedShow() {
		return isUserLogin() ? PlatformFloatUtils.getUserFloatWindowType(myContext, InstanceCore.getGameInfo().getGameUid()) : Boolean.valueOf(false);
	}

	/**
	 * Refreshes `myPDGameInfo` on every call. Logged in means game info exists and its uid is
	 * non-empty.
	 */
	private Boolean isUserLogin() {
		myPDGameInfo = InstanceCore.getGameInfo();
		if (myPDGameInfo == null || TextUtils.isEmpty(myPDGameInfo.getGameUid())) {
			PlatformLog.e("玩家还未登录");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Switches to the UI thread before touching the view. It does nothing once `hideFloatWindow`
	 * has nulled the view, and exceptions are dropped silently.
	 */
	private void addFloatWindow() {
		try {
			myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mFloatView != null) {
						mFloatView.setVisibility(View.VISIBLE);
						addFadeout(3000L);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the calling thread, unlike `addFloatWindow`. The first fade begins after 2 s.
	 */
	private void firstAddFloatWindow() {
		PlatformLog.d("firstAddFloatWindow==" + Thread.currentThread().getName());
		try {
			if (mFloatView != null) {
				PlatformLog.d("firstAddFloatWindow2==" + Thread.currentThread().getName());
				mFloatView.setVisibility(View.VISIBLE);
				addFirstFadeout(2000L);
			}
		} catch (Exception e) {
			PlatformLog.e("firstAddFloatWindow e:" + e.getMessage());
		}
	}

	/**
	 * `isShow` is set right away, so the first tap on a freshly shown ball opens the web page
	 * without a reveal tap.
	 */
	public void showFloatWindows(Activity activity) {
		if (isFloatWindowNeedShow()) {
			firstAddFloatWindow();
			isShow = true;
		}
	}

	/**
	 * Hides the view, cancels queued work and removes it from the window manager at once. The view
	 * is then null, so show calls do nothing until `CreateView` adds a new one.
	 */
	public void hideFloatWindow(Activity activity) {
		try {
			if (mFloatView != null) {
				mFloatView.setVisibility(View.GONE);
				removeAllRunnable();
				mWindowManager.removeViewImmediate(mFloatView);
				mFloatView = null;
			}
		} catch (Exception e) {
			PlatformLog.e("hideFloatWindow e:" + e.getMessage());
		}

	}

	/**
	 * Visible means a view exists and it is VISIBLE, not tucked or faded.
	 */
	public Boolean isShowing() {
		return (mFloatView != null && mFloatView.getVisibility() == View.VISIBLE) ? true : false;
	}

	private View.OnTouchListener lastlistner = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			x = (int) event.getRawX();
			y = (int) event.getRawY();
			switch (event.getAction()) {
				// Touch-down stops pending fades and tucks and restores full opacity before any
				// drag begins.
				case MotionEvent.ACTION_DOWN:
					removeAllRunnable();
					mImageview.setAlpha(1f);
					if (isPoping) {
						mImageview.setImageResource(ResourcesUtil.getDrawable("platform_pd_floatball"));
						isPoping = false;
					}
					PlatformLog.d("start  wmParams.x " + wmParams.x + "wmParams.y " + wmParams.y);
					mTouchStartX = event.getRawX();
					mTouchStartY = event.getRawY();
					StartX = event.getX();
					StartY = event.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isDraging = false;
					PlatformLog.d("end   wmParams.x " + wmParams.x + "wmParams.y " + wmParams.y);
					mTouchEndX = event.getRawX();
					mTouchEndY = event.getRawY();
					// For example, a finger that moves 2 px at a density of 2 stays below 3dp = 6
					// px, so the release is a tap and only docks the ball.
					if ((Math.abs(mTouchEndX - mTouchStartX) < PlatformFloatUtils
							.dip2px(myContext, 3.0f) && Math.abs(mTouchEndY
							- mTouchStartY) < PlatformFloatUtils.dip2px(
							myContext, 3.0f))) {
						PlatformLog.d("mTouchEndX " + mTouchEndX
								+ "mTouchStartX " + mTouchStartX);
						PlatformLog.d("mTouchEndY " + mTouchEndY
								+ "mTouchStartY " + mTouchStartY);
						PlatformLog.d("这次点击移动的距离不够移动悬浮窗");
						checkFisrtClick();
					} else {

						// With screen width 1080, a release at x 600 picks the right side and x
						// 500 picks the left. The snap then fades and tucks after 1 s.
						if (wmParams.x >= mScreenWidth / 2) {
							mIsRight = true;
							FloatWindow_Location = 2;
						} else {
							mIsRight = false;
							FloatWindow_Location = 0;

						}
						checkUserIntent();

						addFadeout(1000L);
						return true;
					}

					break;
				case MotionEvent.ACTION_MOVE:
					isDraging = true;
					// x is left unclamped so the ball can be dragged partly off screen, which
					// `checkUserIntent` reads as a request to tuck. For example, raw y 900, grab
					// offset 40 and status bar 60 give y 800; y is clamped between 0 and the
					// usable height minus the ball height.
					wmParams.x = (int) (x - StartX);
					int moveY = (int) (y - StartY - State_Bar_Height);
					if (moveY < 0) {
						wmParams.y = 0;
					} else if (moveY > mScreenHeight_Nobar - mImageview.getHeight()
					) {
						wmParams.y = mScreenHeight_Nobar - mImageview.getHeight();
					} else {
						wmParams.y = (int) (y - StartY - State_Bar_Height);
					}

					try {
						mWindowManager.updateViewLayout(mFloatView, wmParams);
					} catch (Exception e) {
						PlatformLog.e("ACTION_MOVE error:" + e.getMessage());
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// Returns false for down, move and tap releases, so the view's own handling still sees
			// them and can run the click listener.
			return false;
		}
	};
}
