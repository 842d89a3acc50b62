/*
 * Shows one layer item's icon bitmap in an inflated item layout, together with a badge image.
 * setMaterialRes stores the item, passes its resource to a ResourceLoader, and then calls
 * updateBadge. updateBadge swaps in the item's icon, recycling the previous bitmap first. It then
 * shows the badge only when the item has no icon bitmap.
 */
package com.beltabex.effect.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.res.layer.LayerItem;

import org.obvivex.lib.onlinestore.resource.ResourceLoader;

public class EffectMaterialView extends RelativeLayout {
    private ImageView bitmapView;
    private LayerItem material;
    private ImageView badgeView;

    private ResourceLoader resourceLoader;

    public EffectMaterialView(Context context) {
        super(context);
        initViews();
    }

    public EffectMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Takes the drawable before clearing the view, so the view stops drawing the bitmap before it
     * is recycled. The callback is detached so the drawable no longer refers back to the view.
     */
    private void recycleView(ImageView imageView) {
        Drawable d;
        if (imageView != null) {
            d = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (d != null) {
                BitmapDrawable bd = (BitmapDrawable) d;
                bd.setCallback(null);
                Bitmap bmp = bd.getBitmap();
                // Recycling only a bitmap that is not yet recycled means repeated calls on an
                // emptied view do nothing.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.onlinestore_material_item_2, this, true);
        bitmapView = (ImageView) findViewById(R.id.id_item_bitmap);
        badgeView = (ImageView) findViewById(R.id.id_item_badge);
        // Each view owns its own loader, which setMaterialRes feeds with the current item's
        // resource.
        resourceLoader = new ResourceLoader();
    }

    /**
     * Reads material without a null check; its only caller, updateBadge, returns early when
     * material is null.
     */
    private void refreshImage() {
        Bitmap bmp = material.getIconBitmap();
        if (bitmapView != null) {
            // The old bitmap is recycled before the new one is set, so each view holds at most one
            // live icon bitmap.
            recycleImage();
            bitmapView.setImageBitmap(bmp);
        }
    }

    private void updateBadge() {
        if (material == null) {
            return;
        }

        refreshImage();
        // A null icon means there is nothing to show, so the visible badge stands in for it; with
        // an icon the badge is hidden but still takes its space.
        if (material.getIconBitmap() != null) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }

    }

    public void recycleImage() {
        recycleView(bitmapView);
    }

    /**
     * The item must be non-null, because getResource is called on it before updateBadge's null
     * check runs.
     */
    public void setMaterialRes(LayerItem material) {
        this.material = material;
        this.resourceLoader.setResource(this.material.getResource());
        updateBadge();
    }
}
