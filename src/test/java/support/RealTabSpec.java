package support;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec run instead of Robolectric's fake (robolectric.properties). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
