/*
 * Captures one or more handwritten signatures on an HTC pen-enabled painting view and returns
 * their feature sets to the caller. PaintingView intercepts each touch or stylus event and feeds
 * the activity's record methods. Those methods append points to fixed-size coordinate, pressure
 * and timestamp arrays and mark each stroke's first and last point index. After a stroke ends, a
 * delayed handler message is queued, and beginProcessing freezes input and starts
 * HtcSignatureTask. Finished FeatureSets are handed in through addSignature to storeSignature,
 * which either finishes with RESULT_OK once enough are stored or calls resetCapture to clear the
 * buffers and rebuild the view for the next signature.
 */
package com.renrolia.bc.signature.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.htc.painting.engine.HtcPaintingView;
import com.htc.painting.engine.StrokeProperties;
import com.htc.painting.tool.pen.Pen;
import com.htc.painting.tool.pen.PenUtils;
import com.htc.pen.PenEvent;
import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeatureSet;
import unnamed.HtcCancelClickListener;
import unnamed.HtcConfirmClickListener;
import unnamed.HtcRetryDialogListener;
import unnamed.HtcSignatureHandler;
import unnamed.HtcSignatureSerializer;
import unnamed.HtcSignatureTask;
import unnamed.SignatureMatcher;
import unnamed.StrokeGrid;
import unnamed.StrokeGroup;
import unnamed.StrokeSample;

/**
 * Activity responsible for the acquisition of one or several signatures for identification or training.
 */
public class SignatureHTCAcquisitionActivity extends Activity {

	/**
	 * Number of signatures to collect; it also sizes the signatures array. When it equals
	 * SignatureMatcher.noIndex, it selects training mode, which shows the bottom bar and the
	 * training title.
	 */
	private int signaturesToProcess;
	/**
	 * Collected results, filled front to back by storeSignature and emptied back to front by
	 * undoLastSignature; a null slot means that signature has not been captured yet.
	 */
	private FeatureSet[] signatures;
	private String signatureDataSet;

	// Arrays for raw data collection
	private float xs[] = new float[10000]; // TODO Use Vector or ArrayList?
	/**
	 * xs, ys, pressures and timestamps are parallel: index i of each describes the same sample,
	 * and pointCount is the next free index, capped at 10000.
	 */
	private float ys[] = new float[10000];
	private float pressures[] = new float[10000];
	private long timestamps[] = new long[10000];
	int pointCount = 0;
	/**
	 * Row 0 holds the point index where each stroke starts and row 1 the index of its closing
	 * point. traitCount counts completed strokes only, so row 0 at traitCount holds a pending
	 * start. At most 100 strokes are kept.
	 */
	private int traitIndices[][] = new int[2][100];
	int traitCount = 0;
	/**
	 * Position of the last pen-down, compared on lift to detect a stroke that ends exactly where
	 * it began.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Cleared by beginProcessing so no further events are recorded while a signature is analysed;
	 * set again by resetCapture.
	 */
	boolean acceptingInput = true;
	/**
	 * Milliseconds without a new stroke, after one ends, before COLLECTION_COMPLETED_MESSAGE
	 * reaches the handler.
	 */
	private final int POINT_TRAIT_DELAY = 2000;

	// Painting
	RectF boundingRect = null;

	/**
	 * Built from the raw arrays by buildSignatureData and read through getSignatureData.
	 */
	private StrokeGrid signatureData = null;
	private String signatureName = null;
	private int signaturesProcessed = 0;

	private boolean showProgressBar = true;

	private PaintingView paintingView = null;

	/**
	 * Set on every recorded touch event and cleared after a signature is stored; while it is set
	 * the back key does nothing.
	 */
	private boolean busy = false;

	private StrokeProperties strokeProperties = null;
	private Pen pen = null;

	private int penWidth = 0;
	/**
	 * True while finger input draws; the first stylus down switches it off, so only the pen is
	 * recorded from then on.
	 */
	boolean touchPaintingEnabled = true;

