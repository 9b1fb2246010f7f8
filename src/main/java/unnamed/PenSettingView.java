/*
 * Builds the pen-settings panel in code and draws its size and opacity previews. getView builds a
 * new tree on each call: a header with title and close button, a scroll view holding the stroke
 * preview, four tool buttons, the size row, a hidden opacity row and the color area, and an expand
 * bar at the bottom. Each build reassigns the public and protected view fields, so they point at
 * the latest tree. setExpanded and updatePreview work on those fields, so getView must run before
 * either. recycleBitmaps frees the cached preview bitmaps, and the next updatePreview recreates
 * them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * <p>
 * View of default setting layout in pen tool.
 * </p>
 */
public class PenSettingView extends ResourceLoader {
    // Drawable
    public GradientDrawable sizeBarFill;
    /**
     * Fill layer of the opacity bar's progress drawable. It starts transparent, so the bar shows
     * no fill until its color is set from outside.
     */
    public GradientDrawable opacityBarFill;
    public StateListDrawable opacityThumb;
    /**
     * Top layer of the opacity preview image. updatePreview tints it and sets its alpha.
     */
    public Drawable opacityDrawable;

    // View
    public SeekBar sizeBar;
    public SeekBar opacityBar;
    public ViewGroup toolLayout;
    /**
     * Stroke preview placed inside the rounded grey box made by buildPreview.
     */
    public com.samsung.sdraw.aq penPreview;
    public com.samsung.sdraw.g colorPalette;
    public com.samsung.sdraw.a colorPanel;
    public View expandBar;
    public View closeButton;
    /**
     * Scrolling content column. setExpanded swaps its background.
     */
    protected View contentLayout;
    /**
     * Row holding the opacity bar. It is GONE until setExpanded(true).
     */
    protected View opacityLayout;

    // Button
    protected ImageButton penButton;
    protected ImageButton brushButton;
    protected ImageButton pencilButton;
    protected ImageButton neonButton;

    // ImageView
    protected ImageView previewView;
    /**
     * Icon inside the expand bar. setExpanded switches it between expand_icon_01 and
     * expand_icon_02.
     */
    protected ImageView expandIcon;

    // Bitmap
    private Bitmap previewBitmap;
    private Bitmap backBitmap;
    /**
     * Side length in pixels of the preview bitmaps. updatePreview scales the dot size against it.
     */
    private int previewSize = 70;

    /**
     * <p>
     * Class constructor
     * </p>
     *
     * @param context
     *            Application context
     */
    public PenSettingView(Context context) {
        super(context);
    }

    /**
     * <p>
     * Returns the setting view.
     * </p>
     *
     * @return The setting view.
     */
    public View getView() {
        // Builds a new view tree on each call instead of returning a cached one.
        return buildRootLayout();
    }

    private ViewGroup buildRootLayout() {
        LinearLayout rootLayout = new LinearLayout(context);
        // Fixed 238.5dp width. Height follows the content.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(dpToPx(238.5f),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setClickable(true);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // The expand bar is created before the header but added last, so it still appears at the
        // bottom, below the scroll view.
        expandBar = buildExpandBar();
        rootLayout.addView(buildHeader());
        rootLayout.addView(buildScrollView());
        rootLayout.addView(expandBar);
        return rootLayout;
    }

    private ViewGroup buildHeader() {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Pads 8dp at the top and 9dp on the right, so the close button sits just inside the top
        // image's right edge.
        root.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/drawingpad_bg_top.png"));
        root.setPadding(0, dpToPx(8f), dpToPx(9f), 0);

        closeButton = buildCloseButton();
        root.addView(buildTitle());
        root.addView(closeButton);
        return root;
    }

