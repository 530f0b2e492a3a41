package gujarati.jokes;

import android.content.Intent;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: ActivitySplash, then the ActivityMain that its timer opens.
 */
class Launch {
    static ActivitySplash splash() {
        // An installed app is signed; FragmentDescription logs its signature's hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("gujarati.jokes").signatures = new Signature[]{new Signature("0a0b0c")};
        return Robolectric.buildActivity(ActivitySplash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The activity that the splash screen started once its timer ran out. */
    static Intent next(ActivitySplash splash) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    static ActivityMain main() {
        return main(next(splash()));
    }

    static ActivityMain main(Intent intent) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }
}
