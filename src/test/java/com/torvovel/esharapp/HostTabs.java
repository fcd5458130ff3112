package com.torvovel.esharapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's tab screens as on a device. Robolectric's own TabActivity/TabHost stand-ins keep a
 * list of tab specs and build nothing (getTabHost() gives a new TabHost outside the layout, no tab
 * indicator or tab activity is made). These shadows replace them with nothing of their own, so the
 * framework's code runs: the TabHost of the layout, its TabWidget with the indicators, and each
 * tab's activity started by the group's LocalActivityManager with the TabActivity as its parent.
 */
public final class HostTabs {

    private HostTabs() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * ActivityThread asks this with its system context, which the host's ActivityThread lacks;
     * an app's own activity is never an SDK sandbox activity.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * An activity's parent as the framework set it in attach (a tab's activity gets its
     * TabActivity there); Robolectric's ShadowActivity answers a field of its own instead.
     */
    @Implements(Activity.class)
    public static class ParentOfTab extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ParentOfTab {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }
}
