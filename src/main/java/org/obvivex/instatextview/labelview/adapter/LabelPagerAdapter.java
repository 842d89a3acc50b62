package org.obvivex.instatextview.labelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.text.TextDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The three pages of label styles: text colours, label backgrounds and fonts. Each item previews
 * the text being typed in its style; a tap hands that text in the style to the list's editText.
 */
public class LabelPagerAdapter extends PagerAdapter {
	private static final int PAGE_COLOR = 0;
	private static final int PAGE_LABEL = 1;
	private static final int PAGE_FONT = 2;
	/**
	 * These are the same values as EditLabelView.COLORS, so its nextColor finds a colour picked
	 * here and moves on from it.
	 */
	private static final int[] COLORS = { 0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5,
			0xFFD81B60, 0xFFFB8C00 };
	private static final int[] LABEL_BGS = { 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF212121,
			0xFFFFFFFF, 0xFF8E24AA, 0xFFFB8C00 };
	private static final String SAMPLE = "Abc";

	private final ListLabelView owner;
	/** The item views made so far, each with its page and index. */
	private final List<TextView> items = new ArrayList<TextView>();
	private String previewText = SAMPLE;

	public LabelPagerAdapter(ListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// The count is fixed at three: colours, labels, fonts.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		// The colour and label pages always hold eight items, one per array entry. The font page
		// holds one per loaded font, and none when no list is loaded.
		int count = position == PAGE_FONT ? fonts().size() : 8;
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			// Each row holds four items and takes an equal share of the page height, so eight
			// items give two rows.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			}
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(14);
			item.setEllipsize(TextUtils.TruncateAt.END);
			item.setSingleLine(true);
			// Page and index travel in the tag, so the click, preview and destroyItem all read
			// them from the view.
			item.setTag(new int[] { position, i });
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] pos = (int[]) v.getTag();
					// The style is built at tap time, so it carries the text typed so far.
					owner.editText(styled(pos[0], pos[1]));
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			lp.setMargins(6, 6, 6, 6);
			row.addView(item, lp);
			// Items are kept so onShow can refresh every page that is alive.
			items.add(item);
			preview(item);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;
		// The loop runs backwards, so a removal does not shift items still to be checked.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (((int[]) items.get(i).getTag())[0] == position)
				items.remove(i);
		}
		container.removeView(page);
	}

	private static List<Typeface> fonts() {
		List<Typeface> list = InstaTextView.getTfList();
		return list != null ? list : new ArrayList<Typeface>();
	}

	/** The text being typed, in the style of the given item. */
	TextDrawer styled(int page, int index) {
		EditLabelView edit = owner.getEditLabelView();
		// Without an edit panel, a default drawer is styled instead.
		TextDrawer drawer = edit != null ? edit.getTextDrawer() : new TextDrawer();
		if (page == PAGE_COLOR) {
			drawer.setTextColor(COLORS[index]);
			// A plain colour style clears any label background.
			drawer.setBgColor(0);
		} else if (page == PAGE_LABEL) {
			drawer.setBgColor(LABEL_BGS[index]);
			// Dark text on the light backgrounds, white on the others.
			drawer.setTextColor(LABEL_BGS[index] == 0xFFFFFFFF || LABEL_BGS[index] == 0xFFFDD835 ? 0xFF000000 : 0xFFFFFFFF);
		} else {
			drawer.setTypeface(fonts().get(index));
		}
		return drawer;
	}

	private void preview(TextView item) {
		int[] pos = (int[]) item.getTag();
		TextDrawer drawer = styled(pos[0], pos[1]);
		item.setText(previewText);
		item.setTypeface(drawer.getTypeface());
		item.setTextColor(drawer.getTextColor());
		// An item with no background gets a slate fill, so white text stays readable.
		item.setBackgroundColor(drawer.getBgColor() != 0 ? drawer.getBgColor() : 0xFF455A64);
	}

	/** The list opens: the items preview the text typed so far. */
	public void onShow() {
		EditLabelView edit = owner.getEditLabelView();
		// Text that is only whitespace counts as empty and shows the sample.
		String text = edit != null ? edit.getTextDrawer().getText().trim() : "";
		previewText = text.length() > 0 ? text : SAMPLE;
		// Only live pages are refreshed here. A page built later reads previewText in
		// instantiateItem.
		for (TextView item : items)
			preview(item);
	}

	/** The list closes: back to the sample text for the next opening. */
	public void onHide() {
		// Pages built while the list is closed preview the sample text.
		previewText = SAMPLE;
	}
}
