/*
 * Tests RBGamePlay's rules by calling its update and check methods directly on the instance a
 * launched game built, always with a fixed step of 0.1 seconds. The walls, cube, door and camera
 * are the real scene objects, and private state is set through reflection and RBPlayer.SetPrivate
 * so each case starts from a chosen movement, stage or score. Randomness is pinned by replacing
 * the gameplay's Random fields with Pick, whose nextInt returns an index chosen from the bound it
 * is given.
 */
package com.belteren.cuberush.Render;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.belteren.cuberush.EntityManager.RBEntity;
import com.belteren.cuberush.R;
import com.belteren.cuberush.RBCubeRushMain;
import com.belteren.cuberush.RBPlayer;
import com.belteren.cuberush.RBStartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * The rules of a run, through the RBGamePlay that the launched game made.
 */
@RunWith(RobolectricTestRunner.class)
public class RBGamePlayTest {

    /**
     * Field initializers run in order, so each field can use the launch and the fields above it.
     */
    private final ActivityController<RBCubeRushMain> game = RBStartRun.Launch();
    private final RBRenderer renderer = RBStartRun.Renderer(game);
    private final RBGamePlay gamePlay = renderer.GamePlay;
    private final RBEntity cube = RBPlayer.EntityManager(game).Entities.get(0);
    private final RBEntity door = RBPlayer.EntityManager(game).Entities.get(3);
    private final RBCamera camera = ReflectionHelpers.getField(renderer, "GameCamera");

    /**
     * Finds a wall by its entity name; a name that matches no wall fails the test with that name.
     */
    private RBWall Wall(String name) {
        for (RBWall wall : RBPlayer.EntityManager(game).WallEntities) {
            if (wall.Wall.mEntityName.equals(name)) {
                return wall;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Returns a Random whose nextInt(bound) answers with indexOfBound(bound); for example, bound
     * -> bound - 1 always picks the last option, while Random's other methods behave as usual.
     */
    private static Random Pick(IntUnaryOperator indexOfBound) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return indexOfBound.applyAsInt(bound);
            }
        };
    }

    @Test
    public void CheckCubeToWallMatchesTheWindowsOfTheWallsMovement() throws Exception {
        gamePlay.CurrentWall = Wall("1001000");
        // Each movement changes which cube state fits the same wall: a Z flip moves the window to
        // the other lane, an X flip reverses the turn, XZFlip does both, and FastWall and the hold
        // movements match Normal, XFlip and ZFlip.
        String[][] cases = {
                // movement, the fitting cube, a cube that fits another movement's window
                {"Normal", "LeftMinus22Rot", "LeftPos22Rot"},
                {"FastWall", "LeftMinus22Rot", "RightMinus22Rot"},
                {"XFlip", "LeftPos22Rot", "LeftMinus22Rot"},
                {"XRotHold", "LeftPos22Rot", "RightPos22Rot"},
                {"ZFlip", "RightMinus22Rot", "LeftMinus22Rot"},
                {"ZRotHold", "RightMinus22Rot", "RightPos22Rot"},
                {"XZFlip", "RightPos22Rot", "RightMinus22Rot"}};
        for (String[] movement : cases) {
            RBPlayer.SetPrivate(gamePlay, "WallMovements", "WallVariousMovements", movement[0]);
            gamePlay.CState = RBGamePlay.CubeState.valueOf(movement[1]);
            assertTrue(movement[0], gamePlay.CheckCubeToWall());
            gamePlay.CState = RBGamePlay.CubeState.valueOf(movement[2]);
            assertFalse(movement[0], gamePlay.CheckCubeToWall());
        }
        // A middle window with a 45-degree turn still fits Middle45Rot under XZFlip, because
        // mirroring the middle lane and a 45-degree turn leaves both the same.
        gamePlay.CurrentWall = Wall("0100001");
        RBPlayer.SetPrivate(gamePlay, "WallMovements", "WallVariousMovements", "XZFlip");
        gamePlay.CState = RBGamePlay.CubeState.Middle45Rot;
        assertTrue(gamePlay.CheckCubeToWall());
    }

