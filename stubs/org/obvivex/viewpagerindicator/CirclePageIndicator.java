/*
 * Stand-in for ViewPagerIndicator, a third-party pager-indicator library that the code imports
 * under the renamed package org.obvivex.viewpagerindicator (no registry serves it there):
 * a row of dots, one per page, the current one filled.
 */
package org.obvivex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager; the dot of the page in front is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private int pageCount;
	private int currentPage;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 6 * density;
		fillPaint.setColor(0xFFFFFFFF);
		pagePaint.setColor(0x66FFFFFF);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// A pager without an adapter is bound here and shows no dots, unlike ViewPagerIndicator,
		// which throws IllegalStateException; binding the same pager again re-reads the page
		// count, where the library just returns.
		if (viewPager == view) {
			notifyDataSetChanged();
			return;
		}
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(this);
		viewPager = view;
		if (viewPager != null)
			viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setCurrentItem(int item) {
		// With no pager bound this still moves the filled dot, unlike ViewPagerIndicator, which
		// throws IllegalStateException.
		if (viewPager != null)
			viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		pageCount = adapter == null ? 0 : adapter.getCount();
		currentPage = viewPager == null ? 0 : viewPager.getCurrentItem();
		invalidate();
	}

	/** The page whose dot is filled. */
	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize((int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize((int) (2 * radius) + 1 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 0)
			return;
		float total = pageCount * 2 * radius + (pageCount - 1) * gap;
		float x = (getWidth() - total) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : pagePaint);
			x += 2 * radius + gap;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
