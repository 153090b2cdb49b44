package com.belteren.cuberush;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the final score. Back returns to the game, which has already started a new run.
 */
public class RBGameOver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);
        TextView finalScore = findViewById(R.id.finalScore);
        finalScore.setText(getString(R.string.final_score, getIntent().getIntExtra("Score", 0)));
    }
}
