/*
 * Sticker toolbar with a horizontal list of sticker groups above a paged grid of the chosen
 * group's stickers and a circle page indicator. Tapping a group highlights it and replaces the
 * pager's fragment adapter with one for that group, starting at page 0. Tapping a sticker goes
 * through InnerStickerListener to the StickerListener given to setStickerOnClickListener. Group
 * data comes from the online resource manager, which release() frees along with both adapters.
 */
package com.beltabex.photomirror.widget.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;

import com.beltabex.photomirror.R;

import org.obvivex.lib.activity.BaseFragmentActivity;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.ResourceListAdapter;
import org.obvivex.viewpagerindicator.CirclePageIndicator;

public class ViewStickerBar extends FrameLayout implements OnItemClickListener {

	View prevButton;
	View nextButton;

	ViewPager viewPager;
	org.obvivex.viewpagerindicator.PageIndicator pageIndicator;

	Context context;
	StickerGroupSource groupSource;
	ResourceListAdapter groupListAdapter;
	private WBHorizontalListView groupListView;
	StickerFragmentAdapter stickerAdapter;

	/**
	 * Receives sticker picks; while it is null (before setStickerOnClickListener), picks are
	 * dropped.
	 */
	StickerListener stickerListener;

	public interface StickerListener {
		void onStickerSelected(WBRes stickerResItem, String url);

		void onOpen();

		void onClose();
	}

	/** The other version's form of the listener: pick, "more" (store) and close under its names. */
	public interface OnStickerChangedListener extends StickerListener {
		void resourceChanged(WBRes res, String strCategoryId);

		void moreOnClick();

		void backOnClick();

		/**
		 * Maps the base callbacks onto this interface's own methods, so an implementer writes only
		 * the three above; the url argument arrives as strCategoryId.
		 */
		default void onStickerSelected(WBRes stickerResItem, String url) {
			resourceChanged(stickerResItem, url);
		}

		default void onOpen() {
			moreOnClick();
		}

		default void onClose() {
			backOnClick();
		}
	}

	public ViewStickerBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_tool_sticker, this, true);

		// The fragment manager puts the pages into the first view with the pager's id in the
		// window, so the id is one that no other pager of the editors uses.
		viewPager = (ViewPager) findViewById(R.id.sticker_pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		this.context = context;

		// Resources of type "sticker" must be loaded before getResources can hand them to the
		// group source; the constructor ends by selecting group 0 in both the list and the pager.
		org.obvivex.lib.onlinestore.res.OnlineResManager.loadResources(getContext(), "sticker");
		groupSource = new StickerGroupSource(context, 0, org.obvivex.lib.onlinestore.res.OnlineResManager.getResources("sticker"));
		groupListView = (WBHorizontalListView) findViewById(R.id.horizontalListView);
		groupListView.setOnItemClickListener(this);

		prevButton = findViewById(R.id.button_prev);
		prevButton.setOnClickListener(new StickerBarPrevClickListener(this));

		findViewById(R.id.bot_layoutMore).setOnClickListener(new StickerBarMoreClickListener(this));

		nextButton = findViewById(R.id.button_next);
		nextButton.setOnClickListener(new StickerBarNextClickListener(this));

		// The badge on the more button shows only when the manager reports new resources;
		// INVISIBLE rather than GONE keeps its space in the layout.
		if (org.obvivex.lib.onlinestore.res.OnlineResManager.hasNewResources()) {
			findViewById(R.id.iv_bot_hot).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_bot_hot).setVisibility(View.INVISIBLE);
		}

		setStickerGroupAdapter(groupSource);
		setStickerAdapter(0);
	}

	/**
	 * Precondition: the bar must sit inside a BaseFragmentActivity, because the pager's fragments
	 * need its support fragment manager; any other host context throws ClassCastException here.
	 */
	private BaseFragmentActivity getMyContext() {
		return (BaseFragmentActivity) getContext();
	}

	private void setStickerAdapter(int groupIndex) {
		// The old adapter's listener is cleared before its release, so its fragments can no longer
		// forward clicks to this bar.
		if (stickerAdapter != null) {
			stickerAdapter.setOnStickerClickListener(null);
			stickerAdapter.release();
			stickerAdapter = null;
		}

		stickerAdapter = new StickerFragmentAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), groupIndex);
		stickerAdapter.setOnStickerClickListener(new InnerStickerListener());
		viewPager.setAdapter(stickerAdapter);
		// Rebinding the indicator and resetting it to item 0 keeps the dots in step with the new
		// group's page count.
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(0);
		pageIndicator.notifyDataSetChanged();
	}

	private void setStickerGroupAdapter(ResManager resources) {
		// Builds the list only once, but after release() nulls the adapter a later call builds it
		// again. Group i of the ResManager becomes list item i, so list positions equal the group
		// index passed to setStickerAdapter.
		if (groupListAdapter == null) {
			int count = resources.getCount();
			WBRes[] items = new WBRes[count];

			for (int i = 0; i < count; i++)
				items[i] = resources.getRes(i);

			groupListAdapter = new ResourceListAdapter(getContext(), items);

			groupListAdapter.setSelectPosition(0);
			groupListAdapter.setSizes(50, 60, 40);
			groupListAdapter.setShowSelectState(true);

			groupListView.setAdapter(groupListAdapter);

			groupListView.setOnItemClickListener(this);
		}
	}

	/**
	 * Frees both adapters and the shared online resource manager; afterwards stickers can only be
	 * shown again once new adapters are built.
	 */
	public void release() {
		if (groupListAdapter != null) {
			groupListAdapter.release();
		}
		org.obvivex.lib.onlinestore.res.OnlineResManager.release();
		groupListAdapter = null;
		if (stickerAdapter != null) {
			stickerAdapter.setOnStickerClickListener(null);
			stickerAdapter.release();
			stickerAdapter = null;
		}
	}

	public void dispose() {
		release();
	}

	// 监听点击事件
	public class InnerStickerListener implements StickerFragment.OnStickerClickListener {
		@Override
		public void onStickerClick(WBRes res, int index) {
			// 贴图选择时

			if (stickerListener != null) {

				// Only the resource is passed on; the index within the page is dropped.
				stickerListener.onStickerSelected(res, "");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ResourceListAdapter) groupListView.getAdapter()).setSelectPosition(position);

		setStickerAdapter(position);
	}

	/**
	 * Rebuilds the group list from all online resources rather than only the "sticker" type, with
	 * item sizes 50, 46, 46 and no preset selection. Since the existing adapter is released and
	 * nulled first, the list is always rebuilt; the pager stays on its current group.
	 */
	public void setStickerGroupAdapter() {
		if (groupListAdapter != null) {
			groupListAdapter.release();
			groupListAdapter = null;
		}

		org.obvivex.lib.onlinestore.res.OnlineResManager.loadResources(getContext());
		groupSource = new StickerGroupSource(context, 0, org.obvivex.lib.onlinestore.res.OnlineResManager.getAllResources());

		if (groupListAdapter == null) {
			int count = groupSource.getCount();
			WBRes[] items = new WBRes[count];

			for (int i = 0; i < count; i++) {
				items[i] = groupSource.getRes(i);
			}
			groupListAdapter = new ResourceListAdapter(getContext(), items);
			groupListAdapter.setSizes(50, 46, 46);
			groupListAdapter.setShowSelectState(true);

			groupListView.setAdapter(groupListAdapter);

			groupListView.setOnItemClickListener(this);
		}
	}

	// 监听点击事件
	public void setStickerOnClickListener(StickerListener listener) {
		stickerListener = listener;
	}

}
