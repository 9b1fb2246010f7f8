package unnamed;

/**
 * A stroke position together with its pressure, radius and timestamp.
 */
class TimedPoint {
    public float posX;
    public float posY;
    public float radius;
    public float pressure;
    public long timestamp;

    /**
     * Stores the position's coordinates. The Point2 itself is not kept.
     */
    public TimedPoint(Point2 position, float pressure, float radius, long timestamp) {
        this.posX = position.x;
        this.posY = position.y;
        this.radius = radius;
        this.pressure = pressure;
        this.timestamp = timestamp;
    }
}
