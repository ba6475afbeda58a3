/*
 * Turns touch gestures on a LoopView into inertial wheel scrolling: a press stops any running
 * scroll, and a fling starts a SmoothScrollTask on the view's scheduler.
 */
package app.ui.adapter2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import hjc.it.mizan.Hr.other.LoopView;

import java.util.concurrent.TimeUnit;

public final class FlingGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	public FlingGestureListener(LoopView loopView) {
		this.loopView = loopView;
	}

	public final LoopView loopView;

	@Override
	public final boolean onDown(MotionEvent e) {
		loopView.cancelScroll();
		return true;
	}

	/**
	 * 当用户滑动时候调用 来个 惯性滚动 效果
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 开启 惯性滑动效果
		loopView.cancelScroll();
		// Runs the task at once and then every 20 ms, keeping its future on the view so
		// cancelScroll can stop it; only the vertical velocity is used.
		loopView.scheduledFuture = loopView.scheduler
				.scheduleWithFixedDelay(new SmoothScrollTask(loopView,
						velocityY), 0L, 20,
						TimeUnit.MILLISECONDS);
		return true;
	}
}
