/*
 * Describes one border resource as either an IMAGE or a NINE type, with NINE as the default. It
 * holds an optional label, four integer margins and up to eight piece paths: four corners and four
 * sides. Each piece getter passes its stored path and the Context to the inherited loadBitmap. It
 * returns null when that path was never set. Setters only store values, so a caller fills in type,
 * margins and paths before asking for bitmaps.
 */
package com.beltabex.lib.border;

import android.content.Context;
import android.graphics.Bitmap;

public class TBorderRes extends BorderResBase {

    /**
     * The two kinds of border this resource can describe; nothing in this class changes its
     * behaviour by type.
     */
    public static enum BorderType {
        IMAGE, NINE;
    }
    /**
     * NINE until setBorderType is called.
     */
    private BorderType borderType = BorderType.NINE;
    private String label = null;

    /**
     * Kept from construction and passed to loadBitmap for every piece, so bitmaps can be loaded
     * long after the resource was built.
     */
    private Context context;

    /**
     * Margins are plain ints with no range check; setters accept any value, including negatives.
     */
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;

    public TBorderRes(Context context) {
        super();
        this.context = context;
    }

    public BorderType getBorderType() {
        return borderType;

    }

    public String getLabel() {
        return label;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Returns the pieceCount field, which stays 0 unless it is assigned elsewhere.
     */
    public int getPieceCount() {
        return pieceCount;
    }

    /**
     * Piece paths start as null. A null path makes its getter return null without calling
     * loadBitmap, so a border may leave out any corner or side.
     */
    private String topLeftPath;
    private String topPath;
    private String topRightPath;
    private String rightPath;
    private String bottomRightPath;
    private String bottomPath;
    private String bottomLeftPath;
    private String leftPath;

    private int pieceCount;

    /**
     * Each call goes through loadBitmap again; no bitmap is cached in this class, so callers that
     * need a piece repeatedly should keep the result.
     */
    public Bitmap getTopLeftBitmap() {
        if (topLeftPath != null) {
            return loadBitmap(context, topLeftPath);
        }
        return null;
    }

    public Bitmap getTopBitmap() {
        if (topPath != null) {
            return loadBitmap(context, topPath);
        }
        return null;
    }

    public Bitmap getTopRightBitmap() {
        if (topRightPath != null) {
            return loadBitmap(context, topRightPath);
        }
        return null;
    }

    public Bitmap getRightBitmap() {
        if (rightPath != null) {
            return loadBitmap(context, rightPath);
        }
        return null;
    }

    public Bitmap getBottomRightBitmap() {
        if (bottomRightPath != null) {
            return loadBitmap(context, bottomRightPath);
        }
        return null;
    }

    public Bitmap getBottomBitmap() {
        if (bottomPath != null) {
            return loadBitmap(context, bottomPath);
        }
        return null;
    }

    public Bitmap getBottomLeftBitmap() {
        if (bottomLeftPath != null) {
            return loadBitmap(context, bottomLeftPath);
        }
        return null;
    }

    public Bitmap getLeftBitmap() {
        if (leftPath != null) {
            return loadBitmap(context, leftPath);
        }
        return null;
    }

    /**
     * Setters store values as given; later getter calls see the new paths at once, since nothing
     * is preloaded.
     */
    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setRightPath(String rightPath) {
        this.rightPath = rightPath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBorderType(BorderType type) {
        this.borderType = type;
    }

    public void setTopLeftPath(String path) {
        this.topLeftPath = path;
    }

    public void setTopPath(String path) {
        this.topPath = path;
    }

    public void setTopRightPath(String path) {
        this.topRightPath = path;
    }

    public void setLeftPath(String path) {
        this.leftPath = path;
    }

    public void setBottomLeftPath(String path) {
        this.bottomLeftPath = path;
    }

    public void setBottomPath(String path) {
        this.bottomPath = path;
    }

    public void setBottomRightPath(String path) {
        this.bottomRightPath = path;
    }

}
