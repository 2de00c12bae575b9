/*
 * Applies one setting to every view in a varargs list, one view at a time, in the order given.
 * Text setters act only on TextView instances and image setters only on ImageView instances. The
 * other setters act on any non-null view. A null entry, or a view of the wrong type, is skipped
 * without error, so callers can pass optional views straight in.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies one setting to several views at once; null views are passed over.
 */
public class ViewUtils {

    /**
     * Any color int is accepted as is. A view that is not a TextView, such as a plain container,
     * keeps its color.
     */
    public static void setTextColor(int color, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    /**
     * The same text object goes to every TextView in the list.
     */
    public static void setText(CharSequence text, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    /**
     * A call with an int picks this overload, so the int is treated as a string resource id rather
     * than as text.
     */
    public static void setText(int textRes, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setText(textRes);
            }
        }
    }

    /**
     * The size is taken in raw pixels, not sp, so the user's font scale does not change it. For
     * example, 24 gives 24 px on every device.
     */
    public static void setTextSize(int sizePx, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            }
        }
    }

    /**
     * Only ImageView entries are changed. A TextView with compound drawables, for instance, is
     * left alone.
     */
    public static void setImageResource(int drawableRes, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(drawableRes);
            }
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, and passes it through to each non-null
     * view.
     */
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

    /**
     * Every view shares one listener, which can tell the views apart by the View it receives.
     * Passing null clears the listener on each view.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void setImageDrawable(Drawable drawable, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }

    public static void setImageBitmap(Bitmap bitmap, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }

    public static void setClickable(boolean clickable, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setClickable(clickable);
            }
        }
    }

    public static void setHintTextColor(int color, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setHintTextColor(color);
            }
        }
    }

    /**
     * The same params instance is handed to every view, so each view must sit in a parent that
     * accepts that params type.
     */
    public static void setLayoutParams(ViewGroup.LayoutParams params, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * A listener that returns true from onTouch consumes the event for that view, and this holds
     * for every view in the list.
     */
    public static void setOnTouchListener(View.OnTouchListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(listener);
            }
        }
    }
}
