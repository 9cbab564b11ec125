/*
 * Stateless helpers for empty-string checks, sp and dp conversion through the context's display
 * metrics, and decimal rounding.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

public class AppUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Takes dp first and context second, the reverse of spToPx.
     */
    public static float dpToPx(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static double round(float value, int decimals) {
        double scale = Math.pow(10, decimals);
        // round(3.14159f, 2): 314.159… rounds to 314, and dividing by 100 gives 3.14.
        return Math.round(value * scale) / scale;
    }
}
