/*
 * Captures handwritten signatures on a Samsung canvas view, buffering each touch point's
 * coordinates, pressure and time in fixed arrays and recording the point index where each stroke
 * starts and ends. Touch events pass from MyCanvasView.dispatchTouchEvent into the stroke methods,
 * and each stroke end queues a delayed message on the handler. buildSignatureFromPoints packs the
 * buffered points and stroke marks into a StrokeGrid. Finished FeatureSets arrive through
 * addSignature and fill a fixed-size array; the buffers are reset between samples until the
 * requested count is reached, and then the array becomes the activity result. The buffers and
 * flags shared across these steps are activity fields, exposed through static accessors that take
 * the activity as an argument.
 */
package com.renrolia.bc.signature.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.renrolia.signature.R;
import com.samsung.sdraw.CanvasView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureSet;
import unnamed.OnCanvasReadyListener;
import unnamed.PenSettingInfo;
import unnamed.SamsungCancelClickListener;
import unnamed.SamsungConfirmClickListener;
import unnamed.SamsungCanvasLoader;
import unnamed.SamsungRetryDialogListener;
import unnamed.SamsungSignatureHandler;
import unnamed.SamsungSignatureTask;
import unnamed.SignatureMatcher;
import unnamed.StrokeGrid;
import unnamed.StrokeSample;

/**
 * <p>
 * Android Activity that handles a signature capture.
 * This activity captures signature raw data for a registered number of times and when finished returns
 * the captured signatures. This activity captures the data using the Samsung digitizer canvas.
 * <p>
 * The case of a call in which no error occurs the return {@link Activity} resultCode is {@link Activity#RESULT_OK}.
 * The return data includes the captured signatures as the "com.renrolia.extra.FEATURE_VECTOR_ARRAY"
 * extra of the result {@link Intent}.
 * <p>
 * If the user goes back before any signature is captured the resultCode is 2.
 * </p>
 */
public class SignatureSamsungAcquisitionActivity extends Activity {

    /**
     * Translucent green fill set up by initPaint; onDraw uses it only to paint highlightRect.
     */
    Paint paint = null;
    /**
     * Cleared once, by the first non-pen ACTION_DOWN. Nothing in reset sets it back, so the
     * one-time buffer clearing in dispatchTouchEvent happens at most once per activity instance.
     */
    boolean firstTouch = true;
    /**
     * Set in onPause and checked in onResume, so a capture that was interrupted by a pause is
     * discarded on return. Also checked in onDraw, which skips the highlight while paused.
     */
    public boolean paused = false;

    OnCanvasReadyListener drawListener = new SamsungCanvasLoader(this);
    /**
     * Parallel point buffers indexed by pointCount. Each holds at most 10000 points; later points
     * are logged and dropped, not stored.
     */
    private float[] pointX = new float[10000];
    private float[] pointY = new float[10000];
    private float[] pointPressure = new float[10000];
    private long[] pointTimes = new long[10000];
    /**
     * Count of stored points and the index of the next free slot in the four point arrays.
     */
    int pointCount = 0;

    /*
     * The point indices delimiting the traits are stored. Traits marks are stored as a two rows +
     * 100 columns int array. The first row is the index where the trait starts. The second
     * row is the index where the trait ends.
     */
    private int[][] traitMarks = new int[2][100];
    /**
     * Count of completed strokes. It only advances in onStrokeEnd, so a stroke that has started
     * but not ended has a start mark and no column yet.
     */
    int traitCount = 0;

    /**
     * A stroke end posts message 1 with a 2000 ms delay and a stroke start removes it, so the
     * message is only delivered after two seconds with no new stroke.
     */
    final Handler handler = new SamsungSignatureHandler(this);
    private float lastX;
    private float lastY;

    /**
     * Cleared by startProcessing and set again by reset, so touches made while a sample is being
     * processed are passed to the canvas but not recorded.
     */
    boolean acceptingInput = true;
    /**
     * Non-null only between startProcessing and reset; while set, onDraw fills it before the
     * canvas content.
     */
    RectF highlightRect = null;
    private StrokeGrid signatureData = null;
    private String pendingData = null;
    private int numSignatures;
    /**
     * Counts the non-null slots in signatures, as kept by storeSignature and removeLastSignature.
     * It drives the title progress and the decision to finish.
     */
    private int signaturesProcessed = 0;

    /**
     * A negative value means no touch has been seen yet. The first recorded event replaces it, and
     * reset restores -0.9 for the next sample.
     */
    float minX = -0.9f;
    float minY = -0.9f;

