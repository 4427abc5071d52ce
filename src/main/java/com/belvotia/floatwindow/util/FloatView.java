/*
 * Shows a single draggable floating button in a PopupWindow over an Activity and snaps it to the
 * nearer screen edge when released. All state is static, so there is one button per process.
 * showFloatView returns early while the popup is showing; otherwise it inflates the layout,
 * attaches the touch handler and shows the popup at mPointX and mPointY. destoryFloatView
 * dismisses it. The last position survives between calls, and the useLastPoint option reuses it.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvotia.util.Util;

public class FloatView {

	private static final String TAG = "FloatView";
	public static boolean mIsExistsSubView = false;
	static WindowManager mWindowManager;
	public static Activity mActivity;
	public static int mScreenW;
	public static int mScreenH;
	static
	LinearLayout mFloatLayout;
	static
	ImageButton mFloatView;
	static
	int mPointX;
	static
	int mPointY;
	static
	boolean mIsMove;
	static
	boolean mIsUp;
	public interface KeyBackListener{
		void onClickBack(boolean show);
	}
	public static KeyBackListener keyBackListener;
	static PopupWindow popup = null;

	public static void showFloatView(Activity pContext, int pointX, int pointY
			, final boolean useLastPoint)
	{
		if ( popup != null && popup.isShowing() )
		{
			return ;
		}
		mActivity = pContext;
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

		mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		mScreenW = mWindowManager.getDefaultDisplay().getWidth();
		// With useLastPoint the stored X is snapped to an edge and the stored Y is kept; on a
		// 1080-pixel-wide screen an X of 400 becomes 0 and an X of 700 becomes 1080.
		if ( !useLastPoint )
		{
			mPointX = pointX;
			mPointY = pointY;
		}
		else
		{
			if ( mScreenW / 2 >= mPointX )
			{
				mPointX = 0;
			}
			else
			{
				mPointX = mScreenW;
			}
		}
		// 获取浮动窗口
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mFloatLayout = (LinearLayout) inflater.inflate(
				Util.getResID(mActivity, "float_window_float_layout", "layout"), null);

		mFloatView = (ImageButton) mFloatLayout
				.findViewById(Util.getResID(mActivity, "float_window_float_id", "id"));

		View.OnTouchListener _Listener = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect _rect = new Rect();
				v.getDrawingRect(_rect);

				// Dragging only moves the popup once the finger is outside the view's own drawing
				// rectangle, so small movements over the button count as taps.
				boolean isContains = _rect.contains((int)event.getX(), (int) event.getY());
				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				if ( event.getAction() == MotionEvent.ACTION_MOVE && !isContains )
				{
					// Centres the button on the raw screen touch point.
					mPointX = (int) event.getRawX() - v.getMeasuredWidth()/2;
					mPointY = (int) event.getRawY() - v.getMeasuredHeight()/2 - 25; // 25是系统状态栏的高度
					wmParams.x = mPointX;
					wmParams.y = mPointY;
					popup.update(mPointX, mPointY, -1, -1);
					mIsMove = true ;
					mIsUp = false ;
					return true;
				}
				else if ( event.getAction() == MotionEvent.ACTION_UP )
				{
					// 松手后贴靠到屏幕左边或右边
					if ( mScreenW / 2 >= mPointX )
					{
						mPointX = wmParams.x = 0 ;
					}
					else
					{
						mPointX = wmParams.x = mScreenW ;
					}
					popup.update(mPointX, mPointY, -1, -1);
					mIsUp = true ;
				}
				else
				{
					mIsUp = false ;
				}
				// Returning false on ACTION_UP and other events lets the button's normal handling,
				// including its click listener, still run.
				return false;
			}
		};

		mFloatView.setOnTouchListener(_Listener);

		mFloatView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});

		popup = new PopupWindow(mFloatLayout,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popup.setFocusable(false);
		popup.setTouchable(true);
		popup.setOutsideTouchable(false);
		popup.showAtLocation(mFloatView,
				Gravity.LEFT | Gravity.TOP, mPointX, mPointY);
		//更新状态
		popup.update();
	}

	public static void destoryFloatView(Context pContext){
		// Nothing is dismissed if showFloatView never inflated a layout.
		if ( mFloatLayout != null)
		{
		    if ( popup != null && popup.isShowing() )
		    {
                popup.dismiss();
            }
		}
	}

}
