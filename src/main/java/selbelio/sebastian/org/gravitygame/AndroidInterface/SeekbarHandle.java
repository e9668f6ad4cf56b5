/*
 * Caches the seek bar's latest progress for PlanetThrowingTouchHandler, which reads it when a
 * press sets the new planet's mass.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.widget.SeekBar;

public class SeekbarHandle implements SeekBar.OnSeekBarChangeListener {
    /**
     * Stays 0 until the first progress change is reported.
     */
    private int cachedProgress;

    @Override
    public synchronized void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        cachedProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public synchronized int getProgress() {
        return cachedProgress;
    }
}
