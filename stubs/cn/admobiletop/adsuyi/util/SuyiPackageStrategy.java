// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi.util;

import android.content.Context;

public class SuyiPackageStrategy {
    /**
     * The package name the SDK reports for the app: the installed package of the context, read
     * from its ApplicationInfo so that an Application overriding getPackageName() with this call
     * does not recurse.
     */
    public static String getSuyiPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }
}
