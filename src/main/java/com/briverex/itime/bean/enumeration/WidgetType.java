/*
 * Lists the home-screen widget sizes, each with a numeric id that ObjectBox stores through the
 * nested converter, a size in launcher cells, and a provider and configuration activity set in the
 * constructor. The ids skip 4, and the static lookups fall back to T2x2. requestPinWidget asks the
 * launcher to pin a widget and routes the layout style and id to MyReceiver; startConfigActivity
 * opens the configuration screen for an existing widget id.
 */
package com.briverex.itime.bean.enumeration;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.briverex.itime.service.MyReceiver;
import com.briverex.itime.util.MyUtils;
import com.briverex.itime.widget.banner.BannerWidgetConfigActivity;
import com.briverex.itime.widget.banner.BannerWidgetProvider;
import com.briverex.itime.widget.large.LargeWidgetConfigActivity;
import com.briverex.itime.widget.large.LargeWidgetProvider;
import com.briverex.itime.widget.medium.MediumWidgetConfigActivity;
import com.briverex.itime.widget.medium.MediumWidgetProvider;
import com.briverex.itime.widget.mini.MiniWidgetConfigActivity;
import com.briverex.itime.widget.mini.MiniWidgetProvider;
import com.briverex.itime.widget.small.SmallWidgetConfigActivity;
import com.briverex.itime.widget.small.SmallWidgetProvider;
import com.briverex.itime.widget.widget1x2.Widget1x2ConfigActivity;
import com.briverex.itime.widget.widget1x2.Widget1x2Provider;
import com.briverex.itime.widget.widget2x1.Widget2x1ConfigActivity;
import com.briverex.itime.widget.widget2x1.Widget2x1Provider;

import io.objectbox.converter.PropertyConverter;

public enum WidgetType {
    /**
     * Ids are what gets stored, so a constant must keep its number; valueOf(int), intValueOf and
     * the converter all rely on this mapping.
     */
    T1x1(1),

    /**
     * 4x3
     */
    T4x3(2),

    /**
     * 2x2
     */
    T2x2(3),

    /**
     * 4x1
     */
    T4x1(5),

    /**
     * 4x2
     */
    T4x2(6),

    /**
     * 1x1
     */
    @Deprecated
    MINI_PROGRESS(7),

    /**
     * Like MINI_PROGRESS, the constructor gives this a 1x1 size with the mini provider and config
     * activity.
     */
    @Deprecated
    MEDIUM_PROGRESS(8),
    /**
     * 1x2
     */
    T1x2(9),
    /**
     * 2x1
     */
    T2x1(10);

    /**
     * Set only in the constructor's id branches; getProvider hands it to the ComponentName used
     * for pinning.
     */
    Class<? extends AppWidgetProvider> provider;
    Class<? extends Activity> configActivity;

    public Class<? extends Activity> getConfigActivity() {
        return configActivity;
    }

    /**
     * Chooses an activity by its own switch rather than the configActivity field; T2x2 and any
     * case not listed fall to SmallWidgetConfigActivity.
     */
    public static Class<?> getConfigActivity(WidgetType type) {
        switch (type) {
            case T1x1:
                return MiniWidgetConfigActivity.class;
            case T4x1:
                return BannerWidgetConfigActivity.class;
            case T4x3:
                return LargeWidgetConfigActivity.class;
            case T4x2:
                return MediumWidgetConfigActivity.class;
            case MINI_PROGRESS:
                return MiniWidgetConfigActivity.class;
            case T1x2:
                return Widget1x2ConfigActivity.class;
            case T2x1:
                return Widget2x1ConfigActivity.class;
            case MEDIUM_PROGRESS:
                return MediumWidgetConfigActivity.class;
            default:
                return SmallWidgetConfigActivity.class;
        }
    }

    /**
     * Maps a stored id back to its constant; 4 and any other unknown number, including negatives,
     * give T2x2.
     */
    public static WidgetType valueOf(int id) {
        switch (id) {
            case 1:
                return T1x1;
            case 2:
                return T4x3;
            case 3:
                return T2x2;
            case 5:
                return T4x1;
            case 6:
                return T4x2;
            case 7:
                return MINI_PROGRESS;
            case 8:
                return MEDIUM_PROGRESS;
            case 9:
                return T1x2;
            case 10:
                return T2x1;
            default:
                return T2x2;
        }
    }

    /**
     * Identifies the type in storage and in the pin broadcast's widgetType extra.
     */
    final int id;
    /**
     * Width and height in launcher cells, e.g. T4x3 is 4 wide and 3 high.
     */
    int cellWidth;
    int cellHeight;

