/* Replaces the ad bitmap helper: draws a view, at a given size, into a bitmap. */
package ad.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class AdBitmapUtil {

    private AdBitmapUtil() {
    }

    /**
     * Measures and lays the view out at width x height pixels and draws it.
     *
     * @return the picture, or null when the size is empty
     */
    public static Bitmap getBitmapFromView(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
