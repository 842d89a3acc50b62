package com.beltabex.photomirror.activity;

import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView;

/** While the colour dialog is open the collage's background follows the picked colour. */
class PickerColorChangedListener implements ColorPickerDialogView.OnColorChangedListener {
	private final TemplateCollageActivity activity;

	PickerColorChangedListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorChanged(int color) {
		// Each change is applied at once, so the background follows the picker; no template view
		// means nothing changes.
		if (activity.templateView != null) activity.templateView.setBackgroundColor(color);
	}
}
