/*
 * A two-thumb range bar whose values run from 0 to maxValue. Touches turn an x position into a
 * value. On down, the nearer thumb is picked, and then that thumb is moved within its limits. Each
 * change is reported to the listener and redrawn. toX and toValue share one mapping that leaves a
 * thumb radius of padding at each end. A separate play marker is drawn when videoProgress is 0 or
 * more.
 */
package com.synorel.videosplitter.statusandstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max seconds with two thumbs that mark the part to keep, and a marker for the
 * second being played.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    /**
     * Values of both thumbs, the play marker and the minimum gap are all in the same units as
     * maxValue.
     */
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    /**
     * The smallest gap kept between the thumbs. Only touch moves enforce it; the setters do not.
     */
    private int progressMinDiff = 0;
    // The second being played, or -1 when nothing plays.
    private int videoProgress = -1;
    /**
     * Which thumb the current gesture moves. It is chosen on ACTION_DOWN and kept for the rest of
     * the gesture.
     */
    private boolean draggingLeft;
    private SeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp, converted to pixels for this screen's density.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void videoPlayingProgress(int second) {
        videoProgress = second;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    private float toX(int value) {
        // With width 220 px and a 10 px radius, 200 px are usable, so value 50 of 100 maps to 10 +
        // 200*50/100 = 110. Math.max keeps a maxValue of 0 from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
    }

    private int toValue(float x) {
        // The inverse of toX, so x = 110 gives round(100*100/200) = 50. Touches past either end
        // give values below 0 or above maxValue, which onTouchEvent clamps.
        float usable = Math.max(getWidth() - 2 * thumbRadius, 1);
        return Math.round((x - thumbRadius) * maxValue / usable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the left thumb.
                draggingLeft = Math.abs(value - leftProgress) <= Math.abs(value - rightProgress);
                // fall through: a tap moves the nearer thumb too
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    // With rightProgress 80, progressMinDiff 10 and a touch at 95, the left thumb
                    // becomes max(0, min(95, 70)) = 70.
                    leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
                } else {
                    // Kept at or below maxValue, and at least progressMinDiff past the left thumb.
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
                }
                // The listener hears every down and every move, not only the end of a drag.
                if (listener != null) {
                    listener.SeekBarValueChanged(leftProgress, rightProgress);
                }
                invalidate();
                return true;
            default:
                // Up and cancel are consumed too, so the parent never takes over the gesture.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in order: grey track, coloured span between the thumbs, the two thumbs, then the
        // play marker on top.
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (videoProgress >= 0) {
            paint.setColor(Color.rgb(0xFB, 0x8C, 0x00));
            canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
        }
    }
}
