/*
 * Builds the text-label panel: a content layout with a three-tab pager of labels, an add-text
 * button and a tap area at the top. It holds the linked edit view, text view and sticker view
 * through setters and getters. editText hides this panel and hands the text to the edit view.
 * setVisibility tells the pager adapter when the panel is shown or hidden, and show also adjusts
 * the effect panel's bottom margin when the view is not full-screen height.
 */
package com.beltabex.photomirror.widget.label;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltabex.photomirror.R;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.labelview.adapter.LabelPagerAdapter;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.text.TextDrawer;
import org.obvivex.lib.util.LogUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

public class ISListLabelView extends ListLabelView {
	protected View contentView;
	protected EditLabelView editLabelView;
	protected ShowTextStickerView stickerView;
	protected InstaTextView instaTextView;

	ViewPager pager;
	View firstTab, secondTab, thirdTab;
	private LabelPagerAdapter pagerAdapter;

	public ISListLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setupViews reads contentView, which only initView assigns, so initView must have run
		// before this line or setupViews throws NullPointerException.
		setupViews();
	}

	public ISListLabelView(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		contentView.findViewById(R.id.topview).setOnClickListener(new LabelRootClickListener(this));

		RelativeLayout effectpanel = (RelativeLayout) contentView.findViewById(R.id.effectpanel);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectpanel.getLayoutParams();
		// The effect panel takes screen height divided by 2.3, truncated; for example, a 1920 px
		// screen gives 834 px. The params object is changed in place without calling
		// setLayoutParams.
		params.height = (int) (ScreenInfoUtil.getScreenHeight(getContext()) / 2.3);

	}

	@Override
	public void initView() {
		// The layout is inflated with no parent, so it is not attached until addView at the end of
		// this method adds it.
		contentView = ((LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.is_layout_label_view_list, null);

		pager = (ViewPager) contentView.findViewById(R.id.pager);
		pagerAdapter = new LabelPagerAdapter(this);
		pager.setAdapter(pagerAdapter);

		// The page change listener receives this view, so the selected tab can follow paging.
		pager.setOnPageChangeListener(new LabelPageChangeListener(this));

		contentView.findViewById(R.id.btn_instatext).setOnClickListener(new LabelAddClickListener(this));

		firstTab = contentView.findViewById(R.id.tab_1);
		firstTab.setOnClickListener(new LabelTabOneClickListener(this));

		secondTab = contentView.findViewById(R.id.tab_2);
		secondTab.setOnClickListener(new LabelTabTwoClickListener(this));

		thirdTab = contentView.findViewById(R.id.tab_3);
		thirdTab.setOnClickListener(new LabelTabThreeClickListener(this));

		// The first tab starts selected to match the pager's initial page.
		firstTab.setSelected(true);

		addView(contentView);
	}

	@Override
	public void editText(TextDrawer txtDrawer) {
		// Nothing happens when no edit view is linked or when txtDrawer is null; otherwise this
		// panel is hidden first, which also calls the pager adapter's onHide, and then the editor
		// opens.
		if (editLabelView != null) {
			if (txtDrawer == null)
				return;
			setVisibility(INVISIBLE);
			editLabelView.editText(txtDrawer);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 使touch事件不透过该view
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);

		LogUtil.log("isInstaTextView_sh", "" + getHeight());
		LogUtil.log("isInstaTextView_sh_s", "" + ScreenInfoUtil.getScreenHeight(getContext()));

		// When the view's height differs from the screen height, the effect panel gets a 50 dp
		// bottom margin; for example, at density 3 that is 150 px.
		if (getHeight() != ScreenInfoUtil.getScreenHeight(getContext())) {
			RelativeLayout effectpanel = (RelativeLayout) contentView.findViewById(R.id.effectpanel);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectpanel.getLayoutParams();
			params.bottomMargin = ScreenInfoUtil.dip2px(getContext(), 50);
		}

	}

	final void deselectTabs() {
		// Leaves all three tabs unselected.
		firstTab.setSelected(false);
		secondTab.setSelected(false);
		thirdTab.setSelected(false);
	}

	@Override
	public EditLabelView getEditLabelView() {
		return editLabelView;
	}

	@Override
	public InstaTextView getInstaTextView() {
		return instaTextView;
	}

	@Override
	public ShowTextStickerView getShowTextStickerView() {
		return stickerView;
	}

	@Override
	public void setEditLabelView(EditLabelView editLabelView) {
		this.editLabelView = editLabelView;
	}

	@Override
	public void setInstaTextView(InstaTextView instaTextView) {
		this.instaTextView = instaTextView;
	}

	@Override
	public void setShowTextStickerView(ShowTextStickerView stickerView) {
		this.stickerView = stickerView;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only VISIBLE and INVISIBLE reach the adapter; GONE changes the visibility without
		// calling onShow or onHide, and nothing is called before initView has created the adapter.
		if (pagerAdapter != null) {
			if (visibility == VISIBLE)
				pagerAdapter.onShow();
			else if (visibility == INVISIBLE)
				pagerAdapter.onHide();
		}
	}
}
