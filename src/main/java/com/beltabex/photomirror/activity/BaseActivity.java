/*
 * Empty subclass of BaseFragmentActivity and the parent of BaseActivity2.
 */
package com.beltabex.photomirror.activity;

import org.obvivex.lib.activity.BaseFragmentActivity;

public class BaseActivity extends BaseFragmentActivity {
}
