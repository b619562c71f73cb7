package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for the Badge interface of BadgeView (q.rorbin:badgeview), which no registry serves.
 * Every setter returns the badge for chaining.
 */
public interface Badge {

    /** Binds the badge to a target view: the count is drawn over the target's corner. */
    Badge bindTarget(View target);

    /** Sets the badge background colour. */
    Badge setBadgeBackgroundColor(int color);

    /** Sets the padding around the count, in dp when isDpValue is true, else in pixels. */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Sets the count; 0 (or less) hides the badge, more than 99 shows "99+". */
    Badge setBadgeNumber(int number);

    /** Sets the corner of the target the badge sits on (Gravity flags). */
    Badge setBadgeGravity(int gravity);

    /** Turns the badge shadow on or off. */
    Badge setShowShadow(boolean showShadow);

    /** Sets a text shown instead of the count; null shows the count. */
    Badge setBadgeText(String text);

    /** Moves the badge in from its corner, in dp when isDpValue is true, else in pixels. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
