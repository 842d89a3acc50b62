package com.beltabex.photomirror.view.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    
    int borderColor = Color.GRAY;
    float borderWidth = 2;
    Paint borderPaint = new Paint();
    RectF borderRect = new RectF();
    boolean showBorder = false;
    
    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after the image so that it sits on top of it.
        super.onDraw(canvas);
        if (showBorder) {
            // The stroke is centred on the rectangle edge, so the edge is inset by half the width on
            // every side. For example, a 100-pixel-wide view with borderWidth 2 gets left 1 and
            // right 99.
            borderRect.left = borderWidth / 2;
            borderRect.top = borderWidth / 2;
            borderRect.right = getWidth()-borderWidth / 2;
            borderRect.bottom = getHeight()-borderWidth / 2;
            // The paint is reconfigured on every draw, so changes to borderColor or borderWidth
            // apply on the next redraw.
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRect(borderRect, borderPaint);
        }
    }
    
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }
}