    /**
     * Fills size, provider and config activity from the id; every constant's id has a branch, and
     * 7 and 8 share the 1x1 mini setup.
     */
    WidgetType(int id) {
        this.id = id;
        if(id == 10) {
            cellWidth = 2;
            cellHeight = 1;
            configActivity = Widget2x1ConfigActivity.class;
            provider = Widget2x1Provider.class;
        }else if(id == 9){
            cellWidth = 1;
            cellHeight = 2;
            configActivity = Widget1x2ConfigActivity.class;
            provider = Widget1x2Provider.class;
        }
        else if (id == 6) {
            cellWidth = 4;
            cellHeight = 2;
            configActivity = MediumWidgetConfigActivity.class;
            provider = MediumWidgetProvider.class;
        } else if (id == 5) {
            cellWidth = 4;
            cellHeight = 1;
            configActivity = BannerWidgetConfigActivity.class;
            provider = BannerWidgetProvider.class;
        } else if (id == 2) {
            cellWidth = 4;
            cellHeight = 3;
            configActivity = LargeWidgetConfigActivity.class;
            provider = LargeWidgetProvider.class;
        } else if (id == 1) {
            cellWidth = 1;
            cellHeight = 1;
            configActivity = MiniWidgetConfigActivity.class;
            provider = MiniWidgetProvider.class;
        } else if (id == 3) {
            cellWidth = 2;
            cellHeight = 2;
            configActivity = SmallWidgetConfigActivity.class;
            provider = SmallWidgetProvider.class;
        } else if (id == 7) {
            cellWidth = 1;
            cellHeight = 1;
            configActivity = MiniWidgetConfigActivity.class;
            provider = MiniWidgetProvider.class;
        } else if (id == 8) {
            cellWidth = 1;
            cellHeight = 1;
            configActivity = MiniWidgetConfigActivity.class;
            provider = MiniWidgetProvider.class;
        }
    }

    /**
     * Returns the same number as the id field for each constant, so intValueOf(T4x1) is 5.
     */
    public static int intValueOf(WidgetType type) {
        switch (type) {
            case T1x1:
                return 1;
            case T4x3:
                return 2;
            case T2x2:
                return 3;
            case T4x1:
                return 5;
            case T4x2:
                return 6;
            case MINI_PROGRESS:
                return 7;
            case MEDIUM_PROGRESS:
                return 8;
            case T1x2:
                return 9;
            case T2x1:
                return 10;
            default:
                return 3;
        }
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getId() {
        return id;
    }

    public Class<? extends AppWidgetProvider> getProvider() {
        return provider;
    }

    /**
     * Asks the launcher to pin a new widget of this type. On vivo devices it shows a toast,
     * elsewhere a first-run permission prompt may run, and in both cases the pin request still
     * goes ahead when the system supports it.
     */
    public void requestPinWidget(Context context, int layoutStyle) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        boolean isSupported = appWidgetManager.isRequestPinAppWidgetSupported();
        LogUtils.d("requestPinWidget", isSupported, id, layoutStyle);
        // The toast tells vivo users to add the widget by long-pressing the launcher; no return
        // follows, so the code below still runs.
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            ToastUtils.showLong("VIVO用户请长按系统桌面添加组件");
        } else {
            SharedPreferences preferences = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
            // The isFirst flag in the widget preferences is cleared only after the
            // shortcut-permission prompt is shown, so when no permission is needed the check
            // repeats on the next call.
            if (preferences.getBoolean("isFirst", true)) {
                if (MyUtils.INSTANCE.isShortcutPermissionRequired() || MyUtils.INSTANCE.isShortcutPermissionRestricted()) {
                    Toast.makeText(context, "请授权 桌面快捷方式 权限", Toast.LENGTH_LONG).show();
                    // Opens this app's system settings page so the user can grant the desktop
                    // shortcut permission named in the toast.
                    AppUtils.launchAppDetailsSettings();
                    preferences.edit().putBoolean("isFirst", false).apply();
                }
            }
        }

        // isRequestPinAppWidgetSupported is false when the launcher cannot pin widgets, and then
        // nothing more happens.
        if (isSupported) {
            ComponentName componentName = new ComponentName(context, getProvider());
            // When the widget is pinned, the system sends this broadcast to MyReceiver carrying
            // the layout style, this type's id and the ACTION_PIN_APP_WIDGET action.
            Intent intent = new Intent(context, MyReceiver.class);
            intent.putExtra("layoutStyle", layoutStyle);
            intent.putExtra("widgetType", this.id);
            intent.setAction("ACTION_PIN_APP_WIDGET");

            // Request code 11 is fixed. FLAG_UPDATE_CURRENT lets a newer request overwrite the
            // extras of a pending one; the callback stays mutable so the system can add the new
            // widget's id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 11, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Bundle extras = null;

            // The logged boolean only tells whether the request reached the launcher, not whether
            // the user accepted it.
            LogUtils.d("widget pin result", appWidgetManager.requestPinAppWidget(componentName, extras, pendingIntent));
        }
    }

    /**
     * Uses the configActivity field, passes the widget id under appWidgetId with the layout style;
     * FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
     */
    public void startConfigActivity(Context context, int appWidgetId, int layoutStyle) {
        Intent intent = new Intent(context, this.getConfigActivity());
        intent.putExtra("layoutStyle", layoutStyle);

        intent.putExtra("appWidgetId", appWidgetId);
        intent.setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Converts WidgetType to and from its stored id for ObjectBox; a null written becomes 3
     * (T2x2), and a null or unmatched stored number reads back as T2x2.
     */
    public static class WidgetTypeConverter implements PropertyConverter<WidgetType, Integer> {
        @Override
        public Integer convertToDatabaseValue(WidgetType widgetType) {
            if (widgetType == null) widgetType = WidgetType.T2x2;
            return widgetType.id;
        }

        @Override
        public WidgetType convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) return WidgetType.T2x2;
            // Linear search over the nine constants; the comparison unboxes the Integer, which
            // only happens after the null check above.
            for (WidgetType type : WidgetType.values()) {
                if (type.id == databaseValue) return type;
            }
            return WidgetType.T2x2;
        }
    }
}
