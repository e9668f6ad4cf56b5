/*
 * Renders simulation objects onto an Android Canvas. Planets are drawn as their kind's bitmap,
 * scaled to the on-screen diameter and centred on the camera-transformed position. Trails are
 * drawn as line segments between stored world points, and their oldest part fades in from
 * transparent. All coordinate conversion goes through the shared CameraTransform, so a camera
 * change takes effect on the next draw.
 */
package selbelio.sebastian.org.gravitygame.SimulationVisualization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.ListIterator;

import selbelio.sebastian.org.gravitygame.Physics.Planet;
import selbelio.sebastian.org.gravitygame.R;
import selbelio.sebastian.org.gravitygame.Toolbox.DoublePoint;

public class Drawer {
    //light gray trails
    private static final int trailColor =  0xFFCCCCCC;

    /**
     * One Paint shared by all trail segments; its colour is rewritten per segment, so it keeps
     * whatever the last segment set.
     */
    Paint trailPaint = new Paint();



    private Bitmap lowResMoon;
    private Bitmap medResMoon;
    private Bitmap highResMoon;

    CameraTransform cameraTransform;

    public Drawer(Context context, CameraTransform cameraTransform) {
        this.cameraTransform = cameraTransform;

        lowResMoon = BitmapFactory.decodeResource(context.getResources(), R.drawable.moon);
        trailPaint.setStrokeWidth(1);

        trailPaint.setColor(trailColor);
    }

    public void draw(Planet planet, Canvas canvas) {
        // Diameter in pixels: radius 10 at zoom 2 gives 40. It is clamped to at least 1 so the
        // scale below is never zero.
        int planetImageSize = (int)(cameraTransform.scaleWorldToScreen(planet.getRadius()) * 2);
        planetImageSize = Math.max(planetImageSize, 1);
        Bitmap sourceBitmap = planet.getmBitmapSource().getBitmap(planetImageSize);

        float sourceHeight = sourceBitmap.getHeight();
        float width = sourceBitmap.getWidth();

        DoublePoint planetPosition = planet.getPosition();
        planetPosition = cameraTransform.worldToScreen(planetPosition);

        //translate by center of world
        //and scale so that the dimensions match those of the planet
        Matrix bitmapTransformMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        // Width alone sets one scale for both axes; for example, a 200-pixel-wide bitmap drawn at
        // 40 pixels gets 0.2.
        float scale = planetImageSize / width;
        float x = (float) planetPosition.x - (planetImageSize / 2.f);
        float y = (float) planetPosition.y - (planetImageSize / 2.f);

        bitmapTransformMatrix.setTranslate(x,y);
        scaleMatrix.setScale(scale, scale);
        // preConcat applies the scale before the translation, so the offset stays in screen pixels
        // and is not shrunk by the scale.
        bitmapTransformMatrix.preConcat(scaleMatrix);

        canvas.drawBitmap(sourceBitmap, bitmapTransformMatrix, null);
    }

    public void draw(PlanetTrail planetTrail, Canvas canvas) {
        LinkedList<DoublePoint> points = planetTrail.getPoints();
        if(points.size() >= 2) {
            // The segment counter starts at 1, so segment 15 gets alpha (int)(255*15/30) = 127;
            // from segment 30 on, the plain trail colour is used. Points run oldest first because
            // PlanetTrail appends at the tail.
            int fadeLength = 30;

            int pointCount = 0;
            ListIterator<DoublePoint> iter = points.listIterator();
            DoublePoint prevPoint = iter.next();
            while(iter.hasNext()) {
                //the oldest segments fade in from transparent
                pointCount += 1;
                if(pointCount >= fadeLength) {
                    trailPaint.setColor(trailColor);
                } else {
                    int fadedTrailColor = 0x00cccccc;
                    int alpha = (int)(255.*pointCount/fadeLength) << 24;
                    fadedTrailColor =  fadedTrailColor | alpha;
                    trailPaint.setColor(fadedTrailColor);
                }
                DoublePoint nextPoint = iter.next();
                DoublePoint shiftedPrevPoint = cameraTransform.worldToScreen(prevPoint);
                DoublePoint shiftedNextPoint = cameraTransform.worldToScreen(nextPoint);
                canvas.drawLine((float)shiftedPrevPoint.x, (float)shiftedPrevPoint.y,
                        (float)shiftedNextPoint.x, (float)shiftedNextPoint.y, trailPaint);
                prevPoint = nextPoint;
            }
        }
    }
}