	Paint paint = null;

	Class classRef1 = null;
	Class classRef2 = null;
	Class classRef3 = null;
	Class classRef4 = null;
	Class classRef5 = null;
	Class classRef6 = null;
	Class classRef7 = null;
	Class classRef8 = null;

	/* The Android Handler used to manage all Activity messages. */
	final Handler handler = new HtcSignatureHandler(this);

	static private final int COLLECTION_COMPLETED_MESSAGE = 1; // To signal the
																// end of the
																// acquisition

	public boolean paused = false;

	/**
	 * Reads the requested count and the progress-bar flag from the intent, then lets restoreState
	 * override them from a saved bundle. The signatures array is allocated only when none was
	 * restored, so captured signatures survive recreation of the activity.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		// Get parameter from intent
		signaturesToProcess = getIntent().getExtras().getInt("com.renrolia.extra.NUM_SIGNATURES");
		
		showProgressBar = getIntent().getExtras().getBoolean("com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", false);

		super.onCreate(savedState);

		//progress bar
		if (showProgressBar)
			requestWindowFeature(Window.FEATURE_PROGRESS);
		
		restoreState(savedState);
		
		if (signaturesToProcess >= 0 && signatures == null) {
			signatures = new FeatureSet[signaturesToProcess];
		}

		// Runs after requestWindowFeature, since window features must be requested before
		// setContentView, which setupPainting calls.
		setupPainting();
	}

	@Override
	public void onStart() {
		super.onStart();
		Rect drawingRect = new Rect();
		paintingView.getDrawingRect(drawingRect);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		paintingView.recycleBitmap();
		paintingView = null;
	}

	@Override
	protected void onResume() {
		// After any pause the partially drawn signature is discarded and a fresh view is built.
		super.onResume();
		if (paused)
			resetCapture();
		paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read in restoreState.
		outState.putInt("signatureacquisition.signatures2Process", signaturesToProcess);
		outState.putInt("signatureacquisition.signaturesProcessed", signaturesProcessed);
		outState.putSerializable("signatureacquisition.signatures", signatures);
		outState.putBoolean("signatureacquisition.showProgessBar", showProgressBar);
		outState.putString("signatureacquisition.signatureDataSet", signatureDataSet);
	}
	
	private void restoreState(Bundle outState){
		if (outState != null) {
			this.signaturesToProcess = outState.getInt("signatureacquisition.signatures2Process");
			this.signaturesProcessed = outState.getInt("signatureacquisition.signaturesProcessed");
			// The stored array is read as Object[] and copied into a FeatureSet[] by
			// toSignatureArray.
			Object[] sigVectArray = (Object[]) outState.getSerializable("signatureacquisition.signatures");
			if (sigVectArray != null) {
				signatures = toSignatureArray(sigVectArray);
			}
			this.showProgressBar = outState.getBoolean("signatureacquisition.showProgessBar");
			this.signatureDataSet = outState.getString("signatureacquisition.signatureDataSet");
		}
	}

	/**
	 * Casts each element in turn; an element that is not a FeatureSet throws ClassCastException.
	 */
	public FeatureSet[] toSignatureArray(Object[] objectArray) {
		FeatureSet[] sigVectArray = new FeatureSet[objectArray.length];
		for (int i = 0; i < objectArray.length; i++)
			sigVectArray[i] = (FeatureSet) objectArray[i];
		return sigVectArray;
	}

