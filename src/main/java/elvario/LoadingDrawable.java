/*
 * start calls run, which advances the angle, asks for a redraw and schedules itself again; stop
 * unschedules it. The running flag makes a second start a no-op, so repeated starts queue only one
 * loop.
 */
package elvario;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The progress bars' indeterminate drawable: an arc that turns while it runs.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle = 0;
    private boolean running = false;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(0xFF3F51B5);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        // Insetting by the stroke width keeps the stroke inside the bounds.
        bounds.inset(8, 8);
        // A 270° arc beginning at angle, which leaves a quarter gap.
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    @Override
    public void run() {
        // 30° every 50 ms means a full turn takes 12 steps, or 600 ms.
        angle = (angle + 30) % 360;
        invalidateSelf();
        // scheduleSelf goes through the drawable's callback, so without an attached view nothing
        // is scheduled.
        scheduleSelf(this, SystemClock.uptimeMillis() + 50);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            run();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
