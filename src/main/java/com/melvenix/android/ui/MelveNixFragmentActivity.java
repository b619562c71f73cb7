package com.melvenix.android.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the app's screens.
 */
public class MelveNixFragmentActivity extends FragmentActivity {
}
