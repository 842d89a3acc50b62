/*
 * Shows one movable picture together with flipped, rotated or clipped copies of it arranged by a
 * LayoutType, plus an optional foreground shape and border, and renders the same arrangement
 * off-screen for saving. Callers set the type, call setMirrorStyle to place the panels and load
 * the foreground, then supply bitmaps through setPictureImageBitmap and setMirrorImageBitmap, or
 * setTitlMirrorImageBitmap for the tilted hearts. Two touch listeners share one gesture state and
 * turn drags and pinches on any panel into calls on the main or heart panel, negating axes for
 * mirrored copies. The view owns its bitmap fields and recycles them itself, checking first
 * whether two fields share one object.
 */
package com.beltabex.photomirror.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beltabex.lib.border.BorderImage;
import com.beltabex.lib.border.BorderLoader;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.lib.frames.FramesViewProcess;
import com.beltabex.photomirror.resource.style.MirrorStyle;
import com.sephiroth.android.library.imagezoom.MaskMirrorImageViewTouch;

import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/**
 * All layout, bitmap and gesture state lives in fields read by the layout methods, the bitmap
 * setters, the export path and both touch listeners, so a change to how one method fills a field
 * has to be checked against every reader. layoutType is read afresh by almost every method but
 * changes only through setLayoutType, and nothing follows that change until setMirrorStyle runs
 * again.
 */
public class MirrorView extends RelativeLayout {

    /**
     * The unflipped source picture. The picture setters take ownership of it and recycle the
     * previous one when a different bitmap arrives. setMirrorStyle keeps it while releasing every
     * derived copy, so each later style change can rebuild its flipped copies from it.
     */
    Bitmap originalBitmap; //原图
    /**
     * A transformed copy of originalBitmap shown in the main or heart panel by the right-to-left
     * hearts, the even FOURSCREEN layouts, the four-quadrant layouts and the reflection layouts.
     * Bitmap.createBitmap may return the source object itself when no real transform is applied,
     * so this field can be the very same object as originalBitmap; that is why each release first
     * compares the two.
     */
    Bitmap flippedBitmap; //翻转图
    FramesViewProcess framesView; //周框视图
    private TBorderRes borderRes;
    StickerCanvasView stickerCanvasView;
    /**
     * Foreground overlay in view pixels, loaded from an asset by setForwardImage, with the current
     * border drawn into it by drawBorder. It is recycled and rebuilt on each style or border
     * change, and exports scale it over the finished picture with BitmapUtil.fitBitmap.
     */
    Bitmap forwardBitmap; //前景图
    /**
     * Kept so setBorder and the heart export can reload the same asset after forwardBitmap has
     * been recycled.
     */
    String forwardImagePath; //前景图路径
    /**
     * reflectionBitmap, reflectionBitmap2 and mirrorBitmap are the companion-panel copies. Which
     * transform each holds depends on the layout chosen in setMirrorImageBitmap or
     * setTitlMirrorImageBitmap, and some layouts store the caller's bitmap itself in one or more
     * of them, so releases compare them with originalBitmap and flippedBitmap before recycling.
     */
    Bitmap reflectionBitmap;
    Bitmap reflectionBitmap2;
    /**
     * For side-by-side layouts this is the horizontal mirror shown in mirrorImage1; for the tilted
     * hearts it is the copy shown in mirrorMain.
     */
    Bitmap mirrorBitmap; //镜像图片
    float touchAngle;
    private MirrorView.SizeChangedListener sizeChangedListener;
    /**
     * The aspect pair last passed to setMirrorStyle. drawBorder and setBorder turn it into a
     * border height of 612 × ratioWidth / ratioHeight, and createRotatedFrame picks its shrink
     * factor from ratioHeight / ratioWidth.
     */
    int ratioWidth;
    int ratioHeight;
    MirrorStyle mirrorStyle;
    private MaskMirrorImageViewTouch mirrorMain; //主图
    private MaskMirrorImageViewTouch mirrorSecond;
    private MaskMirrorImageViewTouch mirrorThird;
    private MaskMirrorImageViewTouch mirrorFourth;
    /**
     * Holds the whole picture in the 3D heart layouts. For those six types, moves and pinches go
     * to this panel instead of mirrorMain, and the heart export takes its half from this panel.
     */
    private MaskMirrorImageViewTouch mirrorHeart; //3D心镜使用
    CustomImageView frontImage;
    CustomImageView mirrorImage1;
    CustomImageView mirrorImage2;
    CustomImageView mirrorImage3;
    FrameLayout frameContainer;
    public MirrorView.TouchStateListener touchStateListener;
    DragSnapView dragSnapView;
    int canvasSize = 612;
    private float radius = -1F;
    /**
     * Tilt in degrees for the 3D heart layouts. Because screen y grows downward, rotatePoint turns
     * a negative angle counter-clockwise on screen, so the heart leans to the left.
     */
    final float defaultAngle = -16.0F;
    final float gapRatio = 0.062037036F;
    /**
     * Left edge of the second trapezoid panel as a share of the width: 151.3 px at a width of 612,
     * placed at 151 after rounding.
     */
    final float offsetRatio = 0.24722221F;
    /**
     * Width of the two outer trapezoid panels as a share of the width: 172.27 px at 612, giving
     * 172 after rounding.
     */
    final float halfWidthRatio = 0.28148147F;
    /**
     * Share of each dimension the tilted heart occupies. layoutHeart3D, getMirrorPoints and the
     * heart export all use this one value, which keeps the saved halves where the preview shows
     * them.
     */
    final float scaleFactor = 0.89F;
    /**
     * Current heart tilt. layoutMirrorViews sets 0 for ordinary layouts and defaultAngle for heart
     * ones; setMirrorStyle and setMirrorImageBitmap reset it to 0. layoutHeart3D, the heart export
     * and setTitlMirrorImageBitmap read it.
     */
    float rotation = -16.0F;
    /**
     * Starts as LEFTRIGHT, so a view that never received setLayoutType lays out and exports as a
     * plain left-right mirror.
     */
    MirrorView.LayoutType layoutType = LayoutType.LEFTRIGHT;
    public int pictureState = 1;
    public Boolean needsRefresh = false;
    public int activeTouchIndex = -1;
    public boolean flipped = false;
    //触控状态：1 单点拖动，2 多点抬起，3 双点缩放
    int touchMode = 0;
    /**
     * Both listeners share touchMode, lastTouchPoint and lastDistance, so a gesture started on one
     * panel continues from the same state. While touchMode is still 0 no ACTION_DOWN has been
     * seen, and move events fall through without doing anything.
     */
    PointF lastTouchPoint = new PointF(); //上一次触点位置
    PointF midPoint = new PointF(); //双点中点坐标
    /**
     * Starts at 1 so a ratio can be formed before any pinch; ACTION_POINTER_DOWN overwrites it
     * before a pinch move divides by it.
     */
    float lastDistance = 1.0F; //上一次触点距离

    Context context;

