// Stand-in for androidx.core's ActivityRecreator (package-private there, other names): the reflective handles it looks up once.
package D;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Unlike androidx's ActivityRecreator, this stub looks up no performStopActivity methods and adds
 * fields for mActivities and mRelaunchingActivities.
 */
public final class ActivityRecreator {
    public static final Class<?> activityClass;
    public static final Field activityThreadField;
    public static final Field activityTokenField;
    public static final Method invokeMethod;
    public static final Field recordsField;
    public static final Field tokensField;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        activityClass = find("android.app.ActivityThread");
        activityThreadField = field(Activity.class, "mMainThread");
        activityTokenField = field(Activity.class, "mToken");
        recordsField = field(activityClass, "mActivities");
        tokensField = field(activityClass, "mRelaunchingActivities");
        Method method = null;
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) && activityClass != null) {
            try {
                method = activityClass.getDeclaredMethod("requestRelaunchActivity", android.os.IBinder.class,
                        List.class, List.class, int.class, boolean.class, android.content.res.Configuration.class,
                        android.content.res.Configuration.class, boolean.class, boolean.class);
                method.setAccessible(true);
            } catch (Throwable t) {
                method = null;
            }
        }
        invokeMethod = method;
    }

    private ActivityRecreator() {
    }

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }
}
