package unnamed;

/**
 * Screen rectangle that a screen asks to repaint instead of the whole canvas.
 */
public final class RepaintRegion {
    private int x;
    private int y;
    private int width;
    private int height;

    public RepaintRegion(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