    private RBGamePlay.CubeState Classify(float x, float deltaX) {
        // The movement is zeroed so that UpdatePlayer classifies x without moving the cube.
        RBRenderer.mCubeXMovement = 0;
        RBRenderer.mDeltaX = deltaX;
        cube.SetPosX(x);
        // The lane's margin follows the turn of the call before.
        gamePlay.UpdatePlayer(cube, 0.1f, camera);
        gamePlay.UpdatePlayer(cube, 0.1f, camera);
        return gamePlay.CState;
    }

    @Test
    public void UpdatePlayerSortsTheCubeIntoLanesAndTurns() {
        // Without a turn, the middle lane takes -2.5 and 2.4 but not -2.6 or 2.5; the left lane
        // starts below -27.5 and the right lane at 27.5.
        float[] middle = {0, 2.4f, -2.5f}, none = {2.5f, -2.6f, -27.5f, 27.4f, 15};
        for (float x : middle) assertEquals("x " + x, RBGamePlay.CubeState.MiddleNoRot, Classify(x, 0));
        for (float x : none) assertEquals("x " + x, RBGamePlay.CubeState.None, Classify(x, 0));
        assertEquals(RBGamePlay.CubeState.LeftNoRot, Classify(-27.6f, 0));
        assertEquals(RBGamePlay.CubeState.RightNoRot, Classify(27.5f, 0));
        // With a 45-degree turn the margins change: 5.9 is still middle but 6 is not, and the
        // sides are reached by 24 and -24.1.
        assertEquals(RBGamePlay.CubeState.Middle45Rot, Classify(5.9f, 45));
        assertEquals(RBGamePlay.CubeState.None, Classify(6, 45));
        assertEquals(RBGamePlay.CubeState.Right45Rot, Classify(24, 45));
        assertEquals(RBGamePlay.CubeState.Left45Rot, Classify(-24.1f, 45));

        // Turns repeat every 90 degrees, so each row's four angles classify as the same state.
        float[][] turns = {{45, 135, 225, 315}, {22.5f, 112.5f, 202.5f, 292.5f}, {67.5f, 157.5f, 247.5f, 337.5f}, {0, 90, 180, 270}};
        RBGamePlay.CubeState[] states = {RBGamePlay.CubeState.Middle45Rot, RBGamePlay.CubeState.MiddleMinus22Rot,
                RBGamePlay.CubeState.MiddlePos22Rot, RBGamePlay.CubeState.MiddleNoRot};
        for (int i = 0; i < turns.length; i++) {
            for (float turn : turns[i]) assertEquals("turn " + turn, states[i], Classify(0, turn));
        }
    }

    @Test
    public void UpdatePlayerMovesCubeAndCameraTogetherWithinTheLanes() {
        // A huge movement is clamped, leaving the cube and the camera at the lane edge, 30.
        RBRenderer.mCubeXMovement = 10000;
        gamePlay.UpdatePlayer(cube, 0.1f, camera);
        assertEquals(30, cube.GetPosX(), 0);
        assertEquals(30, camera.GetPosX(), 0);
        // -100 ends the call at -70, and the cube moves by -70 * 0.1 = -7, from 30 to 23, so the
        // movement is scaled by 0.7 before the step is applied.
        RBRenderer.mCubeXMovement = -100;
        gamePlay.UpdatePlayer(cube, 0.1f, camera);
        assertEquals(-70, RBRenderer.mCubeXMovement, 0.001);
        assertEquals(23, cube.GetPosX(), 0.001);
        assertEquals(23, camera.GetPosX(), 0.001);
        RBRenderer.mCubeXMovement = -10000;
        gamePlay.UpdatePlayer(cube, 0.1f, camera);
        assertEquals(-30, cube.GetPosX(), 0);
        assertEquals(-30, camera.GetPosX(), 0);
    }

