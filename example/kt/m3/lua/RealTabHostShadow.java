package kt.m3.lua;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow is a fake that puts tab indicators outside the TabWidget; these
 * shadows replace it and implement nothing, so Android's real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * Empty shadow, so the real TabSpec code runs in place of Robolectric's.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
