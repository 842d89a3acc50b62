/*
 * A bar of eight size-editing tool buttons that highlights the last tapped button and reports a
 * SizeBottomItem to an optional SizeBottomItemListener. Each handler resets all eight buttons to
 * normalColor, paints its own button in selectedColor, and then notifies the listener. Field names
 * do not always match the reported value, so the enum constant in each handler is what the
 * listener receives. initView loads both colors from resources, overriding the rgb defaults.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SizeBottomBar extends LinearLayout {
	
	private View editButton;
	private View snapButton;
	private View filterButton;
	private View stickerButton;
	private View labelButton;
	private View frameButton;
	private View backgroundButton;
	private View squareButton;
	
	/**
	 * The field initializers set these defaults before initView runs, and initView replaces both
	 * with color resources.
	 */
	int selectedColor = Color.rgb(32, 32, 32);
	int normalColor = Color.rgb(70, 70, 70);
	
	public SizeBottomBar(Context context) {
		super(context);
		initView(context);
	}

	public SizeBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * initView inflates the layout before the lookups, so each findViewById searches the inflated
	 * children. All eight ids must exist, because resetButtonColors uses every field unchecked.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362039, this, true);
		
		selectedColor = context.getResources().getColor(2131034242);
		normalColor = context.getResources().getColor(2131034241);
		
		editButton = findViewById(2131230811);
		// Each handler follows the same order: reset all buttons, highlight its own, then notify
		// if a listener is set. The listener is read at tap time, so setting it later still works.
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				editButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Edit);
				}
			}
		});
		
		backgroundButton = findViewById(2131230829);
		backgroundButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				backgroundButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Background);
				}
			}
		});
		
		squareButton = findViewById(2131230813);
		squareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				squareButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Square);
				}
			}
		});
		
		frameButton = findViewById(2131230816);
		// frameButton is the blur item: it reports SizeBottomItem.Blur.
		frameButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				frameButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Blur);
				}
			}
		});
		
		snapButton = findViewById(2131230828);
		snapButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				snapButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Snap);
				}
			}
		});
		
		labelButton = findViewById(2131230818);
		labelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				labelButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Label);
				}
			}
		});
		
		filterButton = findViewById(2131230831);
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				filterButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Filter);
				}
			}
		});
		
		stickerButton = findViewById(2131230823);
		stickerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				stickerButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(SizeBottomItem.Sticker);
				}
			}
		});
		
	}
	
	/**
	 * This method paints each of the eight buttons in normalColor and sends no event. It is
	 * public, so the owner can clear the highlight without a tap.
	 */
	public void resetButtonColors() {
		editButton.setBackgroundColor(normalColor);
		backgroundButton.setBackgroundColor(normalColor);
		squareButton.setBackgroundColor(normalColor);
		frameButton.setBackgroundColor(normalColor);
		labelButton.setBackgroundColor(normalColor);
		filterButton.setBackgroundColor(normalColor);
		stickerButton.setBackgroundColor(normalColor);
		snapButton.setBackgroundColor(normalColor);
	}
	
	
	/**
	 * None is never sent by this bar, and no button sends Frame because the enum has no such value.
	 */
	public enum SizeBottomItem {
		Edit,Snap,Filter,None,Sticker,Label,Background,Square,Blur
	}	
	
	public interface SizeBottomItemListener {
		public void onItemSelected(SizeBottomItem item);
	}
	
	/**
	 * This field stays null until setBottomBarItemClickListener is called. A later call replaces
	 * the earlier listener, and setting null stops notifications.
	 */
	SizeBottomItemListener itemClickListener;
	
	public void setBottomBarItemClickListener (SizeBottomItemListener listener) {
		this.itemClickListener = listener;
	}
}
