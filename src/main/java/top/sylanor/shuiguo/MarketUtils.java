package top.sylanor.shuiguo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * 应用市场跳转工具
 */
public class MarketUtils {
    /**
     * Shared instance; the class keeps no state, so every caller can use the same one.
     */
    private static final MarketUtils tools = new MarketUtils();

    public static MarketUtils getTools() {
        return tools;
    }

    /**
     * 该包名的应用是否已安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 在指定的应用市场打开应用详情页
     */
    public void startMarket(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // A null market package leaves the intent implicit, which is how the two-argument overload
        // reaches any handler.
        intent.setPackage(marketPkg);
        // Needed because the context may not be an Activity, and starting from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtils", "no market for " + intent.getData());
        }
    }

    /**
     * 交给任意能打开市场链接的应用
     */
    public void startMarket(Context context, String appPkg) {
        startMarket(context, appPkg, null);
    }
}
