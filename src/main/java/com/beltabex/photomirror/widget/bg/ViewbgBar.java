/*
 * Builds a two-level background picker: a horizontal list of background groups from the online
 * resource manager, and a paged grid showing the backgrounds of the chosen group. Tapping a group
 * selects it and rebuilds the pager adapter for that group index. Tapping an item in the pager
 * goes through BgResourceListener to the registered BgClickListener. The constructor must run in a
 * BaseFragmentActivity, because the pager adapter needs its support fragment manager.
 * releaseResources (or dispose) detaches and releases both adapters and the online resource
 * manager.
 */
package com.beltabex.photomirror.widget.bg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.NetworkHelper;

import org.obvivex.lib.activity.BaseFragmentActivity;
import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.obvivex.lib.onlinestore.res.OnlineResManager;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;
import org.obvivex.lib.resource.widget.ResourceListAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.viewpagerindicator.CirclePageIndicator;
import org.obvivex.viewpagerindicator.PageIndicator;

public class ViewbgBar extends FrameLayout implements AdapterView.OnItemClickListener {

	private WBHorizontalListView bgListView;
	ViewPager viewPager;
	PageIndicator pageIndicator;

	BgPagerAdapter pagerAdapter;
	ResourceListAdapter groupAdapter;

	BgResourceAdapter groupResourceSource;
	boolean isPremium = false;

	BgClickListener bgClickListener;
	View storeButton, addButton;

	public ViewbgBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true makes the inflated layout a child of this
		// bar, so the findViewById calls below search inside it.
		layoutInflater.inflate(R.layout.view_double_bg_bar, this, true);

		isPremium = NetworkHelper.isPremium(getContext());

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The background resource type is loaded before getResList on the next line reads it, so
		// the group source is built from loaded data.
		OnlineResManager.load(getContext(), OnlineBgStoreActivity.BG_RES_TYPE);

		// The resulting list becomes the group source that setGroupAdapter copies into the
		// horizontal list.
		groupResourceSource = new BgResourceAdapter(context, 0, OnlineResManager.getResList(OnlineBgStoreActivity.BG_RES_TYPE));

		bgListView = (WBHorizontalListView) findViewById(R.id.bg_listview);
		bgListView.setOnItemClickListener(this);

		storeButton = findViewById(R.id.btnStore);
		storeButton.setOnClickListener(new BgStoreClickListener(this));

		findViewById(R.id.btnCancel).setOnClickListener(new BgCancelClickListener(this));

		addButton = findViewById(R.id.btnAdd);
		addButton.setOnClickListener(new BgAddClickListener(this));

		findViewById(R.id.btnOk).setOnClickListener(new BgOkClickListener(this));

		// The red dot is shown only when the online manager reports new background resources;
		// otherwise it stays INVISIBLE, so it still takes up layout space.
		if (OnlineResManager.hasNewRes(OnlineBgStoreActivity.BG_RES_TYPE))
			findViewById(R.id.reddot).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.reddot).setVisibility(View.INVISIBLE);

		// The group list is built with position 0 selected, and the pager is then built for group
		// 0, so the highlighted group and the shown grid start in agreement.
		setGroupAdapter(groupResourceSource);
		setPagerAdapter(0);
	}

	/**
	 * Forwards a grid item tap to the outside listener, always with an empty fromWhere string; if
	 * no listener is set, the tap is dropped.
	 */
	public class BgResourceListener implements BgGridFragment.OnBgItemClickListener {

		@Override
		public void onBgItemClick(WBRes res, int index) {
			if (bgClickListener != null)
				bgClickListener.onBgSelected(res, "");
		}

	}

	private BaseFragmentActivity getMyContext() {
		// Precondition: the view's context must be a BaseFragmentActivity, or this cast throws
		// ClassCastException.
		return (BaseFragmentActivity)getContext();
	}

	private void setPagerAdapter(int selectedGroupNum) {
		// The old adapter's listener is cleared and the adapter released before it is replaced, so
		// the discarded adapter can no longer report taps.
		if (pagerAdapter != null)
		{
			pagerAdapter.setOnBgItemClickListener(null);
			pagerAdapter.release();
			pagerAdapter = null;
		}
		pagerAdapter = new BgPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), selectedGroupNum);
		

		
		pagerAdapter.setOnBgItemClickListener(new BgResourceListener());
		
		viewPager.setAdapter(pagerAdapter);
		// The indicator is rebound to the pager and set back to page 0 on every group change, so a
		// new group always opens on its first page.
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(0);
		pageIndicator.notifyDataSetChanged();
		
	}



	private void setGroupAdapter(ResManager source) {
		// The group adapter is built only once; later calls leave the existing list untouched
		// until releaseResources sets it back to null.
		if (groupAdapter == null) {
			int count = source.getCount();
			WBRes[] resList = new WBRes[count];
			// The source's resources are copied in order into an array, so list position i matches
			// source index i and the group number handed to setPagerAdapter.
			for (int i = 0; i < count; i++) {
				resList[i] = source.getRes(i);
			}
			groupAdapter = new ResourceListAdapter(getContext(), resList);
			groupAdapter.setSelectPosition(0);
			groupAdapter.setItemSizes(50, 60, 40);
			groupAdapter.setShowTitle(true);
			groupAdapter.setSelectable(true);
			bgListView.setAdapter(groupAdapter);
			bgListView.setOnItemClickListener(this);
		}
	}

	public void releaseResources() {
		// This releases the shared online resource manager as well as this bar's own adapters.
		OnlineResManager.release();
		if (groupAdapter != null)
			groupAdapter.dispose();
		groupAdapter = null;
		groupResourceSource = null;

		if (pagerAdapter != null) {
			pagerAdapter.setOnBgItemClickListener(null);
			pagerAdapter.release();
			pagerAdapter = null;
		}
	}

	public void dispose() {
		releaseResources();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
		// The tapped position is highlighted in the list and then passed as the group number to a
		// new pager adapter; for example, tapping the third group builds the pager for group 2.
		ResourceListAdapter adapter = ((ResourceListAdapter) bgListView.getAdapter());
		adapter.setSelectPosition(pos);
		setPagerAdapter(pos);
	}

	public interface BgClickListener {
		void onBgSelected(WBRes res, String fromWhere);

		void onBgStoreOpen();

		void onBgCancel();
	}

	/** The other version's form of the listener: pick, "more" (store) and back under its names. */
	public interface OnBgChangedListener extends BgClickListener {
		void resourceChanged(WBRes res, String type);

		void moreOnClick();

		void backOnClick();

		/**
		 * These defaults map the generic callbacks onto the resourceChanged, moreOnClick and
		 * backOnClick names, so an implementer only needs those three; fromWhere arrives as
		 * resourceChanged's type.
		 */
		default void onBgSelected(WBRes res, String fromWhere) {
			resourceChanged(res, fromWhere);
		}

		default void onBgStoreOpen() {
			moreOnClick();
		}

		default void onBgCancel() {
			backOnClick();
		}
	}

	public void setBgOnClickListener(BgClickListener bgClickListener) {
		this.bgClickListener = bgClickListener;
	}

}