    @Test
    public void UpdateWallsRisesAdvancesAndSinksTheWallWithTheDoor() {
        RBEntity wall = gamePlay.CurrentWall.Wall;
        // One step from Y -140 rises 25, to -115, which is 250 per second, and the door goes
        // straight to 22.
        gamePlay.UpdateWalls(0.1f);
        assertEquals(-115, wall.GetPosY(), 0.001);
        assertEquals(22, door.GetPosZ(), 0.001);
        assertTrue(RBPlayer.SoundPlayed(gamePlay, R.raw.wallmov1));
        int calls = 1;
        while (wall.GetPosZ() == -321) {
            gamePlay.UpdateWalls(0.1f);
            calls++;
        }
        // Six calls to rise, the last of them the first of ten at the top.
        assertEquals(15, calls);
        assertEquals(0, wall.GetPosY(), 0);
        // The first forward step moves 13, which is 130 per second at Normal's speed.
        assertEquals(-321 + 13, wall.GetPosZ(), 0.001);

        // Placed at Z 20, the wall sends the door back to 42 while it still stands at Y 0, and the
        // next call sinks it by 44.
        wall.SetPosZ(20);
        gamePlay.UpdateWalls(0.1f);
        assertEquals(42, door.GetPosZ(), 0.001);
        assertEquals(0, wall.GetPosY(), 0);
        gamePlay.UpdateWalls(0.1f);
        assertEquals(-44, wall.GetPosY(), 0.001);
        wall.SetPosY(-190);
        gamePlay.UpdateWalls(0.1f);
        gamePlay.UpdateWalls(0.1f);
        assertEquals(-165, wall.GetPosY(), 0.001);
    }

    @Test
    public void UpdateWallsTurnsAndSpeedsEachMovement() throws Exception {
        RBEntity wall = gamePlay.CurrentWall.Wall;
        // XFlip turns X at 120 degrees per second and stops at 270, ZFlip turns Z at 100 and stops
        // at 180, and XZFlip turns Z at 300 first and then X; FastWall runs 150 at Z -300 and 300
        // at Z -200; the hold movements keep their angle at Z -150 and -135 and turn again at
        // -125.
        Object[][] cases = {
                // movement, Z and angles X, Z before; speed and angles X, Z after one tenth of a second
                {"Normal", -300f, 90f, 0f, 130f, 90f, 0f},
                {"XFlip", -300f, 90f, 0f, 150f, 102f, 0f},
                {"XFlip", -300f, 265f, 0f, 150f, 270f, 0f},
                {"ZFlip", -300f, 90f, 0f, 150f, 90f, 10f},
                {"ZFlip", -300f, 90f, 175f, 150f, 90f, 180f},
                {"XZFlip", -300f, 90f, 0f, 150f, 90f, 30f},
                {"XZFlip", -300f, 90f, 180f, 150f, 120f, 180f},
                {"FastWall", -200f, 90f, 0f, 300f, 90f, 0f},
                {"FastWall", -300f, 90f, 0f, 150f, 90f, 0f},
                {"XRotHold", -200f, 175f, 0f, 100f, 180f, 0f},
                {"XRotHold", -150f, 180f, 0f, 100f, 180f, 0f},
                {"XRotHold", -135f, 180f, 0f, 100f, 180f, 0f},
                {"XRotHold", -125f, 180f, 0f, 100f, 192f, 0f},
                {"ZRotHold", -200f, 90f, 85f, 100f, 90f, 90f},
                {"ZRotHold", -135f, 90f, 90f, 100f, 90f, 90f},
                {"ZRotHold", -125f, 90f, 90f, 100f, 90f, 102f}};
        // Each case restarts from the GoZF stage, and the speed is the Z moved in 0.1 seconds
        // times 10.
        for (Object[] c : cases) {
            String movement = (String) c[0];
            RBPlayer.SetPrivate(gamePlay, "WallStage", "State", "GoZF");
            RBPlayer.SetPrivate(gamePlay, "WallMovements", "WallVariousMovements", movement);
            wall.SetPosZ((float) c[1]);
            gamePlay.WallAngleX = (float) c[2];
            gamePlay.WallAngleZ = (float) c[3];
            gamePlay.UpdateWalls(0.1f);
            assertEquals(movement + " speed", (float) c[4], (wall.GetPosZ() - (float) c[1]) * 10, 0.01);
            assertEquals(movement + " X", (float) c[5], gamePlay.WallAngleX, 0.01);
            assertEquals(movement + " Z", (float) c[6], gamePlay.WallAngleZ, 0.01);
        }
    }

