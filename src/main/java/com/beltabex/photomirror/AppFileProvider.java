/*
 * Subclasses the support-library FileProvider unchanged, giving the app a provider class of its
 * own name.
 */
package com.beltabex.photomirror;

import android.support.v4.content.FileProvider;

public class AppFileProvider extends FileProvider {

}
