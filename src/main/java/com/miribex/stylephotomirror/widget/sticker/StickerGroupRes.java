/*
 * Empty subclass that adds nothing to the image resource it extends.
 */
package com.miribex.stylephotomirror.widget.sticker;

import org.obvivex.lib.resource.WBImageRes;

public class StickerGroupRes extends WBImageRes {

}
