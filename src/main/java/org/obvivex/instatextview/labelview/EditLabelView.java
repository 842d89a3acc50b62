package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltabex.photomirror.R;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.text.TextDrawer;

import java.util.List;

/**
 * The panel where a text is typed: an edit field that shows the text in its font and colours,
 * buttons for the label styles, the next font and the next colour, and Done, which places it.
 */
public class EditLabelView extends FrameLayout {
	/**
	 * nextColor steps through these in order and wraps from last to first.
	 */
	static final int[] COLORS = { 0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5,
			0xFFD81B60, 0xFFFB8C00 };

	private EditText field;
	/**
	 * The drawer starts blank, so getTextDrawer and the style buttons work before the first
	 * editText.
	 */
	private TextDrawer drawer = new TextDrawer();
	private InstaTextView instaTextView;

	public EditLabelView(Context context) {
		super(context);
		init();
	}

	public EditLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.insta_edit_label_view, this, true);
		field = (EditText) findViewById(R.id.edit_label_text);
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter counts only on key-down, so one press finishes once. Returning
				// true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					finishEdit();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.edit_label_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEdit();
			}
		});
		findViewById(R.id.edit_label_style).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (instaTextView != null)
					instaTextView.showLabelList();
			}
		});
		findViewById(R.id.edit_label_font).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextFont();
			}
		});
		findViewById(R.id.edit_label_color).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextColor();
			}
		});
		// The panel is hidden until editText. isEditing reads this visibility.
		setVisibility(INVISIBLE);
	}

	public void setInstaTextView(InstaTextView view) {
		instaTextView = view;
	}

	/** Opens the panel on this text, with the keyboard. */
	public void editText(TextDrawer txtDrawer) {
		// The drawer is held, not copied, so font and colour changes here reach the caller's
		// drawer.
		drawer = txtDrawer;
		field.setText(drawer.getText());
		field.setSelection(field.getText().length());
		applyStyle();
		setVisibility(VISIBLE);
		// Focus comes first, so the keyboard has a focused field to attach to.
		field.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(field, 0);
	}

	/** The text being edited, with what is typed so far. */
	public TextDrawer getTextDrawer() {
		// This also writes the typed text into the held drawer.
		drawer.setText(field.getText().toString());
		return drawer.copy();
	}

	public boolean isEditing() {
		return getVisibility() == VISIBLE;
	}

	private void applyStyle() {
		field.setTypeface(drawer.getTypeface());
		field.setTextColor(drawer.getTextColor());
		// A background of zero means none. The field then gets a translucent dark fill, so light
		// text stays visible.
		field.setBackgroundColor(drawer.getBgColor() != 0 ? drawer.getBgColor() : 0x55000000);
	}

	void nextFont() {
		List<Typeface> fonts = InstaTextView.getTfList();
		if (fonts == null || fonts.isEmpty())
			return;
		// indexOf gives -1 for a font not in the list, so (-1 + 1) % size picks the first font.
		int i = fonts.indexOf(drawer.getTypeface());
		drawer.setTypeface(fonts.get((i + 1) % fonts.size()));
		applyStyle();
	}

	void nextColor() {
		// A colour not in COLORS ends the search past the end, so (8 + 1) % 8 = 1 picks black, not
		// white.
		int i = 0;
		while (i < COLORS.length && COLORS[i] != drawer.getTextColor())
			i++;
		drawer.setTextColor(COLORS[(i + 1) % COLORS.length]);
		applyStyle();
	}

	/** Done: closes the panel and hands the text to the editor, which places it. */
	public void finishEdit() {
		// Done and Enter can both fire, and this check makes the second call do nothing.
		if (!isEditing())
			return;
		TextDrawer result = getTextDrawer();
		// The panel is hidden before the handover, so isEditing is already false while the editor
		// places the text.
		hide();
		if (instaTextView != null)
			instaTextView.onTextEditFinished(result);
	}

	/** Closes the panel; the text is dropped. */
	public void cancel() {
		if (isEditing())
			hide();
	}

	private void hide() {
		hideKeyboard();
		field.clearFocus();
		setVisibility(INVISIBLE);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The panel keeps touches from the picture below while a text is typed.
		super.onTouchEvent(event);
		return true;
	}
}
