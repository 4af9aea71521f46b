package android.support.v8.renderscript;

/**
 * Stand-in for the support library's RenderScript blur script, which no package registry
 * serves. It does not blur: forEach hands the input pixels through unchanged.
 */
public class ScriptIntrinsicBlur {

    private Allocation input = null;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * The stand-in does not blur, so the radius is not used.
     */
    public void setRadius(float radius) {
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Copies the input to the output unblurred, whereas the support library writes a Gaussian blur
     * of the input at the set radius.
     */
    public void forEach(Allocation output) {
        if (input != output) {
            System.arraycopy(input.pixels, 0, output.pixels, 0, output.pixels.length);
        }
    }
}
