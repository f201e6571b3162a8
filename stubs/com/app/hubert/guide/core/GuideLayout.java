// Replacement of NewbieGuide (com.app.hubert.guide, served by JitPack only): the guide page drawn over the activity: its background with holes at the highlights, and the guide layouts beside them.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;

public class GuideLayout extends FrameLayout {
    private final GuidePage guidePage;
    private final Controller controller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean guidesAdded;
    private float downX;
    private float downY;

    public GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.guidePage = page;
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(page.getBackgroundColor());
    }

    /** x of the last touch-down, in this layout (which covers the window). */
    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!guidesAdded && w > 0 && h > 0) {
            guidesAdded = true;
            post(() -> {
                for (HighLight highLight : guidePage.getHighLights()) {
                    HighlightOptions options = highLight.getOptions();
                    if (options != null && options.relativeGuide != null) {
                        addView(options.relativeGuide.getGuideLayout(this, controller));
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.INVERSE_WINDING);
        for (HighLight highLight : guidePage.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.getShape()) {
                case CIRCLE:
                    path.addCircle(rect.centerX(), rect.centerY(), highLight.getRadius(), Path.Direction.CW);
                    break;
                case OVAL:
                    path.addOval(rect, Path.Direction.CW);
                    break;
                case ROUND_RECTANGLE:
                    path.addRoundRect(rect, highLight.getRound(), highLight.getRound(), Path.Direction.CW);
                    break;
                default:
                    path.addRect(rect, Path.Direction.CW);
                    break;
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : guidePage.getHighLights()) {
                HighlightOptions options = highLight.getOptions();
                if (options != null && options.onClickListener != null
                        && highLight.getRectF(this).contains(event.getX(), event.getY())) {
                    options.onClickListener.onClick(this);
                    return true;
                }
            }
            if (guidePage.isEverywhereCancelable()) {
                controller.remove();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
