/*
 * Timer task that snaps a LoopView to the nearest item boundary. Each run moves scrollOffset by a
 * tenth of the remaining distance until none is left; it then stops and asks for the selected item
 * to be reported.
 */
package app.ui.adapter2;

import hjc.it.mizan.Hr.other.LoopView;

import java.util.TimerTask;

public final class ScrollToItemTask extends TimerTask {

	public final LoopView loopView;

	/**
	 * 需要移动的偏移量
	 */
	public int offset;

	/**
	 * 记录剩余打的偏移量
	 */
	public int remaining;

	/**
	 * 每次迭代移动的间隔
	 */
	public int step;

	public ScrollToItemTask(LoopView loopView, int offset) {
		this.loopView = loopView;
		this.offset = offset;
		remaining = Integer.MAX_VALUE;
		step = 0;
	}

	@Override
	public final void run() {
		// 先算 循环 的高度
		if (remaining == Integer.MAX_VALUE) {
			float itemHeight = loopView.lineSpacing * loopView.maxTextHeight;

			// First run only: with an itemHeight of 60, an offset of -20 becomes 40, which is past
			// half, so remaining is 20; an offset of 10 stays 10, giving remaining -10.
			int tempOffset = (int) ((offset + itemHeight) % itemHeight);
			offset = tempOffset;
			if (tempOffset > itemHeight / 2.0F) {
				remaining = (int) (itemHeight - tempOffset);
			} else {
				remaining = -tempOffset;
			}
		}
		// 获取下次移动的偏移量
		step = (int) ((float) remaining * 0.1F);
		// The minimum step of 1 keeps small remainders moving, and since a step never exceeds the
		// remainder, the scroll ends exactly at 0.
		if (step == 0) {
			if (remaining < 0) {
				step = -1;
			} else {
				step = 1;
			}
		}
		if (Math.abs(remaining) <= 0) {
			loopView.cancelScroll();
			loopView.handler.sendEmptyMessage(3000);
		} else {
			loopView.scrollOffset = loopView.scrollOffset + step;
			loopView.handler.sendEmptyMessage(1000);
			remaining = remaining - step;
		}
	}
}
