package cn.zenrevik.base.util;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies one setting to several views at once; null views are passed over.
 */
public class ViewUtils {

    public static void setTextColor(int color, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    public static void setText(CharSequence text, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    public static void setText(int textRes, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setText(textRes);
            }
        }
    }

    public static void setTextSize(int sizePx, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            }
        }
    }

    public static void setImageResource(int drawableRes, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(drawableRes);
            }
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setBackground(Drawable drawable, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackground(drawable);
            }
        }
    }

    public static void setBackgroundColor(int color, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    public static void setBackgroundResource(int drawableRes, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setBackgroundResource(drawableRes);
            }
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
