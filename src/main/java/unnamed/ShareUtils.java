/*
 * Tells whether a package is installed by asking PackageManager for its info. The
 * NameNotFoundException thrown for an unknown name gives false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class ShareUtils {
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
