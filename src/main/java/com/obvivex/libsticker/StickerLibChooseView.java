/*
 * Sticker chooser panel: a grid of stickers, a row of six emoji tabs and a back button. It opens
 * on the STICKER1 set with the first tab drawn selected. The back, grid and tab handlers are each
 * built with a reference to this view, whose package-visible fields, including chooseListener,
 * they can reach.
 */
package com.obvivex.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvivex.libsticker.sticker.StickerManager;
import com.obvivex.libsticker.sticker.adapter.StickerSourceAdapter;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

public class StickerLibChooseView extends FrameLayout {

	/**
	 * Set currently shown in the grid; starts as STICKER1, matching the manager handed to the
	 * adapter.
	 */
	StickerManager.EStickerType stickerType;
	ImageView emojiOneView;
	ImageView emojiTwoView;
	ImageView emojiThreeView;
	ImageView emojiFourView;
	ImageView emojiFiveView;
	ImageView emojiSixView;

	StickerSourceAdapter stickerAdapter;
	GridView stickerGrid;

	StickerChooseListener chooseListener;

	public StickerLibChooseView(Context context) {
		super(context);
		initView(context);
	}

	public StickerLibChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Restores all six tabs to their unselected drawables; nothing here marks a tab selected, so
	 * the selected image has to be set separately, as initView does for the first tab.
	 */
	final void resetEmojiImages() {
		emojiOneView.setImageResource(R.drawable.emoji_one);
		emojiTwoView.setImageResource(R.drawable.emoji_two);
		emojiThreeView.setImageResource(R.drawable.emoji_three);
		emojiFourView.setImageResource(R.drawable.emoji_four);
		emojiFiveView.setImageResource(R.drawable.emoji_five);
		emojiSixView.setImageResource(R.drawable.emoji_six);
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sticker_lib_choose_view, this, true);
		// An alpha of 95 out of 255 leaves the panel background about 37% opaque.
		findViewById(R.id.layout_bg).getBackground().setAlpha(95);

		emojiOneView = (ImageView) findViewById(R.id.img_imoji_1);
		// The first tab starts highlighted because the grid opens on STICKER1.
		emojiOneView.setImageResource(R.drawable.emoji_one_select);
		stickerGrid = (GridView) findViewById(R.id.sticker_gridView);
		stickerAdapter = new StickerSourceAdapter();

		// Init sticker
		stickerAdapter.setContext(getContext());

		StickerManager stickerManager = new StickerManager(getContext(), StickerManager.EStickerType.STICKER1);
		stickerType = StickerManager.EStickerType.STICKER1;

		stickerAdapter.setStickerManager(stickerManager);
		stickerGrid.setAdapter(stickerAdapter);

		findViewById(R.id.vChooseStickerBack).setOnClickListener(new ChooseBackClickListener(this));

		stickerGrid.setOnItemClickListener(new StickerGridItemClickListener(this));

		emojiOneView.setOnClickListener(new EmojiOneClickListener(this));

		emojiTwoView = (ImageView) findViewById(R.id.img_imoji_2);
		emojiTwoView.setOnClickListener(new EmojiTwoClickListener(this));

		emojiThreeView = (ImageView) findViewById(R.id.img_imoji_3);
		emojiThreeView.setOnClickListener(new EmojiThreeClickListener(this));

		emojiFourView = (ImageView) findViewById(R.id.img_imoji_4);
		emojiFourView.setOnClickListener(new EmojiFourClickListener(this));

		emojiFiveView = (ImageView) findViewById(R.id.img_imoji_5);
		emojiFiveView.setOnClickListener(new EmojiFiveClickListener(this));

		emojiSixView = (ImageView) findViewById(R.id.img_imoji_6);
		emojiSixView.setOnClickListener(new EmojiSixClickListener(this));

		LinearLayout ly = (LinearLayout) findViewById(R.id.ly_group_container);
		// Minimum width of the tab row: the full screen width in pixels when the screen is wider
		// than 510dp, otherwise 510dp in pixels, so a 360dp screen at density 3 gets a row at
		// least 1530px wide.
		ly.setMinimumWidth(ScreenInfoUtil.screenWidthDp(getContext()) > 510 ? ScreenInfoUtil.screenWidth(getContext())
				: ScreenInfoUtil.dip2px(getContext(), 510));

	}

	public void setOnStickerChooseListener(StickerChooseListener listener) {
		chooseListener = listener;
	}

	/**
	 * Callback for a picked sticker and for closing the panel.
	 */
	public interface StickerChooseListener {
		void onStickerSelected(WBRes stickerResItem);

		void onClose();
	}
}