    private FeatureSet[] signatures;
    private boolean showProgressBar = true;
    private String signatureDataSet;

    private MyCanvasView canvasView = null;
    /**
     * True from the first recorded touch until storeSignature completes; while true, the back key
     * is ignored.
     */
    private boolean processing = false;
    private PenSettingInfo penSettings = null;

    /**
     * These static accessors read or write private state of the given activity. The setters return
     * the value they stored.
     */
    public static MyCanvasView getCanvasView(SignatureSamsungAcquisitionActivity activity) {
        return activity.canvasView;
    }

    public static String setPendingData(SignatureSamsungAcquisitionActivity activity, String pendingData) {
        activity.pendingData = pendingData;
        return pendingData;
    }

    public static void addSignature(SignatureSamsungAcquisitionActivity activity, FeatureSet signature) {
        activity.storeSignature(signature);
    }

    public static boolean setProcessing(SignatureSamsungAcquisitionActivity activity, boolean processing) {
        activity.processing = processing;
        return processing;
    }

    public static void buildSignature(SignatureSamsungAcquisitionActivity activity) {
        activity.buildSignatureFromPoints();
    }

    public static int getPointCount(SignatureSamsungAcquisitionActivity activity) {
        return activity.pointCount;
    }

    public static StrokeGrid getSignatureData(SignatureSamsungAcquisitionActivity activity) {
        return activity.signatureData;
    }

    public static int getTraitCount(SignatureSamsungAcquisitionActivity activity) {
        return activity.traitCount;
    }

    /**
     * Returns the live array, not a copy. reset assigns a new array, so a reference taken earlier
     * keeps the old sample's times.
     */
    public static long[] getPointTimes(SignatureSamsungAcquisitionActivity activity) {
        return activity.pointTimes;
    }

    public static int getNumSignatures(SignatureSamsungAcquisitionActivity activity) {
        return activity.numSignatures;
    }

    public static String getPendingData(SignatureSamsungAcquisitionActivity activity) {
        return activity.pendingData;
    }

    public static boolean isShowProgressBar(SignatureSamsungAcquisitionActivity activity) {
        return activity.showProgressBar;
    }

