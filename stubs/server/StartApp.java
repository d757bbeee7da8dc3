// Stand-in for the device that hosts the app: starts the config stand-in server, points the setting
// princess.cake.server at it, and opens the app's launcher activity in Robolectric, printing each screen
// the app opens and each toast it shows until it rests on MainActivity. Run: see README.md.
package test.princess.cake.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import test.princess.cake.Activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port comes from the system property princess.cake.port and defaults to 8089.
        ConfigServer server = ConfigServer.start(Integer.getInteger("princess.cake.port", 8089), ConfigServer.DATA);
        // This must be set before any screen opens, because the cipher stub's c() reads this
        // property and throws when it is unset.
        System.setProperty("princess.cake.server", server.baseUrl());
        System.out.println("config server: " + server.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class, "test.princess.cake.com.squareup.picasso");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This takes the first launcher activity the manifest declares, and get(0) throws if there
        // is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = open(launcher);
        int toasts = 0;
        // The loop runs at most 600 rounds of 50 ms, about 30 seconds, and ends early once
        // MainActivity is on screen.
        for (int i = 0; i < 600 && !(screen instanceof MainActivity); i++) {
            // The real sleep gives background threads time to work, and idleFor then moves the
            // main looper's clock so delayed posts run.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Only toasts newer than the last count are printed, so if two appear in one round,
            // only the latest is printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Reading the next started activity consumes it, and that intent then becomes the new
            // screen.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = open(next);
        }
        // The server is only stopped when the loop ends without an exception.
        server.stop();
    }

    private static Activity open(Intent intent) throws Exception {
        System.out.println("screen: " + intent.getComponent().getClassName());
        // The intent must name its component, or getComponent() returns null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
