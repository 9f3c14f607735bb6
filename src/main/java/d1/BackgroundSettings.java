/*
 * A map built once in the constructor, from a Build.MANUFACTURER value to that maker's settings
 * targets. Keys are matched exactly, case included, so a maker spelled differently or not listed
 * gets null.
 */
package d1;

import java.util.HashMap;
import java.util.List;

/**
 * Phone maker (as Build.MANUFACTURER gives it) to its auto-start or background-run settings screens, tried in order:
 * each a "package/activity", or a bare package whose launcher screen is opened.
 */
public class BackgroundSettings extends HashMap<String, List<String>> {
    public BackgroundSettings() {
        // List.of makes each list unmodifiable. An entry with a slash is a flattened component
        // name, and a leading dot after the slash makes the class relative to the package before
        // it.
        put("Xiaomi", List.of("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity",
                "com.miui.securitycenter"));
        put("HUAWEI", List.of("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",
                "com.huawei.systemmanager/.optimize.process.ProtectActivity", "com.huawei.systemmanager"));
        // This maker's second entry names a different package than its first, so each entry needs
        // its own full package.
        put("HONOR", List.of("com.hihonor.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",
                "com.huawei.systemmanager/.optimize.process.ProtectActivity"));
        put("OPPO", List.of("com.coloros.safecenter/.permission.startup.StartupAppListActivity",
                "com.coloros.safecenter/.startupapp.StartupAppListActivity", "com.coloros.safecenter",
                "com.oppo.safe"));
        put("vivo", List.of("com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
                "com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity", "com.iqoo.secure"));
        // A list holding only a bare package leaves only that package's launcher screen to open.
        // DeviceTest shows nothing starts while the package has no launcher activity.
        put("Meizu", List.of("com.meizu.safe"));
        put("samsung", List.of("com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity",
                "com.samsung.android.sm_cn", "com.samsung.android.sm"));
        put("OnePlus", List.of("com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity"));
        put("LeMobile", List.of("com.letv.android.letvsafe/.AutobootManageActivity"));
        put("smartisan", List.of("com.smartisanos.security"));
    }
}