    /**
     * The {@link Activity#onCreate(Bundle)} implementation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, and requestWindowFeature must run before
        // setContentView. Saved state read later by restoreState overrides these intent values.
        Bundle extras = getIntent().getExtras();
        numSignatures = extras
                .getInt("com.renrolia.extra.NUM_SIGNATURES");
        showProgressBar = getIntent().getExtras().getBoolean(
                "com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", false);
        super.onCreate(savedInstanceState);
        if (showProgressBar) {
            requestWindowFeature(Window.FEATURE_PROGRESS);
        }

        restoreState(savedInstanceState);
        // The array is sized from numSignatures only when the count is non-negative and no array
        // was restored. For example, an intent count of 3 gives three empty slots.
        if (numSignatures >= 0) {
            if (signatures == null) {
                signatures = new FeatureSet[numSignatures];
            }
        }

        canvasView = new MyCanvasView(this);
        canvasView.e(false);
        setContentView(canvasView);

        //CanvasView configuration
        penSettings = canvasView.b();
        // Pen type 0, black at alpha 0xEE and width 7 are set on the settings read from the canvas
        // view, and the settings are then passed back to it together with the canvas-ready
        // listener.
        penSettings.setPenType(0);
        penSettings.setCurrentColor(0xEE000000);
        int brushSize = 7;
        penSettings.setCurrentWidth(brushSize);
        canvasView.a(penSettings);
        canvasView.a(drawListener);

        // init runs after the canvas view is set as content, because the bottom bar is added with
        // addContentView on top of it.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Rect temp = new Rect();
        CanvasView cv = canvasView;
        cv.getDrawingRect(temp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canvasView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused starts false, so the first resume keeps the buffers. Only a resume that follows
        // onPause discards the partial sample.
        if (paused) {
            reset();
        }
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in restoreState, including the spelling of
        // "showProgessBar".
        super.onSaveInstanceState(outState);
        outState.putInt("signatureacquisition.signatures2Process",
                numSignatures);
        outState.putInt("signatureacquisition.signaturesProcessed",
                signaturesProcessed);
        outState.putSerializable(
                "signatureacquisition.signatures", signatures);
        outState.putBoolean("signatureacquisition.showProgessBar",
                showProgressBar);
        outState.putString("signatureacquisition.signatureDataSet",
                signatureDataSet);
    }

    /**
     * Restores saved application state, if any.
     *
     * @param savedInstanceState <code>null</code> if the application is starting from scratch
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            numSignatures = savedInstanceState
                    .getInt("signatureacquisition.signatures2Process");
            signaturesProcessed = savedInstanceState
                    .getInt("signatureacquisition.signaturesProcessed");
            // The serialized array is read as Object[] and converted one element at a time into a
            // FeatureSet[] by toSignatureArray.
            Object[] signaturesDebug = (Object[]) savedInstanceState
                    .getSerializable("signatureacquisition.signatures");
            if (signaturesDebug != null) {
                signatures = toSignatureArray(signaturesDebug);
            }
            showProgressBar = savedInstanceState
                    .getBoolean("signatureacquisition.showProgessBar");
            signatureDataSet = savedInstanceState
                    .getString("signatureacquisition.signatureDataSet");
        }
    }

    /**
     * Each element is cast to FeatureSet, so a null slot stays null. The result has the same
     * length as the input.
     */
    public FeatureSet[] toSignatureArray(Object[] objects) {
        FeatureSet[] sigArray = new FeatureSet[objects.length];
        for (int i = 0; i < objects.length; i++) {
            sigArray[i] = (FeatureSet) objects[i];

        }
        return sigArray;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored while a sample is being drawn or processed. Otherwise it either cancels
        // with result code 2 or, in progress mode with stored samples, drops only the most recent
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!processing) {
                if (showProgressBar) {
                    if (signaturesProcessed == 0) {
                        setResult(2);
                        finish();
                    } else {
                        removeLastSignature();
                        updateTitle();
                    }
                } else {
                    setResult(2);
                    finish();
                }
            }
        } else {
            // The super result is discarded, and every key, including back, reports false.
            super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The {@link Activity#onCreateDialog(int)} implementation. The following dialogs are managed:
     * <ul>
     * <li>0: Dialog displayed when the signature is too simple.</li>
     * </ul>
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            case 0:
                AlertDialog dialog = new AlertDialog.Builder(
                        SignatureSamsungAcquisitionActivity.this)
                        .setMessage(R.string.signature_too_simple).setPositiveButton("OK",
                                new SamsungRetryDialogListener(this)).create();
                // A non-cancelable dialog can only be closed with its OK button, which is handled
                // by SamsungRetryDialogListener.
                dialog.setCancelable(false);
                result = dialog;
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    public void init() {
        initPaint();
        updateTitle();
        // The Back/Next bar is added only when the requested count equals
        // SignatureMatcher.noIndex; with any other count no buttons are added.
        if (numSignatures == SignatureMatcher.noIndex) {
            addBottomBar();
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setARGB(100, 0, 150, 0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2);
    }

    private void addBottomBar() {
        LayoutInflater factory = getLayoutInflater();

        int layoutId = R.layout.siganture_acquisition_bottom_bar;
        View barLayout = factory.inflate(layoutId, null, true);
        addContentView(barLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button backButton = ((Button) barLayout.findViewById(R.id.backButton));
        backButton.setOnClickListener(new SamsungCancelClickListener(this));
        Button nextButton = ((Button) barLayout.findViewById(R.id.nextButton));
        nextButton.setOnClickListener(new SamsungConfirmClickListener(this));
    }

    public void startProcessing() {
        if (canvasView != null) {
            // Input is blocked before the task starts so that the point buffers stay unchanged
            // while the task reads them.
            acceptingInput = false;
            // A fixed rectangle from (10,20) to (30,30); invalidate triggers onDraw, which paints
            // it with the green paint.
            highlightRect = new RectF(10, 20, 30, 30);
            canvasView.invalidate();
            new SamsungSignatureTask(this, null).execute((Void) null);
        }
    }

    private void removeLastSignature() {
        // Scans from the end for the last filled slot and clears only that one. If every slot is
        // empty, nothing changes and the counter stays the same.
        for (int i = signatures.length - 1; i >= 0; i--) {
            if (signatures[i] != null) {
                signatures[i] = null;
                signaturesProcessed--;
                break;
            }
        }
    }

    private void storeSignature(FeatureSet sv) {
        // Fills the first empty slot. When no slot is empty, the signature is not stored and the
        // counter does not grow.
        for (int i = 0; i < signatures.length; i++) {
            if (signatures[i] == null) {
                signatures[i] = sv;
                signaturesProcessed++;
                break;
            }
        }
        // The activity finishes once the count is reached. For example, with numSignatures 3, the
        // third stored sample gives 3 >= 3, and the array is returned with RESULT_OK.
        if (signaturesProcessed >= numSignatures) {
            Intent result = new Intent();
            result.putExtra("com.renrolia.extra.FEATURE_VECTOR_ARRAY",
                    signatures);
            // signatureDataSet comes only from saved state, so on a fresh start this extra holds
            // null.
            result.putExtra(Intent.EXTRA_TEXT, signatureDataSet);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            // When more samples are still needed, the buffers are cleared for the next one.
            reset();
        }
        // Cleared last so that the back key stays ignored until storing and the reset are done.
        processing = false;
    }

    private void updateTitle() {
        if (showProgressBar) {
            if (numSignatures == SignatureMatcher.noIndex) {
                setTitle(R.string.trainingSignatureTitle);
            } else {
                if (getIntent().getExtras() != null) {
                    setProgressBarVisibility(true);
                    // Converts the remaining count into the current sample position. For example,
                    // with sampleCount 5, numSignatures 3 and 1 processed: 5 - (3 - 1) = 3, the
                    // title shows "(4 / 5)" and setProgress receives 3 * 1999 = 5997.
                    int progress = SignatureMatcher.sampleCount
                            - (numSignatures - signaturesProcessed);
                    setProgress(progress * 1999);
                    // The title text starts with two spaces before the activity label.
                    StringBuffer buffer = new StringBuffer("  ");
                    buffer.append(getResources().getString(R.string.signatureAcquisitionActivity));
                    buffer.append(" (").append(String.valueOf(progress + 1)).append(" / ")
                            .append(String.valueOf(SignatureMatcher.sampleCount)).append(")");
                    this.setTitle(buffer.toString());
                }
            }
        } else {
            this.setTitle(R.string.signatureAcquisitionActivity);
        }

    }

    public void reset() {
        canvasView.c();
        if (canvasView != null) {
            canvasView.invalidate();
        }

        highlightRect = null;
        signatureData = null;
        pendingData = null;

        // New arrays are assigned rather than old ones cleared, so references returned earlier by
        // the accessors keep the previous sample.
        pointX = new float[10000];
        pointY = new float[10000];
        pointPressure = new float[10000];
        pointTimes = new long[10000];
        pointCount = 0;
        traitMarks = new int[2][100];
        traitCount = 0;
        // Restores the negative marker so that the next touch sets the minimum again.
        minX = -0.9f;
        minY = -0.9f;
        acceptingInput = true;
        // init resets the paint and title and, in training mode, calls addBottomBar again.
        init();
    }

    private void onStrokeStart(long time, float x, float y, float pressure) {
        // The start mark is the index the down point is about to take. Past 100 strokes the mark
        // is dropped, but the point is still stored.
        if (traitCount < 100) {
            traitMarks[0][traitCount] = pointCount;
        } else {
            Log.d("renrolia",
                    "Trait array too short! Discarding some traits...");
        }
        if (pointCount < 10000) {
            storePoint(x, y, pressure, time);
        } else {
            Log.d("renrolia", "Point array too short! Discarding some points...");
        }
        // A new stroke cancels the pending message from the previous stroke end, which restarts
        // the two-second wait.
        handler.removeMessages(1);

    }

    /**
     * Only x and y are kept. They are set on ACTION_DOWN and compared at ACTION_UP.
     */
    private void setLastPosition(long time, float x, float y, float pressure) {
        lastX = x;
        lastY = y;
    }

    private void recordPoint(long time, float x, float y, float pressure) {
        if (pointCount < 10000) {
            storePoint(x, y, pressure, time);
        } else {
            Log.d("renrolia", "Point array too short! Discarding some points...");
        }
    }

    final void onPointerMove(long time, float x, float y, float pressure) {
        // The up position is compared with the down position, not with the last move. An up at
        // exactly the down point counts as a tap, even if the pen moved in between.
        if (lastX == x && lastY == y) {
            recordNeighbourhood(x, y, pressure, time);
        } else {
            onStrokeEnd(x, y, pressure, time);
        }
    }

    private void onStrokeEnd(float x, float y, float pressure, long time) {
        if (traitCount < 100) {
            // The end mark is the index the up point is about to take. For example, a down at 0,
            // moves at 1 and 2, and an up at 3 give the column [0, 3].
            traitMarks[1][traitCount] = pointCount;
            traitCount++;
        } else {
            Log.w("renrolia", "Trait array too short! Discarding some traits...");
        }
        if (pointCount < 10000) {
            storePoint(x, y, pressure, time);
        } else {
            Log.w("renrolia",
                    "Point array too short! Discarding some points...");
        }
        // Message 1 is queued two seconds after each stroke end; a new stroke start removes it.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void recordNeighbourhood(float x, float y, float pressure, long time) {
        // For a tap, four extra points one pixel away are stored before the end point. For
        // example, a tap at (50,80) adds (49,80), (51,80), (50,79) and (50,81), then (50,80) as
        // the end, so a dot still has spread.
        recordPoint(time, x - 1, y, pressure);
        recordPoint(time, x + 1, y, pressure);
        recordPoint(time, x, y - 1, pressure);
        recordPoint(time, x, y + 1, pressure);
        onStrokeEnd(x, y, pressure, time);
    }

    private void storePoint(float x, float y, float pressure, long time) {
        pointX[pointCount] = x;
        pointY[pointCount] = y;
        pointPressure[pointCount] = pressure;
        pointTimes[pointCount] = time;
        pointCount++;
    }

    private void buildSignatureFromPoints() {
        signatureData = new StrokeGrid();

        List<StrokeSample> samples = new ArrayList<StrokeSample>();
        // Only the first pointCount entries are copied, in capture order.
        for (int i = 0; i < pointCount; i++) {
            StrokeSample sample = new StrokeSample();
            // Each sample stores x in its pressure field, y in its size field and pen pressure in
            // its tilt field. Whatever reads a StrokeGrid sees the values in this layout.
            sample.setPressure(pointX[i]);
            sample.setSize(pointY[i]);
            sample.setTilt(pointPressure[i]);
            sample.setTimestamp(pointTimes[i]);
            samples.add(sample);
        }
        signatureData.setStrokes(samples);

        // The grid is trimmed to traitCount columns: row 0 holds start indices and row 1 holds end
        // indices.
        int grid[][] = new int[2][traitCount];
        for (int i = 0; i < traitCount; i++) {
            grid[0][i] = traitMarks[0][i];
            grid[1][i] = traitMarks[1][i];
        }
        signatureData.setGrid(grid);
    }

    public class MyCanvasView extends CanvasView {

        public MyCanvasView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The highlight is drawn before super.onDraw, so the canvas content paints over it.
            if (!paused) {
                if (highlightRect != null) {
                    canvas.drawRect(highlightRect, paint);
                }
            }
            super.onDraw(canvas);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            super.dispatchTouchEvent(event);
            // While input is accepted, any recorded event sets processing, so the back key is
            // ignored from the first touch onward.
            if (acceptingInput) {
                processing = true;
                final float x = event.getX();
                final float y = event.getY();
                final float p = event.getPressure();
                final long time = event.getEventTime();

                // A negative minimum marks "unset", so the first event always replaces it. After
                // that, only smaller coordinates do.
                if (minX < 0 || x < minX) {
                    minX = x;
                }
                if (minY < 0 || y < minY) {
                    minY = y;
                }

                // An event counts as pen input when its meta state is 0.
                boolean pen = (event.getMetaState() == 0);
                // The first non-pen press zeroes both counters, so everything buffered before it
                // is overwritten, not returned.
                if (!pen && firstTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
                    firstTouch = false;
                    pointCount = 0;
                    traitCount = 0;
                }

                if (!pen || !firstTouch || pen && firstTouch) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            onStrokeStart(time, x, y, p);
                            setLastPosition(time, x, y, p);
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // A move event can batch earlier samples. These are stored oldest
                            // first, before the event's own current point.
                            final int historySize = event.getHistorySize();
                            for (int i = 0; i < historySize; i++) {
                                recordPoint(event.getHistoricalEventTime(i),
                                        event.getHistoricalX(i),
                                        event.getHistoricalY(i),
                                        event.getHistoricalPressure(i));
                            }
                            recordPoint(time, x, y, p);
                            break;
                        case MotionEvent.ACTION_UP:
                            // An up event ends the stroke, or adds the tap cross first when the
                            // pointer did not move. Actions other than down, move and up do not
                            // close a stroke.
                            onPointerMove(time, x, y, p);
                            break;
                        default:
                            break;
                    }
                }
            }

            return super.dispatchTouchEvent(event);
        }
    }

}
