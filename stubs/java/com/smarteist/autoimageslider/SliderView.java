/* Stand-in for the auto image slider: a ViewPager showing the adapter's pages, dots for the
 * current page, and, with auto cycle on, a move to the next page every 2 seconds (back to the
 * first after the last). */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    private static final long SCROLL_TIME_MS = 2000;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = this::cycle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indicatorEnabled = true;
    private boolean autoCycle;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        pager.setAdapter(adapter);
        invalidate();
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        invalidate();
    }

    /** Only the fill style is drawn: the current dot filled, the others as rings. */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /** The pager's own page animation is used. */
    public void setSliderAnimationDuration(int duration) {
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        handler.removeCallbacks(cycle);
        if (autoCycle && isAttachedToWindow()) {
            handler.postDelayed(cycle, SCROLL_TIME_MS);
        }
    }

    private void cycle() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 1) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
        }
        handler.postDelayed(cycle, SCROLL_TIME_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoCycle(autoCycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (!indicatorEnabled || count < 2) {
            return;
        }
        // The dots are fixed in this stub: white, 3dp radius, 10dp apart, in a centred row 12dp
        // above the bottom. In the library, the indicator is its own view whose colours, size and
        // position can be set.
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 10 * density;
        float x = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() - 12 * density;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == pager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
