/*
 * Sticker panel with a horizontal list of sticker groups, a pager of sticker pages and a close
 * button. Closing, group taps and page changes go to small listener classes that receive this
 * view, while sticker taps come back to onItemClick because the pager adapter gets this view as
 * its item click listener. A picked sticker is passed on as a WBRes through the
 * StickerViewListener set by setOnStickerChooseListener.
 */
package com.obvivex.libsticker.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;

import com.obvivex.libsticker.R;
import com.obvivex.libsticker.sticker2.StickerModeManager;
import com.obvivex.libsticker.sticker2.adapter.StickerGroupAdapter;
import com.obvivex.libsticker.sticker2.adapter.StickerPagerAdapter;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class StickerBarView extends FrameLayout implements OnItemClickListener {

	StickerGroupAdapter groupAdapter;
	ViewPager viewPager;
	Context context;
	WBHorizontalListView groupListView;
	StickerViewListener stickerListener;

	public interface StickerViewListener {
		void onStickerSelected(WBRes stickerResItem);
		void onClose();
	}

	public StickerBarView(Context context) {
		super(context);
		// The context is stored before initView runs, so onItemClick can use it to look up a
		// mode's resource manager.
		this.context = context;
		initView(context);
	}

	public StickerBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public void initView(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_tool_sticker2, this, true);
		
		
		findViewById(R.id.layout_close).setOnClickListener(new StickerBarCloseClickListener(this));


		groupListView = (WBHorizontalListView) findViewById(R.id.group_horizontalListView);
		groupAdapter = new StickerGroupAdapter(context);
		groupListView.setAdapter(groupAdapter);

		groupListView.setOnItemClickListener(new StickerBarGroupClickListener(this));

		viewPager = (ViewPager) findViewById(R.id.pager);
		// ViewPager treats a limit below 1 as its default of 1, so neighbouring pages are still
		// kept alive.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(new StickerBarPageChangeListener(this));

		StickerPagerAdapter adapter = new StickerPagerAdapter(context);
		viewPager.setAdapter(adapter);
		adapter.setStickerItemClickListener(this);

	}

	public void setOnStickerChooseListener(StickerViewListener listener) {
		stickerListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each sticker grid carries its StickerMode as its tag, and the tapped position indexes
		// that mode's resource manager: position 4 yields the mode's fifth sticker.
		StickerModeManager.StickerMode item = (StickerModeManager.StickerMode) (parent.getTag());

		// With no listener set, the tap is ignored and no resource is looked up.
		if (stickerListener != null) {
			stickerListener.onStickerSelected(StickerModeManager.getStickerResManager(context, item).getRes(position));
		}
	}
}