	/**
	 * With the progress bar shown, back finishes with result code 2 only when nothing is stored;
	 * otherwise it removes the last stored signature and refreshes the title. Without the progress
	 * bar it finishes with code 2. While busy the key is ignored, and false is returned in every
	 * case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!busy) {
				if (showProgressBar) {
					if (signaturesProcessed == 0) {
						setResult(2);
						finish();
					} else {
						undoLastSignature();
						updateTitle();
					}
				} else {
					setResult(2);
					finish();
				}
			}
		} else {
			super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog loadDialog = null;

		// Dialog 0 says the signature is too simple; it cannot be cancelled, so the OK button
		// through HtcRetryDialogListener is the only way out.
		switch (id) {
		case 0:
			loadDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.signature_too_simple)
					.setPositiveButton("OK",
							new HtcRetryDialogListener(this)).create();
			loadDialog.setCancelable(false);
			break;
		default:
			loadDialog = super.onCreateDialog(id);
		}

		return loadDialog;
	}

	/** Setup the painting view, bitmap and actionBar objects */
	public void setupPainting() {
		// Each call creates a new view and replaces the content, which is how resetCapture
		// rebuilds the whole drawing surface.
		this.paintingView = new PaintingView(this, this);
		paintingView.setBackgroundColor(Color.WHITE);
		setContentView(paintingView);

		initPaint();

		HtcSignatureSerializer htcSignatureSerializer = null;
		StrokeGroup sg = new StrokeGroup(this);
		paintingView.setEnabled(true);
		paintingView.enableTouchPainting(touchPaintingEnabled);

		htcSignatureSerializer = new HtcSignatureSerializer(this,null);

		// A single stroke group with id 0 is registered; beginProcessing later asks for the
		// bounding rectangle of group 0.
		StrokeGroup[] strokeGroupArray = { sg };
		int[] sgids = { 0 };
		paintingView.init(htcSignatureSerializer);
		paintingView.requestStrokeGroups(sgids, strokeGroupArray);

		// Uses the third pen returned by PenUtils with black ink, applying its default width only
		// when that width is non-zero.
		pen = (Pen) PenUtils.getAllPen(this).get(2);

		strokeProperties = new StrokeProperties();

		penWidth = pen.getPenProps().getInt("_width_default");

		strokeProperties.setColor(Color.BLACK);

		if (penWidth != 0)
			strokeProperties.setWidth(penWidth);

		paintingView.setPen(pen, strokeProperties);

		paintingView.setSeparatorDist(50);

		updateTitle();

		// Add bottom bar only on training acquisition)
		if (this.signaturesToProcess == SignatureMatcher.noIndex)
			addBottomBar();
	}

	/**
	 * Translucent green fill, used by PaintingView.onDraw to show the signature's bounding box
	 * once processing starts.
	 */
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

	/** Show 'Cancel' and 'Ok' buttons at the bottom of the screen */
	private void addBottomBar() {

		View bottomBarView = getLayoutInflater().inflate(
				R.layout.siganture_acquisition_bottom_bar, null, true);
		addContentView(bottomBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button backButton = (Button) bottomBarView.findViewById(R.id.backButton);
		backButton.setOnClickListener(new HtcCancelClickListener(this));
		Button nextButton = (Button) bottomBarView.findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new HtcConfirmClickListener(this));
	}

	/**
	 * Stops recording, takes the bounding box of stroke group 0 for the overlay, redraws, and runs
	 * HtcSignatureTask asynchronously. It does nothing once the view has been released.
	 */
	public void beginProcessing() {
		if (paintingView != null) {
			acceptingInput = false;

			boundingRect = paintingView.getBoundingRectF(0);

			paintingView.invalidate();

			HtcSignatureTask htcProcessor = new HtcSignatureTask(this, null);
			htcProcessor.execute((Void) null);
		}
	}

	/** Empty the last saved signature */
	private void undoLastSignature() {
		// Scans from the end so the most recently stored signature is removed; when every slot is
		// empty nothing changes.
		for (int i = signatures.length - 1; i >= 0; i--) {
			if (signatures[i] != null) {
				signatures[i] = null;
				signaturesProcessed--;
				break;
			}
		}
	}

