/*
 * Shows one group's materials in a grid and downloads the one the user taps. OnlineGroupActivity
 * puts the materials in MaterialStore and passes a title in the group_name extra; onResume reads
 * both. A tap on an undownloaded item, with the network available, opens the progress dialog and
 * starts the download. A MaterialDownloadCallback bound to that item receives the result. On
 * success the item is unzipped and saved, then dropped from the grid list. On failure its files
 * are deleted. Either way the dialog is closed and a toast is shown.
 */
package com.beltabex.lib.fragmentonlinestore.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.lib.fragmentonlinestore.widget.MaterialGridAdapter;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.NetworkHelper;

import com.beltabex.photomirror.activity.BaseActivity;
import org.obvivex.lib.onlinestore.widget.DownloadProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import store.lib.online.res.download.Downloader;
import appbase.lib.res.online.material.LayerData;
import store.lib.online.res.material.source.MaterialDataSource;

public class OnlineStoreActivity extends BaseActivity implements MaterialGridAdapter.MaterialSelectListener {
    private GridView gridView;
    private MaterialGridAdapter gridAdapter;
    private MaterialDataSource materialSource;
    private List<LayerData> materials;
    DownloadProgressDialog progressDialog;
    private boolean networkAvailable;
    private boolean downloaded;
    private TextView emptyView;
    private TextView titleView;

    private String groupName;

    /**
     * Drops every downloaded entry from the list the grid shows, so a finished download vanishes
     * from the store.
     */
    private void removeDownloaded() {
        if (materials == null) {
            return;
        }

        for (Iterator<LayerData> it = materials.iterator(); it.hasNext();) {
            LayerData d = it.next();
            if (d.isDownloaded()) {
                it.remove();
            }
        }

        // Only shows the empty tip; a non-empty list leaves its visibility as it was.
        if (materials.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    final void refreshGrid() {
        // Empties the shared hand-off list before releasing the adapter.
        MaterialStore.clear();
        if (gridAdapter != null) {
            gridAdapter.release();
        }
    }

    @Override
    public void onMaterialClicked(LayerData material) {
        // Checked again on every tap, unlike the group screen, which checks once at start-up.
        networkAvailable = NetworkHelper.isNetworkAvailable(this);
        if (networkAvailable) {
            // A tap on an already downloaded item does nothing.
            if (!material.isDownloaded()) {
                progressDialog.show();
                material.download(this, new MaterialDownloadCallback(material));
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_onlinestore_activity_store);

        materialSource = new MaterialDataSource(this);
        gridAdapter = new MaterialGridAdapter(this);
        gridAdapter.setMaterialSelectListener(this);

        gridView = (GridView) findViewById(R.id.id_material_gridView);
        gridView.setOnItemClickListener(gridAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // space between the items
        gridView.setVerticalSpacing(30);

        // Starts empty and is replaced in onResume by what MaterialStore holds.
        materials = new ArrayList<LayerData>();
        progressDialog = new DownloadProgressDialog(this, R.style.dialog_common);
        emptyView = (TextView) findViewById(R.id.id_empty_tip);
        titleView = (TextView) findViewById(R.id.title);

        // Holds the group's display name, used only as the screen title.
        groupName = getIntent().getStringExtra("group_name");

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing or empty extra keeps the layout's own title text.
        if (groupName != null && groupName.length() > 0) {
            titleView.setText(groupName);
        }

        // Reloaded on each resume, so the grid follows whatever MaterialStore holds at that
        // moment.
        materials = MaterialStore.getMaterials();
        if (materials != null && materials.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            materialSource.setMaterials(materials);
            gridAdapter.setDataSource(materialSource);
            gridView.setAdapter(gridAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One instance per download. It keeps the tapped item, so the result is applied to that item
     * even if the user taps others meanwhile.
     */
    protected class MaterialDownloadCallback implements Downloader.DownloadListener {

        LayerData material = null;

        public MaterialDownloadCallback(LayerData material) {
            this.material = material;
        }

        @Override
        public void onDownloadStart() {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onDownloadFinished(Object result) {
            // Anything but Boolean.TRUE (a null result too) is a failure.
            boolean succ = Boolean.TRUE.equals(result);
            // A failed download or unzip closes the dialog and tells the user (onDownloadFailed).
            if (!succ) {
                onDownloadFailed();
            }
            if (succ) {
                if (material != null) {
                    try {
                        // Any unzip failure deletes the files and returns before save, so a
                        // half-extracted item is never recorded.
                        material.unzip();
                    } catch (ZipException e) {
                        e.printStackTrace();
                        onDownloadFailed();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onDownloadFailed();
                        return;
                    }

                    // Saved only after a successful unzip; removeDownloaded then sees the item as
                    // downloaded.
                    material.save();

                    // Removes the item from the grid list, and the notify call redraws the grid
                    // without it.
                    removeDownloaded();
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }

                    // make downloaded only true if something new has been downloaded
                    downloaded = true;

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(OnlineStoreActivity.this, R.string.message_successfully_downloaded, Toast.LENGTH_LONG).show();
                }
            }
        }

        /** The pack stays offered: what was written is removed and the user is told. */
        void onDownloadFailed() {
            if (material != null) {
                // Deletes what was written for the item, so it can be downloaded again later.
                material.delete();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(OnlineStoreActivity.this, R.string.store_unavailable, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDownloadProgress(Integer... progress) {
            if (progressDialog != null) {
                // Only the first value passed is shown in the dialog.
                progressDialog.updateProgress(progress[0]);
            }
        }

    }

}
