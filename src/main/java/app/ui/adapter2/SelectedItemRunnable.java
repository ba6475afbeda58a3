/*
 * Reports the LoopView's current selectedItem to its listener; LoopWheelHandler posts it 200 ms
 * after a settling scroll ends.
 */
package app.ui.adapter2;

import hjc.it.mizan.Hr.other.LoopView;

public final class SelectedItemRunnable implements Runnable {

	public final LoopView loopView;

	public SelectedItemRunnable(LoopView loopView) {
		this.loopView = loopView;
	}

	@Override
	public final void run() {
		loopView.items.get(loopView.selectedItem);
		loopView.listener.onItemSelected(loopView.selectedItem);
	}
}
