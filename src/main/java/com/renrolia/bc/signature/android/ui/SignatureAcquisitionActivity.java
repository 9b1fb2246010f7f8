/*
 * Collects one or more handwritten signatures on a drawing view and returns them to the calling
 * activity. onCreate reads the requested count from the intent extras or from saved state, and
 * setupView then installs a SignatureView and the stroke paint. The arrays xs, ys, pressures and
 * times hold the current signature's points, and strokeBounds marks where each stroke starts and
 * ends. startSignatureTask freezes drawing, computes the bounding box and launches
 * SignatureBitmapTask, while the static helpers below let other classes render, build and forward
 * the signature. addSignature stores each result and either resets for the next sample or finishes
 * with RESULT_OK once enough have been collected.
 */
package com.renrolia.bc.signature.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.renrolia.bc.android.ui.SignInBaseActivity;
import com.renrolia.core.android.BaseApp;
import com.renrolia.signature.R;

import java.util.ArrayList;

import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.FeatureSet;
import unnamed.RetryDialogListener;
import unnamed.SignatureBitmapTask;
import unnamed.SignatureMatcher;
import unnamed.StrokeGrid;
import unnamed.StrokeSample;

/**
 * Screen that holds the raw point buffers of the signature being drawn and the array of signatures
 * already accepted; every buffer is reallocated by resetState between samples.
 */
public class SignatureAcquisitionActivity extends Activity {
    /** Maximum number of points in the signature. */
    static final int MAX_POINTS = 10000;

    /** Maximum number of strokes in the signature. */
    static final int MAX_STROKES = 100;

    /** The X-coordinates of the signature points. */
    float[] xs = new float[MAX_POINTS];

    /** The Y-coordinates of the signature points. */
    float[] ys = new float[MAX_POINTS];

    /** The pressure values of the signature points. */
    float[] pressures = new float[MAX_POINTS];

    /** The timestamps of the signature points. */
    private long[] times = new long[MAX_POINTS];

    /** The number of points in the signature. */
    int pointCount = 0;

    /**
     * The first 100 strokes of the signature.
     * <p>
     * The mapping between the index in this list and the corresponding strokes
     * is as follows:
     *
     * <p>0th index = Start Index
     * <p>1st index = End Index
     */
    int strokeBounds[][] = new int[2][MAX_STROKES];

    /** The number of strokes in the signature (always <= MAX_STROKES). */
    int strokeCount = 0;

    /**
     * Serialized text form of the last built signature, filled by buildSignatureData only when
     * saving is enabled, kept across recreation and returned as Intent.EXTRA_TEXT.
     */
    private String signatureDataSet;

    /** Flag indicating whether drawing is allowed. */
    boolean drawingEnabled = true;

    /**
     * The bounding box of the signature, using {@link android.graphics.Rect} for
     * compatibility with {@link SignatureView#onDraw(Canvas)}.
     */
    Rect boundingBox = null;

    /** Style information for {@link #canvas}. */
    Paint strokePaint = null;

    /**
     * Signature feature vector
     */
    private StrokeGrid featureSet = null;

    /**
     * Set from outside through setSignatureString and cleared by resetState.
     */
    private String signatureString = null;
    /**
     * Number of signatures to be processed/recorded
     */
    private int signaturesToProcess = 0;
    /**
     * Number of signatures processed so far
     */
    private int signaturesProcessed = 0;

    /**
     * Whether the acquisition progress is shown in the title bar.
     */
    private boolean showProgressBar = true;
    /**
     * A canvas component to draw signatures on the screen.
     */
    private SignatureView canvas = null;
    /**
     * The array of all acquired signatures
     */
    private FeatureSet[] signatures = null;
    /**
     * Indicates whether the signature processing is occurring
     */
    private boolean processing = false;
    /**
     * Set by onPause so that the next onResume discards the partly drawn signature.
     */
    public boolean paused=false;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // getExtras() is dereferenced directly, so the launching intent must carry extras; saved
        // state read below overrides both values.
        signaturesToProcess = this.getIntent().getExtras().getInt("com.renrolia.extra.NUM_SIGNATURES");
        showProgressBar = this.getIntent().getExtras()
                .getBoolean("com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", false);

        // Window features must be requested before any content view is set, which setupView does
        // later in this method.
        super.onCreate(savedInstanceState);

        if (showProgressBar)
            requestWindowFeature(Window.FEATURE_PROGRESS);

