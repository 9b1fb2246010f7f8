/*
 * Sizes and places its single child, which must have the id "frame", so that the child's area
 * inside its padding keeps a 4:3 ratio. onFinishInflate finds the child. onMeasure fits the
 * largest 4:3 box into the measured area, without the child's padding. onLayout puts the child at
 * the left edge, centred vertically, and then notifies the optional listener.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrolia.signature.R;

import unnamed.LayoutListener;

/**
 * Lays out a single child frame, keeping it at a fixed aspect ratio.
 */
public class PreviewFrameLayout extends ViewGroup {
    /**
     * Width divided by height of the child's area inside its padding.
     */
    private double aspectRatio = 4.0 / 3.0;
    /**
     * Notified after every layout pass when it is non-null.
     */
    private LayoutListener layoutListener;
    private FrameLayout frameLayout;
    private DisplayMetrics displayMetrics;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; the cast fails for any other kind of context.
        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onFinishInflate() {
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        if (frameLayout == null) {
            // Inflation fails at once when the child is missing, because onMeasure and onLayout
            // both dereference it.
            throw new IllegalStateException("must provide child with id as \"frame\"");
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Get the padding of the border background.
        int hPadding = (int)(0 * displayMetrics.density);
        int vPadding = 0;

        // Get the size of the available area.
        int containerWidth = getMeasuredWidth() - hPadding;
        int containerHeight = getMeasuredHeight() - vPadding;
        int width = containerWidth;
        int height = containerHeight;

        int previewWidth = width - frameLayout.getPaddingLeft()
                - frameLayout.getPaddingRight();
        int previewHeight = height - frameLayout.getPaddingBottom()
                - frameLayout.getPaddingTop();

        // Resize the preview frame with correct aspect ratio.
        if (previewWidth > previewHeight * aspectRatio) {
            previewWidth = (int) (previewHeight * aspectRatio + 0.5);
        } else {
            previewHeight = (int) (previewWidth / aspectRatio + 0.5);
        }

        // Add the padding of the border.
        previewWidth += frameLayout.getPaddingLeft()
                + frameLayout.getPaddingRight();
        // Padding is added back so that the child's content area, not its outer box, keeps 4:3.
        // The child is then measured with EXACTLY specs so it takes exactly this size.
        previewHeight += frameLayout.getPaddingBottom()
                + frameLayout.getPaddingTop();
        // Ask children to follow the new preview dimension.
        measureChild(frameLayout,
                MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int frameWidth = frameLayout.getMeasuredWidth();
        int frameHeight = frameLayout.getMeasuredHeight();
        // Center the child FrameLayout.
        int vSpace = b - t - frameHeight;
        // The child stays at the left edge and frameTop centres it: in a 600-high view with a
        // 450-high child, vSpace is 150 and the top is 75.
        int frameLeft = 0;
        int frameTop = vSpace / 2;

        layoutChild(frameLayout, frameLeft, frameTop, frameWidth, frameHeight);
        if (layoutListener != null) {
            layoutListener.notifyLayout();
        }
    }

    private static void layoutChild(View v, int left, int top, int width,
            int height) {
        // View.layout takes right and bottom edges, so width and height are turned into absolute
        // coordinates here.
        v.layout(left, top, left + width, top + height);
    }

}
