/*
 * Image resource that adds file-system loading to the base WBImageRes. Entries typed CACHE are
 * decoded from a plain file path, while asset and resource entries go through the assets or the
 * superclass. The full image and the icon each follow this split by their own type.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class StickerRes extends WBImageRes {
    public StickerRes() {
        super();
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == null)
            return null;
        // CACHE entries hold an absolute file path, so they are decoded directly at full size
        // rather than through the superclass.
        if (imageType == WBRes.LocationType.CACHE)
            return getCacheBitmap(context, getImageFileName(), 1);
        else
            return super.getLocalImageBitmap();
    }

    @Override
    public void getImageBitmap(Context context,
                               OnResImageLoadListener loadListener) {
        if (imageType == null) {
            if (loadListener != null)
                loadListener.onImageLoadFaile();
        }
        // RES and ASSERT entries are both read through the assets lookup; without a listener
        // nothing is decoded.
        if (imageType == LocationType.RES) {
            if (loadListener != null) {
                Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
                loadListener.onImageLoadFinish(bmp);
            }
        } else if (imageType == LocationType.ASSERT) {
            if (loadListener != null) {
                Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
                loadListener.onImageLoadFinish(bmp);
            }
        } else if (imageType == LocationType.CACHE) {

            // Decoding runs on the calling thread before the listener is called, and a failed
            // decode reaches the listener as a null bitmap.
            Bitmap bmp = getCacheBitmap(context, getImageFileName(), 1);
            if (loadListener != null)
                loadListener.onImageLoadFinish(bmp);
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getIconFileName() == null)
            return null;
        if (getIconType() == WBRes.LocationType.CACHE)
            return getCacheBitmap(context, getIconFileName(), 1);
        else
            return super.getIconBitmap();
    }

    /**
     * Decodes a file at full resolution (sampleSize 1) with four bytes per pixel (ARGB_8888). A
     * missing or unreadable file raises an IOException, which is printed and yields null, the same
     * result as when decodeStream cannot read the data.
     */
    private Bitmap getCacheBitmap(Context context, String fileName, int sampleSize) {
        InputStream is = null;
        Bitmap image = null;
        try {
            is = new FileInputStream(fileName);
            if (is != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                image = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
}
