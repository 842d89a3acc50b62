package store.lib.online.res.material.source;

import android.content.Context;

import java.util.List;

import appbase.lib.res.online.material.LayerData;

/** The packs that a store grid shows (the list is kept as given). */
public class MaterialDataSource {
	private List<LayerData> materials;

	public MaterialDataSource(Context context) {
	}

	/**
	 * No null check: getMaterials returns null until this is called, or after it is called with
	 * null.
	 */
	public void setMaterials(List<LayerData> materials) {
		this.materials = materials;
	}

	public List<LayerData> getMaterials() {
		return materials;
	}
}
