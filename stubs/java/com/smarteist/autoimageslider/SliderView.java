package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the slider library's SliderView (the library is served by no registry here), with
 * only the members the app calls: a ViewPager showing the adapter's pages, a row of dots (the
 * current one in the selected colour; a tap on a dot goes to the indicator click listener), and
 * an auto cycle that moves to the next page every two seconds, or back and forth when so set.
 */
public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;
    private static final long CYCLE_MS = 2000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int direction;
    private boolean backwards;
    private ClickListener indicatorClickListener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = count();
            if (count > 1) {
                int current = pager.getCurrentItem();
                if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH && (current == count - 1 || current == 0)) {
                    backwards = current == count - 1;
                }
                pager.setCurrentItem(direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH && backwards ? current - 1 : (current + 1) % count);
            }
            handler.postDelayed(this, CYCLE_MS);
        }
    };

    /** The library's DrawController.ClickListener. */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }

    /**
     * The slider attributes that the library reads from the layout, such as the indicator colours
     * and the auto cycle, are ignored here. Only the setters below change these settings.
     */
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        pager.setAdapter(adapter);
        invalidate();
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
    }

    public void setOnIndicatorClickListener(ClickListener listener) {
        indicatorClickListener = listener;
    }

    public void setCurrentPagePosition(int position) {
        pager.setCurrentItem(position);
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, CYCLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private int count() {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** The dots' spacing; they sit centred in a band at the bottom, one spacing high. */
    private float step() {
        return 16 * getResources().getDisplayMetrics().density;
    }

    private float firstDotX() {
        return (getWidth() - (count() - 1) * step()) / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < count(); i++) {
            paint.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            canvas.drawCircle(firstDotX() + i * step(), getHeight() - step() / 2, step() / 5, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int dot = Math.round((event.getX() - firstDotX()) / step());
        if (indicatorClickListener != null && event.getY() > getHeight() - step() && dot >= 0 && dot < count()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                indicatorClickListener.onIndicatorClicked(dot);
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
