/*
 * Callback a LoopView uses to report the index of its selected item.
 */
package app.ui.adapter2;

public interface OnItemSelectedListener {
	public abstract void onItemSelected(final int index);
}
