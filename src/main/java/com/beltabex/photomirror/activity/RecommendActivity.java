/*
 * Lists recommended apps loaded by AppConfigLoader in a ListView and reacts to a selection by
 * launching the app directly or opening its store page. The adapter calls back into
 * onThemeSelected through the listener set in initViews. The adapter is released when Back is
 * pressed and again in onDestroy.
 */
package com.beltabex.photomirror.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.resource.recommend.AppConfigLoader;
import com.beltabex.photomirror.resource.recommend.adapter.ThemeListAdapter;

public class RecommendActivity extends BaseActivity2 implements ThemeListAdapter.ThemeSelectListener {


    ListView listView;
    ThemeListAdapter adapter;

    @Override
    public void onThemeSelected(int type, String packageName, String className) {
        // Type 0 launches a known activity and type 1 opens the store listing; any other type is
        // ignored.
        if(type == 0) {
            openComponent(packageName,className);
        } else if(type == 1) {
            openMarket(packageName);
        }
    }

    public void openMarket(String packageName) {
        try{
            // The market scheme is tried first. When no installed app handles it, startActivity
            // throws ActivityNotFoundException and the web store URL for the same package is
            // opened instead.
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch(ActivityNotFoundException anfe){
            startActivity (new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }catch(Exception e){
        }
    }

    public void openComponent(String packageName,String className) {
        Intent intent = new Intent();
        // NEW_TASK places the launched app in its own task rather than this one's. Nothing here
        // catches exceptions, so a package or class that is not installed makes startActivity
        // throw to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }


    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            finish();
        }

    }


    public void initViews() {
        FrameLayout closeButton = (FrameLayout) this.findViewById(R.id.recommend_close);
        closeButton.setOnClickListener(new CloseClickListener());

        listView = (ListView) this.findViewById(R.id.recycle);

        AppConfigLoader loader = new AppConfigLoader(this);

        adapter = new ThemeListAdapter(this,loader.getThemeList());

        adapter.setSelectListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initViews();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when initViews never ran. After a Back press, release has already
        // run once, because the field is not cleared.
        if(adapter != null) {
            adapter.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(adapter != null) {
                // Release runs before finish, without waiting for onDestroy.
                adapter.release();
            }
            finish();
        }
        // key events are never passed on to the base activity
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
