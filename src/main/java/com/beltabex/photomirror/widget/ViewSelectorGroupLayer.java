/*
 * Shows a two-row picker: a horizontal list of layer groups above a horizontal list of the layers
 * inside the chosen group. reload loads LayerData through LayerLoader and builds the catalog
 * adapter from that list. It then removes the unavailable entries from the list and builds a
 * LayerManager from what remains. rebuildLayerAdapter installs a fresh group adapter and a layer
 * adapter that starts from one fixed group. Both lists send clicks to onItemClick, which uses the
 * clicked view's tag to tell a layer pick from a group switch. The remove and store buttons
 * forward to their listeners only when one is set.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import appbase.lib.res.online.material.LayerData;
import appbase.lib.res.online.material.LayerLoader;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.NetworkHelper;
import com.beltabex.photomirror.ui.adapter.FragmentGroupAdapter;
import com.beltabex.photomirror.ui.adapter.LayerCatalogAdapter;
import com.beltabex.photomirror.res.layer.LayerItem;
import com.beltabex.photomirror.ui.adapter.LayerItemAdapter;
import com.beltabex.photomirror.ui.adapter.LayerManager;

import java.util.Iterator;
import java.util.List;

import org.obvivex.lib.net.AsyncDataLoader;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

// 用户可以在photo mirror下进行进一步处理的项目列表
public class ViewSelectorGroupLayer extends FrameLayout implements
        AdapterView.OnItemClickListener {

    /**
     * Replaced on every rebuild; the old instance is released before the new one is assigned.
     */
    private LayerItemAdapter layerListAdapter;
    private LayerCatalogAdapter layerCatalogAdapter;
    private FragmentGroupAdapter fragmentGroupAdapter;
    private WBHorizontalListView layerListView;
    private WBHorizontalListView groupListView;
    /**
     * Set through setOnFragmentChangeListener; while null, layer clicks and the remove button
     * report nothing.
     */
    LayerSelectedListener layerSelectedListener;
    private LayerManager layerManager;
    private ImageView bottomPreview;
    private ImageView topPreview;
    Context context;
    View loadingView;
    ClickStoreListener clickStoreListener;

    public ViewSelectorGroupLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_layer_items, this, true);
        this.context = context;
        layerListView = (WBHorizontalListView) findViewById(R.id.layer_list);
        groupListView = (WBHorizontalListView) findViewById(R.id.group_list);

        // The remove button asks the listener to clear the applied layers; it does not touch the
        // lists themselves.
        findViewById(R.id.btn_remove_layers).setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                if (layerSelectedListener != null) {
                    layerSelectedListener.onLayerReset();
                }
            }
        });

        findViewById(R.id.btn_store).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (clickStoreListener != null) {
                    clickStoreListener.onClickStore();
                }
            }
        });
        loadingView = findViewById(R.id.loading);
        // 读取并初始化layer
        List<LayerData> datas = LayerLoader.load(getContext());
        // Built with a null list here; reload at the end of the constructor replaces this adapter
        // and the manager built below.
        layerCatalogAdapter = new LayerCatalogAdapter(this.context, null);
        // Removing through the iterator edits the list in place without a
        // ConcurrentModificationException.
        Iterator<LayerData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            LayerData ld = iterator.next();
            if (!ld.isAvailable()) {
                iterator.remove();
            }
        }
        layerManager = new LayerManager(getContext(), datas);

        reload();
    }

    /**
     * The image is cleared before its bitmap is recycled, so the view never draws a recycled
     * bitmap; the drawable must be a BitmapDrawable or the cast throws ClassCastException.
     */
    private void recycleImage(ImageView v) {
        if (v != null) {
            Drawable d = v.getDrawable();
            v.setImageBitmap(null);
            if (d != null) {
                BitmapDrawable bd = (BitmapDrawable) d;
                bd.setCallback(null);
                Bitmap bm = bd.getBitmap();
                if ((bm != null) && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }
    }

    /**
     * The group adapter is rebuilt first and marks position 0 as selected, while the layer list
     * starts from a fixed group name passed to the manager.
     */
    private void rebuildLayerAdapter() {
        setFragmentGroupAdapter();

        if (layerListAdapter != null) {
            layerListAdapter.release();
            layerListAdapter = null;
        }
        layerListAdapter = new LayerItemAdapter(getContext());
        layerListAdapter.setItems(layerManager.getLayersByGroup("s_photomirror_fragment_11_4"));
        layerListView.setAdapter(layerListAdapter);
        layerListView.setOnItemClickListener(this);

    }

    /**
     * With no network it returns quietly; otherwise the store data is fetched asynchronously and
     * handed to StoreLoadCallback with this view.
     */
    private void checkAndLoadStore() {
        if (!NetworkHelper.isNetworkAvailable(getContext())) {
            return;
        }
        AsyncDataLoader.load(NetworkHelper.getStoreUrl(), new StoreLoadCallback(this));
    }

    /**
     * The adapters are released but stay attached to their lists, and the fields keep their
     * references.
     */
    public void releaseImages() {
        recycleImage(topPreview);
        recycleImage(bottomPreview);
        if (layerListAdapter != null) {
            layerListAdapter.release();
        }
        if (fragmentGroupAdapter != null) {
            fragmentGroupAdapter.release();
        }
    }

    // 重新进行选择处理
    public void reload() {
        // Runs from the constructor and from loadItems, so each call reloads from LayerLoader and
        // replaces the catalog adapter, the manager and both list adapters.
        List<LayerData> datas = LayerLoader.load(getContext());
        layerCatalogAdapter = new LayerCatalogAdapter(context, datas);
        Iterator<LayerData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            LayerData ld = iterator.next();
            if (!ld.isAvailable()) {
                iterator.remove();
            }
        }

        layerManager = new LayerManager(getContext(), datas);

        // Must follow the two assignments above, because the new group adapter is wired to the
        // current catalog adapter and layer manager.
        rebuildLayerAdapter();

        checkAndLoadStore();
    }

    /** Fills the lists again, so packs downloaded meanwhile show. */
    public void loadItems() {
        reload();
    }

    /** Frees the icons shown, before the view is dropped. */
    public void release() {
        releaseImages();
    }

    public ClickStoreListener getClickStoreListener() {
        return clickStoreListener;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public LayerSelectedListener getLayerSelectedListener() {
        return layerSelectedListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only views made by LayerItemAdapter carry a LayerItemTag; every other click, including
        // one in the group list, is handled as a group switch.
        if (view.getTag() instanceof LayerItemAdapter.LayerItemTag) {
            if ((layerManager != null) && (layerSelectedListener != null)) {
                // position indexes the layer adapter's current items, so it refers to the group
                // shown when the click happened.
                LayerItem data = (LayerItem) layerListAdapter.getItems().get(position);
                if (layerSelectedListener != null) {
                    layerSelectedListener.onLayerSelected(data);
                }
            }
            // The group list is redrawn after a layer pick.
            fragmentGroupAdapter.notifyDataSetChanged();
        } else {// 切换分组
            // The group position is also used as an index into the catalog adapter, so both must
            // list groups in the same order; tapping the third group gives position 2 and loads
            // the layers of getLayerData(2)'s group name.
            FragmentGroupAdapter groupAdapter = (FragmentGroupAdapter) groupListView.getAdapter();
            groupAdapter.setSelectedPosition(position);
            groupAdapter.notifyDataSetChanged();
            if (layerListAdapter != null) {
                // The current items are released before new ones are set; if no layer adapter
                // exists yet, the group switch only moves the selection mark.
                layerListAdapter.release();

                LayerData data = layerCatalogAdapter.getLayerData(position);
                layerListAdapter.setItems(layerManager.getLayersByGroup(data.getGroupName()));
                layerListAdapter.notifyDataSetInvalidated();
            }
        }
    }

    public void setClickStoreListener(ClickStoreListener clickStoreListener) {
        this.clickStoreListener = clickStoreListener;
    }

    /**
     * Always discards any existing group adapter and builds a new one, wiring in the current
     * catalog adapter and layer manager and selecting position 0.
     */
    public void setFragmentGroupAdapter() {
        if (fragmentGroupAdapter != null) {
            fragmentGroupAdapter.release();
            fragmentGroupAdapter = null;
        }
        if (fragmentGroupAdapter == null) {
            fragmentGroupAdapter = new FragmentGroupAdapter(context);
            fragmentGroupAdapter.setCatalogAdapter(layerCatalogAdapter);
            fragmentGroupAdapter.setLayerManager(layerManager);
            fragmentGroupAdapter.setSelectedPosition(0);
            groupListView.setAdapter(fragmentGroupAdapter);
            groupListView.setOnItemClickListener(this);
        }
    }

    /**
     * Despite its name, it sets the LayerSelectedListener used by layer clicks and the remove
     * button.
     */
    public void setOnFragmentChangeListener(LayerSelectedListener l) {
        layerSelectedListener = l;
    }

    public interface ClickStoreListener {
        void onClickStore();
    }

    /**
     * onLayerReset comes from the remove button, and onLayerSelected receives the LayerItem that
     * was clicked.
     */
    public interface LayerSelectedListener {
        void onLayerReset();

        void onLayerSelected(WBRes wbRes);
    }
}
