package org.obvivex.lib.onlinestore.resource;

/** Keeps the path of the material whose preview a view shows. */
public class ResourceLoader {
	private String resource;

	/**
	 * Stores the path as given, null included; nothing is loaded here.
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}
}
