package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.res.layer.LayerItem;
import com.beltabex.photomirror.widget.ViewSelectorGroupLayer;

import org.obvivex.lib.resource.WBRes;

/** The Template bar: a tapped template is loaded; the reset button lays the current one out anew. */
class FragmentTemplateListener implements ViewSelectorGroupLayer.LayerSelectedListener {
	private final FragmentMirrorActivity activity;

	FragmentTemplateListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayerReset() {
		activity.reloadCurrentTemplate();
	}

	@Override
	public void onLayerSelected(WBRes wbRes) {
		// Any resource other than a LayerItem is ignored and nothing reloads.
		if (wbRes instanceof LayerItem) {
			// puzzleItem is set before the reload is called.
			activity.puzzleItem = (LayerItem) wbRes;
			activity.reloadCurrentTemplate();
		}
	}
}
