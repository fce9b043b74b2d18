/* Stand-in for the Jay-Goo RangeSeekBar: a track with two draggable thumbs over [min, max] and a text above each thumb. */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float min = 0, max = 100, left = 0, right = 100;
    private String leftText = "", rightText = "";
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    /**
     * The attributes reach only View here; the library reads its own styled attributes from them,
     * so range, colours and sizes set in XML have no effect in this stub.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A max below min is silently raised to min here, where the library throws
     * IllegalArgumentException unless max exceeds min.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = Math.max(min, max);
        setValue(left, right);
    }

    public void setValue(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    public void setProgressDescription(String text) {
        leftText = rightText = text;
        invalidate();
    }

    public void setLeftProgressDescription(String text) {
        leftText = text;
        invalidate();
    }

    public void setRightProgressDescription(String text) {
        rightText = text;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (48 * density), heightSpec));
    }

    private float radius() {
        return 8 * density;
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float toX(float value) {
        float r = radius(), span = getWidth() - 2 * r;
        return r + (max > min ? (value - min) / (max - min) * span : 0);
    }

    private float toValue(float x) {
        float r = radius(), span = Math.max(1, getWidth() - 2 * r);
        return clamp(min + (x - r) / span * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - radius() - 2 * density, lx = toX(left), rx = toX(right);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        paint.setColor(Color.rgb(255, 64, 129));
        canvas.drawLine(lx, y, rx, y, paint);
        canvas.drawCircle(lx, y, radius(), paint);
        canvas.drawCircle(rx, y, radius(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(leftText, lx, y - 2 * radius(), paint);
        canvas.drawText(rightText, rx, y - 2 * radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(x - toX(left)) < Math.abs(x - toX(right)) || (left == right && x < toX(left));
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the nearer thumb
            case MotionEvent.ACTION_MOVE:
                float v = toValue(x);
                if (draggingLeft) left = Math.min(v, right);
                else right = Math.max(v, left);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            default:
                return true;
        }
    }
}
