package com.valvilio.recipe.android.io.detail;

import android.widget.ImageView;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpDebugDetailTest {
    @Test
    public void debug() {
        TestSupport.server();
        TestSupport.saveToken();
        OysRecipeDetailActivity a = DetailScreen.openLoaded(1);
        for (int i = 0; i < 10; i++) {
            TestSupport.settle(300);
            ImageView v = (ImageView) a.findViewById(R.id.detail_pic_area);
            ImageView c = (ImageView) a.findViewById(R.id.chef_icon);
            System.out.println("DBG " + v.getDrawable() + " tag=" + v.getTag() + " chef=" + c.getDrawable() + " " + c.getTag() + " w=" + v.getWidth());
        }
    }
}
