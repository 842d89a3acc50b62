package appbase.lib.res.online.material;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A store group: the materials listed under one group name, with the first one's cover. */
public class MaterialGroup {
	private final String groupName;
	private final List<LayerData> materials = new ArrayList<LayerData>();

	public MaterialGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	/** The group's name as shown (the store's group names are shown as they are). */
	public String getDisplayName() {
		return groupName;
	}

	public CharSequence getName() {
		return getDisplayName();
	}

	public List<LayerData> getMaterials() {
		return materials;
	}

	public Integer getCount() {
		return materials.size();
	}

	public Bitmap getCoverBitmap() {
		// Only the cover already read; null until the first pack's loadCover has finished.
		return materials.isEmpty() ? null : materials.get(0).getBitmap();
	}

	public void loadCover(Context context, LayerData.CoverListener listener) {
		if (materials.isEmpty()) {
			// An empty group answers at once, on the calling thread. The listener must not be null
			// here.
			listener.onCoverLoaded(null);
			return;
		}
		materials.get(0).loadCover(context, listener);
	}
}