	/** Set final signature feature set */
	private void storeSignature(FeatureSet signature) {
		// Store FeatureSet to array
		for (int i = 0; i < signatures.length; i++) {
			if (signatures[i] == null) {
				signatures[i] = signature;
				signaturesProcessed++;
				break;
			}
		}

		// Stop acquisition if the required number of signatures has been reached
		if (signaturesProcessed >= signaturesToProcess) {
			// Once the count is reached, the whole array and signatureDataSet go back to the
			// caller. Example: with three requested, the third store makes signaturesProcessed 3
			// and the activity finishes, while after the first or second it resets for the next
			// capture.
			Intent data = new Intent();
			
			data.putExtra("com.renrolia.extra.FEATURE_VECTOR_ARRAY", signatures);
			data.putExtra(Intent.EXTRA_TEXT, signatureDataSet);
			
			setResult(Activity.RESULT_OK, data);
			finish();
		} else
			resetCapture();

		// Cleared last, after either finishing or rebuilding the view.
		busy = false;
	}

	/**
	 * Static accessors such as this one give code outside the instance access to private state;
	 * the setters return the value they assign.
	 */
	public static boolean setBusy(SignatureHTCAcquisitionActivity activity, boolean busy) {
		activity.busy = busy;
		return busy;
	}

	public static PaintingView getPaintingView(SignatureHTCAcquisitionActivity activity) {
		return activity.paintingView;
	}

	private void updateTitle() {
		if (showProgressBar) {
			if (signaturesToProcess == SignatureMatcher.noIndex) // If
																		// training
																		// mode
				this.setTitle(R.string.trainingSignatureTitle);
			else {
				if (this.getIntent().getExtras() != null) {
					this.setProgressBarVisibility(true);

					StringBuffer st = new StringBuffer();

					// Example with 3 requested and 1 stored: numSign is 3 - (3 - 1) = 1, and
					// progress is 10000 / 3 * 1 = 3333 on the window's 0 to 10000 scale. The title
					// then reads (2 / 3), numbering the signature now being drawn.
					int numSign = signaturesToProcess - (signaturesToProcess - signaturesProcessed);

					this.setProgress(10000 / signaturesToProcess * numSign);

					st.append("  "
							+ this.getResources().getString(
									R.string.signatureAcquisitionActivity));
					st.append(" (").append(String.valueOf(numSign + 1))
							.append(" / ").append(String.valueOf(signaturesToProcess))
							.append(")");
					this.setTitle(st.toString());
				}
			}
		} else
			setTitle(R.string.signatureAcquisitionActivity);
	}

	/**
	 * Discards the current capture: it clears the drawing, empties the raw buffers, reopens input
	 * and builds a new view through setupPainting.
	 */
	public void resetCapture() {
		
		paintingView.clearAll();
		if (paintingView != null) {
			paintingView.invalidate();
			paintingView = null;
		}
		boundingRect = null;
		signatureData = null;
		signatureName = null;
		
		// Fresh arrays replace the old ones; pointCount and traitCount returning to 0 is what
		// marks them empty.
		xs = new float[10000]; // Vector or ArrayList?
		ys = new float[10000];
		pressures = new float[10000];
		timestamps = new long[10000];
		pointCount = 0;
		traitIndices = new int[2][100];
		traitCount = 0;
		acceptingInput = true;

		setupPainting();
		
	}

	public static String setSignatureName(SignatureHTCAcquisitionActivity activity, String signatureName) {
		activity.signatureName = signatureName;
		return signatureName;
	}
	
	public static void addSignature(SignatureHTCAcquisitionActivity activity, FeatureSet signatureFeatureSet) {
		activity.storeSignature(signatureFeatureSet);
	}

