/*
 * A bar of eight collage tool buttons that highlights the last tapped button and reports a
 * CollageBottomItem to an optional listener. Each handler resets all eight buttons to normalColor,
 * paints its own button in selectedColor, and then notifies the listener. Some field names differ
 * from the item they report, so the enum value passed in each handler is what counts. initView
 * reads both colors from resources, and the owner connects through setBottomBarItemClickListener.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class CollageBottomBar extends LinearLayout {
	
	private View editButton;
	private View templateButton;
	private View frameButton;
	private View labelButton;
	private View backgroundButton;
	private View commonButton;
	private View scaleButton;
	private View snapButton;
	
	/**
	 * The field initializers set these defaults before initView runs, and initView then overwrites
	 * them with the two color resources.
	 */
	int selectedColor = Color.rgb(32, 32, 32);
	int normalColor = Color.rgb(70, 70, 70);
	
	public CollageBottomBar(Context context) {
		super(context);
		initView(context);
	}

	public CollageBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * initView inflates the layout before any findViewById call, so all eight lookups search the
	 * inflated children. Every id must exist in that layout, because resetButtonColors uses each
	 * field without a null check.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131362000, this, true);
		
		selectedColor = context.getResources().getColor(2131034242);
		normalColor = context.getResources().getColor(2131034241);
		
		editButton = findViewById(2131230811);
		// Each handler resets all buttons before highlighting its own; this order guarantees that
		// only one button stays highlighted. Notification comes last, and it is skipped when no
		// listener is set.
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				editButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Edit);
				}
			}
		});
		
		templateButton = findViewById(2131230815);
		templateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				templateButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Template);
				}
			}
		});
		
		frameButton = findViewById(2131230825);
		frameButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				frameButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Frame);
				}
			}
		});
		
		labelButton = findViewById(2131230816);
		labelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				labelButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Label);
				}
			}
		});
		
		backgroundButton = findViewById(2131230834);
		backgroundButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				backgroundButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Background);
				}
			}
		});
		
		commonButton = findViewById(2131230820);
		commonButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				commonButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Common);
				}
			}
		});
		
		scaleButton = findViewById(2131230831);
		scaleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				scaleButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Scale);
				}
			}
		});
		
		snapButton = findViewById(2131230823);
		// This button reports CollageBottomItem.Sticker.
		snapButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				snapButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(CollageBottomItem.Sticker);
				}
			}
		});
		
	}
	
	/**
	 * This method paints all eight buttons, backgroundButton included, in normalColor. The order
	 * of the calls does not matter, because each one only sets a color and nothing is notified.
	 */
	public void resetButtonColors() {
		editButton.setBackgroundColor(normalColor);
		templateButton.setBackgroundColor(normalColor);
		frameButton.setBackgroundColor(normalColor);
		labelButton.setBackgroundColor(normalColor);
		commonButton.setBackgroundColor(normalColor);
		scaleButton.setBackgroundColor(normalColor);
		snapButton.setBackgroundColor(normalColor);
		backgroundButton.setBackgroundColor(normalColor);
	}
	
	/**
	 * Each handler in initView sends one of these values through
	 * CollageBottomItemListener.onItemSelected.
	 */
	public enum CollageBottomItem {
		Edit,Template,Frame,None,Sticker,Label,Background,Common,Scale
	}	
	
	public interface CollageBottomItemListener {
		public void onItemSelected(CollageBottomItem item);
	}
	
	/**
	 * This field stays null until setBottomBarItemClickListener is called, and a later call
	 * replaces the earlier listener.
	 */
	CollageBottomItemListener itemClickListener;
	
	public void setBottomBarItemClickListener (CollageBottomItemListener listener) {
		this.itemClickListener = listener;
	}
}
