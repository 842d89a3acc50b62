package org.obvivex.lib.online;

import java.util.List;

import appbase.lib.res.online.material.LayerData;

/** Told when the store's list has been read: the packs by group, and all packs. */
public interface PackageLoadListener {
	/**
	 * Both lists may be the same object.
	 */
	void packageLoaded(List<LayerData> groups, List<LayerData> datas);
}
