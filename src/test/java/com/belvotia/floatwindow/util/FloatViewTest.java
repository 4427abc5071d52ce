/*
 * Checks that the floating button opened through Operate snaps to the nearer screen edge when
 * released, and that destroying it closes its popup. The drag helper sends a move and then a
 * release at the same point. Where that X lies against half of FloatView.mScreenW decides the
 * edge, and mPointX holds the result.
 */
package com.belvotia.floatwindow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.belvotia.util.Operate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	void drag(float x, float y) {
		FloatView.mFloatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		FloatView.mFloatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void floatButtonSnapsToTheNearerSideAndCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Operate.showFloatView(activity, 0, 200, false);
		assertTrue(FloatView.popup.isShowing());
		// mScreenW - 10 lies in the right half, so the release snaps to mScreenW.
		drag(FloatView.mScreenW - 10, 300);
		assertEquals(FloatView.mScreenW, FloatView.mPointX);
		Operate.destoryFloatView(activity);
		Operate.showFloatView(activity, 0, 200, true);
		// After reopening with the last argument true, a bare release at 0,0 is expected to leave
		// mPointX at the right edge.
		FloatView.mFloatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(FloatView.mScreenW, FloatView.mPointX);
		// mScreenW / 2 - 10 lies just left of centre, so the release snaps to 0.
		drag(FloatView.mScreenW / 2 - 10, 300);
		assertEquals(0, FloatView.mPointX);
		Operate.destoryFloatView(activity);
		assertFalse(FloatView.popup.isShowing());
	}
}
