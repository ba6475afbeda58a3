/*
 * Draws a list of strings as a rotating wheel. Rows are laid on a half circle and squeezed
 * vertically toward its ends. The row lying wholly between two divider lines is drawn in the
 * selected color and recorded as selectedItem. Touch moves add to scrollOffset, and each redraw
 * maps that pixel offset to a centre index plus a leftover fraction of a row. setArrayList and
 * onMeasure call updateLayout, which sizes the wheel from the measured text and must run before
 * onDraw shows anything. On release without a fling, scheduleScroll runs a ScrollToItemTask every
 * 10 ms on a one-thread scheduler; the gesture listener, handler and task all receive this view.
 */
package hjc.it.mizan.Hr.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui.adapter2.FlingGestureListener;
import app.ui.adapter2.LoopWheelHandler;
import app.ui.adapter2.OnItemSelectedListener;
import app.ui.adapter2.ScrollToItemTask;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {
    public OnItemSelectedListener listener; //리스너

    //진짜 데이타
    public ArrayList<String> items;
    /**
     * Arc length in pixels covered by visibleCount - 1 rows; onDraw divides row offsets by it, so
     * the visible rows span half a turn, 0 to π radians.
     */
    public int arcLength;
    /**
     * Derived as arcLength / π, so the half circle is twice this value tall.
     */
    public int arcRadius;


    //텍스트 가장 큰 너비
    public int maxTextWidth;
    //현재 위치 예:0,1,2,3,4
    public int selectedItem;
    //가장 큰 높이
    public int maxTextHeight;
    /**
     * Pixel offset from initPosition, growing as the finger moves up; one row is lineSpacing *
     * maxTextHeight pixels.
     */
    public int scrollOffset;
    // last touch Y
    public float lastTouchY;

    // distance moved since the last touch event
    public float scrollDelta;
    public float touchY;

    /**
     * Diameter of the half circle, 2 * arcLength / π; the two divider lines are centred in it.
     */
    public int totalHeight;
    /**
     * Index shown at the centre when scrollOffset is 0; it is -1 until updateLayout picks a
     * default.
     */
    public int initPosition;
    /**
     * Index of the centre row, recomputed by onDraw from scrollOffset and kept inside the list
     * range.
     */
    public int currentIndex;
    //텍스트 크기 기본 16dp
    public int textSizePx;

    // line spacing multiplier
    public float lineSpacing;

    // color of the outer items
    public int normalColor;
    // color of the centered item
    public int selectedColor;
    //라인 색상
    public int dividerColor;
    //위쪽선Y좌표
    public int topLineY;
    //아래쪽선Y좌표
    public int bottomLineY;
    // whether the list wraps around
    public boolean isLoop;
    public GestureDetector gestureDetector;
    public GestureDetector.SimpleOnGestureListener gestureListener;

    public Handler handler;
    /**
     * One worker thread runs the settle task that scheduleScroll schedules.
     */
    public ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    public ScheduledFuture<?> scheduledFuture;
    public Context context;
    /**
     * Number of row slots built per frame; the middle slot, visibleCount / 2, holds currentIndex.
     */
    public int visibleCount;
    /**
     * Whole rows scrolled: scrollOffset divided by the row height, truncated toward zero.
     */
    public int scrollPosition;
    public int viewWidth;

    public Paint selectedPaint;
    public Paint normalPaint;
    public Paint dividerPaint;


    public LoopView(Context context) {
        super(context);
        initView(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Static entry point that only forwards to scheduleScroll.
     */
    public static void startScroll(LoopView view) {
        view.scheduleScroll();
    }

    /**
     * Stops the pending settle task, interrupting it if it is running, and drops the reference so
     * the next scheduleScroll starts fresh; it does nothing when no task is scheduled.
     */
    public void cancelScroll() {
        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    /**
     * Shared by all constructors: sets the defaults and builds the helpers and paints. The paints
     * are only created here; their colors and sizes are applied later by updateLayout.
     */
    public final void initView(Context context) {
        textSizePx = 0;

        //색상도
        normalColor = 0xffafafaf;
        selectedColor = 0xff313131;

        dividerColor = 0xffc5c5c5;

        //라인 사이
        lineSpacing = 2.0f;
        isLoop = true;
        //초기 위치
        initPosition = -1;
        visibleCount = 7;
        //초기화
        lastTouchY = 0f;
        touchY = 0f;
        scrollDelta = 0f;
        scrollOffset = 0;

        gestureListener = new FlingGestureListener(this);
        handler = new LoopWheelHandler(this);
        // the scheduler's thread ends when idle, so a discarded view leaves no thread behind
        scheduler.setKeepAliveTime(1, TimeUnit.SECONDS);
        scheduler.allowCoreThreadTimeOut(true);

        this.context = context;

        // Runs after this.context is assigned because setTextSize reads the display density
        // through it.
        setTextSize(16.0f);

        // paints
        normalPaint = new Paint();
        selectedPaint = new Paint();
        dividerPaint = new Paint();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The detector reports no long presses, so a held finger stays a drag or a fling.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }


    /**
     * Sets the items and recomputes the layout.
     *
     * @param items
     */
    public final void setArrayList(ArrayList<String> items) {
        // The list is kept by reference. updateLayout remeasures the text and may choose the
        // default initPosition, and invalidate then redraws.
        this.items = items;
        updateLayout();
        invalidate();
    }


    /**
     * Call this before the first updateLayout, or the looping default initPosition is chosen
     * instead of 0; the flag also changes touch clamping and drawing at once.
     */
    public final void setNotLoop() {
        isLoop = false;
    }

    /**
     * Any value other than -1 stops updateLayout from choosing a default; onDraw and the non-loop
     * touch bounds both measure from it.
     */
    public final void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }


    /**
     * 텍스트 크기를 dp로 설정합니다
     */
    public final void setTextSize(float size) {
        // Sizes of 0 or less are ignored. The dp value is multiplied by the display density, so 16
        // dp at density 2.0 gives 32 px; the paints pick it up on the next updateLayout.
        if (size > 0.0f) {
            textSizePx = (int) (context.getResources().getDisplayMetrics().density * size);
        }
    }


    /**
     * Sets the item selection listener.
     *
     * @param listener
     */
    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action reaches the gesture detector, MOVE and DOWN at the end of the method and
        // the rest in the default branch, because fling detection needs the whole sequence
        // starting from DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchY = event.getRawY();
                // A finger moving up makes rawY shrink, so the delta is positive and the wheel
                // advances to later items.
                scrollDelta = lastTouchY - touchY;
                lastTouchY = touchY;
                // The compound assignment truncates the float sum to an int.
                scrollOffset += scrollDelta;
                //apply edge effect if not looping
                if (!isLoop) {
                    // Lower bound, so the first item can reach the centre but not pass it;
                    // initPosition 3 with a 40 px row gives -120.
                    int upLine = (int) (-initPosition * (lineSpacing * maxTextHeight));
                    if (scrollOffset < upLine) {
                        scrollOffset = upLine;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            default:
                // other actions skip clamping and redrawing
                if (!gestureDetector.onTouchEvent(event)) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scheduleScroll();
                    }
                }
                return true;
        }
        if (!isLoop) {
            // Upper bound, so the last item stops at the centre; 10 items, initPosition 0 and a 40
            // px row give 360.
            int bottomLine = (int) ((items.size() - 1 - initPosition) * (lineSpacing * maxTextHeight));
            if (scrollOffset >= bottomLine) {
                scrollOffset = bottomLine;
            }
        }
        //그려라
        invalidate();
        // settle on the nearest item when the finger is lifted without a fling
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scheduleScroll();
            }
        }

        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();
        viewWidth = getMeasuredWidth();
    }


    @Override
    public void onDraw(Canvas canvas) {

        if (items == null || items.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        String yearText[] = new String[visibleCount];
        // With a 40 px row, scrollOffset 130 gives 3 and -130 gives -3, because the cast truncates
        // toward zero.
        scrollPosition = (int) (scrollOffset / (lineSpacing * maxTextHeight));
        // % binds before +, so this is initPosition plus a value within ±(size - 1). With
        // initPosition 5 and 10 items, 3 gives 8 and -3 gives 2.
        currentIndex = initPosition + scrollPosition % items.size();


        // Without looping the index is clamped to the ends; with looping a single wrap is enough
        // while initPosition lies inside the list.
        if (!isLoop) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > items.size() - 1) {
                currentIndex = items.size() - 1;
            }
        } else {
            if (currentIndex < 0) {
                currentIndex += items.size();
            }
            if (currentIndex > items.size() - 1) {
                currentIndex -= items.size();
            }
        }


        //all views
        int MoveCounts = (int) (scrollOffset % (lineSpacing * maxTextHeight));
        for (int i = 0; i < visibleCount; i++) {

            // With 7 slots, i from 0 to 6 maps to currentIndex - 3 through currentIndex + 3.
            int index = currentIndex - ((visibleCount / 2) - i);
            if (isLoop) {
                if (index < 0) {
                    index = index + items.size();
                }
                if (index > items.size() - 1) {
                    index = index - items.size();
                }
                yearText[i] = items.get(index);
            } else {
                // Without looping, slots beyond either end hold an empty string instead of
                // wrapping.
                if (index < 0) {
                    yearText[i] = "";
                } else if (index > items.size() - 1) {
                    yearText[i] = "";
                } else {
                    yearText[i] = items.get(index);
                }
            }
        }
        //  need to draw line
        int startX = (viewWidth - maxTextWidth) / 2;
        canvas.drawLine(0.0f, topLineY, viewWidth, topLineY, dividerPaint);
        canvas.drawLine(0.0f, bottomLineY, viewWidth, bottomLineY, dividerPaint);

        // 컬러 텍스트
        for (int i = 0; i < visibleCount; i++) {
            canvas.save();
            float itemHeight = maxTextHeight * lineSpacing;
            // With a 40 px row, arcLength 240 and no offset, i = 0 gives 0, i = 3 gives π/2 and i
            // = 6 gives π.
            double radian = (double) (i * itemHeight - MoveCounts) * Math.PI / arcLength;
            float angle = (float) (90D - (radian / Math.PI) * 180D);
            // Rows at or beyond ±90 degrees are skipped; with no offset that drops slots 0 and 6,
            // so five rows show. The restore balances the save above.
            if (angle >= 90f || angle <= -90f) {
                canvas.restore();
            } else {
                // Top of the row on the circle, lifted by half its squeezed height; with arcRadius
                // 76 and text height 20, i = 3 gives 76 - 0 - 10 = 66.
                int translateY = (int) (arcRadius - Math.cos(radian) * arcRadius - (Math.sin(radian) * maxTextHeight) / 2D);
                canvas.translate(0.0F, translateY);
                // Squeezes the row by the sine of its angle: full height at the centre, flattening
                // toward both ends.
                canvas.scale(1.0F, (float) Math.sin(radian));
                // A row spanning the top divider is drawn twice: clipped above the line with the
                // normal paint and below it with the selected paint, so its color changes at the
                // line.
                if (translateY <= topLineY && maxTextHeight + translateY >= topLineY) {
                    // item crosses the top divider
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, topLineY - translateY);
                    canvas.drawText(yearText[i], startX, maxTextHeight, normalPaint);
                    canvas.restore();

                    canvas.save();
                    canvas.clipRect(0, topLineY - translateY, viewWidth, (int) itemHeight);
                    canvas.drawText(yearText[i], startX, maxTextHeight, selectedPaint);

                    canvas.restore();

                } else if (translateY <= bottomLineY && maxTextHeight + translateY >= bottomLineY) {
                    // item crosses the bottom divider
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, bottomLineY - translateY);
                    canvas.drawText(yearText[i], startX, maxTextHeight, selectedPaint);
                    canvas.restore();

                    canvas.save();
                    canvas.clipRect(0, bottomLineY - translateY, viewWidth, (int) itemHeight);
                    canvas.drawText(yearText[i], startX, maxTextHeight, normalPaint);
                    canvas.restore();
                } else if (translateY >= topLineY && maxTextHeight + translateY <= bottomLineY) {
                    // item lies between the dividers and is the selected one
                    canvas.clipRect(0, 0, viewWidth, (int) itemHeight);
                    canvas.drawText(yearText[i], startX, maxTextHeight, selectedPaint);
                    // indexOf returns the first match, so with duplicate strings selectedItem can
                    // name an earlier row. It changes only when a row lies fully between the
                    // dividers and otherwise keeps its last value.
                    selectedItem = items.indexOf(yearText[i]);
                } else {
                    canvas.clipRect(0, 0, viewWidth, (int) itemHeight);
                    canvas.drawText(yearText[i], startX, maxTextHeight, normalPaint);
                }

                // Balances the save at the top of the loop, undoing this row's translate, scale
                // and any clip applied without its own save.
                canvas.restore();
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 스크롤 할 항목으로 부드럽게 스크롤합니다.
     */
    public final void scheduleScroll() {
        // The part of a row left after whole rows; 130 px with 40 px rows passes 10 to the task.
        // Any running task is cancelled first, so only one settles at a time.
        int moveCount = (int) (scrollOffset % (lineSpacing * maxTextHeight));
        cancelScroll();
        // Starts at once and runs again 10 ms after each run ends, on the scheduler thread rather
        // than the UI thread.
        scheduledFuture = scheduler.scheduleWithFixedDelay(new ScrollToItemTask(this, moveCount), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the index onDraw last recorded; nothing is recomputed here.
     */
    public final int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Applies colors and text size to the three paints, measures the text and derives the wheel
     * geometry from it. It does nothing while items is null, which leaves the paints unconfigured.
     */
    public final void updateLayout() {
        if (items == null) {
            return;
        }
        //paint function prepare
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setTypeface(Typeface.MONOSPACE);
        normalPaint.setTextSize(textSizePx);

        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setTextScaleX(1.05f);
        selectedPaint.setTypeface(Typeface.MONOSPACE);
        selectedPaint.setTextSize(textSizePx);

        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setTypeface(Typeface.MONOSPACE);
        dividerPaint.setTextSize(textSizePx);

        Rect rect = new Rect();
        for (int i = 0; i < items.size(); i++) {
            String s1 = items.get(i);
            // Widths are measured with the selected paint, whose 1.05 horizontal scale makes it
            // the wider of the two.
            selectedPaint.getTextBounds(s1, 0, s1.length(), rect);

            int textWidth = rect.width();
            // maxTextWidth and maxTextHeight are never reset, so a later list of narrower text
            // keeps the old sizes.
            if (textWidth > maxTextWidth) {
                maxTextWidth = textWidth;
            }
            selectedPaint.getTextBounds("星期", 0, 2, rect); // any string works here, only the height is used
            if (rect.height() > maxTextHeight) {
                maxTextHeight = rect.height();
            }
        }
        // With text height 20, spacing 2 and 7 slots: 20 * 2 * 6 = 240, height 480 / π = 152,
        // radius 76, and dividers at (152 - 40) / 2 = 56 and (152 + 40) / 2 = 96.
        float r = maxTextHeight * lineSpacing * (visibleCount - 1);
        arcLength = (int) (r);
        //save the height
        totalHeight = (int) ((arcLength * 2) / Math.PI);
        arcRadius = (int) (arcLength / Math.PI);

        float top = (totalHeight - maxTextHeight * lineSpacing) / 2.0f;
        float bottom = (totalHeight + maxTextHeight * lineSpacing) / 2.0f;
        topLineY = (int) (top);
        bottomLineY = (int) (bottom);
        // Default centre is the middle of a looping list, for example 10 items give (10 + 1) / 2 =
        // 5, or the first item otherwise; a value set earlier is kept.
        if (initPosition == -1) {
            if (isLoop) {
                initPosition = (items.size() + 1) / 2;
            } else {
                initPosition = 0;
            }
        }
        currentIndex = initPosition;
    }
}
