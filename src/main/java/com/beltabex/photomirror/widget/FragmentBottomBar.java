/*
 * A bar of seven tool buttons that highlights the last tapped button and reports a
 * FragmentBottomItem to an optional FragmentBottomItemListener. Each handler paints every button
 * in normalColor through resetButtonColors, paints its own button in selectedColor, and then
 * notifies the listener. initView reads both colors from color resources, which replace the rgb
 * defaults. The owner attaches the listener through setBottomBarItemClickListener, and taps made
 * before that only move the highlight.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class FragmentBottomBar extends LinearLayout {
	
	private View templateButton;
	private View filterButton;
	private View frameButton;
	private View stickerButton;
	private View labelButton;
	private View snapButton;
	private View editButton;
	
	/**
	 * The field initializers set these values first. initView overwrites them with resource
	 * colors, so these rgb values are not what the buttons show.
	 */
	int selectedColor = Color.rgb(32, 32, 32);
	int normalColor = Color.rgb(70, 70, 70);
	
	public FragmentBottomBar(Context context) {
		super(context);
		initView(context);
	}

	public FragmentBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * initView inflates the layout into this view before the lookups, because findViewById only
	 * sees the inflated children. All seven ids must be present, since resetButtonColors uses
	 * every field unchecked.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362010, this, true);
		
		selectedColor = context.getResources().getColor(2131034242);
		normalColor = context.getResources().getColor(2131034241);
		
		editButton = findViewById(2131230834);
		// Every handler resets first and highlights second; the reverse order would clear the new
		// highlight. The listener is read when the tap happens, and a null listener skips the
		// notification.
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				editButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Edit);
				}
			}
		});
		frameButton = findViewById(2131230816);
		frameButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				frameButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Frame);
				}
			}
		});
		
		snapButton = findViewById(2131230818);
		snapButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				snapButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Snap);
				}
			}
		});
		
		labelButton = findViewById(2131230820);
		labelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				labelButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Label);
				}
			}
		});
		
		filterButton = findViewById(2131230831);
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				filterButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Filter);
				}
			}
		});

		stickerButton = findViewById(2131230828);
		stickerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				stickerButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Sticker);
				}
			}
		});
		
		templateButton = findViewById(2131230823);
		templateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				templateButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(FragmentBottomItem.Template);
				}
			}
		});
		
	}
	
	/**
	 * This method paints all seven buttons in normalColor and does not notify anyone, so an owner
	 * can call it to clear the visible selection.
	 */
	public void resetButtonColors() {
		editButton.setBackgroundColor(normalColor);
		frameButton.setBackgroundColor(normalColor);
		labelButton.setBackgroundColor(normalColor);
		filterButton.setBackgroundColor(normalColor);
		templateButton.setBackgroundColor(normalColor);
		snapButton.setBackgroundColor(normalColor);
		stickerButton.setBackgroundColor(normalColor);
	}
	
	
	public interface FragmentBottomItemListener {
		public void onItemSelected(FragmentBottomItem item);
	}
	
	/**
	 * The handlers in initView send these values, one fixed value per button.
	 */
	public enum FragmentBottomItem {
		Template,Edit,Filter,Frame,None,Sticker,Label,Snap
	}	
	
	/**
	 * This field is package-private and stays null until setBottomBarItemClickListener is called.
	 * A later call replaces the earlier listener.
	 */
	FragmentBottomItemListener itemClickListener;
	
	public void setBottomBarItemClickListener (FragmentBottomItemListener listener) {
		this.itemClickListener = listener;
	}
}
