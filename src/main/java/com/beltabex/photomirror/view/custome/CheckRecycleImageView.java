/*
 * An ImageView that runs the standard image drawing but catches anything it throws, so a failure
 * while drawing this view ends inside onDraw instead of leaving the method.
 */
package com.beltabex.photomirror.view.custome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

@SuppressLint("AppCompatCustomView")
public class CheckRecycleImageView extends ImageView {

    public CheckRecycleImageView(Context context) {
        super(context);
    }

    public CheckRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Catching Exception first and Throwable after means both checked and unchecked exceptions and
     * Error subclasses such as OutOfMemoryError stop here; this view's drawing just ends early.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
            new HashMap<String, String>().put("mirror_recycle_bug", "NoRecycleImageView_ex_error" + getId());
            new HashMap<String, String>().put("mirrorrecycle_error_tmp", "NoRecycleImageView_" + ex.toString());
        }catch (Throwable throwable){
            new HashMap<String, String>().put("mirror_recycle_bug", "NoRecycleImageView_ex_error" + getId());
            new HashMap<String, String>().put("mirrorrecycle_error_tmp", "NoRecycleImageView_" + throwable.toString());
        }
    }

}
