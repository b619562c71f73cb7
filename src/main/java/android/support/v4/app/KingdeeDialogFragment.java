/*
 * Shows the dialog by adding it in a transaction committed with commitAllowingStateLoss, so the
 * commit works after the activity's state was saved.
 */
package android.support.v4.app;

/**
 * Dialog fragment base of the app. It lives in the support package to reach DialogFragment's
 * package-private state: show() commits allowing state loss, so showing a dialog after the
 * activity saved its state does not crash.
 */
public class KingdeeDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets the same two flags DialogFragment's own show sets before it commits.
        mDismissed = false;
        mShownByMe = true;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
