package unnamed;

/**
 * A basic Point class (x and y coordinates).
 */
public final class Point {
    /**
     * Query the x-coordinate of the point.
     */
    public int posX;


    /**
     * Query the y-coordinate of the point.
     */
    public int posY;

    /**
     * Constructs and initializes a point at the origin (0, 0).
     */
    public Point() {
        // A new point sits at the origin. Both fields are public and can be changed directly.
        posX = 0;
        posY = 0;
    }

    /**
     * Constructs and initializes a point at the specified (x, y) location.
     *
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     */
    public Point(int x, int y) {
        posX = x;
        posY = y;
    }
}
