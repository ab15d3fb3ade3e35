/*
 * Draws a circular progress ring: a full grey rim, with a coloured arc over it whose sweep is the
 * progress value in degrees. Worker threads step the value one degree at a time through
 * incrementProgress, and every change asks for a redraw.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring with an arc over it of as many degrees as its progress (0 to 360). */
public class ProgressWheel extends View {
    /** The arc in degrees. Worker threads step it, so it is volatile. */
    volatile int progress = 0;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels, so the ring keeps the same thickness across screen
        // densities.
        float width = 10 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0xFFE0E0E0);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xFF2E7D32);
    }

    public void resetCount() {
        progress = 0;
        // postInvalidate can be called from any thread, so a reset from a worker is redrawn on the
        // UI thread.
        postInvalidate();
    }

    /** Adds one degree; safe to call from a worker thread. */
    public void incrementProgress() {
        progress++;
        postInvalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        // invalidate must be called on the UI thread, so colour changes belong there.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset on every side so that the stroke, which is centred on the
        // oval's edge, stays inside the view and is not clipped.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Starts at -90 degrees, the top of the ring, and sweeps clockwise. A progress of 360
        // closes the circle, and larger values draw nothing more.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