        // After recreation this restores the counts and the already collected signatures, so the
        // null check below keeps earlier samples instead of allocating a fresh array.
        restoreState(savedInstanceState);

        // If we weren't restored to an intermediate state, do a fresh start
        if ((signaturesToProcess >= 0) && (signatures == null))
            signatures = new FeatureSet[signaturesToProcess];

        // Allocate our rendering and inter-component communication context
        setupView();

    } // onCreate

    private void setupView() {
        // Create our view and set it as the content view.
        canvas = new SignatureView(this, this);
        // A new view is built on every call, because resetState drops the old one before calling
        // this again.
        setContentView(canvas);

        // Create styling attributes for signature rendering
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setARGB(0xff, 0x00, 0x00, 100);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(3);
        // With alpha 0 the strokes are not shown while drawing; isStrokeVisible forces visibility
        // whenever progress is shown.
        if (!isStrokeVisible()) strokePaint.setAlpha(0);
        updateTitle();

        // Draw the buttons
        if (signaturesToProcess == SignatureMatcher.noIndex)
            addBottomBar();
    }



    private void addBottomBar() {
        LayoutInflater inflater = getLayoutInflater();
        View bottomBar = inflater.inflate(R.layout.siganture_acquisition_bottom_bar, null, true);
        addContentView(bottomBar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button backButton = (Button) bottomBar.findViewById(R.id.backButton);
        // Both listeners receive this activity so they can act on the current signature.
        backButton.setOnClickListener(new CancelClickListener(this));
        Button nextButton = (Button) bottomBar.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void updateTitle() {
        if (showProgressBar)
        {
            if (signaturesToProcess == SignatureMatcher.noIndex)
                setTitle(R.string.trainingSignatureTitle);
            else
            {
                if (this.getIntent().getExtras()!=null)
                {
                    // Position of the current sample within a run of sampleCount samples; with
                    // sampleCount 5, signaturesToProcess 3 and signaturesProcessed 1 this gives 5
                    // - (3 - 1) = 3, so the progress is set to 3 * 1999 = 5997 and the title reads
                    // "(4 / 5)".
                    int signaturesNumber = SignatureMatcher.sampleCount-(signaturesToProcess-signaturesProcessed);
                    setProgressBarVisibility(true);
                    setProgress(signaturesNumber*1999);
                    StringBuffer buffer = new StringBuffer();
                    String signatureString = getResources().getString(R.string.signatureAcquisitionActivity);
                    buffer.append("  "+signatureString).append(" (").append(String.valueOf(signaturesNumber+1)).append(" / ").append(String.valueOf(SignatureMatcher.sampleCount)).append(")");setTitle(buffer.toString());
                }

            }
        } else {
            setTitle(R.string.signatureAcquisitionActivity);
        }
    }


    /**
     * Reads the stroke-display preference from the app's shared preferences, defaulting to true
     * when the key is absent.
     */
    final boolean isStrokeVisible()
    {
        SharedPreferences prefs = getSharedPreferences(((BaseApp) getApplicationContext()).getPreferencesName(), Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("checkbox_display_strokes", true);
        if (showProgressBar) result = true;
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view's bitmap before the reference is dropped.
        this.canvas.recycleBitmap();
        canvas = null;
    }

    /**
     * Casts each element of the array read back from the bundle into a typed FeatureSet array; an
     * element of another type throws ClassCastException.
     */
    public FeatureSet[] toSignatureArray(Object[] signatures) {
        FeatureSet[] sgnts = new FeatureSet[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            sgnts[i] = (FeatureSet) signatures[i];
        }
        return sgnts;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState!=null) { // Restore state variables
            // Keys must match those written in onSaveInstanceState, including the spelling of the
            // progress bar key.
            signaturesToProcess = savedInstanceState.getInt("signatureacquisition.signatures2Process");
            signaturesProcessed = savedInstanceState.getInt("signatureacquisition.signaturesProcessed");
            Object[] sgnts = (Object[]) savedInstanceState.getSerializable("signatureacquisition.signatures");
            if (sgnts!=null)
                signatures = toSignatureArray(sgnts);
            showProgressBar = savedInstanceState.getBoolean("signatureacquisition.showProgessBar");
            signatureDataSet = savedInstanceState.getString("signatureacquisition.signatureDataSet");
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt("signatureacquisition.signatures2Process", signaturesToProcess);
        outState.putInt("signatureacquisition.signaturesProcessed", signaturesProcessed);
        // The whole signature array is stored, including null slots for samples not yet collected.
        outState.putSerializable("signatureacquisition.signatures", signatures);
        outState.putBoolean("signatureacquisition.showProgessBar", showProgressBar);
        outState.putString("signatureacquisition.signatureDataSet", this.signatureDataSet);
    }

    public void startSignatureTask() {
        // Drawing stops before the bounds are taken so the point buffers stay fixed while the
        // background task reads them.
        if (canvas != null) {
            drawingEnabled = false;
            boundingBox = computeBounds();
            canvas.invalidate();
            new SignatureBitmapTask(this, null).execute((Void) null);
        }
    }

    /**
     * Requires boundingBox from computeBounds; the bitmap is exactly the box size, so points are
     * shifted into its coordinates before drawing.
     */
    private Bitmap createSignatureBitmap()
    {
        Bitmap bitmap = Bitmap.createBitmap( boundingBox.width(), boundingBox.height(), Bitmap.Config.RGB_565 );
        Canvas canvas = new Canvas( bitmap );

        // Blank out the canvas
        canvas.drawColor(0xffffffff);

        // Render one of the signatures
        Path path = new Path();
        // Each stroke is a separate subpath from its start index to its end index inclusive, so
        // separate strokes are not joined by a line.
        for (int s = 0; s < strokeCount; s++){
            int start = strokeBounds[0][s];
            int end = strokeBounds[1][s];
            path.moveTo(xs[start],ys[start]);
            for (int p = start + 1; p <= end; p++)
                path.lineTo(xs[p],ys[p]);
        }
        // Moves the box's top-left corner to the origin; with left 100 and top 35, a point at
        // (105, 40) is drawn at (5, 5).
        path.offset(-boundingBox.left, -boundingBox.top, null);
        canvas.drawPath(path, strokePaint);

        return bitmap;
    }


    /**
     * Packs every recorded point and the used stroke columns into a new StrokeGrid, replacing any
     * earlier one.
     */
    private void buildSignatureData() {
        featureSet = new StrokeGrid();
        // Add samples
        java.util.List l = new ArrayList();
        for (int s = 0; s<pointCount;  s++){
            StrokeSample w = new StrokeSample();
            // Each point's x, y and pressure are passed to setPressure, setSize and setTilt
            // respectively, together with its timestamp.
            w.setPressure(xs[s]);
            w.setSize(ys[s]);
            w.setTilt(pressures[s]);
            w.setTimestamp( times[s]);
            l.add(w);
        }
        featureSet.setStrokes(l);
        // Create grid;
        int[][] grid = new int[2][strokeCount];
        for (int s = 0; s<strokeCount; s++){
            grid[0][s] = strokeBounds[0][s];
            grid[1][s] = strokeBounds[1][s];
        }

        featureSet.setGrid(grid);

        // Serialize to String signature
        if (SignInBaseActivity.saveSignatureData) this.signatureDataSet = SignatureMatcher.serializeSignature(featureSet);
    }

    /**
     * Static helpers from here to isShowProgressBar give other classes access to this activity's
     * private state and methods through an instance argument.
     */
    public static String setSignatureString(SignatureAcquisitionActivity activity, String signatureString){
        activity.signatureString = signatureString;
        return signatureString;
    }

    public static void triggerBuildSignatureData(SignatureAcquisitionActivity activity){
        activity.buildSignatureData();
    }

    public static void forwardSignature(SignatureAcquisitionActivity activity, FeatureSet fs){
        activity.addSignature(fs);
    }

    public static boolean setProcessing(SignatureAcquisitionActivity activity, boolean processing){
        activity.processing = processing;
        return activity.processing;
    }

    public static int getPointCount(SignatureAcquisitionActivity activity){
        return activity.pointCount;
    }

    public static StrokeGrid getFeatureSet(SignatureAcquisitionActivity activity){
        return activity.featureSet;
    }

    public static Bitmap renderSignature(SignatureAcquisitionActivity activity){
        return activity.createSignatureBitmap();
    }

    public static int getStrokeCount(SignatureAcquisitionActivity activity){
        return activity.strokeCount;
    }

    public static long[] getTimes(SignatureAcquisitionActivity activity){
        return activity.times;
    }

    public static int getSignaturesToProcess(SignatureAcquisitionActivity activity){
        return activity.signaturesToProcess;
    }

    public static String getSignatureString(SignatureAcquisitionActivity activity){
        return activity.signatureString;
    }

    public static boolean isShowProgressBar(SignatureAcquisitionActivity activity){
        return activity.showProgressBar;
    }


    private Rect computeBounds() {
        // Find the extremities of this signature
        float minx = Float.MAX_VALUE, maxx = 0f, miny = Float.MAX_VALUE, maxy = 0f;
        for (int p = 0; p < pointCount; p++) {
            if (xs[p] < minx)
                minx = xs[p];
            if (xs[p] > maxx)
                maxx = xs[p];
            if (ys[p] < miny)
                miny = ys[p];
            if (ys[p] > maxy)
                maxy = ys[p];
        }

        // Return the pixel rectangle, adding 5 pixels of margin all around
        return new Rect( (int)minx - 5, (int)miny - 5, (int)maxx + 5, (int)maxy + 5 );
    }

    /**
     * Stores the signature in the first empty slot; when every slot is filled the count is not
     * increased.
     */
    private void addSignature(FeatureSet fs) {
        // Find if there is a free position for the new signature
        for (int i = 0; i< signatures.length; i++)
            if (signatures[i]==null) {
                signatures[i] = fs;
                signaturesProcessed++;
                break;
            }

        // Once the target is reached the collected array and serialized text are returned and the
        // activity closes; with a target of 0 it closes on the first call.
        if (signaturesProcessed>=signaturesToProcess)
        {
            Intent intent = new Intent();
            intent.putExtra("com.renrolia.extra.FEATURE_VECTOR_ARRAY", signatures);
            intent.putExtra(Intent.EXTRA_TEXT, this.signatureDataSet);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        else
            resetState();

        // Cleared on both paths so the Back key works again.
        processing = false;
    }

    /**
     * Discards the current drawing and point buffers and rebuilds the view and paint for a fresh
     * sample, keeping the collected signatures and counts.
     */
    public void resetState()
    {
        // Drawing support
        if (canvas!=null) {
            canvas.invalidate();
            canvas = null;
        }
        boundingBox = null;
        strokePaint = null;
        featureSet = null;
        signatureString = null;
        xs = new float[MAX_POINTS];
        ys = new float[MAX_POINTS];
        pressures = new float[MAX_POINTS];
        times = new long[MAX_POINTS];
        pointCount = 0;
        strokeBounds = new int[2][MAX_STROKES];
        strokeCount = 0;

        drawingEnabled = true;

        setupView();
    }

    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.signature_acquisition_menu, menu);

        return result;
    }

    /**
     * Prepare the menu before displaying it.
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        // The enrollment item appears only in the noIndex mode, the same mode that shows the
        // bottom bar.
        menu.findItem(R.id.startEnrollment).setVisible(signaturesToProcess == SignatureMatcher.noIndex);

        return result;
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        // Back is ignored while a signature is being processed; otherwise it cancels with result
        // code 2 or, in progress mode, steps back one collected sample.
        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            if (!this.processing)
            {
                if (showProgressBar)
                {
                    if (signaturesProcessed==0)
                    {
                        setResult(2);
                        this.finish();
                    }
                    else
                    {
                        removeLastSignature();
                        updateTitle();
                    }
                }
                else {
                    setResult(2);
                    this.finish();
                }
            }

        }
        else
            super.onKeyDown(keyCode,msg);
        // Always returns false, including for keys handed to super, whose result is discarded.
        return false;
    }

    private void removeLastSignature() {
        // Scans from the end, so it clears the most recently filled slot and leaves earlier
        // samples in place.
        for (int i = signatures.length-1; i>=0; i--) {
            if (signatures[i]!=null) {
                signatures[i] = null;
                signaturesProcessed--;
                break;
            }
        }
    }


    protected void onResume(){
        super.onResume();
        // Only a resume that follows a pause resets the drawing; the first resume after onCreate
        // keeps the state just restored.
        if (this.paused)
        {
            resetState();
        }

        this.paused = false;
    }

    protected void onPause(){
        super.onPause();
        this.paused = true;

    }

    protected Dialog onCreateDialog(int id){
        Dialog dialog =null;
        switch (id)
        {
            // Id 0 reports a signature that is too simple, and its OK button hands control to
            // RetryDialogListener; other ids go to the default handler.
            case 0: //SIGNATURE_TOO_SIMPLE_DIALOG
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String message = getResources().getString(R.string.signature_too_simple);
                builder.setMessage(message).
                        setPositiveButton(R.string.ok, new RetryDialogListener(this));
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }



} // SignatureAcquisitionActivity
