package com.belteren.cuberush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belteren.cuberush.Render.RBRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The game's start run (see the README): launches RBCubeRushMain and does only the device's part,
 * the music decoder's media info and the GL thread's calls, until the first game over. The tests
 * start the game the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class RBStartRun {

    /**
     * Creates, starts and resumes the activity, then creates the GL surface at a phone's size.
     */
    public static ActivityController<RBCubeRushMain> Launch() {
        // Stands for the device's decoder: every sound lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A new process starts with no input.
        RBRenderer.mCubeXMovement = RBRenderer.mDeltaX = 0;
        ActivityController<RBCubeRushMain> controller = Robolectric.buildActivity(RBCubeRushMain.class).setup();
        Renderer(controller).onSurfaceCreated(null, null);
        Renderer(controller).onSurfaceChanged(null, 1080, 1920);
        return controller;
    }

    public static RBRenderer Renderer(ActivityController<RBCubeRushMain> controller) {
        return controller.get().mRenderer;
    }

    /**
     * One frame 16 ms after the last; the score Handler's messages are delivered on the way.
     */
    public static void Frame(RBRenderer renderer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        renderer.onDrawFrame(null);
    }

    @Test
    public void Play() {
        RBCubeRushMain activity = Launch().get();
        TextView score = activity.findViewById(R.id.scoreText);
        String shown = score.getText().toString();
        System.out.println("Score:" + shown);
        Intent gameOver = null;
        for (int frame = 0; frame < 20000 && gameOver == null; frame++) {
            Frame(activity.mRenderer);
            if (!score.getText().toString().equals(shown)) {
                shown = score.getText().toString();
                System.out.println("Score:" + shown);
            }
            gameOver = shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView finalScore = Robolectric.buildActivity(RBGameOver.class, gameOver).setup().get()
                .findViewById(R.id.finalScore);
        System.out.println(finalScore.getText());
    }
}
