// Stand-in for the Carousel library's obfuscated zoom post-layout listener: shrinks items away from the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class d {
    /** itemOffset: distance from the centre in item sizes. */
    public void a(View child, float itemOffset) {
        float scale = 1f - 0.3f * Math.min(1f, Math.abs(itemOffset));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
