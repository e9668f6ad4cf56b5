/*
 * Decodes one drawable once, using the application context, and hands the same bitmap to Drawer
 * for any requested width; Drawer resizes it with a matrix.
 */
package selbelio.sebastian.org.gravitygame.SimulationVisualization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import selbelio.sebastian.org.gravitygame.AndroidInterface.App;

public class PlanetBitmapSource {
    Bitmap mBitmap;
    public PlanetBitmapSource(int resourceID) {
        Context context = App.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling so the bitmap keeps the file's pixel size.
        options.inScaled = false;
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resourceID, options);
    }

    Bitmap getBitmap(int scaledWidth) {
        return mBitmap;
    }
}
