/*
 * Paints a line drawable below each child currently laid out in a RecyclerView, across the list's
 * width inside its left and right padding. No item offsets are added, so the line lands in
 * whatever space follows the child.
 */
package app.ui.adapter2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hjc.it.mizan.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	public Drawable divider;

	public DividerItemDecoration(Context context) {

		divider = context.getResources().getDrawable(R.drawable.line_divider);

	}

	// draws the divider below each child
	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();

			// Example: a child bottom of 200, a bottom margin of 8 and a 2 px drawable give bounds
			// from top 208 to bottom 210.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}
}
