/*
 * Timer task that carries a LoopView on after a fling. Each run moves scrollOffset by a hundredth
 * of the current speed and cuts the speed by 20 toward zero. Once the speed is within 20, it stops
 * and hands over to the handler's settling scroll.
 */
package app.ui.adapter2;

import hjc.it.mizan.Hr.other.LoopView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {

	public final LoopView loopView;

	public final float velocity;

	/**
	 * The speed
	 */
	public float speed;

	public SmoothScrollTask(LoopView loopView, float velocity) {
		this.loopView = loopView;
		this.velocity = velocity;
		speed = Integer.MAX_VALUE;
	}

	@Override
	public final void run() {
		if (speed == Integer.MAX_VALUE) {
			// 根据速度 判断滑动多远
			if (Math.abs(velocity) > 2000F) {
				// Capped at 2000 either way, so one fling moves at most 20 px per run and lasts
				// about 100 runs.
				speed = velocity > 0.0F ? 2000F : -2000F;
			} else {
				speed = velocity;
			}
		}

		if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F) {
			// 直接结束
			loopView.cancelScroll();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			int i = (int) (10F * speed / 1000F);
			loopView.scrollOffset = loopView.scrollOffset - i;

			if (!loopView.isLoop) {
				float itemHeight = loopView.lineSpacing
						* loopView.maxTextHeight;
				// 到达边界时 固定偏移 并反向减速
				if (loopView.scrollOffset <= (int) ((float) (-loopView.initPosition) * itemHeight)) {
					// Hitting an end pins the offset there and sets a speed of ±40, which the
					// decay below drops to ±20, so the next run stops.
					speed = 40F;
					loopView.scrollOffset = (int) ((float) (-loopView.initPosition) * itemHeight);
				} else if (loopView.scrollOffset >= (int) ((float) (loopView.items
						.size() - 1 - loopView.initPosition) * itemHeight)) {
					loopView.scrollOffset = (int) ((float) (loopView.items
							.size() - 1 - loopView.initPosition) * itemHeight);
					speed = -40F;
				}
			}
			if (speed < 0.0F) {
				speed = speed + 20F;
			} else {
				speed = speed - 20F;
			}
			// 刷新view
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