	/**
	 * Starts a stroke: its first point index goes into row 0 without advancing traitCount, which
	 * only advances when the stroke ends in recordPointTrait. Removing the pending completion
	 * message means a new stroke within POINT_TRAIT_DELAY keeps the capture open.
	 */
	void recordStrokeStart(long time, float x, float y, float pressure) {

		if (traitCount < 100)
			traitIndices[0][traitCount] = pointCount;
		else
			Log.d("renrolia",
					"Trait array too short! Discarding some traits...");

		if (pointCount < 10000)
			appendPoint(x, y, pressure, time);
		else
			Log.d("renrolia",
					"Point array too short! Discarding some points...");

		handler.removeMessages(COLLECTION_COMPLETED_MESSAGE);
	}
	/**
	 * Only the position is kept, as the reference handleMove compares against on lift.
	 */
	void setLastPoint(long time, float x, float y, float pressure) {
		lastX = x;
		lastY = y;
	}
	public static long[] getTimestamps(SignatureHTCAcquisitionActivity activity) {
		return activity.timestamps;
	}
	/**
	 * Bounds-checked append used for intermediate move samples; beyond 10000 points, samples are
	 * logged and dropped.
	 */
	void recordPoint(long time, float x, float y, float pressure) {
		if (pointCount < 10000)
			appendPoint(x, y, pressure, time);
		else
			Log.d("renrolia",
					"Point array too short! Discarding some points...");
	}
	/**
	 * Called on lift. If the lift is exactly at the pen-down position, the stroke is padded so it
	 * is not a single point; otherwise the lift point simply closes the stroke. Example: down and
	 * up at (40, 60) adds (39,60), (41,60), (40,59) and (40,61), then (40,60) as the closing
	 * point.
	 */
	final void handleMove(long time, float x, float y, float pressure) {
		if (lastX == x && lastY == y)
			recordInterpolatedPoints(x, y, pressure, time);
		else
			recordPointTrait(x, y, pressure, time);
	}

	/**
	 * Closes the current stroke by storing in row 1 the index the closing point is about to take,
	 * then appends that point and schedules the completion message POINT_TRAIT_DELAY ms later.
	 * Each closed stroke queues another message, and the next stroke start removes all pending
	 * ones.
	 */
	private void recordPointTrait(float x, float y, float pressure, long time) {
		if (traitCount < 100) {
			traitIndices[1][traitCount] = pointCount;
			traitCount++;
		} else {
			Log.w("renrolia",
					"Trait array too short! Discarding some traits...");
		}
		if (pointCount < 10000)
			appendPoint(x, y, pressure, time);
		else
			Log.w("renrolia",
					"Point array too short! Discarding some points...");
		// reset collection completed message
		handler.sendEmptyMessageDelayed(COLLECTION_COMPLETED_MESSAGE,
				POINT_TRAIT_DELAY);
	}
	public static int getPointCount(SignatureHTCAcquisitionActivity activity) {
		return activity.pointCount;
	}
	/**
	 * Records four extra points around the current point and ends the trait
	 * nevertheless; used when a stroke ends where it started.
	 * 
	 * @param x coordinate (float value)
	 * @param y coordinate (float value)
	 * @param pressure (float value)
	 * @param time timestamp value (long)
	 */
	private void recordInterpolatedPoints(float x, float y, float pressure, long time) {
		recordPoint(time, x - 1, y, pressure);
		recordPoint(time, x + 1, y, pressure);
		recordPoint(time, x, y - 1, pressure);
		recordPoint(time, x, y + 1, pressure);
		recordPointTrait(x, y, pressure, time); // record trait after last point
	}

	/**
	 * Append a point to the raw data arrays
	 * 
	 * @param x coordinate (float value)
	 * @param y coordinate (float value)
	 * @param pressure (float value)
	 * @param time timestamp value (long)
	 */
	private void appendPoint(float x, float y, float pressure, long time) {
		// Callers check pointCount < 10000 first; this method does no bounds check itself.
		xs[pointCount] = x;
		ys[pointCount] = y;
		pressures[pointCount] = pressure;
		timestamps[pointCount] = time;
		pointCount++;
	}

	public static StrokeGrid getSignatureData(SignatureHTCAcquisitionActivity activity) {
		return activity.signatureData;
	}

