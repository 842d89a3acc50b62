package com.beltabex.lib.fragmentonlinestore.activity;

import java.util.List;

import appbase.lib.res.online.material.LayerData;

/** Hands the packs of the group tapped on the group screen to the store screen. */
class MaterialStore {
	/**
	 * Static, so the list stays reachable until clear is called.
	 */
	private static List<LayerData> materials;

	static void setMaterials(List<LayerData> list) {
		materials = list;
	}

	static List<LayerData> getMaterials() {
		return materials;
	}

	static void clear() {
		materials = null;
	}
}
