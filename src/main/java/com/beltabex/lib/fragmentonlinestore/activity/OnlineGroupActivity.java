/*
 * Lists the material groups of the store package that still have undownloaded items, and opens a
 * group's items in OnlineStoreActivity. onCreate builds the views and calls loadRemoteGroups.
 * loadRemoteGroups checks the network, records the package name in groupName and starts
 * OnlineResLoader, whose callback runs loadMaterials. onResume also runs loadMaterials, which
 * reloads the package's materials, drops downloaded ones and rebuilds the groups. Selecting a
 * group filters visibleMaterials by group name and places the result in the shared MaterialStore
 * before starting OnlineStoreActivity.
 */
package com.beltabex.lib.fragmentonlinestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.lib.fragmentonlinestore.widget.GroupListAdapter;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.NetworkHelper;

import com.beltabex.photomirror.activity.BaseActivity;
import org.obvivex.lib.online.OnlineResLoader;
import org.obvivex.lib.online.PackageLoadListener;
import org.obvivex.lib.onlinestore.widget.DownloadProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import appbase.lib.res.online.material.LayerData;
import appbase.lib.res.online.material.LayerLoader;
import appbase.lib.res.online.material.MaterialGroup;
import store.lib.online.res.material.source.GroupDataSource;

public class OnlineGroupActivity extends BaseActivity implements GroupListAdapter.GroupSelectListener {
    private ListView groupListView;
    private GroupListAdapter groupListAdapter;
    private GroupDataSource groupSource;
    private List<MaterialGroup> groups;

    private List<LayerData> allMaterials;
    private List<LayerData> visibleMaterials;
    private List<LayerData> downloadedMaterials;
    private DownloadProgressDialog loadingDialog;
    private boolean networkAvailable;
    private TextView emptyView;
    /** The store package whose materials loadMaterials shows; set when its list is asked for. */
    String groupName = null;

    // get the materials under the group
    private List<LayerData> filterByGroup(MaterialGroup group) {
        // A null group or a missing visible list yields null, which onGroupSelected treats as
        // nothing to open.
        if (group == null) {
            return null;
        }
        // get the group name
        String groupName = group.getGroupName();

        if (visibleMaterials == null) {
            return null;
        }
        List<LayerData> list = new ArrayList<LayerData>();
        for (LayerData mat : visibleMaterials) {
            // Matching is exact, case-sensitive string equality on the group name.
            if (mat.getGroupName().equals(groupName)) {
                list.add(mat);
            }
        }

        return list;
    }

    private void removeDownloaded() {
        // The iterator's remove is used so entries can be dropped while the list is being walked.
        for (Iterator<LayerData> it = visibleMaterials.iterator(); it.hasNext();) {
            LayerData d = it.next();
            if (d.isDownloaded()) {
                it.remove();
            }
        }
        // This only shows the empty tip; it never hides it.
        if (visibleMaterials.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    final void refreshAdapter() {
        // Empties the shared hand-off list before releasing the adapter.
        MaterialStore.clear();
        if (groupListAdapter != null) {
            groupListAdapter.release();
        }
    }

    private void loadRemoteGroups() {
        // Cached here and read later by onGroupSelected, so a network change after start-up is not
        // seen there.
        networkAvailable = NetworkHelper.isNetworkAvailable(this);
        if (!networkAvailable) {
            Toast.makeText(this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
        String packagename = NetworkHelper.getStorePackageName();
        // Set before the load starts, so a loadMaterials call from onResume can already run with
        // this package name.
        groupName = packagename;
        OnlineResLoader.load(packagename, new PackageLoadListener() {

            @Override
            public void packageLoaded(List<LayerData> mGroups, List<LayerData> datas) {
                // The listener's lists are ignored; loadMaterials reloads from LayerLoader
                // instead.
                loadMaterials();
            }
        });
    }

    @Override
    public void onGroupSelected(MaterialGroup group) {
        if (networkAvailable) {
            List<LayerData> data = filterByGroup(group);
            // An empty group opens nothing.
            if (data == null || data.size() <= 0) {
                return;
            }

            if (groupListAdapter != null) {
                // Releases the adapter before the screen is left; onResume reloads the groups when
                // the user comes back.
                groupListAdapter.release();
            }

            // save the materials filtered from all visible materials
            MaterialStore.setMaterials(data);
            Intent intent = new Intent(this, OnlineStoreActivity.class);

            // The display name, not the group name, is passed; OnlineStoreActivity shows it as its
            // title.
            intent.putExtra("group_name", group.getDisplayName());
            startActivity(intent);
        }else{
        	Toast.makeText(this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    public void loadMaterials() {
        // Does nothing until loadRemoteGroups has set groupName, for example when the network was
        // unavailable.
        if (groupName != null && groupName.length() > 0) {
            try{

            // load group material
            downloadedMaterials = LayerLoader.loadMaterials(this, groupName, true);
            // The same list object is refilled, so references to visibleMaterials elsewhere stay
            // valid.
            visibleMaterials.clear();
            visibleMaterials.addAll(downloadedMaterials);

            // remove the downloaded from visible ones

            allMaterials = LayerLoader.loadAllMaterials(this);
            // Any entry equal to a material marked downloaded in the full list is dropped. For
            // example, if the full list has A (downloaded) and B, and visible has A, B and C, then
            // visible becomes B, C.
            for (LayerData m : allMaterials) {
                if (visibleMaterials.contains(m) && m.isDownloaded()) {
                    int loc = visibleMaterials.indexOf(m);
                    visibleMaterials.remove(loc);
                }
            }

            // A second pass removes entries whose own downloaded flag is set, covering materials
            // missing from the full list.
            removeDownloaded();

            if (visibleMaterials == null || visibleMaterials.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }

            // only display the groups that have valid materials
            groups = LayerLoader.buildGroups(visibleMaterials);
            // Groups are built only from the remaining visible materials, so a group whose items
            // are all downloaded disappears.
            groupSource.setGroups(groups);
            groupListAdapter.setDataSource(groupSource);

            groupListView.setAdapter(groupListAdapter);}catch(Exception e){
            	
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_onlinestore_activity_group);

        groupSource = new GroupDataSource(this);
        groupListAdapter = new GroupListAdapter(this);
        groupListAdapter.setGroupSelectListener(this);
        
        groupListView = (ListView) findViewById(R.id.id_group_listView);
        groupListView.setOnItemClickListener(groupListAdapter);
        groupListView.setDivider(null);

        // Must exist before loadRemoteGroups and onResume, because loadMaterials clears and
        // refills it.
        visibleMaterials = new ArrayList<LayerData>();
        loadingDialog = new DownloadProgressDialog(this, R.style.dialog_common);
        
        emptyView = (TextView) findViewById(R.id.id_empty_tip);

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.id_download_manager).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineGroupActivity.this, StoreManagerActivity.class);
                startActivity(intent);

            }
        });

        // Runs last, once all views and the adapter are ready for the load callback.
        loadRemoteGroups();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here reflects downloads or deletions made in the other store screens.
        loadMaterials();
    }

}
