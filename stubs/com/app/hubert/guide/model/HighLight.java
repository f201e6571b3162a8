// Replacement of NewbieGuide (com.app.hubert.guide, served by JitPack only): a highlighted area of a guide page.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public interface HighLight {

    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    Shape getShape();

    /** The area in the coordinates of target (the guide layout). */
    RectF getRectF(View target);

    float getRadius();

    int getRound();

    HighlightOptions getOptions();
}
