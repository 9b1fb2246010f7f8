/*
 * Trail point that derives a direction perpendicular to travel, scaled to radius, and stores the
 * ends of that cross segment in x1, y1 and x2, y2. offsetToward steps a fixed distance toward a
 * neighbor.
 */
package unnamed;

class TrailPoint extends Point2 {

	public float dirX, dirY, radius, alpha, weight;
    public float x1, y1, x2, y2;

	/**
	 * Direction starts at zero and radius and alpha at 1. The endpoints stay 0 until a direction
	 * is set.
	 */
	public TrailPoint(float x, float y, float weight) {
		super();
        this.dirX = this.dirY = 0;
        this.radius = this.alpha = 1f;
        this.set(x, y);
		this.weight = weight;
	}

    public TrailPoint(TrailPoint copy) {
        this(copy.x, copy.y, copy.weight);

        this.dirX = copy.dirX;
        this.dirY = copy.dirY;
        this.x1 = copy.x1;
        this.y1 = copy.y1;
        this.x2 = copy.x2;
        this.y2 = copy.y2;
        this.radius = copy.radius;
        this.alpha = copy.alpha;
    }

    private void setVector(float x, float y, float radius) {
        this.dirX = x;
        this.dirY = y;
        this.radius = radius;
    }

    /**
     * The travel vector is rotated to (dy, -dx) and scaled. For example, a point at (0, 0) looking
     * at (10, 0) with radius 2 gets direction (0, -2), x1, y1 of (0, -2) and x2, y2 of (0, 2).
     */
    public void lookAt(float nextX, float nextY, float radius) {
        final float dx = nextX - this.x;
        final float dy = nextY - this.y;

        setDirection(dx, dy, radius, true);
    }

    public void setDirection(float dx, float dy, float radius, boolean normal) {

        if(normal) {
            final float newDx = -dx;
            dx = dy;
            dy = newDx;
        }

        final float len = (float) Math.sqrt( (dx * dx) + (dy * dy) );

        // Near-zero vectors return early, leaving the previous direction, radius and endpoints
        // unchanged.
        if( Math.abs(len) < 0.00012357884f ) { return; }

        final float multiplier = (radius / len);

        setVector(dx * multiplier, dy * multiplier, radius);
        updateEndpoints();
    }

    private void updateEndpoints() {
        this.x1 = this.x + dirX;
        this.y1 = this.y + dirY;
        this.x2 = this.x - dirX;
        this.y2 = this.y - dirY;
    }

    /**
     * From (0, 0) toward (3, 4) with interval 1 this gives (0.6, 0.8); coincident points give a
     * default Point2.
     */
    public Point2 offsetToward(TrailPoint neighbor, final float interval)
    {
        final float nx = neighbor.x - this.x;
        final float ny = neighbor.y - this.y;

        final Point2 offset = new Point2();
        final float len = (float) Math.sqrt( (nx * nx) + (ny * ny) );
        if( Math.abs(len) < 0.00012357884f) { return offset; }
        final float multiplier = (interval / len);
        offset.set( this.x + (nx * multiplier), this.y + (ny * multiplier) );
        return offset;
    }

}