    /**
     * Puts the current wall where a sunk wall ends up, Y -190 at Z 25, and marks it completed, so
     * that CheckWall finishes it and picks the next one; returns the finished wall.
     */
    private RBWall SinkAndCheck(int score) {
        RBWall finished = gamePlay.CurrentWall;
        ReflectionHelpers.setField(gamePlay, "mWallCompleted", true);
        gamePlay.GameScore = score;
        finished.Wall.SetPosition(0, -190, 25);
        gamePlay.CheckWall(renderer.mHandler, 0.1f);
        return finished;
    }

    private void AssertNextWall(String movement, float speed) {
        assertEquals(movement, ReflectionHelpers.getField(gamePlay, "WallMovements").toString());
        assertEquals(speed, (float) ReflectionHelpers.getField(gamePlay, "DefaultWallSpeed"), 0);
    }

    @Test
    public void CheckWallStepsTheSpeedThenPicksRandomMovements() throws Exception {
        // WallAngleX starts at 200 to show that CheckWall puts it back to 90.
        gamePlay.WallAngleX = 200;
        ReflectionHelpers.setField(gamePlay, "NextWallID", Pick(bound -> bound - 1));
        RBWall finished = SinkAndCheck(1);
        assertEquals("any of the twelve walls can come next", "0010001", gamePlay.CurrentWall.Wall.mEntityName);
        assertEquals(-140, finished.Wall.GetPosY(), 0);
        assertEquals(-321, finished.Wall.GetPosZ(), 0);
        assertEquals(90, gamePlay.WallAngleX, 0);
        assertFalse((boolean) ReflectionHelpers.getField(gamePlay, "mWallCompleted"));
        AssertNextWall("Normal", 130);
        // Scores 1 to 3 keep Normal movement and raise DefaultWallSpeed by 10 for each point, from
        // 130 to 150.
        SinkAndCheck(2);
        AssertNextWall("Normal", 140);
        SinkAndCheck(3);
        AssertNextWall("Normal", 150);

        // From score 4 the two Random fields choose: movement index 1 gives XFlip and index 6
        // gives FastWall, and speed index 4 gives 225; the FastWall pick sets hasFreeWall, while
        // the XFlip pick does not.
        ReflectionHelpers.setField(gamePlay, "WallMovementType", Pick(bound -> 1));
        ReflectionHelpers.setField(gamePlay, "WallSpeedValue", Pick(bound -> 4));
        SinkAndCheck(4);
        AssertNextWall("XFlip", 225);
        assertFalse((boolean) ReflectionHelpers.getField(gamePlay, "hasFreeWall"));
        ReflectionHelpers.setField(gamePlay, "WallMovementType", Pick(bound -> 6));
        SinkAndCheck(4);
        AssertNextWall("FastWall", 225);
        assertTrue((boolean) ReflectionHelpers.getField(gamePlay, "hasFreeWall"));
    }

    @Test
    public void FreeWallCoinPassesTheNextWall() {
        ReflectionHelpers.setField(gamePlay, "hasFreeWall", true);
        // After switching to a new wall at score 5, a cube in state None would miss, yet the coin
        // passes the wall: the score goes to 6, the coin's sound plays and no RBGameOver is
        // started.
        SinkAndCheck(5);
        gamePlay.CState = RBGamePlay.CubeState.None;
        gamePlay.CheckWall(renderer.mHandler, 0.1f);
        assertEquals(6, gamePlay.GameScore);
        assertTrue(RBPlayer.SoundPlayed(gamePlay, R.raw.freewallsound));
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }
}
