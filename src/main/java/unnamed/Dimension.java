/*
 * Mutable width and height pair with plain getters and setters. Both values start at 0.
 */
package unnamed;

public final class Dimension {
    private int width;
    private int height;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int i) {
        width = i;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int i) {
        height = i;
    }
}
