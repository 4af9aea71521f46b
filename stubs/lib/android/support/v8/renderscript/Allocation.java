package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Stand-in for the support library's RenderScript Allocation, which no package registry
 * serves. It keeps a copy of a bitmap's pixels that the stand-in scripts read and write.
 */
public class Allocation {

    private final int width;
    private final int height;
    final int[] pixels;
    private final Element element = new Element();

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    /**
     * Returns the same placeholder Element for every bitmap, whereas the support library gives one
     * describing the bitmap's pixel format.
     */
    public Element getElement() {
        return element;
    }

    /**
     * Writes the allocation's pixels into the bitmap, which must have the allocation's size.
     */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
