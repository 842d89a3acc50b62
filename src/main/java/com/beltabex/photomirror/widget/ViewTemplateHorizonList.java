/*
 * Shows a horizontal strip of collage templates backed by a CollageManager. The constructor only
 * inflates the layout, and the list stays empty until setManager receives a non-null manager.
 * initTemplateList then copies each resource into an array for a ResourceListAdapter, sized from
 * dimension resources. A click marks that position as selected and reports the resource's preview
 * bitmap together with the resource. release clears the manager and the list and swallows any
 * Throwable.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.manager.resource.collage.CollageManager;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.util.ScreenInfoUtil;

public class ViewTemplateHorizonList extends FrameLayout implements
        AdapterView.OnItemClickListener {

    public TemplateChangedListener templateChangedListener;
    private CollageManager collageManager;
    private WBHorizontalListView templateListView;
    org.obvivex.lib.resource.widget.ResourceListAdapter templateFrameAdapter;
    String logTag = "CollageTemplateBarView";

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_template_bottom, this, true);
        templateListView = (WBHorizontalListView) findViewById(R.id.template_list);
    }

    /**
     * Needs a non-null collageManager, which setManager guarantees since it is the only caller.
     */
    private void initTemplateList() {
        int num = collageManager.getCount();
        WBRes[] materials = new WBRes[num];
        // The array follows the manager's order, so list positions match getRes indices in
        // onItemClick.
        for (int i = 0; i < materials.length; i++) {
            materials[i] = (collageManager.getRes(i));
        }

        if (this.templateFrameAdapter != null) {
            this.templateFrameAdapter.release();
        }
        this.templateFrameAdapter = null;
        this.templateFrameAdapter = new org.obvivex.lib.resource.widget.ResourceListAdapter(
                getContext(), materials);
        int itemWidth = (int) this.getResources().getDimension(
                R.dimen.adapter_template_item_miniwidth);
        int smallSize = (int) this.getResources().getDimension(
                R.dimen.template_frame_default_small_size);
        this.templateFrameAdapter.setItemSize(ScreenInfoUtil.convertSize(this.getContext(),
                smallSize), itemWidth, itemWidth);
        this.templateFrameAdapter.setSelectable(true);
        this.templateListView.setAdapter(this.templateFrameAdapter);
        this.templateListView.setOnItemClickListener(this);

    }

    /**
     * Any Throwable is swallowed, so release never throws; afterward collageManager is null and no
     * further clicks may be handled.
     */
    public void release() {
        if (collageManager != null) {
            collageManager = null;
        }
        try {
            if (templateListView != null) {
                templateListView.setAdapter(null);
                templateListView = null;
            }

            if (this.templateFrameAdapter != null) {
                this.templateFrameAdapter.release();
            }
            this.templateFrameAdapter = null;
        } catch (Throwable t) {

        }

    }

    public void dispose() {
        release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes both the list adapter and the manager, relying on the matching
        // order set up in initTemplateList.
        this.templateFrameAdapter.setSelectedPosition(position);
        WBRes material = collageManager.getRes(position);
        if (templateChangedListener != null) {
            templateChangedListener.onTemplateChanged(material.getPreviewBitmap(), material);
        }
    }

    /**
     * A null manager is ignored and the current list stays as it is; a new manager rebuilds the
     * list and releases the old adapter.
     */
    public void setManager(CollageManager templates) {
        if (templates == null) {
            return;
        }
        collageManager = templates;
        initTemplateList();
    }

    public void setOnTemplateChangedListener(TemplateChangedListener l) {
        templateChangedListener = l;
    }

    public interface TemplateChangedListener {
        void onTemplateChanged(Bitmap previewBitmap, WBRes material);
    }
}
