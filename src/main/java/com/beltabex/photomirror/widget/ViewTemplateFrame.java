/*
 * Shows a horizontal strip of template icons and reports the one the user picks. The constructor
 * inflates the layout and runs initTemplateList. That method copies each resource of a
 * TemplateAdapter into an array, wraps it in a ResourceListAdapter sized from two dimension
 * resources, and registers this view as the click listener. A click marks the position as selected
 * and passes the resource at that index to the TemplateSelectedListener. release drops the
 * TemplateAdapter and the list view and releases the list adapter.
 */
package com.beltabex.photomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.ui.adapter.TemplateAdapter;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.util.ScreenInfoUtil;

public class ViewTemplateFrame extends FrameLayout implements
        AdapterView.OnItemClickListener {
    private WBHorizontalListView templateListView;
    private TemplateSelectedListener listener;
    org.obvivex.lib.resource.widget.ResourceListAdapter templateFrameAdapter;
    private TemplateAdapter templateAdapter;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_template_horizon_item, this,
                true);
        templateListView = (WBHorizontalListView) findViewById(R.id.fragment_container);
        initTemplateList();
    }

    private void initTemplateList() {
        // Created once and kept, so repeated calls rebuild only the list adapter.
        if (templateAdapter == null) {
            templateAdapter = new TemplateAdapter(getContext());
        }
        int num = templateAdapter.getCount();
        WBRes[] materials = new WBRes[num];
        // The array keeps the TemplateAdapter's order, so a list position maps straight to getRes
        // with the same index.
        for (int i = 0; i < materials.length; i++) {
            materials[i] = templateAdapter.getRes(i);
        }

        // The previous list adapter is released before a new one replaces it.
        if (this.templateFrameAdapter != null) {
            this.templateFrameAdapter.release();
        }
        this.templateListView.setVisibility(View.VISIBLE);
        this.templateFrameAdapter = new org.obvivex.lib.resource.widget.ResourceListAdapter(
                getContext(), materials);
        // itemWidth is used as both width and icon size. smallSize is converted through
        // ScreenInfoUtil and passed as the height.
        int itemWidth = (int) this.getResources().getDimension(
                R.dimen.adapter_template_item_miniwidth);
        int smallSize = (int) this.getResources().getDimension(
                R.dimen.template_frame_default_small_size);
        this.templateFrameAdapter.setItemSize(
                ScreenInfoUtil.convertSize(this.getContext(), smallSize), itemWidth, itemWidth);
        this.templateFrameAdapter.setSelectable(true);
        this.templateListView.setAdapter(this.templateFrameAdapter);
        this.templateListView.setOnItemClickListener(this);

    }

    /**
     * Afterward templateListView is null, so initTemplateList would throw a NullPointerException;
     * call this only when the view is being discarded.
     */
    public void release() {
        if (templateAdapter != null) {
            templateAdapter = null;
        }

        if (templateListView != null) {
            templateListView.setAdapter(null);
            templateListView = null;
        }

        if (this.templateFrameAdapter != null) {
            this.templateFrameAdapter.release();
        }

    }

    public void dispose() {
        release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The selection mark is updated before the listener runs; if release already cleared
        // templateAdapter, the listener receives null.
        this.templateFrameAdapter.setSelectedPosition(position);

        WBRes res = null;
        if (templateAdapter != null) {
            res = templateAdapter.getRes(position);
        }

        if (this.listener != null) {
            this.listener.onTemplateSelected(res);
        }
    }

    public void setOnTemplateFrameSeletorListener(TemplateSelectedListener l) {
        this.listener = l;
    }

    /**
     * Receives the chosen template resource, or null as described in onItemClick.
     */
    public interface TemplateSelectedListener {
        void onTemplateSelected(WBRes templateMaterial);
    }

    /** The other version's form of the listener: a picked frame arrives as onFrameChange. */
    public interface OnTemplateFrameSeletorListener extends TemplateSelectedListener {
        void onFrameChange(WBRes res);

        void onFrameCancel();

        /**
         * The default method turns onTemplateSelected into onFrameChange, so implementers supply
         * only onFrameChange and onFrameCancel; nothing in this class calls onFrameCancel.
         */
        default void onTemplateSelected(WBRes templateMaterial) {
            onFrameChange(templateMaterial);
        }
    }
}
