package com.beltabex.photomirror.activity;

/** Base of the About and other-apps screens: the app's base activity. */
public class BaseActivity2 extends BaseActivity {
}
