package com.digitalchocolate.ldfps;

import android.app.Activity;

/**
 * Plain activity; ResourceIcon uses it as the context for its drawable look-ups.
 */
public final class HighActivity extends Activity {
}
