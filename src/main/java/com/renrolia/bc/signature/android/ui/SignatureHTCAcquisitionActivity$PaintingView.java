package com.renrolia.bc.signature.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.htc.painting.engine.HtcPaintingView;
import com.htc.painting.engine.StrokeProperties;
import com.htc.pen.PenEvent;

public class SignatureHTCAcquisitionActivity$PaintingView extends HtcPaintingView {
    private Bitmap bitmap = null;
    final SignatureHTCAcquisitionActivity activity;

    public SignatureHTCAcquisitionActivity$PaintingView(SignatureHTCAcquisitionActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public void recycleBitmap() {
        if (this.bitmap != null && bitmap.isRecycled() == false) {
            this.bitmap.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!activity.paused && activity.boundingRect != null) {
            canvas.drawRect(activity.boundingRect, activity.paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every accepted event marks the activity busy, which blocks the Back key.
        if (activity.acceptingInput) {
            SignatureHTCAcquisitionActivity.setBusy(activity, true);

            float x = event.getX(), y = event.getY();
            float pressure = event.getPressure();
            long time = event.getEventTime();

            boolean isStylus = PenEvent.isPenEvent(event);

            // The first stylus down switches to stylus-only mode. It turns off finger painting,
            // clears the canvas and discards every point and trait collected so far.
            if (isStylus) {
                if ((activity.touchPaintingEnabled
                                && event.getAction() == MotionEvent.ACTION_DOWN)) {
                    activity.touchPaintingEnabled = false;
                    SignatureHTCAcquisitionActivity.getPaintingView(activity).enableTouchPainting(activity.touchPaintingEnabled);
                    SignatureHTCAcquisitionActivity.getPaintingView(activity).clearAll();
                    activity.pointCount = 0;
                    activity.traitCount = 0;
                }
            }

            // An event is recorded only if its source matches the current mode. After the switch,
            // finger input is ignored.
            if ((isStylus && !activity.touchPaintingEnabled)
                    || (!isStylus && activity.touchPaintingEnabled)) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StrokeProperties sp = SignatureHTCAcquisitionActivity.getPaintingView(activity).getStrokeProperties();
                    sp.setColor(100);
                    SignatureHTCAcquisitionActivity.getPaintingView(activity).setStrokeProperties(sp);
                    activity.recordStrokeStart(time, x, y, pressure);
                    activity.setLastPoint(time, x, y, pressure);
                    break;
                case MotionEvent.ACTION_UP:
                    activity.handleMove(time, x, y, pressure);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Also process current event
                    int historySize = event.getHistorySize();
                    // Batched history samples are recorded before the current one, which keeps the
                    // timestamps in chronological order.
                    for (int i = 0; i < historySize; i++) {
                        activity.recordPoint(event.getHistoricalEventTime(i), event
                                .getHistoricalX(i), event.getHistoricalY(i),
                                event.getHistoricalPressure(i));
                    }
                    activity.recordPoint(time, x, y, pressure);
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
;
