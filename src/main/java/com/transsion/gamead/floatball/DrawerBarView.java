/*
 * Draws a filled tab shape in one colour, read from the orientation and color XML attributes
 * (defaults 0 and black). Orientation 0 draws a tall tab with a full-height left edge and rounded
 * right corners. Any other value draws a wide tab with a full-width bottom edge and rounded top
 * corners. Each corner arc has a radius of half the short side and sits 0.21333334 of the long
 * side in from the end; sizes come from onMeasure and onSizeChanged.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.transsion.gamead.R;

public class DrawerBarView extends View {
    private int color;
    private int width;
    private int height;
    private int orientation;
    private Paint paint;
    private Path path;

    public DrawerBarView(Context context) {
        this(context, null);
    }

    public DrawerBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawerBarView);
        orientation = ta.getInt(R.styleable.DrawerBarView_orientation, 0);
        // The paint colour is fixed here at construction, because initPaint reads it only once.
        color = ta.getColor(R.styleable.DrawerBarView_color, Color.BLACK);
        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The path is created once and reset on each draw, so onDraw does not allocate a new one
        // every frame.
        if (path == null) {
            path = new Path();
        }

        path.reset();
        if (orientation == 0) {
            // Example with width 20 and height 150: curve is 32, middle is 10 and angle is
            // atan(20/32), about 32 degrees. The first line runs from the origin to (18.48,
            // 26.70), which is where the arc on the radius-10 circle centred at (10, 32) begins;
            // that arc ends at (width, curve).
            float curve = height * 0.21333334f;
            float middle = width / 2.0f;
            double angle = Math.atan(width / curve);
            float dx = (float) Math.cos(angle) * middle;
            float dy = (float) (curve - Math.sin(angle) * middle);
            path.lineTo(dx + middle, dy);
            path.arcTo(0, curve - middle, width, curve + middle, (float) -Math.toDegrees(angle), (float) Math.toDegrees(angle), false);
            path.lineTo(width, height - curve);
            path.arcTo(0, height - curve - middle, width, height - curve + middle, 0, (float) Math.toDegrees(angle), false);
            path.lineTo(0, height);
        } else {
            float curve = width * 0.21333334f;
            float middle = height / 2.0f;
            double angle = Math.atan(height / curve);
            float dx = (float) (curve - Math.sin(angle) * middle);
            float dy = (float) Math.cos(angle) * middle + middle;

            // The shape starts at the bottom-left corner. The first arc ends at its circle's top
            // point (curve, 0), and the second starts at (width - curve, 0).
            path.moveTo(0, height);
            path.lineTo(dx, height - dy);

            path.arcTo(curve - middle, 0, curve + middle, height, (float) (-Math.toDegrees(angle) - 90), (float) Math.toDegrees(angle), false);
            path.lineTo(width - curve, 0);
            path.arcTo(width - curve - middle, 0, width - curve + middle, height, (float) -90, (float) Math.toDegrees(angle), false);
            path.lineTo(width, height);
        }
        // Closing the path joins it back to its start point, which in the vertical case is (0, 0)
        // because that case has no moveTo.
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes can differ from the final layout size; onSizeChanged then overwrites them.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }
}
