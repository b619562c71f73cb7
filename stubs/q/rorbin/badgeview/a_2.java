package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for the Badge interface of BadgeView (q.rorbin:badgeview), which no registry serves;
 * kept under the name a_2 that the callers use. Every setter returns the badge for chaining.
 */
public interface a_2 {

    /** Binds the badge to a target view: the count is drawn over the target's corner. */
    a_2 bC(View target);

    /** Sets the badge background colour. */
    a_2 wl(int color);

    /** Sets the padding around the count, in dp when isDpValue is true, else in pixels. */
    a_2 b(float padding, boolean isDpValue);

    /** Sets the count; 0 (or less) hides the badge, more than 99 shows "99+". */
    a_2 wk(int number);

    /** Sets the corner of the target the badge sits on (Gravity flags). */
    a_2 wm(int gravity);

    /** Turns the badge shadow on or off. */
    a_2 pW(boolean showShadow);

    /** Sets a text shown instead of the count; null shows the count. */
    a_2 a(String text);

    /** Moves the badge in from its corner, in dp when isDpValue is true, else in pixels. */
    a_2 d(float offsetX, float offsetY, boolean isDpValue);
}
