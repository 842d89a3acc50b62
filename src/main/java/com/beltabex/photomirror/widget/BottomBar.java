/*
 * A horizontal bar of nine tool buttons that keeps one button highlighted and reports which tool
 * was tapped. Each click handler first paints every button in normalColor through
 * resetButtonColors, then paints the tapped button in selectedColor, and only then tells the
 * registered BottomItemListener, passing the matching MirrorBottomItem. initView reads both colors
 * from color resources. The listener is optional and is attached afterwards through
 * setBottomBarItemClickListener, so taps made before that only move the highlight.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
	
	private View templateButton;
	private View filterButton;
	private View frameButton;
	private View stickerButton;
	private View labelButton;
	private View snapButton;
	private View editButton;

	private View twoDButton;
	private View scaleButton;
	
	/**
	 * These rgb values are set by the field initializers, which run before the constructor body.
	 * initView then replaces both with color resources, so the buttons never show these values.
	 */
	int selectedColor = Color.rgb(32, 32, 32);
	int normalColor = Color.rgb(70, 70, 70);
	
	public BottomBar(Context context) {
		super(context);
		initView(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Both constructors call this method. The layout must be inflated into this view, with
	 * attachToRoot true, before any findViewById call, because each lookup searches the inflated
	 * children. The layout must also contain every id looked up here, since every button field is
	 * used unchecked by resetButtonColors.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(2131361992, this, true);
		
		selectedColor = context.getResources().getColor(2131034242);
		normalColor = context.getResources().getColor(2131034241);
		
		templateButton = findViewById(2131230832);
		// All nine handlers follow the same order: clear every highlight, highlight the tapped
		// button, then notify. Swapping the first two steps would let the reset erase the new
		// highlight. The listener field is read at tap time, so a listener attached after initView
		// still receives the event.
		templateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				templateButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Template);
				}
			}
		});

		editButton = findViewById(2131230833);
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				editButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Edit);
				}
			}
		});

		filterButton = findViewById(2131230825);
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				filterButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Filter);
				}
			}
		});
		
		frameButton = findViewById(2131230816);
		frameButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				frameButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Frame);
				}
			}
		});
		
		stickerButton = findViewById(2131230818);
		stickerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				stickerButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Sticker);
				}
			}
		});
		
		labelButton = findViewById(2131230820);
		labelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				labelButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Label);
				}
			}
		});
		
		snapButton = findViewById(2131230828);
		snapButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				snapButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Snap);
				}
			}
		});
		
		twoDButton = findViewById(2131230831);
		twoDButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				twoDButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.TwoD);
				}
			}
		});
		
		scaleButton = findViewById(2131230823);
		scaleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				resetButtonColors();
				scaleButton.setBackgroundColor(selectedColor);
				if(itemClickListener != null) {
					itemClickListener.onItemSelected(MirrorBottomItem.Scale);
				}
			}
		});
		
	}
	
	/**
	 * This method only sets background colors and never notifies the listener. It is public, so an
	 * owner can clear the visible selection without a tap. All nine buttons must already have been
	 * found by initView.
	 */
	public void resetButtonColors() {
		templateButton.setBackgroundColor(normalColor);
		editButton.setBackgroundColor(normalColor);
		filterButton.setBackgroundColor(normalColor);
		frameButton.setBackgroundColor(normalColor);
		labelButton.setBackgroundColor(normalColor);
		twoDButton.setBackgroundColor(normalColor);
		snapButton.setBackgroundColor(normalColor);
		scaleButton.setBackgroundColor(normalColor);
		stickerButton.setBackgroundColor(normalColor);
	}
	
	/**
	 * onItemSelected receives these values. Each button handler in initView sends exactly one of
	 * them.
	 */
	public enum MirrorBottomItem {
		Template,Edit,Filter,Frame,None,Sticker,Label,TwoD,ThreeD,Scale,Snap
	}
	
	public interface BottomItemListener {
		public void onItemSelected(MirrorBottomItem item);
	}
	
	/**
	 * This field is package-private and stays null until setBottomBarItemClickListener is called.
	 * A later call replaces the earlier listener, and setting null stops notifications while the
	 * highlight keeps working.
	 */
	BottomItemListener itemClickListener;
	
	public void setBottomBarItemClickListener (BottomItemListener listener) {
		this.itemClickListener = listener;
	}

}
