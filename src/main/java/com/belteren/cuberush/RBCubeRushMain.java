package com.belteren.cuberush;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belteren.cuberush.Render.RBRenderer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The launcher: the game view with the score over it, the music, and the player's input.
 */
@SuppressWarnings("deprecation")
public class RBCubeRushMain extends Activity {

    /**
     * The game music, made by RBRenderer. It plays while this activity is in front; RBGamePlay
     * pauses it at a miss.
     */
    public static MediaPlayer mediaPlayer;

    // Cube speed for each pixel of a sideways drag.
    private static final float DRAG_SPEED = 5f;
    // A vertical swipe at least this long turns the cube.
    private static final float SWIPE_DISTANCE = 50f;
    private static final float TURN_ANGLE = 22.5f;

    private GLSurfaceView mGLSurfaceView;
    private GoogleApiClient mGoogleApiClient;
    RBRenderer mRenderer;

    private float mTouchStartX, mTouchStartY, mLastTouchX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();

        Dialog loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        mRenderer = new RBRenderer(this, findViewById(R.id.scoreText), loadingDialog, mGoogleApiClient);
        mediaPlayer.setLooping(true);

        mGLSurfaceView = findViewById(R.id.gameView);
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(mRenderer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // A new renderer or a game over asks for the music from the top.
        if (RBRenderer.PlayMusic) {
            mediaPlayer.seekTo(0);
            RBRenderer.PlayMusic = false;
        }
        mediaPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        mediaPlayer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * A sideways drag steers the cube; a vertical swipe turns it by 22.5 degrees, up one way and
     * down the other, keeping the angle within [0, 360).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = mLastTouchX = event.getX();
                mTouchStartY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                RBRenderer.mCubeXMovement = (event.getX() - mLastTouchX) * DRAG_SPEED;
                mLastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float swipeY = event.getY() - mTouchStartY;
                if (Math.abs(swipeY) >= SWIPE_DISTANCE && Math.abs(swipeY) > Math.abs(event.getX() - mTouchStartX)) {
                    float turn = swipeY < 0 ? TURN_ANGLE : -TURN_ANGLE;
                    RBRenderer.mDeltaX = (RBRenderer.mDeltaX + turn + 360f) % 360f;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