	public static void prepareSignatureData(SignatureHTCAcquisitionActivity activity) {
		activity.buildSignatureData();
	}

	/** Collect the raw points data and convert into a StrokeGrid */
	private void buildSignatureData() {
		// Produces one StrokeSample per recorded point, in recording order. It then builds a grid
		// of 2 rows by traitCount, copied from traitIndices, so only completed strokes are
		// included and a stroke started but not yet ended is left out.
		signatureData = new StrokeGrid();
		List<StrokeSample> strokes = new ArrayList<StrokeSample>();
 
		for (int i = 0; i < pointCount; i++) {
			StrokeSample strokeSample = new StrokeSample();
			strokeSample.setPressure(xs[i]);
			strokeSample.setSize(ys[i]);
			strokeSample.setTilt(pressures[i]);
			strokeSample.setTimestamp(timestamps[i]);
			strokes.add(strokeSample);
		}
		signatureData.setStrokes(strokes);

		int grid[][] = new int[2][traitCount];
		for (int i = 0; i < traitCount; i++) {
			grid[0][i] = traitIndices[0][i];
			grid[1][i] = traitIndices[1][i];
		}

		signatureData.setGrid(grid);
	}
	public static int getTraitCount(SignatureHTCAcquisitionActivity activity) {
		return activity.traitCount;
	}
	
	public static String getSignatureName(SignatureHTCAcquisitionActivity activity) {
		return activity.signatureName;
	}
	public static int getSignaturesToProcess(SignatureHTCAcquisitionActivity activity) {
		return activity.signaturesToProcess;
	}

	public static boolean isProgressBarShown(SignatureHTCAcquisitionActivity activity) {
		return activity.showProgressBar;
	}

	/**
	 * Drawing surface that records each accepted event into the owning activity before passing it
	 * to the HTC painting engine, and overlays the bounding box during processing.
	 */
	public static class PaintingView extends HtcPaintingView {
	    private Bitmap bitmap = null;
	    final SignatureHTCAcquisitionActivity activity;

	    public PaintingView(SignatureHTCAcquisitionActivity activity, Context context) {
	        super(context);
	        this.activity = activity;
	    }

	    /**
	     * A null or already recycled bitmap is skipped, so repeated calls are harmless.
	     */
	    public void recycleBitmap() {
	        if (this.bitmap != null && bitmap.isRecycled() == false) {
	            this.bitmap.recycle();
	        }
	    }

	    @Override
	    public void onDraw(Canvas canvas) {
	        // The rectangle is drawn before the strokes so the ink stays on top; it is hidden
	        // while the activity is paused.
	        if (!activity.paused && activity.boundingRect != null) {
	            canvas.drawRect(activity.boundingRect, activity.paint);
	        }
	        super.onDraw(canvas);
	    }

	    @Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
	        // When input is closed, events still reach the painting engine but nothing is
	        // recorded.
	        if (activity.acceptingInput) {
	            SignatureHTCAcquisitionActivity.setBusy(activity, true);

	            float x = event.getX(), y = event.getY();
	            float pressure = event.getPressure();
	            long time = event.getEventTime();

	            boolean isStylus = PenEvent.isPenEvent(event);

	            // The first stylus down switches the session to pen-only: touch painting is turned
	            // off and everything drawn or recorded so far by finger is discarded.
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

	            // Events are recorded only when their source matches the current mode, so finger
	            // touches are ignored once the pen has been used.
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
	                // Lifting closes the stroke through handleMove.
	                case MotionEvent.ACTION_UP:
	                    activity.handleMove(time, x, y, pressure);
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    // Also process current event
	                    int historySize = event.getHistorySize();
	                    // Move events can batch older samples; these are recorded oldest first,
	                    // before the current position, so timestamps stay in order.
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
	        // Always passed on, so the engine draws the ink whether or not the event was recorded.
	        return super.dispatchTouchEvent(event);
	    }
	}
	;
}
