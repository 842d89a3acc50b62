/*
 * Lists the downloaded materials so the user can select and delete them. refreshList loads all
 * materials, keeps only downloaded ones, and shows or hides the delete and select-all buttons and
 * the empty tip. Checkbox events add or remove the item at that position in selectedMaterials.
 * Delete removes each selected item and reloads the list. Select all replaces the selection with
 * the whole list. In onCreate, refreshList runs once materialSource exists and before the adapter
 * is created, which works because refreshList does not touch the adapter.
 */
package com.beltabex.lib.fragmentonlinestore.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.beltabex.lib.fragmentonlinestore.widget.ManagerGridAdapter;
import com.beltabex.photomirror.R;

import com.beltabex.photomirror.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import appbase.lib.res.online.material.LayerData;
import appbase.lib.res.online.material.LayerLoader;
import store.lib.online.res.material.source.MaterialDataSource;

public class StoreManagerActivity extends BaseActivity implements ManagerGridAdapter.ManagerItemListener {
    private GridView gridView;
    ManagerGridAdapter gridAdapter;

    List<LayerData> selectedMaterials;

    MaterialDataSource materialSource;

    private View deleteButton;
    private View selectAllButton;

    private TextView emptyView;

    final void clearSelection() {
        // Empties the shared hand-off list before releasing the adapter.
        MaterialStore.clear();
        if (gridAdapter != null) {
            gridAdapter.release();
        }
    }

    final void refreshList() {
        List<LayerData> list = LayerLoader.loadAllMaterials(this);
        // A null or empty list is still set on the source and then falls through, hiding both
        // buttons and showing the empty tip.
        if (list == null || list.size() == 0) {
            materialSource.setMaterials(list);
        } else {
            // Buttons are shown before filtering; if nothing downloaded remains, the fall-through
            // hides them again.
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            Iterator<LayerData> it = list.iterator();
            while (it.hasNext()) {
                LayerData d = it.next();
                if (!d.isDownloaded()) {
                    it.remove();
                }
            }

            materialSource.setMaterials(list);
            // Returning here keeps the buttons visible when at least one downloaded item remains.
            if (list.size() != 0) {
                return;
            }
        }
        deleteButton.setVisibility(View.INVISIBLE);
        selectAllButton.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        if (materialSource != null && materialSource.getMaterials() != null) {
            // Positions outside the current list are ignored.
            if (materialSource.getMaterials().size() > position) {
                LayerData data = materialSource.getMaterials().get(position);
                if (checked) {
                    selectedMaterials.add(data);
                } else {
                    // Removes by equality, taking out the first matching entry.
                    selectedMaterials.remove(data);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_onlinestore_activity_manager);

        gridView = (GridView) findViewById(R.id.id_manager_gridView);
        emptyView = (TextView) findViewById(R.id.id_empty_tip);
        findViewById(R.id.manager_back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton = findViewById(R.id.id_item_delete);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedMaterials != null) {
                    for (LayerData d : selectedMaterials) {
                        d.delete();
                    }
                }

                // The selection is cleared after deleting, so deleted items cannot be deleted
                // again.
                selectedMaterials.clear();
                clearSelection();
                // Reloads from LayerLoader; deleted items are no longer downloaded, so the filter
                // drops them.
                refreshList();
                gridAdapter.notifyDataSetChanged();
            }
        });

        selectAllButton = findViewById(R.id.id_item_selectall);
        selectAllButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                List<LayerData> list = materialSource.getMaterials();
                if (list != null && list.size() != 0) {
                    // Items already checked are not added a second time.
                    selectedMaterials.clear();
                    selectedMaterials.addAll(list);

                    // The adapter receives only the count and marks that many items as checked.
                    gridAdapter.setSelectAll(list.size());

                }

            }
        });

        materialSource = new MaterialDataSource(this);
        refreshList();

        // Created after refreshList; only the button and checkbox handlers use this list.
        selectedMaterials = new ArrayList<LayerData>();
        gridAdapter = new ManagerGridAdapter(this);
        gridAdapter.setItemCheckListener(this);
        gridAdapter.setDataSource(materialSource);

        gridView.setAdapter(gridAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(gridAdapter);
    }
}
