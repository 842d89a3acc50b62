package org.obvivex.lib.resource.manager;

import org.obvivex.lib.resource.WBRes;

/** A numbered set of resources that a bar lists. */
public interface ResManager {
	int getCount();

	WBRes getRes(int index);
}