    public MirrorView(Context context) {
        super(context);
        this.context = context;
        // Each constructor ends in initViews, so every child view exists before any setter or
        // listener can run.
        initViews();
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    //计算2触点间的旋转角度
    private float computeAngle(MotionEvent event) {
        // Angle of the line from the second pointer to the first, in degrees between -180 and 180,
        // via atan2(dy, dx). Pointers at (100, 100) and (0, 0) give 45. It reads pointer index 1,
        // so it needs at least two pointers.
        double deltaX = (event.getX(0) - event.getX(1));
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), deltaX));
    }

    //按给定宽高缩放图片
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Scales each axis on its own, so the aspect ratio is not kept: a 100 × 50 bitmap asked
        // for 200 × 200 gets factors 2 and 4. Filtering is on. The source is left for the caller
        // to release; createRotatedFrame does so when a new object comes back.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //旋转坐标
    private Point rotatePoint(PointF pointF, PointF pivotF, double angle) {
        // 参数angle传进来的是角度，我们需要将其转化为弧度
        angle = Math.toRadians(angle);
        // 求旋转后的坐标，设以pivot为旋转中心
        float x = (pointF.x - pivotF.x) * (float) Math.cos(angle) - (pointF.y - pivotF.y) * (float) Math.sin(angle) + pivotF.x;
        // Standard 2D rotation about the pivot. With y pointing down a positive angle turns
        // clockwise on screen: (10, 0) about (0, 0) by 90 gives (0, 10), straight below.
        float y = (pointF.x - pivotF.x) * (float) Math.sin(angle) + (pointF.y - pivotF.y) * (float) Math.cos(angle) + pivotF.y;
        // The (int) casts truncate toward zero, so -36.4 becomes -36 and 140.3 becomes 140; every
        // caller treats these corners as whole pixels.
        return new Point((int) x, (int) y);
    }

    //布局镜像视图
    private void layoutMirrorViews(int h, int w) {
        //如果不是四拼布局释放翻转图
        LayoutType type = this.layoutType;
        // Places the panels for the current layoutType inside an area h high and w wide using
        // FrameLayout margins from the top-left with gravity LEFT. Every panel is reset to a known
        // state first, then exactly one branch sizes the panels its layout uses. Panel contents
        // are not touched here; the bitmap setters fill them afterwards, and setMirrorImageBitmap
        // reads the visibility set here.
        if (type != LayoutType.FOURLEFTRIGHT && type != LayoutType.FOURRIGHTLEFT && type != LayoutType.FOURTOPBOTTOM && type != LayoutType.FOURBOTTOMTOP && type != LayoutType.FOURTOPTOP && type != LayoutType.FOURBOTTOMBOTTOM && type != LayoutType.REFLACTIONLEFTRIGHT) {
            // Except for the listed four-panel layouts and REFLACTIONLEFTRIGHT, any flipped copy
            // is dropped here, recycled only when it is not originalBitmap itself.
            if (originalBitmap != flippedBitmap && flippedBitmap != null && !flippedBitmap.isRecycled()) {
                flippedBitmap.recycle();
            }

            flippedBitmap = null;
        }

        //显示前景图
        frontImage.setVisibility(VISIBLE);

        //显示第一张镜像图
        mirrorImage1.setVisibility(VISIBLE);

        //隐藏第二张镜像图
        mirrorImage2.setVisibility(INVISIBLE);

        //隐藏第三张镜像图
        mirrorImage3.setVisibility(INVISIBLE);

        // The three trapezoid panels start hidden; layoutFourScreen shows all three again and
        // layoutHeart3D shows mirrorSecond.
        mirrorSecond.setVisibility(INVISIBLE);
        mirrorThird.setVisibility(INVISIBLE);
        mirrorFourth.setVisibility(INVISIBLE);

        //隐藏自定义图形区域
        mirrorMain.setPath(null);
        // Clearing both paths keeps a path set by layoutFourScreen or layoutHeart3D from carrying
        // over into the next layout.
        mirrorSecond.setPath(null);

        // Tilt is zero unless a heart layout is chosen just below. Only the heart layouts give
        // mirrorMain the custom touch listener, so only there are drags on it checked against the
        // half-heart path.
        rotation = 0;
        type = this.layoutType;
        if (type == LayoutType.Heart3DLEFTRIGHT || type == LayoutType.Heart3DRIGHTLEFT || type == LayoutType.Heart3DLEFTRIGHTTEXT || type == LayoutType.Heart3DRIGHTLEFTTEXT || type == LayoutType.HEART_MERRY3DLEFTRIGHT || type == LayoutType.HEART_MERRY3DRIGHTLEFT) {
            rotation = defaultAngle;
            mirrorMain.setOnCustomTouchListener(new MirrorView.MaskTouchListener());
        } else {
            mirrorMain.setOnCustomTouchListener(null);
        }

        type = this.layoutType;
        FrameLayout.LayoutParams params2;
        if (type == LayoutType.LEFTRIGHT || type == LayoutType.LEFTLEFT || type == LayoutType.TAOXINLEFTRIGHT || type == LayoutType.BUTTERFLY3DLEFTRIGHT || type == LayoutType.BOOKLEFTRIGHT || type == LayoutType.HEARTLEFTRIGHT || type == LayoutType.LEAF3DLEFTRIGHT || type == LayoutType.BAT3DLEFTRIGHT || type == LayoutType.HEARTDBLEFTRIGHT) {
            // Side-by-side split at half the width rounded to nearest: w 612 gives 306, and w 611
            // gives (int)(305.5 + 0.5) = 306. The main panel takes the left half; params2, applied
            // to mirrorImage1 after the chain, starts at halfWidth.
            int halfWidth = (int) (w / 2.0F + 0.5F);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, h);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(mainParams);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(halfWidth, h);
            params2.setMargins(halfWidth, 0, 0, 0);
        } else if (type == LayoutType.RIGHTLEFT || type == LayoutType.RIGHTRIGHT || type == LayoutType.TAOXINRIGHTLEFT || type == LayoutType.BUTTERFLY3DRIGHTLEFT || type == LayoutType.BOOKRIGHTLEFT || type == LayoutType.HEARTRIGHTLEFT || type == LayoutType.LEAF3DRIGHTLEFT || type == LayoutType.BAT3DRIGHTLEFT || type == LayoutType.HEARTDBRIGHTLEFT) {
            // Right-left variants put the main panel on the right half and the mirror on the left,
            // then return early rather than reach the shared assignment at the end. RIGHTRIGHT
            // also calls setIsHorizontalMirror(true) on the main panel.
            int halfWidth = (int) (w / 2.0F + 0.5F);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, h);
            mainParams.setMargins(halfWidth, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(mainParams);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);

            params2 = new FrameLayout.LayoutParams(halfWidth, h);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);
            if (this.layoutType != LayoutType.RIGHTRIGHT) {
                return;
            }

            mirrorMain.setIsHorizontalMirror(true);
            return;
        } else if (type == LayoutType.TOPBOTTOM || type == LayoutType.TOPTOP) {
            // Top-bottom split: the main panel takes the top half; for h 816 that is 408 px and
            // the companion starts at y 408.
            int halfHeight = (int) (h / 2.0F + 0.5F);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(w, halfHeight);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(mainParams);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(w, halfHeight);
            params2.setMargins(0, halfHeight, 0, 0);
        } else if (type == LayoutType.BOTTOMTOP) {
            // Same halves as TOPBOTTOM with the main panel at the bottom and the companion above
            // it.
            int halfHeight = (int) (h / 2.0F + 0.5F);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(w, halfHeight);
            mainParams.setMargins(0, halfHeight, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(mainParams);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(w, halfHeight);
            params2.setMargins(0, 0, 0, 0);
        } else if (type == LayoutType.LEFTBOTTOM) {
            // Same geometry as LEFTRIGHT; the 180-degree turn of the companion comes from
            // setMirrorImageBitmap, not from placement.
            int halfWidth = (int) (w / 2.0F + 0.5F);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, h);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(mainParams);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(halfWidth, h);
            params2.setMargins(halfWidth, 0, 0, 0);
        } else if (type == LayoutType.TOPRIGHT) {
            // Same geometry as TOPBOTTOM; the companion's 180-degree turn is again applied in
            // setMirrorImageBitmap.
            int halfHeight = (int) (h / 2.0F + 0.5F);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(w, halfHeight);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(mainParams);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(w, halfHeight);
            params2.setMargins(0, halfHeight, 0, 0);
        } else if (type == LayoutType.Heart3DLEFTRIGHT || type == LayoutType.Heart3DRIGHTLEFT || type == LayoutType.Heart3DLEFTRIGHTTEXT || type == LayoutType.Heart3DRIGHTLEFTTEXT || type == LayoutType.HEART_MERRY3DLEFTRIGHT || type == LayoutType.HEART_MERRY3DRIGHTLEFT) {
            // The heart layouts need rotated boxes and clip paths, built by layoutHeart3D, so they
            // skip the shared tail.
            this.layoutHeart3D(h, w);
            return;
        } else if (type == LayoutType.FOURSCREEN1 || type == LayoutType.FOURSCREEN2 || type == LayoutType.FOURSCREEN3 || type == LayoutType.FOURSCREEN4) {
            // Four equal columns across the full height: w 612 gives singleWidth 153 and left
            // margins 0, 153, 306 and 459. These layouts return before the shared tail, because
            // each of the four panels gets its own params here.
            mirrorImage1.setVisibility(VISIBLE);

            //显示第二张镜像图
            mirrorImage2.setVisibility(VISIBLE);

            //显示第三张镜像图
            mirrorImage3.setVisibility(VISIBLE);
            //四个小图的原始尺寸是一样的
            int singleWidth = (int) (w / 4.0F + 0.5F);
            // Adding 0.5 to an int height and truncating gives the same int back, so each column
            // is exactly h tall.
            int singleHeight = (int) (h + 0.5F);

            //第一张小图
            params2 = new FrameLayout.LayoutParams(singleWidth, singleHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);

            //第二张小图
            params2 = new FrameLayout.LayoutParams(singleWidth, singleHeight);
            params2.setMargins(singleWidth, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);

            //第三张小图
            params2 = new FrameLayout.LayoutParams(singleWidth, singleHeight);
            params2.setMargins(singleWidth * 2, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage2.setLayoutParams(params2);

            //第四张小图
            params2 = new FrameLayout.LayoutParams(singleWidth, singleHeight);
            params2.setMargins(singleWidth * 3, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage3.setLayoutParams(params2);

            mirrorImage3.invalidate();
            return;
        } else if (type == LayoutType.FOURSCREEN5 || type == LayoutType.FOURSCREEN6 || type == LayoutType.FOURSCREEN7 || type == LayoutType.FOURSCREEN8 || type == LayoutType.FOURSCREEN5_MERRY || type == LayoutType.FOURSCREEN6_MERRY || type == LayoutType.FOURSCREEN7_MERRY || type == LayoutType.FOURSCREEN8_MERRY) {
            // Trapezoid layouts use the mask panels instead of the image copies, so they are
            // placed by layoutFourScreen.
            this.layoutFourScreen(h, w);
            return;
        } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURRIGHTLEFT || type == LayoutType.FOURTOPBOTTOM || type == LayoutType.FOURBOTTOMTOP || type == LayoutType.FOURTOPTOP || type == LayoutType.FOURBOTTOMBOTTOM || type == LayoutType.FOURLEFTLEFT || type == LayoutType.FOURRIGHTRIGHT) {
            // 2 × 2 grid of halfWidth × halfHeight: main top-left, mirrorImage1 top-right,
            // mirrorImage2 bottom-left and mirrorImage3 bottom-right. At 612 × 816 each quadrant
            // is 306 × 408. FOURRIGHTRIGHT also sets the horizontal-mirror flag on the main panel.
            mirrorImage2.setVisibility(VISIBLE);
            mirrorImage3.setVisibility(VISIBLE);
            int halfWidth = (int) (w / 2.0F + 0.5F);
            int halfHeight = (int) (h / 2.0F + 0.5F);

            params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);

            params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            params2.setMargins(halfWidth, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);

            params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            params2.setMargins(0, halfHeight, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage2.setLayoutParams(params2);

            params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            params2.setMargins(halfWidth, halfHeight, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage3.setLayoutParams(params2);
            if (this.layoutType != LayoutType.FOURRIGHTRIGHT) {
                return;
            }

            mirrorMain.setIsHorizontalMirror(true);
            return;
        } else if (type == LayoutType.PAGELEFTRIGHT) {
            // Two facing pages whose margins scale from a 720-wide design: at w = h = 720 the left
            // page starts at (49, 70), each page is 333 × 580 and the right page starts at x 382.
            // All three copies are hidden and then mirrorImage1 is shown again, leaving it as the
            // only companion.
            mirrorImage1.setVisibility(INVISIBLE);
            mirrorImage2.setVisibility(INVISIBLE);
            mirrorImage3.setVisibility(INVISIBLE);
            int marginLeft = (int) (49.0F * w / 720.0F);
            int marginTop = (int) (70.0F * h / 720.0F);

            //左边大图
            mirrorMain.setVisibility(VISIBLE);
            mirrorImage1.setVisibility(VISIBLE);
            int pageWidth = (int) (w * 0.4625F + 0.5F);
            int heightPage = (int) (h * 0.8055556F + 0.5F);
            params2 = new FrameLayout.LayoutParams(pageWidth, heightPage);
            params2.setMargins(marginLeft, marginTop, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(pageWidth, heightPage);
            params2.setMargins(marginLeft + pageWidth, marginTop, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);
            return;
        } else if (type == LayoutType.PAGERIGHTLEFT) {
            // Same page sizes as PAGELEFTRIGHT with the panels swapped: the main panel on the
            // right page and the companion on the left.
            mirrorImage1.setVisibility(INVISIBLE);
            mirrorImage2.setVisibility(INVISIBLE);
            mirrorImage3.setVisibility(INVISIBLE);
            int marginLeft = (int) (49.0F * w / 720.0F);
            int marginTop = (int) (70.0F * h / 720.0F);

            mirrorMain.setVisibility(VISIBLE);
            mirrorImage1.setVisibility(VISIBLE);
            int pageWidth = (int) (w * 0.4625F + 0.5F);
            int heightPage = (int) (h * 0.8055556F + 0.5F);
            params2 = new FrameLayout.LayoutParams(pageWidth, heightPage);
            params2.setMargins(marginLeft + pageWidth, marginTop, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(pageWidth, heightPage);
            params2.setMargins(marginLeft, marginTop, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);
            return;
        } else if (type == LayoutType.STAMP2) {
            mirrorImage1.setVisibility(INVISIBLE);
            mirrorImage2.setVisibility(INVISIBLE);
            mirrorImage3.setVisibility(INVISIBLE);
            // At w 720 the two stamp panels start at x 75 and 363, each 288 wide and 0.8055556 × h
            // tall.
            int marginLeft = (int) (75.0F * w / 720.0F);
            int marginTop = (int) (70.0F * w / 720.0F);

            mirrorMain.setVisibility(VISIBLE);
            mirrorImage1.setVisibility(VISIBLE);
            int pageWidth = (int) (w * 0.4F + 0.5F);
            int heightPage = (int) (h * 0.8055556F + 0.5F);
            params2 = new FrameLayout.LayoutParams(pageWidth, heightPage);
            params2.setMargins(marginLeft, marginTop, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(pageWidth, heightPage);
            params2.setMargins(marginLeft + pageWidth, marginTop, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);
            return;
        } else if (type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
            //显示第二张镜像图
            mirrorImage2.setVisibility(VISIBLE);

            //显示第三张镜像图
            mirrorImage3.setVisibility(VISIBLE);
            // The upper 65% holds the main panel and its mirror side by side and the lower 35%
            // holds two reflection panels. At h 720 that is 468 + 252; at h 613 the two roundings
            // give 398 + 215, still summing to 613.
            int halfWidth = (int) (w / 2.0F + 0.5F);
            int halfHeight = (int) (0.65F * h + 0.5F);
            //倒影的高度是整个高度的35%
            int reflectionHeight = (int) (h * 0.35F + 0.5F);

            params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            params2.setMargins(halfWidth, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);

            params2 = new FrameLayout.LayoutParams(halfWidth, reflectionHeight);
            params2.setMargins(0, halfHeight, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage2.setLayoutParams(params2);

            params2 = new FrameLayout.LayoutParams(halfWidth, reflectionHeight);
            params2.setMargins(halfWidth, halfHeight, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage3.setLayoutParams(params2);

            if (this.layoutType != LayoutType.REFLACTIONRIGHTLEFT) {
                return;
            }

            mirrorMain.setIsHorizontalMirror(true);
            return;
        } else if (type == LayoutType.REFLACTIONLEFT || type == LayoutType.REFLACTIONRIGHT) {
            // Full-width version of the reflection split: the main panel takes the upper 65% and
            // mirrorImage1 the strip below, starting at y imageHeight.
            int imageHeight = (int) (0.65F * h + 0.5F);
            int reflectionHeight = (int) (h * 0.35F + 0.5F);
            params2 = new FrameLayout.LayoutParams(w, imageHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorMain.setLayoutParams(params2);
            mirrorMain.e();
            mirrorMain.setFitToScreen(true);
            params2 = new FrameLayout.LayoutParams(w, reflectionHeight);
            params2.setMargins(0, imageHeight, 0, 0);
            params2.gravity = Gravity.LEFT;
            mirrorImage1.setLayoutParams(params2);
            if (this.layoutType != LayoutType.REFLACTIONRIGHT) {
                return;
            }

            mirrorMain.setIsHorizontalMirror(true);
            return;
        } else {
            // Any type not matched above, such as THREEVERTICAL, keeps the reset state with no
            // panel resized.
            return;
        }

        // Shared tail for the branches that fall through: params2 was built for the companion
        // panel and is applied to mirrorImage1 here.
        params2.gravity = Gravity.LEFT;
        mirrorImage1.setLayoutParams(params2);
    }

    //2触点中点坐标
    private void midpoint(PointF point, MotionEvent event) {
        // Averages the first two pointers: (0, 0) and (100, 40) give (50, 20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    //判断点是否在一给定的路径内
    private boolean isPointInPath(float x, float y, Path path) {
        // Turns the path into a Region clipped to its own bounds and tests the point after
        // truncating to int, so x 10.9 is tested as 10. A null path always counts as a miss. The
        // region is rebuilt on every call, and the heart layouts call this on each drag move.
        if (path != null) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            Region r = new Region();
            r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));//计算区域
            if (r.contains((int) x, (int) y)) {//contains函数计算(x,y)是否在Region所表示的区域内。
                return true;
            }
        }
        return false;
    }

    //计算2触点间的距离
    @SuppressLint("FloatMath")
    private float computeDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers: (0, 0) and (30, 40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //四拼屏幕布局，按梯形路径裁剪四个镜像视图
    private void layoutFourScreen(int h, int w) {
        // Splits the width into four side-by-side mask panels whose clip paths make the seams
        // between them slant. The outer two are sideWidth wide at the edges; the inner two are
        // innerWidth wide starting at offset and at halfWidth. The image copies are hidden because
        // every quarter of these layouts is shown through a mask panel.
        mirrorImage1.setVisibility(INVISIBLE);
        mirrorImage2.setVisibility(INVISIBLE);
        mirrorImage3.setVisibility(INVISIBLE);
        mirrorSecond.setVisibility(VISIBLE);
        mirrorThird.setVisibility(VISIBLE);
        mirrorFourth.setVisibility(VISIBLE);
        float width = w;
        // The trapezoid sides take their slant from 0.03425926 of the width, about 21 px at 612.
        float sideWidthF = halfWidthRatio * width;
        int sideWidth = (int) (sideWidthF + 0.5F);
        int height = (int) (h + 0.5F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sideWidth, height);
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.LEFT;
        // The main panel's path is its full rectangle, 0 to sideWidthF across and the full height
        // down, so this edge panel has only straight sides.
        Path path = new Path();
        path.moveTo(0.0F, 0.0F);
        float bottom = height;
        path.lineTo(0.0F, bottom);
        path.lineTo(sideWidthF, bottom);
        path.lineTo(sideWidthF, 0.0F);
        path.close();
        mirrorMain.setPath(path);
        mirrorMain.setLayoutParams(params);
        mirrorMain.e();
        mirrorMain.setFitToScreen(true);

        // Integer division: 612 and 613 both give 306, which is also where the third panel starts.
        int halfWidth = w / 2;
        float halfWidthF = halfWidth;
        // At w 612: offset 151.3, innerWidthF 154.7 and innerWidth 155, with the second panel
        // placed at x 151.
        float offset = offsetRatio * width;
        float innerWidthF = halfWidthF - offset;
        int innerWidth = (int) (innerWidthF + 0.5F);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(innerWidth, height);
        params1.setMargins((int) (offset + 0.5F), 0, 0, 0);
        params1.gravity = Gravity.LEFT;
        Path path1 = new Path();
        float slant = width * 0.03425926F;
        // The second panel's top-left corner sits slant to the right of its edge, at 151.3 + 20.97
        // = 172.27 for w 612, which is the main panel's right edge, so the two meet at the top and
        // overlap toward the bottom.
        path1.moveTo(slant, 0.0F);
        path1.lineTo(0.0F, bottom);
        float innerRight = innerWidth;
        path1.lineTo(innerRight, bottom);
        path1.lineTo(innerRight, 0.0F);
        path1.close();
        mirrorSecond.setPath(path1);
        mirrorSecond.setLayoutParams(params1);
        mirrorSecond.e();
        mirrorSecond.setFitToScreen(true);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(innerWidth, height);
        params2.setMargins(halfWidth, 0, 0, 0);
        params2.gravity = Gravity.LEFT;
        Path path2 = new Path();
        path2.moveTo(0.0F, 0.0F);
        path2.lineTo(0.0F, bottom);
        path2.lineTo(innerWidthF, bottom);
        // halfWidthF - sideWidthF equals innerWidthF - slant whenever w is even, because
        // 0.28148147 - 0.24722221 = 0.03425926. At 612 the top-right corner is at 133.73 against
        // 154.7 at the bottom, the same 20.97 slant as the second panel, leaning the other way.
        path2.lineTo(halfWidthF - sideWidthF, 0.0F);
        path2.close();
        mirrorThird.setPath(path2);
        mirrorThird.setLayoutParams(params2);
        mirrorThird.e();
        mirrorThird.setFitToScreen(true);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(sideWidth, height);
        // The fourth panel starts at (int)(612 - 172.27 + 0.5) = 440. Its bottom-left corner is
        // pushed right by slant to about 460.7, which is where the third panel's bottom edge ends
        // (306 + 154.7), and its top-left meets the third panel's top-right at about 439.7.
        params3.setMargins((int) (width - sideWidthF + 0.5F), 0, 0, 0);
        params3.gravity = Gravity.LEFT;
        Path path3 = new Path();
        path3.moveTo(0.0F, 0.0F);
        path3.lineTo(slant, bottom);
        float sideRight = sideWidth;
        path3.lineTo(sideRight, bottom);
        path3.lineTo(sideRight, 0.0F);
        path3.close();
        mirrorFourth.setPath(path3);
        mirrorFourth.setLayoutParams(params3);
        mirrorFourth.e();
        mirrorFourth.setFitToScreen(true);
    }

    //3D心形布局，按旋转角度计算两半镜像的位置和裁剪路径
    private void layoutHeart3D(int h, int w) {
        // Lays out the tilted heart. mirrorHeart gets an untilted box half the heart wide and the
        // heart tall; mirrorMain and mirrorSecond each get the bounding box of one rotated
        // half-heart, plus a four-point path tracing that half inside the box. The corners come
        // from rotatePoint about the view centre by rotation, the same way getMirrorPoints works
        // for exports.
        mirrorMain.a();
        mirrorMain.b();
        mirrorSecond.a();
        mirrorSecond.b();
        mirrorHeart.a();
        mirrorHeart.b();
        float width = w;
        // The heart fills 89% of each side. Example: a width of 720
        // gives 640.8, which rounds to 641.
        int heartWidth = (int) (width * scaleFactor + 0.5F);
        int heartHeight = (int) (h * scaleFactor + 0.5F);
        float heartWidthF = heartWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (heartWidthF / 2.0F + 0.5F), heartHeight);
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.LEFT;
        mirrorHeart.setLayoutParams(params);
        mirrorHeart.e();
        mirrorHeart.setFitToScreen(true);
        mirrorHeart.invalidate();

        // Bounding box of a halfHeartWidth × heartHeight rectangle turned by |rotation|. With w =
        // h = 720 and -16 degrees, 320.5·cos 16 + 641·sin 16 = 308.1 + 176.7 gives 485, and
        // 641·cos 16 + 320.5·sin 16 = 616.2 + 88.3 gives 705.
        double angle = Math.abs(Math.toRadians(rotation));
        double halfHeartWidth = heartWidth / 2.0;
        double heartHeightD = heartHeight;
        int boxWidth = (int) (Math.cos(angle) * halfHeartWidth + Math.sin(angle) * heartHeightD + 0.5);
        int boxHeight = (int) (heartHeightD * Math.cos(angle) + halfHeartWidth * Math.sin(angle) + 0.5);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(boxWidth, boxHeight);

        // left and top centre the heart in the view; a 641 × 641 heart in 720 × 720 gives 39.5 for
        // both.
        float left = (w - heartWidth) / 2.0F;
        float top = (h - heartHeight) / 2.0F;
        PointF leftTop = new PointF(left, top);
        float bottom = heartHeight + top;
        PointF leftBottom = new PointF(left, bottom);
        float right = heartWidthF + left;
        PointF rightBottom = new PointF(right, bottom);
        PointF rightTop = new PointF(right, top);
        // w / 2 and h / 2 are integer divisions, so with an odd size the pivot sits half a pixel
        // left of or above the true centre.
        PointF center = new PointF(w / 2, h / 2);
        Point rotatedLeftTop = rotatePoint(leftTop, center, rotation);
        Point rotatedLeftBottom = rotatePoint(leftBottom, center, rotation);
        Point rotatedRightBottom = rotatePoint(rightBottom, center, rotation);
        Point rotatedRightTop = rotatePoint(rightTop, center, rotation);
        float middleX = width / 2.0F;
        Point rotatedTopMiddle = rotatePoint(new PointF(middleX, top), center, rotation);
        Point rotatedBottomMiddle = rotatePoint(new PointF(middleX, bottom), center, rotation);

        //左半边
        PointF origin = new PointF(rotatedLeftTop.x, rotatedTopMiddle.y);
        // The left half's box is anchored at the rotated top-left corner's x and the rotated
        // top-middle's y. At 720 × 720 and -16 degrees those are -36 and 51, so the box starts
        // past the left edge. Path points are then taken relative to this origin.
        params1.setMargins(rotatedLeftTop.x, rotatedTopMiddle.y, 0, 0);
        params1.gravity = Gravity.LEFT;
        mirrorMain.setLayoutParams(params1);
        mirrorMain.e();
        mirrorMain.setFitToScreen(true);
        mirrorMain.invalidate();
        Path path = new Path();
        // Vertices in order: top-left, bottom-left, bottom-middle, top-middle, each shifted by
        // origin. The first x is written as 0 because origin.x is the top-left corner's own x.
        path.moveTo(0.0F, rotatedLeftTop.y - origin.y);
        path.lineTo(rotatedLeftBottom.x - origin.x, rotatedLeftBottom.y - origin.y);
        path.lineTo(rotatedBottomMiddle.x - origin.x, rotatedBottomMiddle.y - origin.y);
        path.lineTo(rotatedTopMiddle.x - origin.x, rotatedTopMiddle.y - origin.y);
        path.close();
        PointF[] points = {new PointF(0.0F, rotatedLeftTop.y - origin.y), new PointF(rotatedLeftBottom.x - origin.x, rotatedLeftBottom.y - origin.y),
                new PointF(rotatedBottomMiddle.x - origin.x, rotatedBottomMiddle.y - origin.y), new PointF(rotatedTopMiddle.x - origin.x, rotatedTopMiddle.y - origin.y)};
        mirrorMain.setPath(null);
        mirrorMain.setPath(path);
        mirrorMain.setPointFs(points);

        //右半边
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(boxWidth, boxHeight);
        // The right half is anchored at the rotated top-middle x and the rotated top-right y, 271
        // and -36 in the same example. Its path runs top-middle, bottom-middle, bottom-right,
        // top-right.
        params2.setMargins(rotatedTopMiddle.x, rotatedRightTop.y, 0, 0);
        params2.gravity = Gravity.LEFT;
        mirrorSecond.setLayoutParams(params2);
        mirrorSecond.e();
        mirrorSecond.setFitToScreen(true);
        mirrorSecond.invalidate();
        PointF origin2 = new PointF(rotatedTopMiddle.x, rotatedRightTop.y);
        Path path1 = new Path();
        path1.moveTo(0.0F, rotatedTopMiddle.y - origin2.y);
        path1.lineTo(rotatedBottomMiddle.x - origin2.x, rotatedBottomMiddle.y - origin2.y);
        path1.lineTo(rotatedRightBottom.x - origin2.x, rotatedRightBottom.y - origin2.y);
        path1.lineTo(rotatedRightTop.x - origin2.x, rotatedRightTop.y - origin2.y);
        path1.close();
        PointF[] points1 = {new PointF(0.0F, rotatedTopMiddle.y - origin2.y), new PointF(rotatedBottomMiddle.x - origin2.x, rotatedBottomMiddle.y - origin2.y),
                new PointF(rotatedRightBottom.x - origin2.x, rotatedRightBottom.y - origin2.y), new PointF(rotatedRightTop.x - origin2.x, rotatedRightTop.y - origin2.y)};
        mirrorSecond.setPath(null);
        mirrorSecond.setPath(path1);
        mirrorSecond.setPointFs(points1);
        // The two mask panels show the heart halves here, so mirrorImage1 is hidden.
        mirrorSecond.setVisibility(VISIBLE);
        mirrorImage1.setVisibility(INVISIBLE);
        invalidate();
    }

    //设置周边框
    private void drawBorder() {
        // Clears the frame view's bitmap, then, when a border is set, draws it stretched over the
        // whole of forwardBitmap, so the border becomes part of the foreground image.
        // forwardBitmap must be non-null and mutable for the Canvas; setForwardImage calls this
        // only after assigning it.
        if (this.framesView.frameBitmap != null && !this.framesView.frameBitmap.isRecycled()) {
            this.framesView.frameBitmap.recycle();
        }

        this.framesView.frameBitmap = null;

        if (this.borderRes != null) {
            // A 612-wide border at the stored aspect: ratioWidth 3 and ratioHeight 4 give 459. The
            // result is then stretched to the foreground's own size by the destination rectangle.
            int height = (int) ((float) 612 * ratioWidth / ratioHeight + 0.5F);

            Canvas originalCanvas = new Canvas(this.forwardBitmap);
            BorderImage result = BorderImage.createBorder(getContext(), 612, height, borderRes);
            Rect dst = new Rect(0, 0, originalCanvas.getWidth(), originalCanvas.getHeight());
            if (result.bitmap != null && !result.bitmap.isRecycled()) {
                originalCanvas.drawBitmap(result.bitmap, null, dst, null);
                result.recycle();
            }
        }
    }

    // 初始化视图
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Inflates mirror_view_new into this layout and binds every child by id. Each copy and
        // mask panel gets its own listener instance, but all the instances work on this view's
        // shared gesture fields.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.beltabex.photomirror.R.layout.mirror_view_new, this, true);
        this.frameContainer = (FrameLayout) findViewById(com.beltabex.photomirror.R.id.mirror_frame_container);
        this.dragSnapView = (DragSnapView) findViewById(com.beltabex.photomirror.R.id.drag_snap_view);

        //前景图
        this.frontImage = (CustomImageView) findViewById(com.beltabex.photomirror.R.id.view_front_image);
        this.frontImage.setName("img_fg");

        //镜像图显示1
        this.mirrorImage1 = (CustomImageView) findViewById(com.beltabex.photomirror.R.id.view_mirror_image1);
        // The three image copies share MirrorTouchListener; which direction a drag is mapped to
        // depends on which copy is touched.
        this.mirrorImage1.setOnTouchListener(new MirrorView.MirrorTouchListener());
        this.mirrorImage1.setName("m_iv1");

        //镜像图显示2
        this.mirrorImage2 = (CustomImageView) findViewById(com.beltabex.photomirror.R.id.view_mirror_image2);
        this.mirrorImage2.setOnTouchListener(new MirrorView.MirrorTouchListener());
        this.mirrorImage2.setName("m_iv2");

        //镜像图显示3
        this.mirrorImage3 = (CustomImageView) findViewById(com.beltabex.photomirror.R.id.view_mirror_image3);
        this.mirrorImage3.setOnTouchListener(new MirrorView.MirrorTouchListener());
        this.mirrorImage3.setName("m_iv3");

        this.mirrorMain = (MaskMirrorImageViewTouch) findViewById(com.beltabex.photomirror.R.id.view_mirror_main);
        mirrorMain.U = new MaskPathListener(this);
        mirrorMain.aa = new MaskScaleListener(this);
        this.mirrorMain.setDoubleTapToZoomEnabled(false);

        this.mirrorSecond = (MaskMirrorImageViewTouch) findViewById(com.beltabex.photomirror.R.id.view_mirror_second);
        this.mirrorSecond.setDoubleTapToZoomEnabled(false);
        // mirrorSecond, mirrorThird and mirrorFourth always route touches through
        // MaskTouchListener; whether a drag has any effect is decided by the layout checks inside
        // it. mirrorMain receives that listener only for heart layouts, in layoutMirrorViews.
        this.mirrorSecond.setOnCustomTouchListener(new MirrorView.MaskTouchListener());

        this.mirrorThird = (MaskMirrorImageViewTouch) findViewById(com.beltabex.photomirror.R.id.view_mirror_third);
        this.mirrorThird.setOnCustomTouchListener(new MirrorView.MaskTouchListener());

        this.mirrorFourth = (MaskMirrorImageViewTouch) findViewById(com.beltabex.photomirror.R.id.view_mirror_fourth);
        this.mirrorFourth.setOnCustomTouchListener(new MirrorView.MaskTouchListener());

        this.mirrorHeart = (MaskMirrorImageViewTouch) findViewById(com.beltabex.photomirror.R.id.view_mirror_heart);
        mirrorHeart.aa = new MaskMoveListener(this);

        //周框图绘制
        this.framesView = (FramesViewProcess) findViewById(com.beltabex.photomirror.R.id.view_mirror_frame);

        //贴纸绘制
        this.stickerCanvasView = (StickerCanvasView) findViewById(com.beltabex.photomirror.R.id.view_mirror_sticker);
        stickerCanvasView.setup();
        stickerCanvasView.start();
    }

    //读取图片用于显示前景图
    private void setForwardImage(String imagePath) {
        // Loads the foreground asset at imagePath, replaces forwardBitmap, bakes the border into
        // it and shows it. Ordinary layouts scale the asset to the view's current width from
        // getWidth; heart layouts get a tilted frame from createRotatedFrame instead, and rotation
        // is forced back to defaultAngle. The path is stored first so setBorder and the heart
        // export can reload it.
        this.forwardImagePath = imagePath;
        this.frontImage.setImageBitmap(null);
        if (this.forwardBitmap != null && !this.forwardBitmap.isRecycled()) {
            this.forwardBitmap.recycle();
            this.forwardBitmap = null;
        }
        this.forwardBitmap = null;
        LayoutType type = this.layoutType;
        Bitmap bitmap;
        Bitmap original;
        if (type != LayoutType.Heart3DLEFTRIGHT && type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DLEFTRIGHTTEXT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DLEFTRIGHT && type != LayoutType.HEART_MERRY3DRIGHTLEFT) {
            //前景图不需要旋转处理
            original = BitmapUtil.getImageFromAsset(this.getResources(), imagePath);

            // The asset is copied into a mutable ARGB_8888 bitmap because drawBorder draws onto
            // it; the decoded asset is recycled once the copy is a different object.
            bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
            if (bitmap != original) {
                original.recycle();
            }
            // The intermediate copy is recycled only when scaleToWidth returned a different
            // object.
            this.forwardBitmap = BitmapUtil.scaleToWidth(bitmap, this.getWidth());
            if (bitmap != this.forwardBitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            //心镜前景图按固定角度旋转
            rotation = defaultAngle;
            // Heart layouts get a frame already turned by the fixed tilt.
            this.forwardBitmap = this.createRotatedFrame(this.ratioHeight, this.ratioWidth, rotation, imagePath);
        }

        this.drawBorder(); //前景图往上叠加周框图片
        this.frontImage.setImageBitmap(this.forwardBitmap);
        this.frontImage.setVisibility(VISIBLE);
    }

    //截取实际图片进行镜像显示
    public Bitmap createMirrorBitmap(int smallWidth, float screenRatio) {
        // Renders the current arrangement off-screen for saving. Each panel's content comes from
        // the bitmap that mirrorMain, mirrorHeart or a mask panel returns for the size that panel
        // has in the export; companions are re-created with the same transforms the preview uses,
        // then the foreground is stretched over everything and the border drawn last. Zero inputs
        // fall back to 480 wide and a ratio of 1, and smallHeight is width × ratio truncated, so
        // 612 at 1.5 gives 918.
        if (smallWidth == 0) {
            smallWidth = 480;
        }

        if (screenRatio == 0.0F) {
            screenRatio = 1.0F;
        }

        Paint paint = new Paint();

        float widthF = smallWidth;
        //根据屏幕比例得出高度
        int smallHeight = (int) (widthF * screenRatio);

        if (this.framesView != null) {
            if (this.framesView.frameBitmap != null && !this.framesView.frameBitmap.isRecycled()) {
                this.framesView.frameBitmap.recycle();
            }
        }

        this.framesView.frameBitmap = null;

        Bitmap bitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);

        //画板
        Canvas canvas = new Canvas(bitmap);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        LayoutType type = this.layoutType;
        Bitmap reverse;
        Bitmap bp;
        int w;
        // First pass handles the side-by-side mirrors. The pair scale(1, -1) then rotate(180)
        // equals scale(-1, 1), a pure horizontal mirror, and is the flip used for every mirrored
        // half in this class. LEFTRIGHT-type layouts draw the main half on the left and its mirror
        // on the right; RIGHTLEFT-type layouts swap them. Only the decorated variants draw a
        // foreground; plain LEFTRIGHT and RIGHTLEFT have none.
        if (type != LayoutType.LEFTRIGHT && type != LayoutType.TAOXINLEFTRIGHT && type != LayoutType.BUTTERFLY3DLEFTRIGHT && type != LayoutType.BOOKLEFTRIGHT && type != LayoutType.HEARTLEFTRIGHT && type != LayoutType.BAT3DLEFTRIGHT && type != LayoutType.LEAF3DLEFTRIGHT && type != LayoutType.HEARTDBLEFTRIGHT) {
            if (type == LayoutType.RIGHTLEFT || type == LayoutType.TAOXINRIGHTLEFT || type == LayoutType.BUTTERFLY3DRIGHTLEFT || type == LayoutType.BOOKRIGHTLEFT || type == LayoutType.HEARTRIGHTLEFT || type == LayoutType.BAT3DRIGHTLEFT || type == LayoutType.LEAF3DRIGHTLEFT || type == LayoutType.HEARTDBRIGHTLEFT) {
                // For a 612-wide export each half is 306.
                w = (int) (widthF / 2.0F + 0.5F);
                //截取主图一半部分镜像用于显示镜像图
                Bitmap middleBitmap = this.mirrorMain.a(w, smallHeight);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, (float) w, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F); //镜像垂直翻转
                    matrix.postRotate(180.0F); //旋转180度
                    Bitmap bitmap2 = Bitmap.createBitmap(middleBitmap, 0, 0, middleBitmap.getWidth(), middleBitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(bitmap2, 0.0F, 0.0F, paint);
                    middleBitmap.recycle();
                    bitmap2.recycle();
                }

                if (this.layoutType != LayoutType.RIGHTLEFT) {
                    bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
                    canvas.drawBitmap(bp, 0.0F, 0.0F, paint); //绘制前景图
                    if (this.forwardBitmap != bp) {
                        bp.recycle();
                    }
                }
            }
        } else {
            //正镜图
            w = (int) (widthF / 2.0F + 0.5F);
            //截取主图一半部分做镜像图
            Bitmap halfBitmap = this.mirrorMain.a(w, smallHeight);
            if (halfBitmap != null) {
                canvas.drawBitmap(halfBitmap, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F); //镜像垂直翻转
                matrix.postRotate(180.0F); //旋转180度
                int bitmapWidth = halfBitmap.getWidth();
                bp = Bitmap.createBitmap(halfBitmap, 0, 0, bitmapWidth, halfBitmap.getHeight(), matrix, true);
                canvas.drawBitmap(bp, (float) bitmapWidth, 0.0F, paint);
                //清除位图资源
                halfBitmap.recycle();
                bp.recycle();
            }
            if (this.layoutType != LayoutType.LEFTRIGHT) {
                bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
                canvas.drawBitmap(bp, 0.0F, 0.0F, paint); //绘制前景图
                if (this.forwardBitmap != bp) {
                    bp.recycle();
                }
            }
        }

        // Recomputes the page rectangle at export size with the ratios layoutMirrorViews uses: at
        // 720 × 720 that is 333 × 580 at (49, 70), with the mirrored page at x 382.
        if (this.layoutType == LayoutType.PAGELEFTRIGHT) {

            int left = (int) (widthF * 49.0F / 720.0F + 0.5F);
            int top = (int) ((float) smallHeight * 70.0F / 720.0F + 0.5F);

            int width = (int) (widthF * 0.4625F + 0.5F);
            int height = (int) ((float) smallHeight * 0.8055556F + 0.5F);

            Bitmap pageBit = this.mirrorMain.a(width, height);
            if (pageBit != null) {
                canvas.drawBitmap(pageBit, (float) left, (float) top, paint);

                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F); //镜像垂直翻转
                matrix1.postRotate(180.0F); //旋转180度
                Bitmap bp2 = Bitmap.createBitmap(pageBit, 0, 0, pageBit.getWidth(), pageBit.getHeight(), matrix1, true);
                canvas.drawBitmap(bp2, (float) (left + width), (float) top, paint);
                //清除位图资源
                pageBit.recycle();
                bp2.recycle();
            }
            bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
            canvas.drawBitmap(bp, 0.0F, 0.0F, paint); //绘制前景图
            if (this.forwardBitmap != bp) {
                bp.recycle();
            }
        }

        if (this.layoutType == LayoutType.STAMP2) {
            // The two stamp pages sit where layoutMirrorViews puts them: 40% of the width each,
            // from 75/720 of the width, with the top margin also taken from the width. STAMP2 has
            // no foreground.
            int left = (int) (75.0F * widthF / 720.0F);
            int top = (int) (70.0F * widthF / 720.0F);
            int width = (int) (widthF * 0.4F + 0.5F);
            int height = (int) ((float) smallHeight * 0.8055556F + 0.5F);
            Bitmap stampBit = this.mirrorMain.a(width, height);
            if (stampBit != null) {
                canvas.drawBitmap(stampBit, (float) left, (float) top, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F); //镜像垂直翻转
                matrix1.postRotate(180.0F); //旋转180度
                Bitmap bp2 = Bitmap.createBitmap(stampBit, 0, 0, stampBit.getWidth(), stampBit.getHeight(), matrix1, true);
                canvas.drawBitmap(bp2, (float) (left + width), (float) top, paint);
                stampBit.recycle();
                bp2.recycle();
            }
        }

        type = this.layoutType;
        //绘制完成后是否释放原图、翻转图和镜像图
        boolean releaseOriginal = false;
        boolean releaseFlipped = false;
        boolean clearMirrors = false;
        int shwidth;
        Bitmap middleBitmap;
        Bitmap bitmap7;
        // Pages swapped relative to PAGELEFTRIGHT: the main panel's bitmap goes to the right page
        // at w + margin and its mirror to the left page at margin.
        if (type == LayoutType.PAGERIGHTLEFT) {
            int margin = (int) (49.0F * widthF / 720.0F + 0.5F);
            int top = (int) (70.0F * (float) smallHeight / 720.0F + 0.5F);
            w = (int) (widthF * 0.4625F + 0.5F);
            Bitmap pageBit = this.mirrorMain.a(w, (int) ((float) smallHeight * 0.8055556F + 0.5F));
            if (pageBit != null) {
                canvas.drawBitmap(pageBit, (float) (w + margin), (float) top, paint);

                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1.0F); //镜像垂直翻转
                matrix1.postRotate(180.0F); //旋转180度
                Bitmap bp2 = Bitmap.createBitmap(pageBit, 0, 0, pageBit.getWidth(), pageBit.getHeight(), matrix1, true);
                canvas.drawBitmap(bp2, (float) margin, (float) top, paint);
                //清除位图资源
                pageBit.recycle();
                bp2.recycle();
            }
            bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
            canvas.drawBitmap(bp, 0.0F, 0.0F, paint); //绘制前景图
            if (this.forwardBitmap != bp) {
                bp.recycle();
            }
        } else if (type != LayoutType.LEFTLEFT && type != LayoutType.RIGHTRIGHT) {
            if (type == LayoutType.LEFTLEFT || type == LayoutType.RIGHTRIGHT) {
                w = (int) (widthF / 2.0F + 0.5F);
                middleBitmap = this.mirrorMain.a(w, smallHeight);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    canvas.drawBitmap(middleBitmap, (float) w, 0.0F, paint);
                    middleBitmap.recycle();
                }
            } else if (type == LayoutType.TOPTOP) {
                // TOPTOP repeats the top half unchanged below itself.
                middleBitmap = this.mirrorMain.a(smallWidth, (int) ((float) smallHeight / 2.0F + 0.5F));
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    canvas.drawBitmap(middleBitmap, 0.0F, (float) middleBitmap.getHeight(), paint);
                    middleBitmap.recycle();
                }
            } else if (type == LayoutType.TOPBOTTOM) {
                // scale(1, -1) alone is a vertical flip, placed directly below the top half.
                middleBitmap = this.mirrorMain.a(smallWidth, (int) ((float) smallHeight / 2.0F + 0.5F));
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F); //垂直镜像翻转

                    w = middleBitmap.getWidth();
                    shwidth = middleBitmap.getHeight();

                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, w, shwidth, matrix, true);
                    canvas.drawBitmap(reverse, 0.0F, (float) shwidth, paint);
                    middleBitmap.recycle();
                    reverse.recycle();
                }
            } else if (type == LayoutType.BOTTOMTOP) {
                // For a 918-high export each half is 459; the main panel's bitmap goes at the
                // bottom and its vertical flip at the top.
                w = (int) ((float) smallHeight / 2.0F + 0.5F);
                middleBitmap = this.mirrorMain.a(smallWidth, w);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, (float) w, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F); //垂直镜像翻转
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, middleBitmap.getWidth(), middleBitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(reverse, 0.0F, 0.0F, paint);
                    middleBitmap.recycle();
                    reverse.recycle();
                }
            } else if (type == LayoutType.LEFTBOTTOM) {
                // rotate(180) alone flips both axes; the turned copy is drawn to the right of the
                // left half.
                middleBitmap = this.mirrorMain.a((int) (widthF / 2.0F + 0.5F), smallHeight);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);

                    Matrix matrix = new Matrix();
                    matrix.postRotate(180.0F); //顺时针旋转180度

                    shwidth = middleBitmap.getWidth();
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, shwidth, middleBitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(reverse, (float) shwidth, 0.0F, paint);
                    middleBitmap.recycle();
                    reverse.recycle();
                }
            } else if (type == LayoutType.TOPRIGHT) {
                // The top half's 180-degree turn fills the lower half.
                middleBitmap = this.mirrorMain.a(smallWidth, (int) ((float) smallHeight / 2.0F + 0.5F));
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180.0F);
                    int oneHalfWidth = middleBitmap.getWidth();
                    int oneHalfHeight = middleBitmap.getHeight();
                    bitmap7 = Bitmap.createBitmap(middleBitmap, 0, 0, oneHalfWidth, oneHalfHeight, matrix, true);
                    canvas.drawBitmap(bitmap7, 0.0F, (float) oneHalfHeight, paint);
                    middleBitmap.recycle();
                    bitmap7.recycle();
                }
            } else if (type == LayoutType.REFLACTIONLEFT || type == LayoutType.REFLACTIONRIGHT) {
                // The upper 65% takes the main panel's bitmap and the strip below comes from
                // mirrorImage1.getReflectionBitmap at the export width, drawn at y = that height,
                // for example 597 in a 918-high export.
                w = (int) ((float) smallHeight * 0.65F + 0.5F);
                middleBitmap = this.mirrorMain.a(smallWidth, w);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);

                    bitmap7 = this.mirrorImage1.getReflectionBitmap(smallWidth);
                    canvas.drawBitmap(bitmap7, 0.0F, (float) w, paint);

                    middleBitmap.recycle();
                    bitmap7.recycle();
                }
            } else if (type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
                // Halves of the upper 65% hold the main panel's bitmap and its horizontal mirror;
                // below each sits the strip from mirrorImage2 or mirrorImage3 at half the export
                // width.
                shwidth = (int) (widthF / 2.0F + 0.5F);
                int topHeight = (int) ((float) smallHeight * 0.65F + 0.5F);
                middleBitmap = this.mirrorMain.a(shwidth, topHeight);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F); //镜像垂直翻转
                    matrix.postRotate(180.0F); //旋转180度
                    int bitmapWidth = middleBitmap.getWidth();
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, bitmapWidth, middleBitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(reverse, (float) bitmapWidth, 0.0F, paint);
                    reverse.recycle();
                    Bitmap leftReflection = this.mirrorImage2.getReflectionBitmap(shwidth);
                    float topHeightF = topHeight;
                    canvas.drawBitmap(leftReflection, 0.0F, topHeightF, paint);
                    leftReflection.recycle();
                    Bitmap rightReflection = this.mirrorImage3.getReflectionBitmap(shwidth);
                    canvas.drawBitmap(rightReflection, (float) shwidth, topHeightF, paint);
                    middleBitmap.recycle();
                    rightReflection.recycle();
                }
            } else if (type == LayoutType.Heart3DLEFTRIGHT || type == LayoutType.Heart3DRIGHTLEFT || type == LayoutType.Heart3DLEFTRIGHTTEXT || type == LayoutType.Heart3DRIGHTLEFTTEXT || type == LayoutType.HEART_MERRY3DLEFTRIGHT || type == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                // Heart export: forwardBitmap is dropped first and rebuilt by setForwardImage
                // after both halves are drawn, so the foreground is painted on top of them and the
                // front image view shows a fresh bitmap when this returns.
                shwidth = (int) (widthF / 2.0F + 0.5F);

                //在心镜的绘制动作时置空该bitmap
                this.frontImage.setImageBitmap(null);
                if (this.forwardBitmap != null && !this.forwardBitmap.isRecycled()) {
                    this.forwardBitmap.recycle();
                }
                this.forwardBitmap = null;

                Bitmap oneHalfBitmap = this.mirrorHeart.a(shwidth, smallHeight);
                if (oneHalfBitmap != null) {
                    releaseOriginal = oneHalfBitmap != this.originalBitmap && this.originalBitmap != null && !this.originalBitmap.isRecycled();
                    releaseFlipped = oneHalfBitmap != this.flippedBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled();

                    Matrix matrixHeart = new Matrix();
                    // The left half is turned by rotation and shrunk to scaleFactor, the same tilt
                    // and share layoutHeart3D uses, then drawn at points[0].x and points[4].y, the
                    // export-size equivalents of mirrorMain's margins.
                    matrixHeart.postRotate(this.rotation, (float) oneHalfBitmap.getWidth(), (float) oneHalfBitmap.getHeight());
                    matrixHeart.postScale(scaleFactor, scaleFactor);
                    Bitmap leftHalf = Bitmap.createBitmap(oneHalfBitmap, 0, 0, oneHalfBitmap.getWidth(), oneHalfBitmap.getHeight(), matrixHeart, true);

                    //根据旋转角度计算出各个顶点坐标
                    Point[] points = this.getMirrorPoints(smallWidth, smallHeight, rotation);
                    canvas.drawBitmap(leftHalf, (float) points[0].x, (float) points[4].y, paint);
                    if (leftHalf != null && leftHalf != oneHalfBitmap && !leftHalf.isRecycled()) {
                        leftHalf.recycle();
                    }

                    // The right half is the same bitmap mirrored horizontally, via scale(1, -1)
                    // plus an extra 180 degrees, then turned by rotation and shrunk; it is drawn
                    // at points[4].x and points[3].y, the export equivalents of mirrorSecond's
                    // margins.
                    Matrix matrixHeart2 = new Matrix();
                    matrixHeart2.postScale(1.0F, -1.0F);
                    matrixHeart2.postRotate(this.rotation + 180.0F, (float) oneHalfBitmap.getWidth(), (float) oneHalfBitmap.getHeight());
                    matrixHeart2.postScale(scaleFactor, scaleFactor);
                    Bitmap rightHalf = Bitmap.createBitmap(oneHalfBitmap, 0, 0, oneHalfBitmap.getWidth(), oneHalfBitmap.getHeight(), matrixHeart2, true);

                    canvas.drawBitmap(rightHalf, (float) points[4].x, (float) points[3].y, paint);
                    if (rightHalf != null && rightHalf != oneHalfBitmap && !rightHalf.isRecycled()) {
                        rightHalf.recycle();
                    }

                    if (oneHalfBitmap != null && !oneHalfBitmap.isRecycled()) {
                        oneHalfBitmap.recycle();
                    }

                    // Reloading the stored path rebuilds the tilted foreground that was recycled
                    // at the start of this branch.
                    this.setForwardImage(this.forwardImagePath);
                    bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);

                    canvas.drawBitmap(bp, 0.0F, 0.0F, paint);
                    if (this.forwardBitmap != bp && bp != null && !bp.isRecycled()) {
                        bp.recycle();
                    }
                }
            } else if (type == LayoutType.FOURSCREEN1 || type == LayoutType.FOURSCREEN2) {
                // Columns alternate the main panel's bitmap and its mirror: for 612 wide the
                // bitmap lands at x 0 and 306 and the mirror at 153 and 459, the same split
                // setMirrorImageBitmap gives mirrorImage1 to mirrorImage3.
                int singleWidth = (int) (widthF / 4.0F + 0.5F);
                middleBitmap = this.mirrorMain.a(singleWidth, smallHeight);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    int halfWidth = smallWidth / 2;
                    canvas.drawBitmap(middleBitmap, (float) halfWidth, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F); //镜像垂直翻转
                    matrix.postRotate(180.0F, (float) middleBitmap.getWidth(), (float) middleBitmap.getHeight()); //旋转180度
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, middleBitmap.getWidth(), middleBitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(reverse, (float) singleWidth, 0.0F, paint);
                    canvas.drawBitmap(reverse, (float) (halfWidth + singleWidth), 0.0F, paint);
                    if (middleBitmap != null && !middleBitmap.isRecycled()) {
                        middleBitmap.recycle();
                    }

                    if (reverse != null && !reverse.isRecycled()) {
                        reverse.recycle();
                    }

                    bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
                    //绘制前景图
                    canvas.drawBitmap(bp, 0.0F, 0.0F, paint);
                    if (this.forwardBitmap != bp) {
                        bp.recycle();
                    }
                    clearMirrors = true;
                }
            } else if (type == LayoutType.FOURSCREEN3 || type == LayoutType.FOURSCREEN4) {
                // Here the first two columns hold the main panel's bitmap at x 0 and 153 and the
                // last two hold its mirror at 306 and 459, matching the copies given to
                // mirrorImage1 to mirrorImage3.
                int singleWidth = (int) (widthF / 4.0F + 0.5F);
                middleBitmap = this.mirrorMain.a(singleWidth, smallHeight);
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    canvas.drawBitmap(middleBitmap, (float) singleWidth, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F); //镜像垂直翻转
                    matrix.postRotate(180.0F, (float) middleBitmap.getWidth(), (float) middleBitmap.getHeight()); //旋转180度
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, middleBitmap.getWidth(), middleBitmap.getHeight(), matrix, true);
                    shwidth = smallWidth / 2;
                    canvas.drawBitmap(reverse, (float) shwidth, 0.0F, paint);
                    canvas.drawBitmap(reverse, (float) (shwidth + singleWidth), 0.0F, paint);
                    if (middleBitmap != null && !middleBitmap.isRecycled()) {
                        middleBitmap.recycle();
                    }

                    if (reverse != null && !reverse.isRecycled()) {
                        reverse.recycle();
                    }

                    Bitmap tmpBitmap = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
                    canvas.drawBitmap(tmpBitmap, 0.0F, 0.0F, paint);
                    if (this.forwardBitmap != tmpBitmap) {
                        tmpBitmap.recycle();
                    }
                    clearMirrors = true;
                }
            } else if (type == LayoutType.FOURSCREEN5 || type == LayoutType.FOURSCREEN6 || type == LayoutType.FOURSCREEN7 || type == LayoutType.FOURSCREEN8 || type == LayoutType.FOURSCREEN5_MERRY || type == LayoutType.FOURSCREEN6_MERRY || type == LayoutType.FOURSCREEN7_MERRY || type == LayoutType.FOURSCREEN8_MERRY) {
                // Each trapezoid is drawn where layoutFourScreen places it: for 612 wide the outer
                // panels are 172 wide at x 0 and 440 and the inner ones 155 wide at x 151 and 306.
                // The three right-hand bitmaps come from mirrorSecond, mirrorThird and
                // mirrorFourth rather than from mirrorMain.
                shwidth = (int) (halfWidthRatio * widthF + 0.5F);
                int shheight = (int) ((float) smallHeight + 0.5F);

                if (this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
                    this.reflectionBitmap2.recycle();
                    this.reflectionBitmap2 = null;
                }

                Bitmap oneHalfBitmap = this.mirrorMain.a(shwidth, shheight);
                if (oneHalfBitmap != null) {
                    canvas.drawBitmap(oneHalfBitmap, 0.0F, 0.0F, paint);
                    oneHalfBitmap.recycle();
                    float halfWidth = smallWidth / 2;
                    float moveToRight = widthF * offsetRatio;
                    int innerWidth = (int) (halfWidth - moveToRight + 0.5F);
                    middleBitmap = this.mirrorSecond.a(innerWidth, shheight);
                    canvas.drawBitmap(middleBitmap, (float) (int) (moveToRight + 0.5F), 0.0F, paint);
                    middleBitmap.recycle();
                    bitmap7 = this.mirrorThird.a(innerWidth, shheight);
                    canvas.drawBitmap(bitmap7, halfWidth, 0.0F, paint);
                    bitmap7.recycle();
                    Bitmap fourthBitmap = this.mirrorFourth.a(shwidth, shheight);
                    canvas.drawBitmap(fourthBitmap, (float) (smallWidth - shwidth), 0.0F, paint);
                    fourthBitmap.recycle();

                    bp = BitmapUtil.fitBitmap(this.forwardBitmap, smallWidth, smallHeight, false, 0);
                    //绘制前景图
                    canvas.drawBitmap(bp, 0.0F, 0.0F, paint);
                    if (this.forwardBitmap != bp) {
                        bp.recycle();
                    }
                    // After this export the trapezoid panels hold no copies until
                    // setMirrorImageBitmap runs again.
                    this.clearBitmaps();
                }
            } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURRIGHTLEFT || type == LayoutType.FOURTOPBOTTOM || type == LayoutType.FOURBOTTOMTOP) {
                // Quadrants of a 612 × 918 export are 306 × 459: the bitmap top-left, its
                // horizontal mirror top-right, its vertical flip bottom-left and its 180-degree
                // turn bottom-right, the same transforms setMirrorImageBitmap gives mirrorImage1,
                // 2 and 3.
                middleBitmap = this.mirrorMain.a((int) (widthF / 2.0F + 0.5F), (int) ((float) smallHeight / 2.0F + 0.5F));
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(180.0F);
                    int quarterWidth = middleBitmap.getWidth();
                    int quarterHeight = middleBitmap.getHeight();
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, quarterWidth, quarterHeight, matrix, true);
                    canvas.drawBitmap(reverse, (float) quarterWidth, 0.0F, paint);
                    reverse.recycle();
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    Bitmap flipped = Bitmap.createBitmap(middleBitmap, 0, 0, quarterWidth, quarterHeight, matrix1, true);
                    canvas.drawBitmap(flipped, 0.0F, (float) quarterHeight, paint);
                    flipped.recycle();
                    Matrix matrix2 = new Matrix();
                    matrix2.postRotate(180.0F);
                    Bitmap rotated = Bitmap.createBitmap(middleBitmap, 0, 0, quarterWidth, quarterHeight, matrix2, true);
                    canvas.drawBitmap(rotated, (float) quarterWidth, (float) quarterHeight, paint);
                    rotated.recycle();
                    middleBitmap.recycle();
                }
            } else if (type == LayoutType.FOURTOPTOP || type == LayoutType.FOURBOTTOMBOTTOM) {
                // The bitmap sits top-left and bottom-right, with its horizontal mirror top-right
                // and bottom-left, as in the preview copies.
                middleBitmap = this.mirrorMain.a((int) (widthF / 2.0F + 0.5F), (int) ((float) smallHeight / 2.0F + 0.5F));
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(180.0F);
                    int quarterWidth = middleBitmap.getWidth();
                    int quarterHeight = middleBitmap.getHeight();
                    reverse = Bitmap.createBitmap(middleBitmap, 0, 0, quarterWidth, quarterHeight, matrix, true);
                    canvas.drawBitmap(reverse, (float) quarterWidth, 0.0F, paint);
                    canvas.drawBitmap(reverse, 0.0F, (float) quarterHeight, paint);
                    reverse.recycle();
                    canvas.drawBitmap(middleBitmap, (float) quarterWidth, (float) quarterHeight, paint);
                    middleBitmap.recycle();
                }
            } else if (type == LayoutType.FOURLEFTLEFT || type == LayoutType.FOURRIGHTRIGHT) {
                // The same quadrant bitmap is repeated unchanged in all four corners.
                middleBitmap = this.mirrorMain.a((int) (widthF / 2.0F + 0.5F), (int) ((float) smallHeight / 2.0F + 0.5F));
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                    float quarterWidth = middleBitmap.getWidth();
                    float quarterHeight = middleBitmap.getHeight();
                    canvas.drawBitmap(middleBitmap, quarterWidth, 0.0F, paint);
                    canvas.drawBitmap(middleBitmap, 0.0F, quarterHeight, paint);
                    canvas.drawBitmap(middleBitmap, quarterWidth, quarterHeight, paint);
                    middleBitmap.recycle();
                }
            }
        } else {
            //截取主图一半部分做镜像图
            w = (int) (widthF / 2.0F + 0.5F);
            // LEFTLEFT and RIGHTRIGHT repeat the left half unchanged on the right.
            middleBitmap = this.mirrorMain.a(w, smallHeight);
            if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, 0.0F, 0.0F, paint);
                canvas.drawBitmap(middleBitmap, (float) w, 0.0F, paint);
                middleBitmap.recycle();
            }
        }

        //如果有边框图，就绘制边框图
        if (this.borderRes != null) {
            // The border is requested 612 wide and 612 × screenRatio high, 918 for a ratio of 1.5,
            // then stretched over the whole export with a null paint.
            BorderImage result = BorderImage.createBorder(getContext(), 612, (int) (612 * screenRatio + 0.5F), borderRes);
            Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            if (result.bitmap != null && !result.bitmap.isRecycled()) {
                canvas.drawBitmap(result.bitmap, null, dst, null);
                result.recycle();
            }

            type = this.layoutType;
            // Only the four-panel trapezoid layouts drop their cached mirror bitmaps once the
            // export is finished; a source bitmap goes only where its release flag is set.
            if (type == LayoutType.FOURSCREEN5 || type == LayoutType.FOURSCREEN6 || type == LayoutType.FOURSCREEN7 || type == LayoutType.FOURSCREEN8 || type == LayoutType.FOURSCREEN5_MERRY || type == LayoutType.FOURSCREEN6_MERRY || type == LayoutType.FOURSCREEN7_MERRY || type == LayoutType.FOURSCREEN8_MERRY) {

                if (this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
                    this.reflectionBitmap2.recycle();
                    this.reflectionBitmap2 = null;
                }

                if (this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
                    this.reflectionBitmap.recycle();
                    this.reflectionBitmap = null;
                }

                if (this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
                    this.mirrorBitmap.recycle();
                    this.mirrorBitmap = null;
                }

                if (releaseOriginal && this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
                    this.mirrorHeart.setImageBitmapWithStatKeep(null);
                    this.originalBitmap.recycle();
                    this.originalBitmap = null;
                }

                // A source that is not released stays, so a later style change still has the picture.
                if (releaseFlipped && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                    this.mirrorHeart.setImageBitmapWithStatKeep(null);
                    this.flippedBitmap.recycle();
                    this.flippedBitmap = null;
                }

                if (clearMirrors) {
                    this.clearBitmaps();
                }
            }
        }
        // The returned bitmap is new and belongs to the caller; no field keeps a reference to it.
        return bitmap;
    }

    //创建旋转后的前景图形
    public Bitmap createRotatedFrame(int nWidth, int nHeight, float angle, String forwardImagePath) {

        // Builds a tilted foreground of exactly nWidth × nHeight. The asset is scaled to nWidth
        // and stretched to nHeight, turned by angle and shrunk, then laid over a light grey card
        // with a transparent four-sided window cut where the turned image sits, and finally
        // cropped around its centre. Each intermediate bitmap is recycled once the next one
        // exists.
        Bitmap originalBitmap = BitmapUtil.getImageFromAsset(this.getResources(), forwardImagePath);

        Bitmap bitmapTemp = BitmapUtil.scaleToWidth(originalBitmap, nWidth);
        if (bitmapTemp != originalBitmap && originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }

        // scaleToWidth fixes the width; this second step forces the height to nHeight regardless
        // of the asset's aspect.
        Bitmap newBitmap = scaleBitmap(bitmapTemp, nWidth, nHeight);
        if (bitmapTemp != newBitmap) {
            bitmapTemp.recycle();
        }

        // The further the aspect is from square, the more the frame shrinks: ratioWidth 1 and
        // ratioHeight 1 give 0 and keep 0.999, ratioWidth 6 and ratioHeight 7 give 0.167 and pick
        // 0.96, and ratioWidth 3 and ratioHeight 4 give 0.333 and pick 0.92.
        float ratioDeviation = (float) this.ratioHeight / this.ratioWidth - 1.0F;
        float rotationRatio;
        if (Math.abs(ratioDeviation) < 0.1D) {
            rotationRatio = 0.999F;
        } else if (Math.abs(ratioDeviation) < 0.2D) {
            rotationRatio = 0.96F;
        } else if (Math.abs(ratioDeviation) < 0.3D) {
            rotationRatio = 0.94F;
        } else {
            rotationRatio = 0.92F;
        }

        //开始旋转
        Matrix matrix = new Matrix();
        // setRotate then postScale turns first and scales after. createBitmap sizes rotatedBitmap
        // to the bounding box of the turned and scaled image, so its size differs from
        // newBitmap's.
        matrix.setRotate(angle);
        matrix.postScale(rotationRatio, rotationRatio);

        //原前景图按照给定角度旋转和缩放后的图片
        Bitmap rotatedBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);

        float scaledWidth = newBitmap.getWidth() * rotationRatio;
        float scaledHeight = newBitmap.getHeight() * rotationRatio;
        float borderWidth = 2; //边框大小

        // Corner points are inset by borderWidth on the scaled rectangle, and the pivot sits one
        // pixel up and left of its centre.
        PointF pointFA = new PointF(borderWidth, borderWidth);
        PointF pointFB = new PointF(borderWidth, scaledHeight - borderWidth);
        PointF pointFC = new PointF(scaledWidth - borderWidth, scaledHeight - borderWidth);
        PointF pointFD = new PointF(scaledWidth - borderWidth, borderWidth);
        PointF pointF = new PointF(scaledWidth / 2.0F - 1.0F, scaledHeight / 2.0F - 1.0F);

        //根据旋转角度重新计算坐标点
        Point pointA = rotatePoint(pointFA, pointF, angle);
        Point pointB = rotatePoint(pointFB, pointF, angle);
        Point pointC = rotatePoint(pointFC, pointF, angle);
        Point pointD = rotatePoint(pointFD, pointF, angle);

        //此处修正路径点坐标的偏移量
        PointF pointFNew = new PointF(pointA.x, pointD.y);
        // pointFNew moves the rotated corners so the quadrilateral's bounding box starts near 0,
        // 0, matching where rotatedBitmap's content sits; for the -16 degrees this class passes, A
        // ends up leftmost and D topmost. correctValue then pulls each corner 5 px inward: A by
        // (+5, +5), B by (+5, -5), C by (-5, -5) and D by (-5, +5).
        int correctValue = 5;
        //绘制四边形并闭合
        Path diagonalPath = new Path();
        diagonalPath.moveTo(correctValue, pointA.y - pointFNew.y + correctValue);
        diagonalPath.lineTo(pointB.x - pointFNew.x + correctValue, pointB.y - pointFNew.y - correctValue);
        diagonalPath.lineTo(pointC.x - pointFNew.x - correctValue, pointC.y - pointFNew.y - correctValue);
        diagonalPath.lineTo(pointD.x - pointFNew.x - correctValue, pointD.y - pointFNew.y + correctValue);
        diagonalPath.close();//闭合

        // newBitmap is recycled only after its size has been read for scaledWidth and scaledHeight.
        if (newBitmap != rotatedBitmap) {
            newBitmap.recycle();
        }

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        // CLEAR erases the path's area to transparent pixels on top of the grey fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Bitmap framedBitmap = Bitmap.createBitmap(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas framedCanvas = new Canvas(framedBitmap);
        framedCanvas.drawColor(Color.rgb(234, 233, 233));
        framedCanvas.drawPath(diagonalPath, paint);

        //重新设置模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // The mode is back to SRC_OVER here, so the turned image composites normally over the grey
        // card and the cleared window.
        framedCanvas.drawBitmap(rotatedBitmap, 0.0F, 0.0F, paint);

        if (rotatedBitmap != framedBitmap) {
            rotatedBitmap.recycle();
        }

        //居中裁剪到目标大小
        Bitmap croppedBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas croppedCanvas = new Canvas(croppedBitmap);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Offsets are half the size difference, negative when framedBitmap is larger: a framed
        // width of 700 with nWidth 612 is drawn at x -44, keeping the centre.
        croppedCanvas.drawBitmap(framedBitmap, -((framedBitmap.getWidth() - nWidth) / 2.0F), -((framedBitmap.getHeight() - nHeight) / 2.0F), paint);

        if (croppedBitmap != framedBitmap) {
            framedBitmap.recycle();
        }

        return croppedBitmap;
    }

    public void clearBitmaps() {
        // Empties all six companion panels, then recycles mirrorBitmap, reflectionBitmap and
        // reflectionBitmap2 unless one of them is originalBitmap or flippedBitmap, which the main
        // and heart panels still need. All three fields end null either way.
        this.mirrorImage1.setImageBitmap(null);
        this.mirrorImage2.setImageBitmap(null);
        this.mirrorImage3.setImageBitmap(null);
        // The trapezoid panels show the same copies, so they let go of them too.
        this.mirrorSecond.setImageBitmap(null);
        this.mirrorThird.setImageBitmap(null);
        this.mirrorFourth.setImageBitmap(null);
        // Panels are emptied before the recycling below, so none of them is left holding a
        // recycled bitmap.
        if (this.mirrorBitmap != this.originalBitmap && this.mirrorBitmap != this.flippedBitmap && this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
            this.mirrorBitmap.recycle();
        }

        this.mirrorBitmap = null;
        if (this.reflectionBitmap != this.originalBitmap && this.reflectionBitmap != this.flippedBitmap && this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
            this.reflectionBitmap.recycle();
        }

        this.reflectionBitmap = null;
        if (this.reflectionBitmap2 != this.originalBitmap && this.reflectionBitmap2 != this.flippedBitmap && this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
            this.reflectionBitmap2.recycle();
        }
        this.reflectionBitmap2 = null;
    }

    public void moveMirror(float scale) {
        // The six 3D heart layouts route to mirrorHeart and every other layout to mirrorMain. The
        // same six-way test appears in moveMirror(dx, dy) and MaskTouchListener, so a new heart
        // layout has to be added to each copy.
        LayoutType type = this.layoutType;
        if (type != LayoutType.Heart3DLEFTRIGHT && type != LayoutType.Heart3DLEFTRIGHTTEXT && type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DLEFTRIGHT && type != LayoutType.HEART_MERRY3DRIGHTLEFT) {
            this.mirrorMain.c(scale);
        } else {
            this.mirrorHeart.c(scale);
        }
    }

    //按比例缩放主图
    public void zoom(float scale) {
        // Only forwards to moveMirror(float); no state of its own.
        this.moveMirror(scale);
    }

    //生成保存用的结果图（镜像、前景和周框）
    public Bitmap createResultBitmap(int width, float ratio) {
        // Delegates to createMirrorBitmap, where a width of 0 becomes 480 and a ratio of 0 becomes
        // 1.
        return this.createMirrorBitmap(width, ratio);
    }

    //释放所有图片
    public void release() {
        // Final teardown through clearRecycled; see there for what is freed.
        this.clearRecycled();
    }

    public void moveMirror(float dx, float dy) {
        LayoutType type = this.layoutType;
        if (type != LayoutType.Heart3DLEFTRIGHT && type != LayoutType.Heart3DLEFTRIGHTTEXT && type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DLEFTRIGHT && type != LayoutType.HEART_MERRY3DRIGHTLEFT) {
            // Same routing as moveMirror(float): heart layouts to mirrorHeart, all others to
            // mirrorMain.
            this.mirrorMain.d(dx, dy);
        } else {
            this.mirrorHeart.d(dx, dy);
        }
    }

    public void setBorder(TBorderRes border) {
        // Replaces the border. Where it ends up depends on the foreground: with the front image
        // visible, setForwardImage rebuilds the foreground and drawBorder bakes the border into
        // it; with it hidden, BorderLoader renders a 612-wide border and hands it to
        // MirrorBorderCallback. The frame view's old bitmap is recycled first in every case.
        if (this.framesView.frameBitmap != null && !this.framesView.frameBitmap.isRecycled()) {
            this.framesView.frameBitmap.recycle();
        }
        this.framesView.frameBitmap = null;
        this.framesView.invalidate();

        this.borderRes = border;
        //如果为空就没有周框
        if (border == null) {
            if (this.frontImage.getVisibility() == VISIBLE) {
                this.setForwardImage(this.forwardImagePath);
            }
            return;
        }

        // The name is read as one leading character followed by a decimal number, and number 0
        // means no border: a name such as "x0" clears borderRes just as null does. A name that
        // does not fit that form throws from substring or Integer.valueOf.
        String borderNumber = border.getBorderName().substring(1);
        if (Integer.valueOf(borderNumber) == 0) {
            this.borderRes = null;
            this.framesView.invalidate();
            if (this.frontImage.getVisibility() == VISIBLE) {
                this.setForwardImage(this.forwardImagePath);
            }

            return;
        }

        //计算高度
        int height = (int) ((float) 612 * ratioWidth / ratioHeight + 0.5F);

        // The border height for ratioWidth 3 and ratioHeight 4 is 459. With no foreground the
        // loader takes the border, otherwise reloading the foreground bakes it in.
        if (this.frontImage.getVisibility() == INVISIBLE) {
            BorderLoader.load(getContext(), border, 612, height, new MirrorBorderCallback(this));
        } else {
            this.setForwardImage(this.forwardImagePath);
        }
    }

    //计算出蒙版图旋转后的各顶点坐标
    public Point[] getMirrorPoints(int smallWidth, int smallHeight, float angle) {
        //整个布局的宽高相对比是89%
        float originalLayoutRatio = scaleFactor;
        float smallWidthF = smallWidth;
        // Export-size twin of the corner maths in layoutHeart3D: the scaleFactor heart is centred
        // in smallWidth × smallHeight, and its corners plus top and bottom midpoints are turned
        // about the centre. The array order is top-left, bottom-left, bottom-right, top-right,
        // top-middle, bottom-middle, and createMirrorBitmap reads indexes 0, 3 and 4, so the order
        // must stay. At 720 × 720 and -16 degrees, index 0 is (-36, 140) and index 4 is (271, 51).
        int bitmapWidth = (int) (smallWidthF * originalLayoutRatio + 0.5F);
        int bitmapHeight = (int) ((float) smallHeight * originalLayoutRatio + 0.5F);

        //左上角的点
        float originRefPoinX = (smallWidth - bitmapWidth) / 2.0F;
        float originRefPoinY = (smallHeight - bitmapHeight) / 2.0F;
        //左下角的点
        float originIniPoinX = originRefPoinX;
        float originIniPoinY = bitmapHeight + originRefPoinY;
        //右下角的点
        float originEndPoinX = bitmapWidth + originRefPoinX;
        float originEndPoinY = originIniPoinY;
        //右上角的点
        float originFinPoinX = originEndPoinX;
        float originFinPoinY = originRefPoinY;
        //最高点
        float originTopPoinX = smallWidthF / 2.0F;
        float originTopPoinY = originRefPoinY;
        //最低点
        float originBotPoinX = originTopPoinX;
        float originBotPoinY = originIniPoinY;

        PointF refPoint = new PointF(originRefPoinX, originRefPoinY);
        PointF iniPoint = new PointF(originIniPoinX, originIniPoinY);
        PointF endPoint = new PointF(originEndPoinX, originEndPoinY);
        PointF finPoint = new PointF(originFinPoinX, originFinPoinY);
        PointF centerPoint = new PointF(smallWidth / 2, smallHeight / 2);
        PointF topPoint = new PointF(originTopPoinX, originTopPoinY);
        PointF botPoint = new PointF(originBotPoinX, originBotPoinY);

        //进行偏转
        Point rotatedRefPoint = rotatePoint(refPoint, centerPoint, angle);
        Point rotatedIniPoint = rotatePoint(iniPoint, centerPoint, angle);
        Point rotatedEndPoint = rotatePoint(endPoint, centerPoint, angle);
        Point rotatedFinPoint = rotatePoint(finPoint, centerPoint, angle);
        //计算找到最上面的点
        Point rotatedTopPoint = rotatePoint(topPoint, centerPoint, angle);
        //计算找到最下面的点
        Point rotatedBotPoint = rotatePoint(botPoint, centerPoint, angle);
        //返回所有点
        return new Point[]{rotatedRefPoint, rotatedIniPoint, rotatedEndPoint, rotatedFinPoint, rotatedTopPoint, rotatedBotPoint};
    }

    //release图片
    public void clearRecycled() {
        // Empties every image view, then recycles and nulls every bitmap field. Unlike
        // clearBitmaps it does not compare fields with each other, but each is tested with
        // isRecycled first, so a field sharing an object with one already recycled is skipped
        // rather than recycled twice.
        this.mirrorMain.setImageBitmap(null);
        this.mirrorSecond.setImageBitmap(null);
        this.mirrorThird.setImageBitmap(null);
        this.mirrorFourth.setImageBitmap(null);
        this.mirrorHeart.setImageBitmap(null);
        this.frontImage.setImageBitmap(null);
        this.mirrorImage1.setImageBitmap(null);
        this.mirrorImage2.setImageBitmap(null);
        this.mirrorImage3.setImageBitmap(null);
        if (this.framesView.frameBitmap != null && !this.framesView.frameBitmap.isRecycled()) {
            this.framesView.frameBitmap.recycle();
        }
        this.framesView.frameBitmap = null;
        // From here on framesView is null, and setBorder, refresh and createMirrorBitmap all
        // dereference it, so this has to be the last of those calls on the view.
        this.framesView = null;
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.originalBitmap.recycle();
        }

        this.originalBitmap = null;
        if (this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
            this.flippedBitmap.recycle();
        }

        this.flippedBitmap = null;
        if (this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
            this.mirrorBitmap.recycle();
        }

        this.mirrorBitmap = null;
        if (this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
            this.reflectionBitmap.recycle();
        }
        this.reflectionBitmap = null;

        if (this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
            this.reflectionBitmap2.recycle();
        }
        this.reflectionBitmap2 = null;
        if (this.forwardBitmap != null && !this.forwardBitmap.isRecycled()) {
            this.forwardBitmap.recycle();
        }
        this.forwardBitmap = null;
    }

    //刷新镜像图和周边框
    public void refresh() {
        // Redraws the heart and main panels and re-applies the current border, which with a
        // visible foreground also reloads the foreground.
        this.mirrorHeart.invalidate();
        this.mirrorMain.invalidate();
        this.setBorder(this.borderRes);
    }

    public DragSnapView getDragSnapView() {
        return this.dragSnapView;
    }

    public int getFrameWidth() {
        this.mirrorStyle.prepare();
        throw null;
    }

    public MirrorView.LayoutType getLayoutType() {
        return this.layoutType;
    }

    public float getRadius() {
        return this.radius;
    }

    public MirrorView.SizeChangedListener getSizeChanged() {
        return this.sizeChangedListener;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only forwards the size change to the listener; panel sizes change only when
        // setMirrorStyle runs again.
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public void setLayoutType(MirrorView.LayoutType type) {
        // Only stores the type; panels, bitmaps and foreground follow it on the next
        // setMirrorStyle call.
        this.layoutType = type;
    }

    //设置镜像图片
    public void setMirrorImageBitmap(Bitmap bitmap) {
        // Builds the companion copies from a bitmap the caller hands over, chosen by layout: a
        // horizontal mirror for side-by-side layouts, a vertical flip for top-bottom and single
        // reflections, a 180-degree turn for LEFTBOTTOM and TOPRIGHT, the bitmap itself where both
        // halves match, and several copies for the four-panel layouts. It does nothing for the 3D
        // heart layouts, which use setTitlMirrorImageBitmap. The argument is recycled at the end
        // unless it became mirrorBitmap or reflectionBitmap.
        LayoutType type = this.layoutType;
        if (type != LayoutType.Heart3DLEFTRIGHT && type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DLEFTRIGHTTEXT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DLEFTRIGHT && type != LayoutType.HEART_MERRY3DRIGHTLEFT) {
            // The old mirrorBitmap is taken out of mirrorImage1 before it is recycled, so that
            // view never draws a recycled bitmap.
            if (this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
                this.mirrorImage1.setImageBitmap(null);
                this.mirrorBitmap.recycle();
            }

            this.mirrorBitmap = null;
            //重设显示的图形状态
            this.rotation = 0;
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int height = bitmap.getHeight();
                type = this.layoutType;

                Matrix matrix0;
                // Both side-by-side groups, page and stamp layouts included, get the horizontal
                // mirror; the two branches build the same matrix.
                if (type == LayoutType.LEFTRIGHT || type == LayoutType.TAOXINLEFTRIGHT || type == LayoutType.BUTTERFLY3DLEFTRIGHT || type == LayoutType.BOOKLEFTRIGHT || type == LayoutType.PAGELEFTRIGHT || type == LayoutType.STAMP2 || type == LayoutType.BAT3DLEFTRIGHT || type == LayoutType.HEARTDBLEFTRIGHT || type == LayoutType.HEARTLEFTRIGHT || type == LayoutType.LEAF3DLEFTRIGHT) {
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                } else if (type == LayoutType.RIGHTLEFT || type == LayoutType.TAOXINRIGHTLEFT || type == LayoutType.BUTTERFLY3DRIGHTLEFT || type == LayoutType.BOOKRIGHTLEFT || type == LayoutType.PAGERIGHTLEFT || type == LayoutType.BAT3DRIGHTLEFT || type == LayoutType.HEARTDBRIGHTLEFT || type == LayoutType.HEARTRIGHTLEFT || type == LayoutType.LEAF3DRIGHTLEFT) {
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                } else if (type == LayoutType.TOPBOTTOM || type == LayoutType.REFLACTIONLEFT || type == LayoutType.REFLACTIONRIGHT) {
                    //上下翻转
                    matrix0 = new Matrix();
                    // scale(1, -1) alone flips top to bottom.
                    matrix0.postScale(1.0F, -1.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                } else if (type == LayoutType.LEFTLEFT || type == LayoutType.RIGHTRIGHT || type == LayoutType.TOPTOP) {
                    // Same-side layouts show the bitmap unchanged, so mirrorBitmap is the argument
                    // itself and it survives the final recycle check.
                    this.mirrorBitmap = bitmap;
                } else if (type == LayoutType.FOURLEFTLEFT || type == LayoutType.FOURRIGHTRIGHT) {
                    // All three copy fields are the argument itself, shown unchanged in every
                    // quadrant.
                    this.mirrorBitmap = bitmap;
                    this.reflectionBitmap = bitmap;
                    this.reflectionBitmap2 = bitmap;

                    this.mirrorImage2.setImageBitmap(null);
                    this.mirrorImage2.setImageBitmap(this.reflectionBitmap);
                    this.mirrorImage2.refreshDrawableState();

                    this.mirrorImage3.setImageBitmap(null);
                    this.mirrorImage3.setImageBitmap(this.reflectionBitmap2);
                    this.mirrorImage3.refreshDrawableState();
                } else if (type == LayoutType.BOTTOMTOP) {
                    // BOTTOMTOP uses the same vertical flip as TOPBOTTOM; only the placement
                    // differs.
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                } else if (type == LayoutType.LEFTBOTTOM) {
                    matrix0 = new Matrix();
                    // rotate(180) alone flips both axes.
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                } else if (type == LayoutType.TOPRIGHT) {
                    matrix0 = new Matrix();
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURRIGHTLEFT || type == LayoutType.FOURTOPBOTTOM || type == LayoutType.FOURBOTTOMTOP || type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
                    // Quadrant copies: mirrorBitmap, the horizontal mirror, for mirrorImage1;
                    // reflectionBitmap, the vertical flip, for mirrorImage2; reflectionBitmap2,
                    // the 180-degree turn, for mirrorImage3. The two-argument setImageBitmap
                    // receives true only for the two reflection layouts.
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale(1.0F, -1.0F);
                    this.reflectionBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix1, true);

                    this.mirrorImage2.setImageBitmap(null);
                    //判断是否是倒影布局
                    boolean isReflectionType = this.layoutType == LayoutType.REFLACTIONLEFTRIGHT || this.layoutType == LayoutType.REFLACTIONRIGHTLEFT;
                    this.mirrorImage2.setImageBitmap(this.reflectionBitmap, isReflectionType);
                    this.mirrorImage2.refreshDrawableState();

                    Matrix matrix2 = new Matrix();
                    matrix2.postRotate(180.0F);
                    this.reflectionBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix2, true);
                    this.mirrorImage3.setImageBitmap(null);
                    this.mirrorImage3.setImageBitmap(this.reflectionBitmap2, isReflectionType);
                    this.mirrorImage3.refreshDrawableState();
                } else if (type == LayoutType.FOURSCREEN1 || type == LayoutType.FOURSCREEN2) {
                    // mirrorImage1 and mirrorImage3 get the mirror and mirrorImage2 the argument
                    // itself, stored as reflectionBitmap.
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                    this.reflectionBitmap = bitmap;

                    this.mirrorImage1.setImageBitmap(null);
                    this.mirrorImage1.setImageBitmap(this.mirrorBitmap);
                    this.mirrorImage1.refreshDrawableState();

                    this.mirrorImage2.setImageBitmap(null);
                    this.mirrorImage2.setImageBitmap(this.reflectionBitmap);
                    this.mirrorImage2.refreshDrawableState();

                    this.mirrorImage3.setImageBitmap(null);
                    this.mirrorImage3.setImageBitmap(this.mirrorBitmap);
                    this.mirrorImage3.refreshDrawableState();
                } else if (type == LayoutType.FOURSCREEN3 || type == LayoutType.FOURSCREEN4) {
                    // mirrorImage1 gets the argument itself; mirrorImage2 and mirrorImage3 get the
                    // mirror.
                    this.reflectionBitmap = bitmap;
                    this.mirrorImage1.setImageBitmap(null);
                    this.mirrorImage1.setImageBitmap(this.reflectionBitmap);
                    this.mirrorImage1.refreshDrawableState();

                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);

                    this.mirrorImage2.setImageBitmap(null);
                    this.mirrorImage2.setImageBitmap(this.mirrorBitmap);
                    this.mirrorImage2.refreshDrawableState();

                    this.mirrorImage3.setImageBitmap(null);
                    this.mirrorImage3.setImageBitmap(this.mirrorBitmap);
                    this.mirrorImage3.refreshDrawableState();
                } else if (type == LayoutType.FOURSCREEN5 || type == LayoutType.FOURSCREEN6 || type == LayoutType.FOURSCREEN5_MERRY || type == LayoutType.FOURSCREEN6_MERRY) {
                    // mirrorSecond and mirrorFourth show the mirror and mirrorThird the argument
                    // itself; FOURSCREEN7 and 8 below swap the two inner panels. MaskTouchListener
                    // negates x for exactly the panels given the mirror here.
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                    this.reflectionBitmap = bitmap;

                    this.mirrorSecond.setImageBitmap(null);
                    this.mirrorSecond.setImageBitmap(this.mirrorBitmap);
                    this.mirrorSecond.refreshDrawableState();

                    this.mirrorThird.setImageBitmap(null);
                    this.mirrorThird.setImageBitmap(this.reflectionBitmap);
                    this.mirrorThird.refreshDrawableState();

                    this.mirrorFourth.setImageBitmap(null);
                    this.mirrorFourth.setImageBitmap(this.mirrorBitmap);
                    this.mirrorFourth.refreshDrawableState();
                } else if (type == LayoutType.FOURSCREEN7 || type == LayoutType.FOURSCREEN8 || type == LayoutType.FOURSCREEN7_MERRY || type == LayoutType.FOURSCREEN8_MERRY) {
                    // mirrorSecond shows the argument itself while mirrorThird and mirrorFourth
                    // show the mirror.
                    matrix0 = new Matrix();
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);
                    this.reflectionBitmap = bitmap;

                    this.mirrorSecond.setImageBitmap(null);
                    this.mirrorSecond.setImageBitmap(this.reflectionBitmap);
                    this.mirrorSecond.refreshDrawableState();

                    this.mirrorThird.setImageBitmap(null);
                    this.mirrorThird.setImageBitmap(this.mirrorBitmap);
                    this.mirrorThird.refreshDrawableState();

                    this.mirrorFourth.setImageBitmap(null);
                    this.mirrorFourth.setImageBitmap(this.mirrorBitmap);
                    this.mirrorFourth.refreshDrawableState();
                } else if (type == LayoutType.FOURTOPTOP || type == LayoutType.FOURBOTTOMBOTTOM) {
                    //上下翻转并旋转180度
                    matrix0 = new Matrix();
                    // mirrorImage1 and mirrorImage2 share the horizontal mirror.
                    matrix0.postScale(1.0F, -1.0F);
                    matrix0.postRotate(180.0F);
                    this.mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, matrix0, true);

                    this.mirrorImage2.setImageBitmap(null);
                    this.mirrorImage2.setImageBitmap(this.mirrorBitmap);
                    this.mirrorImage2.refreshDrawableState();

                    // An identity-matrix copy for the bottom-right quadrant, which shows the
                    // picture unchanged.
                    this.reflectionBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, height, new Matrix(), true);
                    this.mirrorImage3.setImageBitmap(null);
                    this.mirrorImage3.setImageBitmap(this.reflectionBitmap2);
                    this.mirrorImage3.refreshDrawableState();
                }

                LayoutType type1 = this.layoutType;
                // Every layout except FOURSCREEN1 to 4, which filled mirrorImage1 above, shows
                // mirrorBitmap in mirrorImage1; only REFLACTIONLEFT and REFLACTIONRIGHT pass true
                // to the two-argument setter.
                if (type1 != LayoutType.FOURSCREEN1 && type1 != LayoutType.FOURSCREEN2 && type1 != LayoutType.FOURSCREEN3 && type1 != LayoutType.FOURSCREEN4) {
                    this.mirrorImage1.setImageBitmap(null);
                    //如果为倒影布局
                    if (this.layoutType == LayoutType.REFLACTIONLEFT || this.layoutType == LayoutType.REFLACTIONRIGHT) {
                        this.mirrorImage1.setImageBitmap(this.mirrorBitmap, true);
                    } else {
                        this.mirrorImage1.setImageBitmap(this.mirrorBitmap);
                    }

                    this.mirrorImage1.refreshDrawableState();
                }

                // Layouts that show neither mirrorImage2 nor mirrorSecond drop flippedBitmap and
                // reflectionBitmap here unless either is originalBitmap, and reflectionBitmap2 is
                // dropped likewise when mirrorImage3 is hidden. Visibility is what
                // layoutMirrorViews left, so setMirrorStyle has to run before this method.
                if (this.mirrorImage2.getVisibility() == View.INVISIBLE && this.mirrorSecond.getVisibility() == View.INVISIBLE) {
                    if (this.flippedBitmap != this.originalBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                        this.flippedBitmap.recycle();
                        this.flippedBitmap = null;
                    }

                    if (this.reflectionBitmap != this.originalBitmap && this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
                        this.reflectionBitmap.recycle();
                        this.reflectionBitmap = null;
                    }
                }

                if (this.reflectionBitmap2 != this.originalBitmap && this.mirrorImage3.getVisibility() == View.INVISIBLE && this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
                    this.reflectionBitmap2.recycle();
                    this.reflectionBitmap2 = null;
                }
            } else {
                // A null argument only empties the three image copies.
                this.mirrorImage1.setImageBitmap(null);
                this.mirrorImage2.setImageBitmap(null);
                this.mirrorImage3.setImageBitmap(null);
            }

            // For LEFTLEFT mirrorBitmap is the argument itself, so it stays; for LEFTRIGHT it was
            // made through a matrix and the argument is recycled here.
            if (this.mirrorBitmap != bitmap && this.reflectionBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 设置切换镜像类型,并重新绘制视图
     */
    public void setMirrorStyle(MirrorStyle style, int ratioWidth, int ratioHeight) {
        // Switches to the current layoutType at the given aspect, in order: reset tilt and empty
        // all mask panels, store the aspect, lay out the panels, show mirrorMain and hide the
        // foreground, show originalBitmap again, release derived copies that do not share an
        // object with the original or flipped picture, load the layout's foreground asset, then
        // re-apply the border when needed. The companion copies are not rebuilt here.
        this.rotation = 0;
        this.mirrorMain.setImageBitmap(null);
        this.mirrorSecond.setImageBitmap(null);
        this.mirrorThird.setImageBitmap(null);
        this.mirrorFourth.setImageBitmap(null);
        this.mirrorHeart.setImageBitmap(null);

        this.mirrorMain.a();
        this.mirrorSecond.a();
        this.mirrorThird.a();
        this.mirrorFourth.a();
        this.mirrorHeart.a();

        // True only when the pair actually differs from the stored one; it decides below whether
        // the border must be re-applied.
        boolean ratioChanaged = false;
        //改变比例参数
        if (this.ratioWidth != ratioWidth || this.ratioHeight != ratioHeight) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            ratioChanaged = true;
        }

        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;

        //重新布局镜像显示位置
        this.layoutMirrorViews(ratioWidth, ratioHeight);
        this.requestLayout();

        this.mirrorMain.e();
        this.mirrorMain.setFitToScreen(true);

        this.mirrorMain.setVisibility(VISIBLE);

        //隐藏前景图
        this.frontImage.setVisibility(INVISIBLE);

        //强制刷新整个视图
        this.invalidate();

        LayoutType type = this.layoutType;
        if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURRIGHTLEFT || type == LayoutType.FOURTOPBOTTOM || type == LayoutType.FOURBOTTOMTOP || type == LayoutType.FOURTOPTOP || type == LayoutType.FOURBOTTOMBOTTOM || type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
            // Four-quadrant and reflection layouts show a transformed copy in mirrorMain, built
            // from originalBitmap by the LayoutType overload.
            this.setPictureImageBitmap(this.layoutType);
        } else {
            // The types left out of this release are the ones for which
            // setPictureImageBitmap(Bitmap) builds its own flipped copy; the field is nulled for
            // every type before originalBitmap is shown again.
            if (type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DRIGHTLEFT && type != LayoutType.FOURSCREEN2 && type != LayoutType.FOURSCREEN4 && type != LayoutType.FOURSCREEN6 && type != LayoutType.FOURSCREEN8 && type != LayoutType.FOURSCREEN6_MERRY && type != LayoutType.FOURSCREEN8_MERRY) {
                //先释放原有翻转图
                if (this.originalBitmap != this.flippedBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                    this.flippedBitmap.recycle();
                }
            }

            this.flippedBitmap = null;
            this.setPictureImageBitmap(this.originalBitmap);
        }

        // The old foreground goes first; setForwardImage below loads a new one when the layout has
        // a foreground.
        this.frontImage.setImageBitmap(null);
        //前景图释放
        if (this.forwardBitmap != null && !this.forwardBitmap.isRecycled()) {
            this.forwardBitmap.recycle();
        }
        this.forwardBitmap = null;

        //释放主图的镜像图
        if (this.mirrorBitmap != this.originalBitmap && this.mirrorBitmap != this.flippedBitmap && this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
            // Each derived copy is recycled only when it is not the original or flipped picture,
            // since those may still be shown.
            this.mirrorBitmap.recycle();
            this.mirrorBitmap = null;
        }

        if (this.reflectionBitmap != this.originalBitmap && this.reflectionBitmap != this.flippedBitmap && this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
            this.reflectionBitmap.recycle();
            this.reflectionBitmap = null;
        }

        if (this.reflectionBitmap2 != this.originalBitmap && this.reflectionBitmap2 != this.flippedBitmap && this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
            this.reflectionBitmap2.recycle();
            this.reflectionBitmap2 = null;
        }
        // Picks the foreground asset by layout: each decorated layout loads one fixed asset
        // through setForwardImage, and every other layout, including the plain mirrors and STAMP2,
        // ends with the front image emptied and hidden.
        if (this.layoutType != LayoutType.Heart3DLEFTRIGHT && this.layoutType != LayoutType.Heart3DRIGHTLEFT) {
            if (this.layoutType != LayoutType.Heart3DLEFTRIGHTTEXT && this.layoutType != LayoutType.Heart3DRIGHTLEFTTEXT) {
                if (this.layoutType != LayoutType.HEART_MERRY3DLEFTRIGHT && this.layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT) {
                    if (this.layoutType != LayoutType.FOURSCREEN1 && this.layoutType != LayoutType.FOURSCREEN2 && this.layoutType != LayoutType.FOURSCREEN3 && this.layoutType != LayoutType.FOURSCREEN4) {
                        if (this.layoutType != LayoutType.FOURSCREEN5 && this.layoutType != LayoutType.FOURSCREEN6 && this.layoutType != LayoutType.FOURSCREEN7 && this.layoutType != LayoutType.FOURSCREEN8) {
                            if (this.layoutType != LayoutType.FOURSCREEN5_MERRY && this.layoutType != LayoutType.FOURSCREEN6_MERRY && this.layoutType != LayoutType.FOURSCREEN7_MERRY && this.layoutType != LayoutType.FOURSCREEN8_MERRY) {
                                if (this.layoutType != LayoutType.BUTTERFLY3DLEFTRIGHT && this.layoutType != LayoutType.BUTTERFLY3DRIGHTLEFT) {
                                    if (this.layoutType != LayoutType.BOOKLEFTRIGHT && this.layoutType != LayoutType.BOOKRIGHTLEFT) {
                                        if (this.layoutType != LayoutType.HEARTLEFTRIGHT && this.layoutType != LayoutType.HEARTRIGHTLEFT) {
                                            if (this.layoutType != LayoutType.BAT3DLEFTRIGHT && this.layoutType != LayoutType.BAT3DRIGHTLEFT) {
                                                if (this.layoutType != LayoutType.LEAF3DLEFTRIGHT && this.layoutType != LayoutType.LEAF3DRIGHTLEFT) {
                                                    if (this.layoutType != LayoutType.TAOXINLEFTRIGHT && this.layoutType != LayoutType.TAOXINRIGHTLEFT) {
                                                        if (this.layoutType != LayoutType.HEARTDBLEFTRIGHT && this.layoutType != LayoutType.HEARTDBRIGHTLEFT) {
                                                            if (this.layoutType == LayoutType.PAGELEFTRIGHT || this.layoutType == LayoutType.PAGERIGHTLEFT) {
                                                                this.setForwardImage("shape/img_page.png"); //设置前景图
                                                            } else {
                                                                this.frontImage.setImageBitmap(null);
                                                                this.frontImage.setVisibility(INVISIBLE);
                                                            }
                                                        } else {
                                                            this.setForwardImage("shape/img_heartdb.png"); //设置前景图
                                                        }
                                                    } else {
                                                        this.setForwardImage("shape/img_taoxin.png"); //设置前景图
                                                    }
                                                } else {
                                                    this.setForwardImage("shape/img_leaf.png"); //设置前景图
                                                }
                                            } else {
                                                this.setForwardImage("shape/img_bat.png"); //设置前景图
                                            }
                                        } else {
                                            this.setForwardImage("shape/img_heart.png"); //设置前景图
                                        }
                                    } else {
                                        this.setForwardImage("shape/img_book.png"); //设置前景图
                                    }
                                } else {
                                    this.setForwardImage("shape/img_butterfly.png"); //设置前景图
                                }
                            } else {
                                this.setForwardImage("shape/img_screen_merry.png"); //设置前景图
                            }
                        } else {
                            this.setForwardImage("shape/img_screen2.png"); //设置前景图
                        }
                    } else {
                        this.setForwardImage("shape/img_screen1.png"); //设置前景图
                    }
                } else {
                    this.setForwardImage("shape/img_heartdb.png"); //设置前景图
                }
            } else {
                this.setForwardImage("shape/img_heart_t.png"); //设置前景图
            }
        } else {
            this.setForwardImage("shape/img_heart.png"); //设置前景图
        }

        //改变比例或前景图未显示时重新设置周框
        if (ratioChanaged || this.frontImage.getVisibility() == INVISIBLE) {
            // A visible foreground already had the border drawn in by setForwardImage, so
            // setBorder is repeated only when the aspect changed or when no foreground is shown
            // and the border has to go to the frame view.
            this.setBorder(this.borderRes);
        }
    }

    //保持当前缩放状态替换主图
    public void setPictrueImageBitmapWithStatKeep(Bitmap bitmap) {
        // Replaces the source picture like setPictureImageBitmap, but passes false where that
        // method passes true as the second argument to the panels' setImageBitmap, and builds the
        // flipped copy for right-left and four-panel layouts here rather than through
        // setPictureImageBitmap(LayoutType). Old original and flipped bitmaps are taken out of
        // mirrorMain and mirrorHeart before being recycled. The value 7.5 is passed unchanged as
        // the last setImageBitmap argument.
        final float DEFAULTPICTURESCALE = 7.5f;
        if (bitmap != this.originalBitmap && this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.mirrorMain.setImageBitmap(null, false);
            this.mirrorHeart.setImageBitmap(null, false);

            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (bitmap != this.flippedBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
            this.mirrorMain.setImageBitmap(null, false);
            this.mirrorHeart.setImageBitmap(null, false);

            this.flippedBitmap.recycle();
            this.flippedBitmap = null;
        }

        // Both panels are emptied before the new picture is stored, so neither keeps the bitmap
        // recycled above.
        this.mirrorMain.setImageBitmap(null);
        this.mirrorSecond.setImageBitmap(null);

        this.originalBitmap = bitmap;

        LayoutType type = this.layoutType;
        MaskMirrorImageViewTouch target;
        if (type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DRIGHTLEFT && type != LayoutType.FOURSCREEN2 && type != LayoutType.FOURSCREEN4 && type != LayoutType.FOURSCREEN6 && type != LayoutType.FOURSCREEN8 && type != LayoutType.FOURSCREEN6_MERRY && type != LayoutType.FOURSCREEN8_MERRY && type != LayoutType.FOURRIGHTLEFT && type != LayoutType.FOURLEFTRIGHT && type != LayoutType.FOURTOPBOTTOM && type != LayoutType.FOURBOTTOMTOP && type != LayoutType.FOURTOPTOP && type != LayoutType.FOURBOTTOMBOTTOM) {
            if (type == LayoutType.Heart3DLEFTRIGHT || type == LayoutType.Heart3DLEFTRIGHTTEXT || type == LayoutType.HEART_MERRY3DLEFTRIGHT) {
                // Left-right hearts show the picture itself in mirrorHeart; ordinary layouts show
                // it in mirrorMain.
                this.mirrorHeart.setImageBitmap(this.originalBitmap, false, null, DEFAULTPICTURESCALE);
                target = this.mirrorHeart;
            } else {
                this.mirrorMain.setImageBitmap(this.originalBitmap, false, null, DEFAULTPICTURESCALE);
                target = this.mirrorMain;
            }
        } else {
            Matrix matrix = new Matrix();
            int width = this.originalBitmap.getWidth();
            int height = this.originalBitmap.getHeight();
            matrix.postScale(1.0F, -1.0F);
            matrix.postRotate(180.0F);
            // The default flipped copy is a horizontal mirror. Right-left hearts and the even
            // FOURSCREEN layouts keep it, while the four-quadrant layouts replace it below with
            // their own transform.
            this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix, true);

            type = this.layoutType;
            if (type == LayoutType.Heart3DRIGHTLEFT || type == LayoutType.Heart3DRIGHTLEFTTEXT || type == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                this.mirrorHeart.setImageBitmap(this.flippedBitmap, false, null, DEFAULTPICTURESCALE);
                target = this.mirrorHeart;
            } else {
                if (type != LayoutType.FOURSCREEN2 && type != LayoutType.FOURSCREEN4 && type != LayoutType.FOURSCREEN6 && type != LayoutType.FOURSCREEN8 && type != LayoutType.FOURSCREEN6_MERRY && type != LayoutType.FOURSCREEN8_MERRY) {
                    Matrix matrix1 = new Matrix();
                    type = this.layoutType;
                    // The four-quadrant transforms match setPictureImageBitmap(LayoutType):
                    // horizontal mirror for FOURRIGHTLEFT and FOURBOTTOMBOTTOM, vertical flip for
                    // FOURTOPBOTTOM, a 180-degree turn for FOURBOTTOMTOP and an unchanged copy for
                    // FOURLEFTRIGHT and FOURTOPTOP.
                    if (type == LayoutType.FOURRIGHTLEFT || type == LayoutType.FOURBOTTOMBOTTOM) {
                        width = this.originalBitmap.getWidth();
                        height = this.originalBitmap.getHeight();
                        matrix1.postScale(1.0F, -1.0F);
                        matrix1.postRotate(180.0F);
                        this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix1, true);
                    } else if (type == LayoutType.FOURTOPBOTTOM) {
                        width = this.originalBitmap.getWidth();
                        height = this.originalBitmap.getHeight();
                        matrix1.postScale(1.0F, -1.0F);
                        this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix1, true);
                    } else if (type == LayoutType.FOURBOTTOMTOP) {
                        width = this.originalBitmap.getWidth();
                        height = this.originalBitmap.getHeight();
                        matrix1.postRotate(180.0F);
                        this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix1, true);
                    } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURTOPTOP) {
                        width = this.originalBitmap.getWidth();
                        height = this.originalBitmap.getHeight();
                        this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix1, true);
                    } else {
                        if (this.originalBitmap != this.flippedBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                            this.flippedBitmap.recycle();
                        }
                        this.flippedBitmap = null;
                        this.mirrorMain.setImageBitmap(this.originalBitmap, false, null, DEFAULTPICTURESCALE);
                        this.mirrorMain.invalidate();
                    }

                    if (this.flippedBitmap == null || this.flippedBitmap.isRecycled()) {
                        return;
                    }
                }

                //显示主图片
                this.mirrorMain.setImageBitmap(this.flippedBitmap, false, null, DEFAULTPICTURESCALE);
                target = this.mirrorMain;
            }
        }

        // Only the panel that received the picture is redrawn.
        target.invalidate();
    }

    //设置主图显示图片
    public void setPictureImageBitmap(Bitmap bitmap) {
        final float DEFAULTPICTURESCALE = 7.5f;
        // Takes ownership of bitmap as the new originalBitmap. The old original and flipped copies
        // are taken out of mirrorMain and mirrorHeart before being recycled, while passing the
        // current originalBitmap again keeps it. A null or recycled argument leaves both fields
        // cleared and nothing new shown; pictureState becomes 1 only when a picture is accepted.
        if (bitmap != this.originalBitmap && this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.mirrorMain.setImageBitmap(null);
            this.mirrorHeart.setImageBitmap(null);
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (bitmap != this.flippedBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
            this.mirrorMain.setImageBitmap(null);
            this.mirrorHeart.setImageBitmap(null);
            this.flippedBitmap.recycle();
            this.flippedBitmap = null;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            this.mirrorMain.setImageBitmap(null);
            this.originalBitmap = bitmap;
            this.pictureState = 1;
            LayoutType type = this.layoutType;
            Matrix matrix;
            // Ordinary layouts show the picture in mirrorMain; heart layouts leave mirrorMain
            // empty because its half is filled by setTitlMirrorImageBitmap.
            if (type != LayoutType.Heart3DLEFTRIGHT && type != LayoutType.Heart3DRIGHTLEFT && type != LayoutType.Heart3DLEFTRIGHTTEXT && type != LayoutType.Heart3DRIGHTLEFTTEXT && type != LayoutType.HEART_MERRY3DLEFTRIGHT && type != LayoutType.HEART_MERRY3DRIGHTLEFT) {
                this.mirrorMain.setImageBitmap(this.originalBitmap, true, null, DEFAULTPICTURESCALE);
            }

            this.mirrorMain.invalidate();
            type = this.layoutType;
            if (type == LayoutType.Heart3DLEFTRIGHT || type == LayoutType.Heart3DRIGHTLEFT || type == LayoutType.Heart3DLEFTRIGHTTEXT || type == LayoutType.Heart3DRIGHTLEFTTEXT || type == LayoutType.HEART_MERRY3DLEFTRIGHT || type == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                this.mirrorSecond.setVisibility(VISIBLE);
                this.mirrorHeart.setVisibility(VISIBLE);
                this.mirrorMain.setVisibility(VISIBLE);

                this.mirrorThird.setVisibility(INVISIBLE);
                this.mirrorFourth.setVisibility(INVISIBLE);
                // Right-left hearts show a horizontally mirrored copy in mirrorHeart, kept as
                // flippedBitmap; left-right hearts show the original.
                if (this.layoutType == LayoutType.Heart3DRIGHTLEFT || this.layoutType == LayoutType.Heart3DRIGHTLEFTTEXT || this.layoutType == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                    int bitmapWidth = this.originalBitmap.getWidth();
                    int height = this.originalBitmap.getHeight();
                    matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    matrix.postRotate(180.0F);
                    this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, bitmapWidth, height, matrix, true);
                    this.mirrorHeart.setImageBitmap(this.flippedBitmap, true, null, DEFAULTPICTURESCALE);
                } else {
                    this.mirrorHeart.setImageBitmap(this.originalBitmap, true, null, DEFAULTPICTURESCALE);
                }

                this.mirrorHeart.invalidate();
                this.mirrorHeart.invalidate();
            }

            type = this.layoutType;
            // The even FOURSCREEN layouts show a horizontal mirror in mirrorMain, while
            // originalBitmap keeps the unflipped picture for later style changes.
            if (type == LayoutType.FOURSCREEN2 || type == LayoutType.FOURSCREEN4 || type == LayoutType.FOURSCREEN6 || type == LayoutType.FOURSCREEN8 || type == LayoutType.FOURSCREEN6_MERRY || type == LayoutType.FOURSCREEN8_MERRY) {
                int w = this.originalBitmap.getWidth();
                int h = this.originalBitmap.getHeight();
                matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                Bitmap bp = Bitmap.createBitmap(this.originalBitmap, 0, 0, w, h, matrix, true);
                this.flippedBitmap = bp;
                this.mirrorMain.setImageBitmap(bp, true, null, DEFAULTPICTURESCALE);
                this.mirrorMain.invalidate();
            }
        }
    }

    //按四拼和倒影布局类型生成翻转主图并显示
    public void setPictureImageBitmap(LayoutType type) {
        final float DEFAULTPICTURESCALE = 7.5f;
        // Rebuilds flippedBitmap from originalBitmap for the four-quadrant and reflection layouts
        // and shows it in mirrorMain; nothing happens without a usable original. The transforms
        // are a horizontal mirror for FOURRIGHTLEFT and FOURBOTTOMBOTTOM, a vertical flip for
        // FOURTOPBOTTOM, a 180-degree turn for FOURBOTTOMTOP and an identity copy for
        // FOURLEFTRIGHT, FOURTOPTOP and the reflections.
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            if (this.originalBitmap != this.flippedBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                this.flippedBitmap.recycle();
            }
            this.flippedBitmap = null;
            Matrix matrix = new Matrix();
            int width;
            int height;
            if (type == LayoutType.FOURRIGHTLEFT || this.layoutType == LayoutType.FOURBOTTOMBOTTOM) {
                width = this.originalBitmap.getWidth();
                height = this.originalBitmap.getHeight();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(180.0F);
                this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix, true);
            } else if (type == LayoutType.FOURTOPBOTTOM) {
                width = this.originalBitmap.getWidth();
                height = this.originalBitmap.getHeight();
                matrix.postScale(1.0F, -1.0F);
                this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix, true);
            } else if (type == LayoutType.FOURBOTTOMTOP) {
                width = this.originalBitmap.getWidth();
                height = this.originalBitmap.getHeight();
                matrix.postRotate(180.0F);
                this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix, true);
            } else if (type == LayoutType.FOURLEFTRIGHT || type == LayoutType.FOURTOPTOP || type == LayoutType.REFLACTIONLEFTRIGHT || type == LayoutType.REFLACTIONRIGHTLEFT) {
                width = this.originalBitmap.getWidth();
                height = this.originalBitmap.getHeight();
                this.flippedBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix, true);
            }

            // Types outside those branches leave flippedBitmap null, so mirrorMain is not given a
            // picture here.
            if (this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                this.mirrorMain.setImageBitmap(this.flippedBitmap, true, null, DEFAULTPICTURESCALE);
            }
            this.mirrorMain.invalidate();
        }
    }

    public void setSizeChanged(MirrorView.SizeChangedListener sizeChanged) {
        this.sizeChangedListener = sizeChanged;
    }

    //3D心镜按偏转角度设置两半镜像图片
    public void setTitlMirrorImageBitmap(Bitmap bitmap) {
        //重设显示的图形状态
        if (this.layoutType == LayoutType.Heart3DLEFTRIGHT || this.layoutType == LayoutType.Heart3DLEFTRIGHTTEXT || this.layoutType == LayoutType.HEART_MERRY3DLEFTRIGHT) {
            // Left-right hearts always restart at the default tilt; right-left hearts use the
            // current rotation, which layoutMirrorViews set when the heart layout was chosen.
            this.rotation = defaultAngle;
        }

        // Fills the two tilted heart halves from a bitmap the caller hands over: mirrorSecond gets
        // a horizontally mirrored copy turned by rotation, kept as reflectionBitmap, and
        // mirrorMain gets the copy turned by rotation alone, kept as mirrorBitmap. The argument is
        // recycled unless it became one of the copies; in non-heart layouts it is neither used nor
        // recycled.
        if (bitmap != null) {
            LayoutType type = this.layoutType;
            Bitmap rotatedBitmap1;
            Bitmap rotatedBitmap2;
            Matrix matrix;
            if (type != LayoutType.Heart3DLEFTRIGHT && type != LayoutType.Heart3DLEFTRIGHTTEXT && type != LayoutType.HEART_MERRY3DLEFTRIGHT) {
                if (type == LayoutType.Heart3DRIGHTLEFT || type == LayoutType.Heart3DRIGHTLEFTTEXT || type == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                    this.mirrorSecond.setImageBitmap(null);
                    this.mirrorSecond.setVisibility(VISIBLE);
                    this.mirrorMain.setImageBitmap(null);

                    this.mirrorMain.setVisibility(VISIBLE);
                    // Both panels were emptied just above, so the previous copies can be recycled
                    // without a panel still drawing them.
                    if (this.mirrorBitmap != this.originalBitmap && this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
                        this.mirrorBitmap.recycle();
                        this.mirrorBitmap = null;
                    }

                    if (this.reflectionBitmap != this.originalBitmap && this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
                        this.reflectionBitmap.recycle();
                        this.reflectionBitmap = null;
                    }

                    matrix = new Matrix();
                    matrix.postScale(1.0F, -1.0F);
                    // scale(1, -1) plus rotation + 180 equals a horizontal mirror followed by the
                    // same tilt, giving the mirrored half.
                    matrix.postRotate(this.rotation + 180.0F, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                    rotatedBitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    this.reflectionBitmap = rotatedBitmap1;

                    this.mirrorSecond.setImageBitmap(this.reflectionBitmap);
                    this.mirrorSecond.invalidate();

                    matrix = new Matrix();
                    matrix.postRotate(this.rotation, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                    rotatedBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    this.mirrorBitmap = rotatedBitmap2;

                    this.mirrorMain.setImageBitmap(this.mirrorBitmap);
                    this.mirrorMain.setVisibility(VISIBLE);
                    this.mirrorMain.invalidate();

                    this.mirrorSecond.invalidate();
                    //释放位图
                    if (bitmap != rotatedBitmap1 && bitmap != rotatedBitmap2) {
                        bitmap.recycle();
                    }
                }
            } else {
                this.mirrorSecond.setImageBitmap(null);
                this.mirrorSecond.setVisibility(VISIBLE);
                this.mirrorMain.setImageBitmap(null);

                this.mirrorMain.setVisibility(VISIBLE);
                if (this.mirrorBitmap != this.originalBitmap && this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
                    this.mirrorBitmap.recycle();
                    this.mirrorBitmap = null;
                }

                if (this.reflectionBitmap != this.originalBitmap && this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
                    this.reflectionBitmap.recycle();
                    this.reflectionBitmap = null;
                }

                matrix = new Matrix();
                matrix.postScale(1.0F, -1.0F);
                matrix.postRotate(this.rotation + 180.0F, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                rotatedBitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                this.reflectionBitmap = rotatedBitmap1;

                this.mirrorSecond.setImageBitmap(this.reflectionBitmap);
                this.mirrorSecond.invalidate();

                Matrix matrix2 = new Matrix();
                matrix2.postRotate(this.rotation, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                rotatedBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);
                this.mirrorBitmap = rotatedBitmap2;

                this.mirrorMain.setImageBitmap(this.mirrorBitmap);
                this.mirrorMain.setVisibility(VISIBLE);
                this.mirrorMain.invalidate();

                // The argument is released once both turned copies exist.
                if (bitmap != rotatedBitmap1 && bitmap != rotatedBitmap2) {
                    bitmap.recycle();
                }
            }

            // Same clean-up as setMirrorImageBitmap; in heart layouts mirrorSecond is visible, so
            // flippedBitmap and reflectionBitmap survive this block.
            if (this.mirrorImage2.getVisibility() == View.INVISIBLE && this.mirrorSecond.getVisibility() == View.INVISIBLE) {
                if (this.flippedBitmap != this.originalBitmap && this.flippedBitmap != null && !this.flippedBitmap.isRecycled()) {
                    this.flippedBitmap.recycle();
                    this.flippedBitmap = null;
                }

                if (this.reflectionBitmap != this.originalBitmap && this.reflectionBitmap != null && !this.reflectionBitmap.isRecycled()) {
                    this.reflectionBitmap.recycle();
                    this.reflectionBitmap = null;
                }
            }

            if (this.reflectionBitmap2 != this.originalBitmap && this.mirrorImage3.getVisibility() == View.INVISIBLE) {
                if (this.reflectionBitmap2 != null && !this.reflectionBitmap2.isRecycled()) {
                    this.reflectionBitmap2.recycle();
                    this.reflectionBitmap2 = null;
                }
            }

        } else {
            // A null argument empties only the three image copies, not the heart halves.
            this.mirrorImage1.setImageBitmap(null);
            this.mirrorImage2.setImageBitmap(null);
            this.mirrorImage3.setImageBitmap(null);
        }
    }

    /**
     * Receives every onSizeChanged of this view unchanged.
     */
    public interface SizeChangedListener {
        void onSizeChanged2(int width, int height, int oldw, int oldh);
    }

    /*蒙版镜像视图触控事件监听器*/
    private class MaskTouchListener implements MaskMirrorImageViewTouch.c {

        /**
         * Gesture handler for the mask panels, installed through setOnCustomTouchListener and
         * sharing touchMode, lastTouchPoint and lastDistance with MirrorTouchListener. One finger
         * drags; a second finger starts a pinch whose distance ratio is passed to c on mirrorMain
         * or mirrorHeart; lifting one of two fingers sets mode 2 so the next move re-anchors
         * before dragging again. An exception in any step is printed and the event still counts as
         * handled.
         */
        @Override
        public boolean a(View view, MotionEvent event) {
            // Reports true at the start of every event, including the final ACTION_UP.
            if (touchStateListener != null) {
                touchStateListener.onTouchActive(true);
            }

            try {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // After one of two fingers lifts, the first move re-anchors at the
                        // remaining finger, so the distance from the lifted finger's last position
                        // is not taken as a drag.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 3) {
                            // The ratio is against the previous distance, so fingers going from
                            // 100 px to 110 px apart give 1.1; storing the new distance makes each
                            // move's ratio step-wise rather than relative to the pinch's start.
                            float newDistance = computeDistance(event);
                            float distanceDelta = newDistance / lastDistance;
                            if (event.getPointerCount() > 1) {
                                MaskMirrorImageViewTouch mirrorView = layoutType != LayoutType.Heart3DLEFTRIGHT && layoutType != LayoutType.Heart3DRIGHTLEFT && layoutType != LayoutType.Heart3DLEFTRIGHTTEXT && layoutType != LayoutType.Heart3DRIGHTLEFTTEXT && layoutType != LayoutType.HEART_MERRY3DLEFTRIGHT && layoutType != LayoutType.HEART_MERRY3DRIGHTLEFT ? mirrorMain : mirrorHeart;
                                mirrorView.c(distanceDelta);
                            } else {
                                //只有一个触点时回到拖动状态
                                touchMode = 1;
                            }

                            lastDistance = newDistance;
                        }

                        // Only single-finger drags go past this point; a pinch move ends here.
                        if (touchMode != 1) {
                            return true;
                        }

                        if (layoutType == LayoutType.Heart3DLEFTRIGHT || layoutType == LayoutType.Heart3DRIGHTLEFT || layoutType == LayoutType.Heart3DLEFTRIGHTTEXT || layoutType == LayoutType.Heart3DRIGHTLEFTTEXT || layoutType == LayoutType.HEART_MERRY3DLEFTRIGHT || layoutType == LayoutType.HEART_MERRY3DRIGHTLEFT) {
                            // In heart layouts a drag counts only inside the touched half's path;
                            // a touch outside returns false so the event is not consumed, and
                            // lastTouchPoint is left as it was. mirrorSecond shows the mirrored
                            // half, so its x delta is negated.
                            if (view == mirrorMain) {
                                if (!isPointInPath(event.getX(), event.getY(), mirrorMain.getPath())) {
                                    return false;
                                }
                                mirrorHeart.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                            }

                            if (view == mirrorSecond) {
                                if (!isPointInPath(event.getX(), event.getY(), mirrorSecond.getPath())) {
                                    return false;
                                }
                                mirrorHeart.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            }
                        }

                        // Trapezoid panels turn drags into deltas for mirrorMain, negating x
                        // exactly for the panels that setMirrorImageBitmap filled with the mirror:
                        // second and fourth for FOURSCREEN5 and 6, third and fourth for
                        // FOURSCREEN7 and 8.
                        if (view == mirrorSecond) {
                            if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6 || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8 || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                                mirrorMain.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                            }
                        }

                        if (view == mirrorThird) {
                            if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6 || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY) {
                                mirrorMain.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                            } else if (layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8 || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            }
                        }

                        if (view == mirrorFourth) {
                            if (layoutType == LayoutType.FOURSCREEN5 || layoutType == LayoutType.FOURSCREEN6 || layoutType == LayoutType.FOURSCREEN5_MERRY || layoutType == LayoutType.FOURSCREEN6_MERRY) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (layoutType == LayoutType.FOURSCREEN7 || layoutType == LayoutType.FOURSCREEN8 || layoutType == LayoutType.FOURSCREEN7_MERRY || layoutType == LayoutType.FOURSCREEN8_MERRY) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            }
                        }

                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger down starts a pinch by recording the starting distance,
                        // angle and midpoint.
                        lastDistance = computeDistance(event);
                        touchAngle = computeAngle(event);
                        touchMode = 3;
                        midpoint(midPoint, event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers parks the gesture in mode 2 until the next
                        // move re-anchors it.
                        touchMode = 2;
                        break;
                }
            } catch (Exception e) {
                // Pointer-index errors from a one-finger event are caught here, and the event is
                // still reported as handled.
                System.out.println("error:" + e.getMessage());
            }

            return true;
        }
    }

    /*镜像图片触控事件监听器*/
    private class MirrorTouchListener implements View.OnTouchListener {

        /**
         * Same gesture state machine as MaskTouchListener for the three image copies, except that
         * a pinch always goes to mirrorMain and there is no path check. Each drag becomes a delta
         * for mirrorMain whose signs depend on which transform the touched copy shows.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchStateListener != null) {
                touchStateListener.onTouchActive(true);
            }

            try {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 3) {
                            float newDistance = computeDistance(event);
                            float distanceDelta = newDistance / lastDistance;
                            if (event.getPointerCount() > 1) {
                                // A pinch on any copy always goes to mirrorMain, even in heart
                                // layouts.
                                mirrorMain.c(distanceDelta);
                            } else {
                                touchMode = 1;
                            }

                            lastDistance = newDistance;
                        }

                        if (touchMode != 1) {
                            return true;
                        }

                        //按布局类型将拖动方向映射到主图
                        if (layoutType == LayoutType.LEFTRIGHT || layoutType == LayoutType.TAOXINLEFTRIGHT || layoutType == LayoutType.BUTTERFLY3DLEFTRIGHT || layoutType == LayoutType.BOOKLEFTRIGHT || layoutType == LayoutType.PAGELEFTRIGHT || layoutType == LayoutType.STAMP2 || layoutType == LayoutType.HEARTLEFTRIGHT || layoutType == LayoutType.BAT3DLEFTRIGHT || layoutType == LayoutType.LEAF3DLEFTRIGHT || layoutType == LayoutType.HEARTDBLEFTRIGHT) {
                            // Horizontal mirrors negate x: a finger moving 10 px right with no
                            // vertical motion gives d(-10, 0).
                            mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                        } else if (layoutType == LayoutType.RIGHTLEFT || layoutType == LayoutType.TAOXINRIGHTLEFT || layoutType == LayoutType.BUTTERFLY3DRIGHTLEFT || layoutType == LayoutType.BOOKRIGHTLEFT || layoutType == LayoutType.PAGERIGHTLEFT || layoutType == LayoutType.HEARTRIGHTLEFT || layoutType == LayoutType.BAT3DRIGHTLEFT || layoutType == LayoutType.LEAF3DRIGHTLEFT || layoutType == LayoutType.HEARTDBRIGHTLEFT) {
                            mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                        } else if (layoutType == LayoutType.LEFTLEFT || layoutType == LayoutType.RIGHTRIGHT || layoutType == LayoutType.TOPTOP || layoutType == LayoutType.FOURRIGHTRIGHT || layoutType == LayoutType.FOURLEFTLEFT) {
                            // Copies that show the picture unchanged pass the delta through as is.
                            mirrorMain.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                        } else if (layoutType == LayoutType.TOPBOTTOM || layoutType == LayoutType.REFLACTIONLEFT || layoutType == LayoutType.REFLACTIONRIGHT) {
                            // Vertical flips negate only y.
                            mirrorMain.d(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
                        } else if (layoutType == LayoutType.BOTTOMTOP) {
                            mirrorMain.d(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
                        } else if (layoutType == LayoutType.LEFTBOTTOM) {
                            // The panel is turned 180 degrees, so both axes are inverted.
                            mirrorMain.d(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
                        } else if (layoutType == LayoutType.TOPRIGHT) {
                            // TOPRIGHT's companion is also turned 180 degrees, so both axes are
                            // negated.
                            mirrorMain.d(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
                        } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP || layoutType == LayoutType.REFLACTIONLEFTRIGHT || layoutType == LayoutType.REFLACTIONRIGHTLEFT) {
                            // Quadrant copies: mirrorImage1 is a horizontal mirror, so x is
                            // negated; mirrorImage2 is a vertical flip, so y is negated;
                            // mirrorImage3 is turned 180 degrees, so both are.
                            if (v == mirrorImage1) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage2) {
                                mirrorMain.d(event.getX() - lastTouchPoint.x, lastTouchPoint.y - event.getY());
                            } else if (v == mirrorImage3) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), lastTouchPoint.y - event.getY());
                            }
                        } else if (layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
                            // mirrorImage1 and mirrorImage2 hold the horizontal mirror and negate
                            // x; mirrorImage3 is unchanged.
                            if (v == mirrorImage1) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage2) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage3) {
                                mirrorMain.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                            }
                        } else if (layoutType == LayoutType.FOURSCREEN1 || layoutType == LayoutType.FOURSCREEN2) {
                            // mirrorImage1 and mirrorImage3 hold the mirror and negate x;
                            // mirrorImage2 holds the picture itself.
                            if (v == mirrorImage1) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage2) {
                                mirrorMain.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage3) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            }
                        } else if (layoutType == LayoutType.FOURSCREEN3 || layoutType == LayoutType.FOURSCREEN4) {
                            // mirrorImage1 holds the picture itself; mirrorImage2 and mirrorImage3
                            // hold the mirror and negate x.
                            if (v == mirrorImage1) {
                                mirrorMain.d(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage2) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            } else if (v == mirrorImage3) {
                                mirrorMain.d(lastTouchPoint.x - event.getX(), event.getY() - lastTouchPoint.y);
                            }
                        }

                        // lastTouchPoint moves after every handled drag, so each delta covers one
                        // move rather than the whole gesture.
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastDistance = computeDistance(event);
                        touchAngle = computeAngle(event);
                        touchMode = 3;
                        midpoint(midPoint, event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 2;
                        break;
                }
            } catch (Exception e) {
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Notified with true at the start of each touch event either listener handles.
     */
    public interface TouchStateListener {
        void onTouchActive(boolean isActive);
    }

    //切换布局类型
    public enum LayoutType {
        /**
         * The methods above match these constants through explicit lists rather than groups, so a
         * new constant has to be added to every list it belongs in: layoutMirrorViews,
         * setMirrorImageBitmap, setMirrorStyle, both picture setters, createMirrorBitmap and the
         * two touch listeners.
         */
        LEFTRIGHT, RIGHTLEFT, TOPBOTTOM, BOTTOMTOP, LEFTBOTTOM, TOPRIGHT, LEFTLEFT, RIGHTRIGHT, TOPTOP, FOURLEFTLEFT, FOURRIGHTRIGHT, FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM, FOURBOTTOMTOP, FOURTOPTOP, FOURBOTTOMBOTTOM, REFLACTIONLEFTRIGHT, REFLACTIONRIGHTLEFT, REFLACTIONLEFT, REFLACTIONRIGHT, THREEVERTICAL, THREEHHORIZONTAL, Heart3DLEFTRIGHT, Heart3DRIGHTLEFT, Heart3DLEFTRIGHTTEXT, Heart3DRIGHTLEFTTEXT, Heart3DLEFTRIGHTQBT, Heart3DRIGHTLEFTQBT, BUTTERFLY3DLEFTRIGHT, BUTTERFLY3DRIGHTLEFT, //蝴蝶
        TAOXINLEFTRIGHT, TAOXINRIGHTLEFT, //桃心
        FOURSCREEN1, FOURSCREEN2, FOURSCREEN3, FOURSCREEN4, FOURSCREEN5, FOURSCREEN6, FOURSCREEN7, FOURSCREEN8, //4拼屏幕模板
        PAGELEFTRIGHT, PAGERIGHTLEFT,
        BOOKLEFTRIGHT, BOOKRIGHTLEFT, //书本
        STAMP2,
        HEARTLEFTRIGHT, HEARTRIGHTLEFT, //心形

        LEAF3DLEFTRIGHT, LEAF3DRIGHTLEFT, //树叶
        BAT3DLEFTRIGHT, BAT3DRIGHTLEFT, //蝙蝠
        HEARTDBLEFTRIGHT, HEARTDBRIGHTLEFT, //爱心

        /**
         * The MERRY hearts appear in every 3D heart list and differ only in the foreground asset
         * setMirrorStyle loads.
         */
        HEART_MERRY3DLEFTRIGHT, HEART_MERRY3DRIGHTLEFT,
        /**
         * These appear in every FOURSCREEN5 to 8 list and differ only in the foreground asset
         * setMirrorStyle loads.
         */
        FOURSCREEN5_MERRY, FOURSCREEN6_MERRY, FOURSCREEN7_MERRY, FOURSCREEN8_MERRY
    }
}
