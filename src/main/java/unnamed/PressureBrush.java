/*
 * subdivideCubic replaces the inherited subdivision and appends TrailPoints to curvePoints. It
 * gets the number of points from segmentCount, which scales the distance between the two inner
 * control points by a factor looked up from the end width. Each point's position, width (used as
 * its radius) and alpha are blended from the four control values.
 */
package unnamed;

/**
 * Subdivides cubic curve segments into stamp points whose spacing depends on the stroke width.
 */
class PressureBrush extends CurveStroke {
    // spacing factors indexed by twice the stroke width
    protected static final float[] PRESSURE_SCALES = new float[]{
            1f, 1f, 0.5f, 0.5f, 0.7f, 0.45f, 0.4f, 0.4f,
            0.4f, 0.38f, 0.38f, 0.37f, 0.35f, 0.35f, 0.34f, 0.32f,
            0.32f, 0.3f, 0.3f, 0.3f, 0.29f, 0.29f, 0.29f, 0.29f, 0.29f, 0.27f,
            0.27f, 0.27f, 0.27f, 0.27f, 0.27f, 0.27f, 0.26f, 0.26f, 0.25f,
            0.25f, 0.25f, 0.24f, 0.24f, 0.24f, 0.24f, 0.24f, 0.24f, 0.23f,
            0.23f, 0.23f, 0.23f, 0.23f, 0.22f, 0.22f, 0.21f, 0.21f, 0.21f,
            0.21f, 0.21f, 0.2f, 0.2f, 0.2f, 0.2f, 0.19f, 0.19f, 0.18f,
            0.17f, 0.17f, 0.17f, 0.17f, 0.17f, 0.17f, 0.17f, 0.17f, 0.17f,
            0.17f, 0.17f, 0.16f, 0.16f, 0.16f, 0.16f, 0.16f, 0.16f, 0.15f,
            0.15f, 0.14f, 0.14f, 0.14f, 0.14f, 0.14f, 0.13f, 0.13f, 0.13f,
            0.13f, 0.13f, 0.13f, 0.13f, 0.13f, 0.13f, 0.13f, 0.13f, 0.13f,
            0.13f, 0.13f
    };

    /**
     * Sets up {@code PressureBrush} instance.
     */
    public PressureBrush() {
        super();
    }

    @Override
    protected int segmentCount(float x1, float y1, float z1, float x2, float y2, float z2) {
        float widthBetween = Math.abs(x2 - x1), heightBetween = Math.abs(y2 - y1);
        // Width maps to a table slot by doubling and flooring, at least 1: z2 = 3.2 gives index 6
        // and the sixth entry. z2 must stay below 50.5 so the index does not pass the table's 100
        // entries.
        int index = Math.max(1, (int) Math.floor(z2 * 2));
        float scale = PRESSURE_SCALES[index - 1];

        // Hand input at widths below 8 doubles the factor, giving twice as many points.
        if (brush.getDeviceType() == DeviceType.Hand && index <= 15) {
            scale *= 2.0f;
        }

        // Distance times factor, truncated, with at least 2 points: dx 30 and dy 40 give 50, and a
        // factor of 0.3 gives 15 points.
        return (int) Math.max(2.0,
                Math.sqrt(
                        widthBetween * widthBetween +
                                heightBetween * heightBetween) * scale);
    }

    @Override
    protected void subdivideCubic(float x0, float y0, float width0, float alpha0,
            float x1, float y1, float width1, float alpha1,
            float x2, float y2, float width2, float alpha2,
            float x3, float y3, float width3, float alpha3) {
        int segment_count = segmentCount(x1, y1, width1, x2, y2, width2);
        // t runs in n equal steps over (0, 1] with t = 0 skipped: n = 4 gives 0.25, 0.5, 0.75 and
        // 1.
        for (int i = 1; i <= segment_count; i++) {
            float dt = (float) i / segment_count;
            float x = cubicBlend(dt, x0, x1, x2, x3);
            float y = cubicBlend(dt, y0, y1, y2, y3);
            float w = cubicBlend(dt, width0, width1, width2, width3);
            float a = cubicBlend(dt, alpha0, alpha1, alpha2, alpha3);
            TrailPoint tp = new TrailPoint(x, y, w);
            // The blended width serves as the stamp radius that BrushRenderer clips and bounds
            // with.
            tp.radius = w;
            tp.alpha = a;
            curvePoints.add(tp);
        }
    }
}
