/*
 * Shows the game layout in full screen and hands the activity to GameElements, which connects the
 * game to that layout.
 */
package selbelio.sebastian.org.gravitygame.AndroidInterface;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import selbelio.sebastian.org.gravitygame.GameElements;
import selbelio.sebastian.org.gravitygame.R;

public class GameActivity extends AppCompatActivity {


    GameElements gameElements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        AndroidUtilities.makeFullScreen(this);
        setContentView(R.layout.activity_game);
        // Comes after setContentView because GameElements looks up its views in this layout.
        createGameElements();
    }

    private void createGameElements() {
        gameElements = new GameElements(this);
    }

}
