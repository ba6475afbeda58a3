/*
 * Routes LoopView messages onto the handler's thread: 1000 redraws the wheel and 2000 starts the
 * settling scroll. 3000 reports the selected item 200 ms later, when a listener is set.
 */
package app.ui.adapter2;

import android.os.Handler;
import android.os.Message;

import hjc.it.mizan.Hr.other.LoopView;

public final class LoopWheelHandler extends Handler {

	public LoopWheelHandler(LoopView loopView) {
		this.loopView = loopView;
	}

	public final LoopView loopView;

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1000) {
			loopView.invalidate();
		}
		if (msg.what == 2000) {
			LoopView.startScroll(loopView);
		} else if (msg.what == 3000) {
			if (loopView.listener != null) {
				loopView.postDelayed(new SelectedItemRunnable(loopView), 200L);
			}
		}
		super.handleMessage(msg);
	}
}
