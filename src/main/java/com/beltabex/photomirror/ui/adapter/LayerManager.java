package com.beltabex.photomirror.ui.adapter;

import android.content.Context;

import com.beltabex.photomirror.res.layer.LayerItem;

import org.obvivex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import appbase.lib.res.online.material.LayerData;
import appbase.lib.res.online.material.LayerLoader;

/** The templates of each pack, found by the pack's group name. */
public class LayerManager {
	private final Context context;
	private final List<LayerData> datas;

	public LayerManager(Context context, List<LayerData> datas) {
		this.context = context;
		this.datas = datas;
	}

	/** The templates of the first pack with that group name; empty when there is none. */
	public List<LayerItem> getLayersByGroup(String groupName) {
		List<LayerItem> items = new ArrayList<LayerItem>();
		for (LayerData data : datas) {
			// Every pack needs a non-null group name. Only the first pack with a matching name is
			// used.
			if (data.getGroupName().equals(groupName)) {
				for (String name : LayerLoader.listTemplates(context, data)) {
					if (data.isShipped()) {
						// Shipped templates are asset roots ending in "/". Downloaded ones are
						// CACHE roots without it, matching LayerItem.getResource.
						items.add(new LayerItem(context, name, data.getFolder() + "/" + name + "/"));
					} else {
						items.add(new LayerItem(context, name, data.getFolder() + "/" + name, WBRes.LocationType.CACHE));
					}
				}
				// Later packs with the same group name are ignored.
				break;
			}
		}
		return items;
	}
}
