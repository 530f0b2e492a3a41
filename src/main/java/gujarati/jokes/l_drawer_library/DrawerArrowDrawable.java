/*
 * Subclasses appcompat's drawer arrow and, before every draw, points it right in right-to-left
 * layouts and left otherwise. The choice goes through the overridable isLayoutRtl().
 */
package gujarati.jokes.l_drawer_library;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;

/**
 * appcompat's drawer arrow, whose direction follows isLayoutRtl(), so that a subclass can fix it.
 */
public class DrawerArrowDrawable extends android.support.v7.graphics.drawable.DrawerArrowDrawable {

    public DrawerArrowDrawable(Context context) {
        super(context);
    }

    public boolean isLayoutRtl() {
        return DrawableCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        // Set on each draw rather than once, so a change of layout direction shows on the next
        // frame.
        setDirection(isLayoutRtl() ? ARROW_DIRECTION_RIGHT : ARROW_DIRECTION_LEFT);
        super.draw(canvas);
    }
}