    private View buildTitle() {
        TextView title = new TextView(context);
        // Fills the header width with centered text, so the title stays centered whether or not
        // the close button overlaps it.
        title.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(28.5f)));
        title.setTextSize(13f);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setFocusable(true);
        title.setText("Pen Settings");
        title.setContentDescription("Eraser Settings");
        return title;
    }

    private View buildCloseButton() {
        ImageButton b = new ImageButton(context);
        // Pinned to the header's right edge and vertically centered over the title.
        b.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        b.setFocusable(true);
        b.setContentDescription("Eraser Settings");
        b.setBackgroundDrawable(createStateDrawable("/resource/drawable-xhdpi/popup_exit.png",
                "/resource/drawable-xhdpi/popup_exit_press.png",
                null));
        return b;
    }

    private ViewGroup buildScrollView() {
        ScrollView root = new ScrollView(context);
        // A weight of 1.0 lets the scroll view take the height left between the header and the
        // expand bar.
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        root.setFadingEdgeLength(0);
        root.setVerticalScrollBarEnabled(false);
        // Turns off overscroll glow, fading edges and the scroll bar, so the content's background
        // image shows without overlays.
        root.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        LinearLayout contentLayout = new LinearLayout(context);
        // The column has a fixed 237dp height rather than wrapping its children.
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(237f)));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/drawingpad_bg.png"));
        contentLayout.setPadding(dpToPx(8), 0, dpToPx(12.5f), 0);

        // toolLayout and opacityLayout are built into fields first so they can be reached after
        // construction. The other rows are built inline as they are added.
        toolLayout = buildToolButtons();
        opacityLayout = buildOpacityRow();
        // Rows are stacked top to bottom: preview, tool buttons, size row, opacity row and color
        // area.
        contentLayout.addView(buildPreview());
        contentLayout.addView(toolLayout);
        contentLayout.addView(buildSizeRow());
        contentLayout.addView(opacityLayout);
        contentLayout.addView(buildExpandContent());

        // The local column shadows the field. It is stored here so setExpanded can change its
        // background later.
        this.contentLayout = contentLayout;

        root.addView(this.contentLayout);

        return root;
    }

    private View buildPreview() {
        FrameLayout preview = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, dpToPx(54.5f));
        layoutParams.topMargin = dpToPx(5);
        preview.setLayoutParams(layoutParams);
        float radius = dpToPx(3);
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the first four values are set, so only the top two corners are rounded.
        float[] outerR = new float[] { radius, radius, radius, radius, 0, 0,
                0, 0 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable d = new ShapeDrawable(rr);
        // The alpha byte 0x99 makes the grey box partly transparent over the content background.
        d.getPaint().setColor(0x997a7a7a);
        preview.setBackgroundDrawable(d);
        penPreview = new com.samsung.sdraw.aq(context);
        FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
        // Adds one raw pixel, not one dp, to the preview's left margin.
        fparam.leftMargin += 1;
        penPreview.setLayoutParams(fparam);

        preview.addView(penPreview);

        return preview;
    }

    private ViewGroup buildToolButtons() {
        LinearLayout toolLayout = new LinearLayout(context);
        // Wraps the buttons' width, with a fixed 54dp height.
        LinearLayout.LayoutParams toolLayoutParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(54));
        toolLayoutParams.topMargin = dpToPx(5);
        toolLayoutParams.leftMargin = dpToPx(7);
        toolLayout.setLayoutParams(toolLayoutParams);

        // Each button gets a state drawable built from an unselected image and two copies of the
        // selected image. Buttons are not focusable, so focus does not go to them.
        penButton = new ImageButton(context);
        penButton.setFocusable(false);
        penButton.setBackgroundDrawable(createStateDrawable(
                "/resource/drawable-xhdpi/pensetting_icon_pen_unselect.png",
                "/resource/drawable-xhdpi/pensetting_icon_pen.png",
                "/resource/drawable-xhdpi/pensetting_icon_pen.png"));
        // Buttons are added left to right in this order: pen, brush, pencil, neon.
        toolLayout.addView(penButton);

        brushButton = new ImageButton(context);
        brushButton.setFocusable(false);
        brushButton.setBackgroundDrawable(createStateDrawable(
                "/resource/drawable-xhdpi/pensetting_icon_brush_unselect.png",
                "/resource/drawable-xhdpi/pensetting_icon_brush.png",
                "/resource/drawable-xhdpi/pensetting_icon_brush.png"));
        toolLayout.addView(brushButton);

        pencilButton = new ImageButton(context);
        pencilButton.setFocusable(false);
        pencilButton.setBackgroundDrawable(createStateDrawable(
                "/resource/drawable-xhdpi/pensetting_icon_pencil_unselect.png",
                "/resource/drawable-xhdpi/pensetting_icon_pencil.png",
                "/resource/drawable-xhdpi/pensetting_icon_pencil.png"));
        toolLayout.addView(pencilButton);

        neonButton = new ImageButton(context);
        neonButton.setFocusable(false);
        neonButton.setBackgroundDrawable(createStateDrawable(
                "/resource/drawable-xhdpi/pensetting_icon_neon_unselect.png",
                "/resource/drawable-xhdpi/pensetting_icon_neon.png",
                "/resource/drawable-xhdpi/pensetting_icon_neon.png"));
        toolLayout.addView(neonButton);

        return toolLayout;
    }

    private ViewGroup buildSizeRow() {
        LinearLayout sizeLayout = new LinearLayout(context);
        sizeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Right padding of 6.25dp lines this row up with the opacity row, which uses the same
        // padding.
        sizeLayout.setPadding(dpToPx(5.5f), dpToPx(11), dpToPx(6.25f), 0);
        sizeLayout.setGravity(Gravity.CENTER_VERTICAL);

        sizeBar = buildSizeBar();
        previewView = buildSizePreview();

        // The bar is added before the preview, so the 37dp preview sits at the right end of the
        // row.
        sizeLayout.addView(sizeBar);
        sizeLayout.addView(previewView);
        return sizeLayout;
    }

    private SeekBar buildSizeBar() {
        SeekBar sizeBar = new SeekBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dpToPx(165), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.rightMargin = dpToPx(4.5f);
        sizeBar.setLayoutParams(params);
        sizeBar.setPadding(dpToPx(10), dpToPx(1), dpToPx(10), dpToPx(2));
        // A max of 39 gives progress values from 0 to 39.
        sizeBar.setMax(39);
        sizeBar.setThumb(createStateDrawable("/resource/drawable-xhdpi/eraser_handel.png",
                "/resource/drawable-xhdpi/eraser_handel_press.png",
                null));

        sizeBarFill = new GradientDrawable();
        // The fill starts transparent. Listeners recolor it once a color is chosen.
        sizeBarFill.setColor(Color.TRANSPARENT);
        sizeBarFill.setCornerRadius(dpToPx(5));

        // The SeekBar sets this clip's level from its progress, so the fill is shown from the left
        // in proportion to progress.
        ClipDrawable fill = new ClipDrawable(sizeBarFill, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        Drawable border = loadDrawable("/resource/drawable-xhdpi/eraser_bar.9.png");
        int margin = 0;
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // The vertical inset of the border image depends on the platform level, the app's target
        // SDK and the screen density. Platform 14 or higher with target 10 or lower gives 6.5dp at
        // 160dpi and 5.5dp otherwise. Platform 14 or higher with a newer target gives 3.5dp or
        // 2.5dp. Older platforms always get 2dp. For example, a 320dpi device on platform 16 with
        // target 19 gets 2.5dp.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 14) {
            if (targetSdkVersion <= 10) {
                if (context.getResources().getDisplayMetrics().densityDpi == 160) {
                    margin = dpToPx(6.5f);
                } else {
                    margin = dpToPx(5.5f);
                }
            } else {
                if (context.getResources().getDisplayMetrics().densityDpi == 160) {
                    margin = dpToPx(3.5f);
                } else {
                    margin = dpToPx(2.5f);
                }
            }
        } else {
            margin = dpToPx(2.0f);
        }
        InsetDrawable inset = new InsetDrawable(border, 0, margin, 0, margin);
        // The inset border is drawn first and the clipped fill on top of it.
        sizeBar.setProgressDrawable(new LayerDrawable(new Drawable[] { inset, fill }));
        return sizeBar;
    }

    private ImageView buildSizePreview() {
        ImageView preview = new ImageView(context);

        // A fixed 37dp square. FIT_XY stretches the preview bitmap from updatePreview to fill it.
        preview.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(37), dpToPx(37)));
        preview.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/pen_size_bg.png"));
        preview.setScaleType(ImageView.ScaleType.FIT_XY);

        return preview;
    }

    private ViewGroup buildOpacityRow() {
        LinearLayout opacityLayout = new LinearLayout(context);
        LinearLayout.LayoutParams opacityLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative bottom margin pulls the color area up 3dp so it overlaps this row.
        opacityLayoutParams.bottomMargin = dpToPx(-3f);
        opacityLayout.setLayoutParams(opacityLayoutParams);
        opacityLayout.setPadding(dpToPx(5.5f), dpToPx(2), dpToPx(6.25f), 0);
        opacityLayout.setGravity(Gravity.CENTER_VERTICAL);
        opacityBar = buildOpacityBar();
        opacityLayout.addView(opacityBar);
        opacityLayout.addView(buildOpacityPreview());
        // Hidden at build time. Only setExpanded(true) shows it.
        opacityLayout.setVisibility(View.GONE);
        return opacityLayout;
    }

    private SeekBar buildOpacityBar() {
        SeekBar opacityBar = new SeekBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.rightMargin = dpToPx(4.5f);
        opacityBar.setLayoutParams(params);
        opacityBar.setPadding(dpToPx(10), dpToPx(1), dpToPx(10), dpToPx(2));
        // The same 0 to 39 range as the size bar.
        opacityBar.setMax(39);

        // The thumb is kept in a field, unlike the size bar's thumb, so it can be reached after
        // the build.
        opacityThumb = createStateDrawable("/resource/drawable-xhdpi/eraser_handel.png",
                "/resource/drawable-xhdpi/eraser_handel_press.png",
                null);
        opacityBar.setThumb(opacityThumb);

        opacityBarFill = new GradientDrawable();
        opacityBarFill.setColor(Color.TRANSPARENT);
        opacityBarFill.setCornerRadius(dpToPx(5));

        ClipDrawable fill = new ClipDrawable(opacityBarFill, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        // The inset margin below uses the same platform, target SDK and density rules as
        // buildSizeBar.
        Drawable border = loadDrawable("/resource/drawable-xhdpi/eraser_bar.9.png");
        int margin = 0;
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 14) {
            if (targetSdkVersion <= 10) {
                if (context.getResources().getDisplayMetrics().densityDpi == 160) {
                    margin = dpToPx(6.5f);
                } else {
                    margin = dpToPx(5.5f);
                }
            } else {
                if (context.getResources().getDisplayMetrics().densityDpi == 160) {
                    margin = dpToPx(3.5f);
                } else {
                    margin = dpToPx(2.5f);
                }
            }
        } else {
            margin = dpToPx(2.0f);
        }
        InsetDrawable inset = new InsetDrawable(border, 0, margin, 0, margin);
        opacityBar.setProgressDrawable(new LayerDrawable(new Drawable[] { inset, fill }));
        return opacityBar;
    }

    private View buildOpacityPreview() {
        ImageView preview = new ImageView(context);
        preview.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(36), dpToPx(36)));
        preview.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/pen_size_bg.png"));
        // This drawable becomes the top layer and is the only one updatePreview tints and fades.
        // The bottom layer comes from its own loadDrawable call.
        opacityDrawable = loadDrawable("/resource/drawable-xhdpi/pen_opacity_bg.png");
        Drawable[] layers = { loadDrawable("/resource/drawable-xhdpi/pen_opacity_bg.png"),
                opacityDrawable };
        preview.setImageDrawable(new LayerDrawable(layers));
        return preview;
    }

    private ViewGroup buildExpandContent() {
        LinearLayout root = new LinearLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 12dp top margin spaces the color area below the opacity row, or below the size row
        // while the opacity row is GONE.
        params.topMargin = dpToPx(12f);
        root.setLayoutParams(params);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, dpToPx(1), 0);
        colorPalette = buildColorPalette();
        colorPanel = buildColorPanel();
        root.addView(colorPalette);
        root.addView(colorPanel);
        // The panel is hidden at build time, so only the palette shows until setExpanded(true).
        colorPanel.setVisibility(View.GONE);

        return root;
    }

    private com.samsung.sdraw.g buildColorPalette() {
        com.samsung.sdraw.g palette = new com.samsung.sdraw.g(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(1f);
        params.leftMargin = dpToPx(2);
        params.rightMargin = dpToPx(1f);
        params.bottomMargin = dpToPx(1f);
        palette.setLayoutParams(params);
        palette.setClickable(true);

        return palette;
    }

    private com.samsung.sdraw.a buildColorPanel() {
        com.samsung.sdraw.a panel = new com.samsung.sdraw.a(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(55.5f));
        params.topMargin = dpToPx(1f);
        params.leftMargin = dpToPx(3);
        params.rightMargin = dpToPx(1f);
        params.bottomMargin = dpToPx(1f);
        panel.setLayoutParams(params);
        panel.setClickable(true);

        return panel;
    }

    private View buildExpandBar() {
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/drawingpad_bg_2_2.png"));
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView more = new ImageView(context);
        // The 30x20dp icon box includes 7.5dp of side padding and 2.5dp of top and bottom padding,
        // which leaves a small area for the image.
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(20));
        moreParams.topMargin = dpToPx(2);
        more.setLayoutParams(moreParams);
        more.setPadding(dpToPx(7.5f), dpToPx(2.5f), dpToPx(7.5f), dpToPx(2.5f));
        more.setFocusable(true);
        more.setImageDrawable(loadDrawable("/resource/drawable-xhdpi/expand_icon_01.png"));
        // Stored so setExpanded can swap the icon image.
        expandIcon = more;
        root.addView(expandIcon);
        return root;
    }

    /**
     * Requires a built tree, because it uses contentLayout, expandIcon, opacityLayout and
     * colorPanel. The collapsed branch restores the same backgrounds, icon and visibility that
     * getView sets at build time.
     */
    protected void setExpanded(boolean expanded) {
        if (expanded) {
            contentLayout.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/drawingpad_bg_2.png"));
            expandIcon.setImageDrawable(loadDrawable("/resource/drawable-xhdpi/expand_icon_02.png"));
            opacityLayout.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundDrawable(loadDrawable("/resource/drawable-xhdpi/drawingpad_bg.png"));
            expandIcon.setImageDrawable(loadDrawable("/resource/drawable-xhdpi/expand_icon_01.png"));
            opacityLayout.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * Update preview using tool information.
     * </p>
     *
     * @param toolType
     *            Tool type
     * @param color
     *            RGB color
     * @param opacity
     *            Alpha value
     * @param size
     *            Pen width
     */
    public void updatePreview(int toolType, int color, int opacity, int size) {
        // The bitmaps are created lazily and reused across calls. After recycleBitmaps they are
        // null, so they are created again here.
        if (previewBitmap == null) {
            previewBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
        }
        if (backBitmap == null) {
            backBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
        }
        // Clears the previous dot to transparent before drawing the new one.
        previewBitmap.eraseColor(0x00000000);
        // Worked example: size 20 gives drawSize 70 × 0.4 = 28, then radius 19.6, and the circle
        // is drawn with radius 9.8 about the bitmap center. Size 0 clamps to 1, giving a 0.5-pixel
        // dot.
        float drawSize = previewSize * (size / 50f);
        Canvas canvas = new Canvas(previewBitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        float radius = (float) (drawSize * .7);
        // Forces full alpha, so the dot is always opaque whatever alpha the argument carried.
        color |= 0xff000000;
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The center is offset by half a pixel, left in x and down in y.
        canvas.drawCircle(previewSize / 2f - 0.5F, previewSize / 2f
                + 0.5F, (radius < 1 ? 1 : radius) / 2f, paint);

        // A multiply of zero plus an add of color sets every pixel's RGB to the chosen color while
        // keeping each pixel's own alpha, so the opacity layer takes on the pen color.
        opacityDrawable.setColorFilter(new LightingColorFilter(0x00000000, color));
        // Only tool type 3 shows the chosen opacity; the others use half opacity
        if (toolType == 3) {
            opacityDrawable.setAlpha(opacity);
        } else {
            opacityDrawable.setAlpha(127);
        }

        // previewBitmap has been drawn on canvas
        previewView.setImageBitmap(previewBitmap);
        // Redraws both bars so the fill colors set by callers appear.
        sizeBar.invalidate();
        opacityBar.invalidate();
    }

    /**
     * <p>
     * Release created bitmap.
     * </p>
     */
    public void recycleBitmaps() {
        // The isRecycled check makes a repeat call do nothing. Setting the fields to null makes
        // the next updatePreview allocate new bitmaps.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
    }
}
