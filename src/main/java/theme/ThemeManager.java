package theme;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import appevents.ThemeObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import event.EventBus;
import event.WebEventType;

/**
 * The app's look: deep (dark) or shallow (light), set by the day/night mode. dayNightMode holds the
 * stored form of that mode: -1 follows the time (night from 19:00 to 7:00), 0 is day, 1 is night, 2 follows the system.
 * Observers of WebEventType.THEME hear of every change.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static int dayNightMode = 0;

    private boolean deepMode;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isDeepMode() {
        return deepMode;
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(KwApp.getInstance(), colorRes);
    }

    public Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(KwApp.getInstance(), drawableRes);
    }

    public void setDayNightMode(int mode) {
        dayNightMode = mode;
        boolean deep;
        if (mode == 2) {
            int night = KwApp.getInstance().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            deep = night == Configuration.UI_MODE_NIGHT_YES;
        } else if (mode == -1) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            deep = hour < 7 || hour >= 19;
        } else {
            deep = mode == 1;
        }
        if (deep != deepMode) {
            deepMode = deep;
            EventBus.getInstance().post(WebEventType.THEME, new EventBus.TypedEventCallback<ThemeObserver>() {
                @Override
                public void call() {
                    ob.onThemeChanged(deepMode);
                }
            });
        }
    }
}
