/*
 * Holds the brush configuration that drawing code reads: stroke width, color, brush, pressure and
 * device modes, size and alpha tables, bounds and clip rectangles, sampling settings and storage
 * paths. The constructor fills the density-dependent tables first. It then points sizeValues and
 * alphaValues at them, so that order must be kept or both stay null. Rectangles are copied when
 * set and bounds are copied when read, but the array getters return the stored arrays themselves.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class BrushSettings {

	protected static final int DEFAULT_COLOR = Color.argb(255, 19, 19, 19);
	protected static final BrushType DEFAULT_BRUSH_TYPE = BrushType.Solid;
	protected static final PressureMode DEFAULT_PRESSURE_MODE = PressureMode.SpeedAndPressure;
	protected static final DeviceType DEFAULT_DRAW_MODE = DeviceType.Hand;
	/**
	 * Four thresholds, the same length as each table built in loadDensityTables. The constructor
	 * shares this static array through sizes, so writes through getSizes reach every instance.
	 */
	protected static final float[] SIZE_THRESHOLDS = { 0, 5, 22, 85, };
	/**
	 * The constructor uses this as the pressure curve, not as alphaValues, which come from the
	 * density tables instead.
	 */
	protected static final float[] DEFAULT_ALPHA_CURVE = { 0.04f, 0.16f, 0.195f, 1.25f, };

	protected float[] sizeCurve;
	protected float[] alphaCurve;

	protected View view;
	protected Rect bounds;
	protected Rect clipBounds;

	protected float[] sizes;
	protected float[] sizeValues;
	protected float[] pressureCurve;
	protected float[] alphaValues;

	protected float strokeWidth;
	protected int color;
	protected BrushType brushType;
	protected PressureMode pressureMode;
	protected DeviceType drawMode;
	protected PointF origin;
	protected float scale;   /// Scale factor

	protected PointF lastPosition;

	protected boolean enabled;
	protected boolean dirty;

	protected int sampleCount;
	protected int sampleRate;

	protected String serialPath;
	protected int timeoutMs;
	protected String cachePath;  /// Path for cache directory

	//---------------------------------------------------

	private int thickness = 10;
	/**
	 * Shadow color and thickness are kept apart from the stroke width and color above and are
	 * reached only through their own setters and getters.
	 */
	private int shadowColor = Color.BLACK;

	//---------------------------------------------------

	/**
	 * Constructor
	 */
	public BrushSettings(Context context) {

		if (context != null) {
			loadDensityTables(context);
		}

		strokeWidth = 10.0f;
		color = DEFAULT_COLOR;
		brushType = DEFAULT_BRUSH_TYPE;
		pressureMode = DEFAULT_PRESSURE_MODE;
		drawMode = DEFAULT_DRAW_MODE;

		sizes = SIZE_THRESHOLDS;
		// Aliases the array that loadDensityTables created, so this must run after that call.
		sizeValues = this.sizeCurve;
		pressureCurve = DEFAULT_ALPHA_CURVE;
		alphaValues = this.alphaCurve;

		origin = new PointF(0.0f, 0.0f);
		scale = 1.0f;
		// Both rectangles start as 1x1 at the origin. The setters copy them, so these temporary
		// Rect objects are not kept.
		setBounds(new Rect(0, 0, 1, 1));
		setClipBounds(new Rect(0, 0, 1, 1));
		lastPosition = new PointF(0.0f, 0.0f);

		if (context != null) {
			// The cache directory is a fixed subfolder of the app's internal files directory.
			this.cachePath = context.getFilesDir().getPath() + "/cache";
		}

		sampleCount = 70;
		sampleRate = 30;
		serialPath = "/mnt/sdcard/android/data/" + context.getPackageName() + "/serial";
		timeoutMs = 10000;

		enabled = true;
		dirty = false;
	}

	/**
	 * Populates the size and alpha tables
	 * with values appropriate to the screen density
	 */
	private void loadDensityTables(Context context) {

		// Only an exact match on medium density takes the first branch; low, high and every other
		// density use the second pair of tables.
		if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {

			// MDPI
			sizeCurve  = new float[] { 0.0f, 3.8f,  7.3f,  9.1f };
			alphaCurve = new float[] { 0.48f, 0.68f, 0.75f, 0.79f };

		} else {

			// Any other density
			sizeCurve  = new float[] { 0.0f,  4.2f,  9.5f,  35.0f };
			alphaCurve = new float[] { 0.30f, 0.38f, 0.46f, 0.55f };
		}
	}

	public void setBounds(Rect bounds) {
		// Copying keeps later changes to the caller's Rect from moving these bounds.
		this.bounds = new Rect(bounds);
	}

	public Rect getBounds() {
		// Returns a copy, so edits by the caller don't change the stored bounds.
		return new Rect(this.bounds);
	}

	public int getBoundsWidth() {
		return this.bounds.width();
	}

	public int getBoundsHeight() {
		return this.bounds.height();
	}

	public void setClipBounds(Rect clipBounds) {
		this.clipBounds = new Rect(clipBounds);
	}

	public int getClipWidth() {
		return this.clipBounds.width();
	}

	public int getClipHeight() {
		return this.clipBounds.height();
	}

	public void setWidth(float width) {
		this.strokeWidth = width;
	}

	public float getWidth() {
		return this.strokeWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return this.color;
	}

	public void setBrushType(BrushType brushType) {
		this.brushType = brushType;
	}

	public BrushType getBrushType() {
		return this.brushType;
	}

	public void setPressureMode(PressureMode pressureMode) {
		this.pressureMode = pressureMode;
	}

	PressureMode getPressureMode() {
		return this.pressureMode;
	}

	void setDrawMode(DeviceType drawMode) {
		this.drawMode = drawMode;
	}

	DeviceType getDrawMode() {
		return this.drawMode;
	}

	boolean isDirty() {
		return dirty;
	}

	public float[] getSizes() {
		return this.sizes;
	}

	float[] getSizeValues() {
		return this.sizeValues;
	}

	public float[] getPressureCurve() {
		return this.pressureCurve;
	}

	float[] getAlphaValues() {
		return this.alphaValues;
	}

	PointF getLastPosition() {
		return this.lastPosition;
	}

	String getSerialPath() {
		return this.serialPath;
	}

	String getCachePath() {
		return this.cachePath;
	}

	int getSampleCount() {
		return this.sampleCount;
	}

	int getSampleRate() {
		return this.sampleRate;
	}

	int getTimeoutMs() {
		return this.timeoutMs;
	}

	// No undo limit is set anywhere, so the undo history is unbounded.
	int getUndoLimit() {
		return Integer.MAX_VALUE;
	}

	boolean isEnabled() {
		return this.enabled;
	}

	View getView() {
		return view;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public int getShadowColor() {
		return this.shadowColor;
	}

	public int getThickness() {
		return this.thickness;
	}
}
