package com.belteren.cuberush;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belteren.cuberush.EntityManager.RBEntityManager;
import com.belteren.cuberush.Render.RBGamePlay;
import com.belteren.cuberush.Render.RBRenderer;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Plays a launched game for the tests as a player would: touches on the activity, frames on the
 * GL thread's part. Also reaches the game's private parts that the tests look at.
 */
public class RBPlayer {

    public static RBGamePlay GamePlay(ActivityController<RBCubeRushMain> game) {
        return RBStartRun.Renderer(game).GamePlay;
    }

    public static RBEntityManager EntityManager(ActivityController<RBCubeRushMain> game) {
        return ReflectionHelpers.getField(RBStartRun.Renderer(game), "mEntityManager");
    }

    /**
     * Whether the game has played the raw sound, once its load completes.
     */
    public static boolean SoundPlayed(RBGamePlay gamePlay, int rawID) {
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(gamePlay, "sound"), "mSoundPool");
        shadowOf(pool).notifyResourceLoaded(rawID, true);
        return shadowOf(pool).wasResourcePlayed(rawID);
    }

    /**
     * Touches down at the screen's middle, moves by dx and dy, and lifts.
     */
    public static void Touch(ActivityController<RBCubeRushMain> game, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = 540, y = 960;
        game.get().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Steers to the lane and turn of the current wall's open window, as its name tells them.
     */
    public static void Fit(ActivityController<RBCubeRushMain> game) {
        String name = GamePlay(game).CurrentWall.Wall.mEntityName;
        if (!name.startsWith("010")) {
            Touch(game, name.startsWith("1") ? -1000 : 1000, 0);
            RunUntil(game, () -> Math.abs(RBRenderer.mCubeXMovement) < 1);
        }
        String turn = name.substring(3);
        int swipes = turn.equals("1000") ? 1 : turn.equals("0001") ? 2 : 0;
        for (int i = 0; i < swipes; i++) {
            Touch(game, 0, -300);
        }
        if (turn.equals("0100")) {
            Touch(game, 0, 300);
        }
    }

    /**
     * Steers away from the current wall's window: to the left lane when it is in the middle.
     */
    public static void Miss(ActivityController<RBCubeRushMain> game) {
        if (GamePlay(game).CurrentWall.Wall.mEntityName.startsWith("010")) {
            Touch(game, -1000, 0);
        }
    }

    /**
     * Draws frames until the condition holds; fails after a minute of game time.
     */
    public static void RunUntil(ActivityController<RBCubeRushMain> game, BooleanSupplier condition) {
        for (int frame = 0; !condition.getAsBoolean(); frame++) {
            if (frame == 3750) {
                throw new AssertionError("not reached in a minute of frames");
            }
            RBStartRun.Frame(RBStartRun.Renderer(game));
        }
    }

    /**
     * Sets one of RBGamePlay's private enum fields, such as WallMovements, to the named value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void SetPrivate(RBGamePlay gamePlay, String field, String enumName, String value) throws Exception {
        Class type = Class.forName(RBGamePlay.class.getName() + "$" + enumName);
        ReflectionHelpers.setField(gamePlay, field, Enum.valueOf(type, value));
    }

    static int Score(RBGamePlay gamePlay) {
        return ReflectionHelpers.getField(gamePlay, "GameScore");
    }
}
