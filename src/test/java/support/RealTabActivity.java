package support;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces Robolectric's TabActivity shadow, which fakes the tab host, so the real TabActivity
 * runs (registered for every run in robolectric.properties).
 */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
