/*
 * Tests whole game features through a launched RBCubeRushMain. Each test gets its own activity
 * from RBStartRun.Launch, acts through RBPlayer's touches and frame loops, and reads the renderer,
 * gameplay and entity state through reflection. Frames are stepped by hand, so outcomes that take
 * time, such as a wall rising, a point scored or a game over, are waited for with RunUntil instead
 * of a fixed frame count. A game over shows up as the activity's next started Intent, which is
 * then passed to RBGameOver to read the final score.
 */
package com.belteren.cuberush;

import static com.belteren.cuberush.RBPlayer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belteren.cuberush.EntityManager.RBEntity;
import com.belteren.cuberush.EntityManager.RBEntityManager;
import com.belteren.cuberush.Render.RBCamera;
import com.belteren.cuberush.Render.RBGamePlay;
import com.belteren.cuberush.Render.RBRenderer;
import com.belteren.cuberush.Render.RBVector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's jobs, each through RBCubeRushMain as Robolectric launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class RBCubeRushMainTest {

    /**
     * JUnit makes a new instance for each test, so this initializer gives every test its own
     * launch, and Launch also zeroes the static input fields.
     */
    private final ActivityController<RBCubeRushMain> game = RBStartRun.Launch();

    private RBEntity Cube() {
        // Slot 0 of the parsed entities is the player's cube.
        return EntityManager(game).Entities.get(0);
    }

    private String ScoreText() {
        return ((TextView) game.get().findViewById(R.id.scoreText)).getText().toString();
    }

    private Intent RunToGameOver() {
        // Miss only steers when the window is in the middle lane; a side window is already missed
        // from the middle lane the cube starts in.
        Miss(game);
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the Intent it finds, because getNextStartedActivity
        // consumes it and the same call must both test for it and hold on to it.
        RunUntil(game, () -> (started[0] = shadowOf(game.get()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void StartLoadsTheSceneAndClosesTheLoadingDialogAfterTheFirstFrame() {
        RBEntityManager entities = EntityManager(game);
        assertEquals(5, entities.Entities.size());
        assertEquals(12, entities.WallEntities.size());
        assertNotEquals(0, entities.Entities.get(0).mTextureDataHandle);
        assertNotEquals(0, entities.WallEntities.get(11).Wall.mEmissiveDataHandle);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog stays up through launch and surface creation and closes only once a
        // frame has been drawn.
        RBStartRun.Frame(RBStartRun.Renderer(game));
        assertFalse(loading.isShowing());
        assertTrue(RBCubeRushMain.mediaPlayer.isPlaying());
    }

    @Test
    public void SidewaysDragMovesCubeAndCameraToTheClampedLane() {
        RBCamera camera = ReflectionHelpers.getField(RBStartRun.Renderer(game), "GameCamera");
        assertEquals("where the renderer puts it", 100, camera.GetPosZ(), 0);
        // A 1000-pixel drag asks for far more movement than the lane allows; frames run until the
        // movement has died down, which leaves the cube and the camera at the edge, 30.
        Touch(game, 1000, 0);
        RunUntil(game, () -> Math.abs(RBRenderer.mCubeXMovement) < 1);
        assertEquals(30, Cube().GetPosX(), 0);
        assertEquals(30, camera.GetPosX(), 0);
        Touch(game, -50, 0);
        RunUntil(game, () -> Math.abs(RBRenderer.mCubeXMovement) < 1);
        // A 50-pixel drag back moves the cube only part of the way, and the camera still follows
        // it exactly.
        assertTrue(Cube().GetPosX() < 30 && Cube().GetPosX() > 0);
        assertEquals(Cube().GetPosX(), camera.GetPosX(), 0.001);
    }

    @Test
    public void VerticalSwipeTurnsTheCube() {
        // An upward 300-pixel swipe adds 22.5 to mDeltaX, and the next frame shows it as the
        // cube's Z rotation.
        Touch(game, 0, -300);
        RBStartRun.Frame(RBStartRun.Renderer(game));
        RBVector3 rotation = ReflectionHelpers.getField(Cube(), "mModelRotation");
        assertEquals(22.5f, rotation.z, 0);
        // Two downward swipes take 45 off: 22.5 - 22.5 gives 0, then 0 - 22.5 + 360 wraps round to
        // 337.5 through onTouchEvent's modulo.
        Touch(game, 0, 300);
        Touch(game, 0, 300);
        assertEquals(337.5f, RBRenderer.mDeltaX, 0);
        // A 30-pixel swipe is shorter than SWIPE_DISTANCE (50), so it changes nothing.
        Touch(game, 0, 30);
        assertEquals(337.5f, RBRenderer.mDeltaX, 0);
    }

    @Test
    public void WallRisesAdvancesAndSinksThenTheNextComes() {
        RBGamePlay gamePlay = GamePlay(game);
        RBEntity wall = gamePlay.CurrentWall.Wall;
        RBEntity door = EntityManager(game).Entities.get(3);
        Fit(game);
        // The wall starts below the track at Y -140 and Z -321; it rises first, playing wallmov1,
        // and only moves forward once it is fully up at Y 0, with the door moved to Z 22 by then.
        RunUntil(game, () -> wall.GetPosY() > -140);
        assertTrue(SoundPlayed(gamePlay, R.raw.wallmov1));
        RunUntil(game, () -> wall.GetPosZ() > -321);
        assertEquals(0, wall.GetPosY(), 0);
        assertEquals(22, door.GetPosZ(), 0);
        // The wall starts sinking only after it has reached Z 20 or more, and by then the door is
        // back at 42.
        RunUntil(game, () -> wall.GetPosY() < 0);
        assertTrue(wall.GetPosZ() >= 20);
        assertTrue(door.GetPosZ() >= 42);
        RunUntil(game, () -> gamePlay.CurrentWall.Wall != wall);
        // Once the next wall is current, the finished wall is back at its start, Z -321.
        assertEquals(-321, wall.GetPosZ(), 0);
    }

    @Test
    public void PassingAWallScoresAndPlaysItsSound() {
        Fit(game);
        RunUntil(game, () -> Score(GamePlay(game)) == 1);
        // The score reaches the TextView through the renderer's Handler, so one more frame, which
        // idles the main looper, is needed before the text shows " 1".
        RBStartRun.Frame(RBStartRun.Renderer(game));
        assertEquals(" 1", ScoreText());
        assertTrue(SoundPlayed(GamePlay(game), R.raw.wallcomplete));
    }

    @Test
    public void MissEndsTheRunWithTheScoreAndBackStartsANewOne() throws Exception {
        // Score 3 must reach RBGameOver's text through the Intent it receives.
        ReflectionHelpers.setField(GamePlay(game), "GameScore", 3);
        // A fast wall with a coin and a held stop, as a run past score 3 may leave them.
        SetPrivate(GamePlay(game), "WallMovements", "WallVariousMovements", "FastWall");
        ReflectionHelpers.setField(GamePlay(game), "DefaultWallSpeed", 225f);
        ReflectionHelpers.setField(GamePlay(game), "hasFreeWall", true);
        ReflectionHelpers.setField(GamePlay(game), "StopWall", true);
        Intent gameOver = RunToGameOver();
        // The music has stopped before RBGameOver is built.
        assertFalse(RBCubeRushMain.mediaPlayer.isPlaying());
        assertTrue(SoundPlayed(GamePlay(game), R.raw.gameover));
        TextView finalScore = Robolectric.buildActivity(RBGameOver.class, gameOver).setup().get()
                .findViewById(R.id.finalScore);
        assertTrue(finalScore.getText().toString().contains("Score: 3"));

        // Leaving and coming back, as Back from RBGameOver does, must find a run that has been
        // reset: score 0, the cube centred, Normal walls at 130, and no coin or held stop.
        game.pause().stop();
        game.start().resume();
        assertTrue(RBCubeRushMain.mediaPlayer.isPlaying());
        assertEquals(0, Score(GamePlay(game)));
        assertEquals(100, GamePlay(game).LaunchIn);
        assertEquals(0, Cube().GetPosX(), 0);
        assertEquals("Normal", ReflectionHelpers.getField(GamePlay(game), "WallMovements").toString());
        assertEquals(130, (float) ReflectionHelpers.getField(GamePlay(game), "DefaultWallSpeed"), 0);
        assertFalse((boolean) ReflectionHelpers.getField(GamePlay(game), "hasFreeWall"));
        assertFalse((boolean) ReflectionHelpers.getField(GamePlay(game), "StopWall"));
        assertEquals("the coin waits with the new wall", -321, EntityManager(game).Entities.get(4).GetPosZ(), 0);
        RBStartRun.Frame(RBStartRun.Renderer(game));
        // The game over asked for the music from the top, so onResume seeks to 0, and after one 16
        // ms frame the position is still under a second.
        assertTrue(RBCubeRushMain.mediaPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void AchievementUnlocksAtTenPointsWhileSignedIn() {
        ReflectionHelpers.setField(GamePlay(game), "GameScore", 9);
        // Starting from 9, passing one wall reaches 10, and exactly one "Games" log entry, the
        // unlock, is written.
        Fit(game);
        RunUntil(game, () -> Score(GamePlay(game)) == 10);
        assertEquals("unlock achievement_welcome_to_the_cube", ShadowLog.getLogsForTag("Games").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("Games").size());
    }

    @Test
    public void GameOverSubmitsTheScoreWhileSignedInOnly() {
        ReflectionHelpers.setField(GamePlay(game), "GameScore", 7);
        // The first game over happens while the client is connected by onStart, so the score is
        // submitted.
        RunToGameOver();
        assertEquals("submitScore YOUR_LEADERBOARD_ID 7", ShadowLog.getLogsForTag("Games").get(0).msg);

        ShadowLog.clear();
        // onStop disconnects the client, so a second game over after it logs nothing.
        game.pause().stop();
        RunToGameOver();
        assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
    }

    @Test
    public void MusicPausesWhenTheGameLeavesAndGoesOnWhenItReturns() {
        // More than a second of music plays first, so that a restart from 0 would show.
        RunUntil(game, () -> RBCubeRushMain.mediaPlayer.getCurrentPosition() > 1000);
        game.pause();
        assertFalse(RBCubeRushMain.mediaPlayer.isPlaying());
        game.resume();
        assertTrue(RBCubeRushMain.mediaPlayer.isPlaying());
        // A plain pause does not ask for the music from the top, so onResume carries on from where
        // it stopped.
        assertTrue(RBCubeRushMain.mediaPlayer.getCurrentPosition() > 1000);
    }

    @Test
    public void RecreatedSurfaceReloadsTexturesAndRestartsWithoutParsingAgain() {
        RBRenderer renderer = RBStartRun.Renderer(game);
        ReflectionHelpers.setField(renderer.GamePlay, "GameScore", 4);
        int texture = Cube().mTextureDataHandle;
        RBGamePlay first = renderer.GamePlay;
        // A second onSurfaceCreated, as after a lost GL context, keeps the entity counts at 5 and
        // 12, so the XML is not parsed again; the textures get new handles and a fresh RBGamePlay
        // starts at score 0.
        renderer.onSurfaceCreated(null, null);
        assertEquals(5, EntityManager(game).Entities.size());
        assertEquals(12, EntityManager(game).WallEntities.size());
        assertNotEquals(texture, Cube().mTextureDataHandle);
        assertNotSame(first, renderer.GamePlay);
        assertEquals(0, Score(renderer.GamePlay));
    }
}
