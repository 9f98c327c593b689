/*
 * Passes a null Paint, so the layer is drawn without extra paint settings.
 */
package widget;

import android.view.View;

/** Sets a view's layer type (software layers for text too large for a hardware texture). */
public class LayerUtils {
    public static void setLayerType(View view, int layerType) {
        view.setLayerType(layerType, null);
    }
}
