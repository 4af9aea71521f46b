package android.support.v8.renderscript;

/**
 * Stand-in for the support library's RenderScript Element, which no package registry serves.
 * It only names the pixel type of an Allocation; the stand-in scripts do not read it.
 */
public class Element {

    /**
     * Carries no data type or vector size, unlike the support library's Element.
     */
    Element() {
    }
}
