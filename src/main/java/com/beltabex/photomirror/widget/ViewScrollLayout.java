/*
 * Hosts an ImageLayout and relays its image taps, with the tapped view and image name, to an
 * optional ScrollLayoutListener. The view holds at most one ScrollAdapter and releases it when the
 * adapter is replaced, cleared or disposed.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.beltabex.photomirror.view.custome.ImageLayout;
import com.beltabex.photomirror.view.custome.ScrollAdapter;

public class ViewScrollLayout extends FrameLayout {
	
	private ImageLayout imageLayout;

	private ScrollAdapter adapter;

	/**
	 * The two constructors inflate different layouts. Both layouts must contain an ImageLayout
	 * under the same id, because the cast and the click wiring that follow are identical.
	 */
	public ViewScrollLayout(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131361997, this, true);
		
		imageLayout = (ImageLayout) findViewById(2131230727);
        // The listener is assigned as a field of imageLayout. ImageLayoutClickAdapter is an inner
        // class, so it reaches this view's scrollListener when a tap arrives.
        imageLayout.onImageClickListener = new ImageLayoutClickAdapter();
	}

	public ViewScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362048, this, true);
		
		imageLayout = (ImageLayout) findViewById(2131230727);
        imageLayout.onImageClickListener = new ImageLayoutClickAdapter();
	}
	
	/**
	 * This method releases the held adapter exactly once and nulls the field, so repeated calls do
	 * nothing. dispose has the same effect.
	 */
	public void clearAdapter() {
		if(adapter != null) {
        	adapter.release();
        	adapter = null;
        }
	}
	
	public void dispose() {
		clearAdapter();
	}

	/**
	 * The old adapter is released before anything else. Passing null therefore acts like
	 * clearAdapter, except that imageLayout keeps whatever adapter it was last given.
	 */
	public void setAdapter(ScrollAdapter adapter) {
		if(this.adapter != null) {
        	this.adapter.release();
        	this.adapter = null;
        }
		if(adapter == null)
			return;
		
		// The adapter is stored before it is handed to imageLayout, so a later setAdapter or
		// clearAdapter can release it.
		this.adapter = adapter;
		imageLayout.setAdapter(adapter);
	}
	
    /**
     * This class reads scrollListener at tap time. If no listener is set, taps are dropped.
     */
    public class ImageLayoutClickAdapter implements ImageLayout.OnImageClickListener {
    	
		@Override
		public void onImageClick(View view, String imageName) {
			if(scrollListener != null) {
				scrollListener.onItemSelected(view, imageName);
			}
		}
	}
    
    public interface ScrollLayoutListener {
    	public void onItemSelected(View view,String string);
    }
    
    ScrollLayoutListener scrollListener;
    
    public void setOnScrollLayoutListener (ScrollLayoutListener listener) {
    	this.scrollListener = listener;
    }

}
