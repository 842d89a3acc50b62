package org.obvivex.lib.straw.listener;

/**
 * Told to lock or unlock the picture's own touch handling while the colour straw is in use.
 */
public interface TouchLockListener {
	/**
	 * true locks the picture's own touch and false unlocks it; StrawPicker passes its enabled
	 * state.
	 */
	void setTouchLocked(Boolean enable);
}
