/*
 * Holds the group list that the store's group list reads. setGroups keeps the given list itself
 * and turns null into an empty list, so getGroups does not return null.
 */
package store.lib.online.res.material.source;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import appbase.lib.res.online.material.MaterialGroup;

/** The store groups that the group list shows. */
public class GroupDataSource {
	private List<MaterialGroup> groups = new ArrayList<MaterialGroup>();

	public GroupDataSource(Context context) {
	}

	public void setGroups(List<MaterialGroup> groups) {
		this.groups = groups == null ? new ArrayList<MaterialGroup>() : groups;
	}

	public List<MaterialGroup> getGroups() {
		return groups;
	}
}
