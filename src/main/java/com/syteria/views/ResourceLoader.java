/*
 * Maps a ResourceType constant to the matching lookup on the context's Resources and returns the
 * result as a plain Object. The caller must cast it. Primitive results such as colors, integers,
 * dimensions and booleans come back boxed. Animation is the one case that goes through
 * AnimationUtils instead of Resources.
 */
package com.syteria.views;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResourceLoader {
    public static Object loadResource(ResourceType rt, Context context, int id) {
        Object value = null;
        // A null context or an id below 1 skips every lookup and returns null, so callers must
        // check for null. A valid-looking id that is missing from the resources still reaches the
        // Resources call, which throws Resources.NotFoundException.
        if (context != null && id >= 1) {
            switch (rt) {
                case String:
                    value = context.getResources().getString(id);
                    break;
                case ColorStateList:
                    value = context.getResources().getColorStateList(id);
                    break;
                case Color:
                    // getColor returns an int, which is boxed to Integer here; the Dimension case
                    // likewise yields a Float, and DimensionPixelSize and DimensionPixelOffset
                    // yield an Integer.
                    value = context.getResources().getColor(id);
                    break;
                case Dimension:
                    value = context.getResources().getDimension(id);
                    break;
                case DimensionPixelSize:
                    value = context.getResources().getDimensionPixelSize(id);
                    break;
                case DimensionPixelOffset:
                    value = context.getResources().getDimensionPixelOffset(id);
                    break;
                case Boolean:
                    value = context.getResources().getBoolean(id);
                    break;
                case Integer:
                    value = context.getResources().getInteger(id);
                    break;
                case IntArray:
                    value = context.getResources().getIntArray(id);
                    break;
                case Movie:
                    value = context.getResources().getMovie(id);
                    break;
                case StringArray:
                    value = context.getResources().getStringArray(id);
                    break;
                case TextArray:
                    value = context.getResources().getTextArray(id);
                    break;
                case Drawable:
                    value = context.getResources().getDrawable(id);
                    break;
                case Text:
                    value = context.getResources().getText(id);
                    break;
                case Xml:
                    value = context.getResources().getXml(id);
                    break;
                case Animation:
                    value = AnimationUtils.loadAnimation(context, id);
                    break;
            }
        }
        // Also null when rt names a constant with no case in this switch.
        return value;
    }
}
