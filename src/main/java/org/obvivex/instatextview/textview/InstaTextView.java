package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltabex.photomirror.R;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.lib.sticker.core.BitmapSticker;
import org.obvivex.lib.text.TextDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The text-label editor laid over a picture. It holds the view that shows the texts on the
 * editor's sticker canvas, the panel where a text is typed, and the list of label styles. A
 * finished text stays on the picture as a sticker that moves and scales with a finger;
 * getResultBitmap draws the texts (and the other stickers of that canvas) for the saved image.
 */
public class InstaTextView extends FrameLayout {
	/**
	 * This list is shared by every editor and filled once by InstaTextViewInit.init. setTfList may
	 * set it to null, and addText then uses Typeface.DEFAULT.
	 */
	private static List<Typeface> tfList = new ArrayList<Typeface>();

	/** Text edits end here: a plain text was typed or changed. */
	public interface FinishEditTextCall {
		void finishEdit(ShowTextView view);
	}

	/** Label edits end here: a text with a label style was typed or changed. */
	public interface FinishEditLabelCall {
		void finishEdit(ShowTextView view);
	}

	/** A text on the picture was tapped twice and opens for editing. */
	public interface OnDoubleClickListener {
		void onDoubleClicked(ShowTextView showTextView);
	}

	protected Handler handler = new Handler(Looper.getMainLooper());

	private ShowTextStickerView showTextView;
	private EditLabelView editLabelView;
	private ListLabelView listLabelView;
	private FinishEditTextCall finishEditTextCall;
	private FinishEditLabelCall finishEditLabelCall;
	private OnDoubleClickListener onDoubleClickListener;
	/** The text sticker being edited again; null while a new text is typed. */
	private BitmapSticker editingSticker;

	public InstaTextView(Context context) {
		super(context);
		initView();
	}

	public InstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public static void setTfList(List<Typeface> list) {
		tfList = list;
	}

	public static List<Typeface> getTfList() {
		return tfList;
	}

	/**
	 * The layout must hold a ShowTextStickerView with the id insta_show_text_view and an
	 * EditLabelView with the id insta_edit_label_view, or the casts fail.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.insta_text_view, this, true);
		showTextView = (ShowTextStickerView) findViewById(R.id.insta_show_text_view);
		showTextView.setInstaTextView(this);
		editLabelView = (EditLabelView) findViewById(R.id.insta_edit_label_view);
		editLabelView.setInstaTextView(this);

		// This runs from the constructor. An override therefore runs before the subclass's own
		// field initializers.
		listLabelView = createListLabelView();
		if (listLabelView != null) {
			listLabelView.setInstaTextView(this);
			listLabelView.setEditLabelView(editLabelView);
			listLabelView.setShowTextStickerView(showTextView);
			// It is added after the edit panel, so it lies over the panel. It stays hidden until
			// showLabelList.
			listLabelView.setVisibility(INVISIBLE);
			addView(listLabelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// Without a style list the edit panel offers no Label button.
			editLabelView.findViewById(R.id.edit_label_style).setVisibility(GONE);
		}
	}

	/** The label style list; this plain editor has none. */
	public ListLabelView createListLabelView() {
		return null;
	}

	public ShowTextStickerView getShowTextView() {
		return showTextView;
	}

	public void setFinishEditTextCall(FinishEditTextCall call) {
		finishEditTextCall = call;
	}

	public void setFinishEditLabelCall(FinishEditLabelCall call) {
		finishEditLabelCall = call;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		onDoubleClickListener = listener;
	}

	/** Opens the edit panel for a new text. */
	public void addText() {
		// null tells onTextEditFinished to place a new sticker rather than update one.
		editingSticker = null;
		hideLabelList();
		// With no fonts loaded, a new text uses the default typeface. A new text starts empty and
		// opaque white.
		Typeface tf = tfList != null && !tfList.isEmpty() ? tfList.get(0) : Typeface.DEFAULT;
		editLabelView.editText(new TextDrawer("", tf, 0xFFFFFFFF, 0));
	}

	public void startTextEdit() {
		addText();
	}

	public void showTextEdit() {
		addText();
	}

	public void a() {
		addText();
	}

	/** Closes the edit panel and the label list without placing or changing a text. */
	public void cancelEdit() {
		hideLabelList();
		editLabelView.cancel();
		// This is cleared so that a later Done cannot update the sticker whose edit was cancelled.
		editingSticker = null;
	}

	public void cancelEditing() {
		cancelEdit();
	}

	public void cancelTextEdit() {
		cancelEdit();
	}

	public void endTextEdit() {
		cancelEdit();
	}

	public void c() {
		cancelEdit();
	}

	/** The texts and stickers of the sticker canvas at its own size, or null when it has none. */
	public Bitmap getResultBitmap() {
		return showTextView.getResultBitmap();
	}

	/** The part of this view that the picture covers; new texts are centred in it. */
	public void setTextSize(RectF rect) {
		// The rect is copied, so later changes to the caller's rect do not move the area.
		showTextView.setTextArea(rect);
	}

	/** Shows the label styles over the edit panel (the panel's Label button). */
	public void showLabelList() {
		if (listLabelView == null)
			return;
		// The keyboard is closed before the list covers the panel.
		editLabelView.hideKeyboard();
		listLabelView.show();
	}

	private void hideLabelList() {
		if (listLabelView != null && listLabelView.getVisibility() == VISIBLE)
			listLabelView.setVisibility(INVISIBLE);
	}

	/** A text on the picture was tapped twice: opens it in the edit panel. */
	void editExistingText(BitmapSticker sticker, TextDrawer drawer) {
		editingSticker = sticker;
		hideLabelList();
		// The panel gets a copy, so typing leaves the stored text of the sticker unchanged until
		// Done.
		editLabelView.editText(drawer.copy());
		if (onDoubleClickListener != null)
			onDoubleClickListener.onDoubleClicked(showTextView);
	}

	/** The edit panel's Done: places the new text or changes the edited one. */
	public void onTextEditFinished(TextDrawer drawer) {
		hideLabelList();
		if (editingSticker != null)
			showTextView.updateText(editingSticker, drawer);
		else
			showTextView.addText(drawer);
		// This is cleared after use, so the next Done places a new text.
		editingSticker = null;

		// Only one of the two callbacks runs, chosen by isLabel. Nothing runs when that callback
		// is unset.
		if (drawer.isLabel()) {
			if (finishEditLabelCall != null)
				finishEditLabelCall.finishEdit(showTextView);
		} else if (finishEditTextCall != null) {
			finishEditTextCall.finishEdit(showTextView);
		}
	}
}
