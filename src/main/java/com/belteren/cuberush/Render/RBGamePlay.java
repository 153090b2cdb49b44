/*
 * Runs the per-frame rules of a lane game in which a cube slides between three lanes at X -30, 0
 * and 30 and turns to fixed angles, while walls with shaped windows rise, travel toward it and
 * drop away. UpdatePlayer turns the renderer's shared static movement and angle values into a
 * lane-and-rotation state. UpdateWalls drives the current wall through its rise, approach and drop
 * stages. CheckWall compares the cube's state with the wall's open windows to score a pass or end
 * the run, and after each dropped wall it picks a random next wall and, past a score of 3, a
 * random movement mode and speed. GameOver resets the shared state, reports the score and opens
 * the game-over screen.
 */
package com.belteren.cuberush.Render;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.belteren.cuberush.EntityManager.RBEntity;
import com.belteren.cuberush.R;
import com.belteren.cuberush.RBCubeRushMain;
import com.belteren.cuberush.RBGameOver;
import com.belteren.cuberush.RBSoundPool;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Random;

public class RBGamePlay
{

	/**
	 * Speed in units per second for the current wall stage; each stage of UpdateWalls overwrites
	 * it: 250 while rising, the per-mode value while approaching, 220 while dropping.
	 */
	private float WallSpeed = 130f;
    /**
     * Approach speed for the current wall, set by CheckWall from the score or from GetWallSpeed
     * and copied into WallSpeed at the start of each approach frame.
     */
    private float DefaultWallSpeed = 130f;

     public boolean WallsLoaded = false;

    private RBSoundPool sound;

    /**
     * Lets the wall-movement sound play once per rise: the rise stage clears it after playing, and
     * the approach stage and GameOver set it again.
     */
    private boolean PlaySound = true;

    public GameState GState;
    /**
     * Lane-and-rotation state computed by UpdatePlayer and read by CheckCubeToWall; None when the
     * cube is between lanes.
     */
    public CubeState CState;
    /**
     * Rotation-only state (NoRot, Minus22Rot, Pos22Rot or m45Rot) derived from RBRenderer.mDeltaX.
     * It is null until the first UpdatePlayer call ends, so on that first call no lane state is
     * set unless the cube is off every lane.
     */
    public CubeState CubeRotState;

    private Context mContext;
    /**
     * Walls passed in the current run; it drives difficulty in CheckWall and the achievements, and
     * GameOver zeroes it after putting it into the intent.
     */
    int GameScore;

    private GoogleApiClient mGoogleApiClient;

    float mGravity = -9.8f;

    /**
     * Shared scene entities: index 0 is reset to the origin by GameOver, index 3 becomes FrontDoor
     * and index 4 FreeWall, so the list needs at least five entries.
     */
    private ArrayList<RBEntity> mEntities;
    private ArrayList<RBWall> mWallEntities;

    /**
     * Movement mode of the current wall; it selects both the approach animation in UpdateWalls and
     * the window set that CheckCubeToWall compares.
     */
    private WallVariousMovements WallMovements = WallVariousMovements.Normal;

    public int LaunchIn = 100;
    /**
     * Counts UpdateWalls calls while the wall sits at Y 0, so the pause before the approach lasts
     * 10 frames, not a fixed time.
     */
    public int WallTimer = 0;
    /**
     * True from the moment a wall is passed until it has dropped to Y -190 and CheckWall has set
     * up the next one; while true, CheckWall does not judge the cube again.
     */
    private boolean mWallCompleted = false;

    /**
     * Half-width of the X band around each lane that counts as being in that lane; UpdatePlayer
     * widens it from 2.5 to 6 at the 45 degree angle.
     */
    public float Margin = 2.5f;

    /**
     * In the hold modes, pins the rotation at its midpoint while the wall is still far away (Z
     * below -140).
     */
    private boolean StopWall = false;

    private Random NextWallID = new Random();
    private Random WallStateType = new Random();
    private Random WallMovementType = new Random();
    private Random WallSpeedValue = new Random();
    public int RandomWallID;

    /**
     * When true, the next CheckWall judgement passes whatever the cube's state, and UpdateScore
     * plays the free-wall sound.
     */
    private boolean freeWall = false;

    /**
     * Whether the FreeWall entity travels with the current wall; it is only set true for the
     * Normal and FastWall modes.
     */
    private boolean hasFreeWall = false;

	/**
	 * Needs a non-empty wall list and at least five entities. The first wall is marked
	 * WallState.Normal, and the free wall is placed at the lane of that wall's first open normal
	 * window.
	 */
	public RBGamePlay(Context context, ArrayList<RBEntity> Entities, ArrayList<RBWall> mWallEntities, GoogleApiClient mGoogleApiClient)
	{
        this.mGoogleApiClient = mGoogleApiClient;

		mEntities = Entities;
        this.mWallEntities = mWallEntities;

        GState = GameState.MainMenu;
        GameScore = 0;

        mContext = context;

        sound = new RBSoundPool(context);

        // nextInt(size) gives 0 to size - 1, any of the walls; an empty wall list throws
        // IllegalArgumentException.
        RandomWallID = NextWallID.nextInt (this.mWallEntities.size());
        CurrentWall = this.mWallEntities.get(RandomWallID);
        CurrentWall.mWallState = RBWall.WallState.Normal;

        FrontDoor = mEntities.get(3);

        FreeWall = mEntities.get(4);

        SetFreeWallPos();
	}

    /**
     * X positions of the left, middle and right lanes; UpdatePlayer clamps the cube to the outer
     * two, and SetFreeWallPos places the free wall on one of the three.
     */
    private final float MinCubeMovement = -30, MiddleCubeMovement = 0, MaxCubeMovement = 30;

    public enum GameState
    {
        MainMenu,
        StartGame,
        Gameover
    }

    /**
     * Lane-and-rotation combinations stored in CState, plus four rotation-only values at the end
     * stored in CubeRotState; None means between lanes.
     */
    public enum CubeState
    {
        None,
        LeftMinus22Rot,
        Left45Rot,
        LeftPos22Rot,
        LeftNoRot,
        MiddleMinus22Rot,
        Middle45Rot,
        MiddlePos22Rot,
        MiddleNoRot,
        RightMinus22Rot,
        Right45Rot,
        RightPos22Rot,
        RightNoRot,
        Minus22Rot,
        Pos22Rot,
        m45Rot,
        NoRot
    }

    public enum CubeRotState
    {
        MiddleRot,
        LeftRot,
        RightRot
    }

	/**
	 * The lane state here uses the rotation found on the previous call, because CubeRotState is
	 * only reassigned at the end.
	 */
	public void UpdatePlayer(RBEntity Cube, float FrameTime, RBCamera GameCamera)
    {

        //Camera Movement
        RBRenderer.mCubeXMovement *= 0.7f;
        // The shared movement was just scaled by 0.7, so a value of 100 moves 70, then 49, then
        // 34.3 times FrameTime over three calls; cube and camera get the same offset, which keeps
        // them aligned.
        GameCamera.MoveLocalX(RBRenderer.mCubeXMovement * FrameTime);
        Cube.MoveLocalX(RBRenderer.mCubeXMovement * FrameTime);
        // Clamping at -30 or 30 also snaps the camera, so both stay at the edge lane.
        if(Cube.GetPosX() <= MinCubeMovement)
        {
            Cube.SetPosX(MinCubeMovement);
            GameCamera.SetPosX(MinCubeMovement);
        }
        if(Cube.GetPosX() >= MaxCubeMovement)
        {
            Cube.SetPosX(MaxCubeMovement);
            GameCamera.SetPosX(MaxCubeMovement);
        }

        // Margin takes the rotation from the previous call, as CubeRotState is reassigned below.
        if(CubeRotState == CubeState.m45Rot)
            Margin = 6.0f;
        else
            Margin = 2.5f;

        //Cube Position
        if(Cube.GetPosX() >= MiddleCubeMovement - Margin && Cube.GetPosX() < MiddleCubeMovement + Margin)
        {
            // Each band is half-open, [lane - Margin, lane + Margin). With Margin 2.5, X 2.4 is
            // middle but X 2.5 falls through every band to None; at 45 degrees the middle band
            // widens to [-6, 6).
            if(CubeRotState == CubeState.NoRot)
            {
                CState = CubeState.MiddleNoRot;
            }
            if(CubeRotState == CubeState.Minus22Rot)
            {
                CState = CubeState.MiddleMinus22Rot;
            }
            if(CubeRotState == CubeState.Pos22Rot)
            {
                CState = CubeState.MiddlePos22Rot;
            }
            if(CubeRotState == CubeState.m45Rot)
            {
                CState = CubeState.Middle45Rot;
            }
        }
        else if(Cube.GetPosX() >= MinCubeMovement - Margin && Cube.GetPosX() < MinCubeMovement + Margin)
        {
            // Because of the clamp at -30, only the part of this band from -30 up to -27.5 (or -24
            // at 45 degrees) is reachable.
            if(CubeRotState == CubeState.NoRot)
            {
                CState = CubeState.LeftNoRot;
            }
            if(CubeRotState == CubeState.Minus22Rot)
            {
                CState = CubeState.LeftMinus22Rot;
            }
            if(CubeRotState == CubeState.Pos22Rot)
            {
                CState = CubeState.LeftPos22Rot;
            }
            if(CubeRotState == CubeState.m45Rot)
            {
                CState = CubeState.Left45Rot;
            }
        }
        else if(Cube.GetPosX() >= MaxCubeMovement - Margin && Cube.GetPosX() < MaxCubeMovement + Margin)
        {
            // The right band spans [27.5, 32.5) with Margin 2.5, so the clamped X of exactly 30
            // still falls inside it.
            if(CubeRotState == CubeState.NoRot)
            {
                CState = CubeState.RightNoRot;
            }
            if(CubeRotState == CubeState.Minus22Rot)
            {
                CState = CubeState.RightMinus22Rot;
            }
            if(CubeRotState == CubeState.Pos22Rot)
            {
                CState = CubeState.RightPos22Rot;
            }
            if(CubeRotState == CubeState.m45Rot)
            {
                CState = CubeState.Right45Rot;
            }
        }
        else
        {
            // Between lanes no window can match, so CheckCubeToWall returns false for this state.
            CState = CubeState.None;
        }

        // Exact float comparison: only these four angles count as 45 degrees, and this check comes
        // first, so they are never tested as text.
        if(RBRenderer.mDeltaX == 45.0f || RBRenderer.mDeltaX == 135.0f || RBRenderer.mDeltaX == 225.0f || RBRenderer.mDeltaX == 315.0f)
        {
            CubeRotState = CubeState.m45Rot;
        }
        else if(String.valueOf(RBRenderer.mDeltaX).contains("2.5")) // -22.5f
        {
            // Matches any angle whose decimal text contains 2.5, such as 22.5, 112.5, 202.5 or
            // 292.5.
            CubeRotState = CubeState.Minus22Rot;
        }
        else if(String.valueOf(RBRenderer.mDeltaX).contains("7.5")) // 22.5f
        {
            // Reached only when the text lacks 2.5 but contains 7.5, such as 67.5, 157.5, 247.5 or
            // 337.5.
            CubeRotState = CubeState.Pos22Rot;
        }
        else
        {
            // Any other angle, such as 0, 90 or 180, counts as unrotated.
            CubeRotState = CubeState.NoRot;
        }

    }

    /**
     * The wall now in play; CheckWall replaces it at random after each pass, and GameOver after a
     * failure.
     */
    public RBWall CurrentWall;

    /**
     * Stages of the wall cycle in UpdateWalls: rise (GoYU), approach along Z (GoZF) and drop
     * (GoYD).
     */
    private enum State
    {
        GoZF,
        GoZB,
        GoYU,
        GoYD,
        Stop
    }

    /**
     * Approach modes: the flips rotate the wall during the approach, the hold modes pause that
     * rotation at its midpoint while the wall is far away, and FastWall speeds up part of the way.
     */
    private enum WallVariousMovements
    {
        Normal,
        XFlip,
        ZFlip,
        XZFlip,
        XRotHold,
        ZRotHold,
        FastWall
    }

    /**
     * Starts in the rise stage; GameOver sets it back there.
     */
    private State WallStage = State.GoYU;

    /**
     * Approach speeds that GetWallSpeed picks from uniformly for walls in the Normal state.
     */
    private final float[] WallSpeeds = {200, 190, 150, 175, 225};

    /**
     * Door entity that closes to Z 22 while a wall rises and opens to Z 42 before the wall drops.
     */
    private RBEntity FrontDoor;

    /**
     * Extra wall entity that moves with the current wall while hasFreeWall is set; SetFreeWallPos
     * places it.
     */
    private RBEntity FreeWall;

    /**
     * Current wall rotation in degrees, applied by UpdateWalls on every call; X 90 with Z 0 is the
     * same starting pose that SetRotation(90, 0, 0) sets.
     */
    public float WallAngleZ = 0, WallAngleX = 90;

    /**
     * Tests whether the cube's state fits an open window of the current wall, using the set that
     * matches the mode: Normal windows for Normal and FastWall, XFlipped for XFlip and XRotHold,
     * ZFlipped for ZFlip and ZRotHold, XZFlipped for XZFlip. Each lane field is compared only with
     * that lane's windows. For example, middle window MiddleNoRot with CState MiddleNoRot gives
     * true, but with Middle45Rot it gives false, and None always fails.
     */
    public boolean CheckCubeToWall()
    {
        boolean Normal = (WallMovements == WallVariousMovements.Normal || WallMovements == WallVariousMovements.FastWall) &&
                (
                    (CurrentWall.NormalLeftWindow == RBWall.Windows.LeftMinus22Rot   &&  CState == CubeState.LeftMinus22Rot)   ||
                    (CurrentWall.NormalMiddleWindow == RBWall.Windows.MiddleMinus22Rot   &&  CState == CubeState.MiddleMinus22Rot)   ||
                    (CurrentWall.NormalRightWindow == RBWall.Windows.RightMinus22Rot   &&  CState == CubeState.RightMinus22Rot)   ||

                    (CurrentWall.NormalLeftWindow == RBWall.Windows.LeftNoRot  &&  CState == CubeState.LeftNoRot)  ||
                    (CurrentWall.NormalMiddleWindow == RBWall.Windows.MiddleNoRot  &&  CState == CubeState.MiddleNoRot)  ||
                    (CurrentWall.NormalRightWindow == RBWall.Windows.RightNoRot  &&  CState == CubeState.RightNoRot)     ||

                    (CurrentWall.NormalLeftWindow == RBWall.Windows.LeftPos22Rot    &&  CState == CubeState.LeftPos22Rot)     ||
                    (CurrentWall.NormalMiddleWindow == RBWall.Windows.MiddlePos22Rot    &&  CState == CubeState.MiddlePos22Rot)     ||
                    (CurrentWall.NormalRightWindow == RBWall.Windows.RightPos22Rot    &&  CState == CubeState.RightPos22Rot)     ||

                    (CurrentWall.NormalLeftWindow == RBWall.Windows.Left45Rot     &&  CState == CubeState.Left45Rot)     ||
                    (CurrentWall.NormalMiddleWindow == RBWall.Windows.Middle45Rot     &&  CState == CubeState.Middle45Rot)     ||
                    (CurrentWall.NormalRightWindow == RBWall.Windows.Right45Rot     &&  CState == CubeState.Right45Rot)
                );

        boolean XFlip = (WallMovements == WallVariousMovements.XFlip || WallMovements == WallVariousMovements.XRotHold) &&
                (
                        (CurrentWall.XFlippedLeftWindow == RBWall.Windows.LeftMinus22Rot   &&  CState == CubeState.LeftMinus22Rot)   ||
                        (CurrentWall.XFlippedMiddleWindow == RBWall.Windows.MiddleMinus22Rot   &&  CState == CubeState.MiddleMinus22Rot)   ||
                        (CurrentWall.XFlippedRightWindow == RBWall.Windows.RightMinus22Rot   &&  CState == CubeState.RightMinus22Rot)   ||

                        (CurrentWall.XFlippedLeftWindow == RBWall.Windows.LeftNoRot  &&  CState == CubeState.LeftNoRot)  ||
                        (CurrentWall.XFlippedMiddleWindow == RBWall.Windows.MiddleNoRot  &&  CState == CubeState.MiddleNoRot)  ||
                        (CurrentWall.XFlippedRightWindow == RBWall.Windows.RightNoRot  &&  CState == CubeState.RightNoRot)     ||

                        (CurrentWall.XFlippedLeftWindow == RBWall.Windows.LeftPos22Rot    &&  CState == CubeState.LeftPos22Rot)     ||
                        (CurrentWall.XFlippedMiddleWindow == RBWall.Windows.MiddlePos22Rot    &&  CState == CubeState.MiddlePos22Rot)     ||
                        (CurrentWall.XFlippedRightWindow == RBWall.Windows.RightPos22Rot    &&  CState == CubeState.RightPos22Rot)     ||

                        (CurrentWall.XFlippedLeftWindow == RBWall.Windows.Left45Rot     &&  CState == CubeState.Left45Rot)     ||
                        (CurrentWall.XFlippedMiddleWindow == RBWall.Windows.Middle45Rot     &&  CState == CubeState.Middle45Rot)     ||
                        (CurrentWall.XFlippedRightWindow == RBWall.Windows.Right45Rot     &&  CState == CubeState.Right45Rot)
                );
        boolean ZFlip = (WallMovements == WallVariousMovements.ZFlip || WallMovements == WallVariousMovements.ZRotHold) &&
                (
                        (CurrentWall.ZFlippedLeftWindow == RBWall.Windows.LeftMinus22Rot   &&  CState == CubeState.LeftMinus22Rot)   ||
                        (CurrentWall.ZFlippedMiddleWindow == RBWall.Windows.MiddleMinus22Rot   &&  CState == CubeState.MiddleMinus22Rot)   ||
                        (CurrentWall.ZFlippedRightWindow == RBWall.Windows.RightMinus22Rot   &&  CState == CubeState.RightMinus22Rot)   ||

                        (CurrentWall.ZFlippedLeftWindow == RBWall.Windows.LeftNoRot  &&  CState == CubeState.LeftNoRot)  ||
                        (CurrentWall.ZFlippedMiddleWindow == RBWall.Windows.MiddleNoRot  &&  CState == CubeState.MiddleNoRot)  ||
                        (CurrentWall.ZFlippedRightWindow == RBWall.Windows.RightNoRot  &&  CState == CubeState.RightNoRot)     ||

                        (CurrentWall.ZFlippedLeftWindow == RBWall.Windows.LeftPos22Rot    &&  CState == CubeState.LeftPos22Rot)     ||
                        (CurrentWall.ZFlippedMiddleWindow == RBWall.Windows.MiddlePos22Rot    &&  CState == CubeState.MiddlePos22Rot)     ||
                        (CurrentWall.ZFlippedRightWindow == RBWall.Windows.RightPos22Rot    &&  CState == CubeState.RightPos22Rot)     ||

                        (CurrentWall.ZFlippedLeftWindow == RBWall.Windows.Left45Rot     &&  CState == CubeState.Left45Rot)     ||
                        (CurrentWall.ZFlippedMiddleWindow == RBWall.Windows.Middle45Rot     &&  CState == CubeState.Middle45Rot)     ||
                        (CurrentWall.ZFlippedRightWindow == RBWall.Windows.Right45Rot     &&  CState == CubeState.Right45Rot)
                );
        boolean XZFlip = WallMovements == WallVariousMovements.XZFlip && (
                (CurrentWall.XZFlippedLeftWindow == RBWall.Windows.LeftMinus22Rot   &&  CState == CubeState.LeftMinus22Rot)   ||
                (CurrentWall.XZFlippedMiddleWindow == RBWall.Windows.MiddleMinus22Rot   &&  CState == CubeState.MiddleMinus22Rot)   ||
                (CurrentWall.XZFlippedRightWindow == RBWall.Windows.RightMinus22Rot   &&  CState == CubeState.RightMinus22Rot)   ||

                (CurrentWall.XZFlippedLeftWindow == RBWall.Windows.LeftNoRot  &&  CState == CubeState.LeftNoRot)  ||
                (CurrentWall.XZFlippedMiddleWindow == RBWall.Windows.MiddleNoRot  &&  CState == CubeState.MiddleNoRot)  ||
                (CurrentWall.XZFlippedRightWindow == RBWall.Windows.RightNoRot  &&  CState == CubeState.RightNoRot)     ||

                (CurrentWall.XZFlippedLeftWindow == RBWall.Windows.LeftPos22Rot    &&  CState == CubeState.LeftPos22Rot)     ||
                (CurrentWall.XZFlippedMiddleWindow == RBWall.Windows.MiddlePos22Rot    &&  CState == CubeState.MiddlePos22Rot)     ||
                (CurrentWall.XZFlippedRightWindow == RBWall.Windows.RightPos22Rot    &&  CState == CubeState.RightPos22Rot)     ||

                (CurrentWall.XZFlippedLeftWindow == RBWall.Windows.Left45Rot     &&  CState == CubeState.Left45Rot)     ||
                (CurrentWall.XZFlippedMiddleWindow == RBWall.Windows.Middle45Rot     &&  CState == CubeState.Middle45Rot)     ||
                (CurrentWall.XZFlippedRightWindow == RBWall.Windows.Right45Rot     &&  CState == CubeState.Right45Rot)
        );
        // At most one of the four flags can be true, since each one requires a different group of
        // modes.
        return Normal || XFlip || ZFlip || XZFlip;
    }

	/**
	 * The stage checks are separate ifs in order, so moving to a later stage takes effect in the
	 * same call: leaving the rise moves the wall in Z at once, and reaching Z 20 starts the drop
	 * at once.
	 */
	public void UpdateWalls(float FrameTime)
	{
        if(WallStage == State.GoYU)
        {
            if(PlaySound)
            {
                sound.playShortResource(R.raw.wallmov1);
                PlaySound = false;
            }
            WallSpeed = 250;
            // The door closes toward Z 22 at 200 units per second and is snapped to 22 once it
            // gets there.
            if(FrontDoor.GetPosZ() > 22)
            {
                FrontDoor.MoveLocalZ(-200f * FrameTime);
            }
            else
            {
                FrontDoor.SetPosZ(22);
            }
            // Starting from the reset Y of -140, the wall reaches Y 0 at 250 units per second in
            // 0.56 s.
            if(CurrentWall.Wall.GetPosY() < 0)
            {
                CurrentWall.Wall.MoveLocalY(WallSpeed * FrameTime);
                if(hasFreeWall)
                FreeWall.MoveLocalY(WallSpeed * FrameTime);
            }
            // Checked after the move, so any overshoot is snapped back to 0 in the same call.
            if(CurrentWall.Wall.GetPosY() >= 0)
            {
                CurrentWall.Wall.SetPosY(0);

                WallTimer++;

                if(WallTimer >= 10)
                {
                    WallStage = State.GoZF;
                    WallTimer = 0;
                }
            }
        }

        if(WallStage == State.GoZF)
        {
            // Re-arms the rise sound for the next cycle.
            PlaySound = true;
            // Normal mode keeps this default; the other modes overwrite it below.
            WallSpeed = DefaultWallSpeed;
            if(CurrentWall.Wall.GetPosZ() < 20)
            {
                if(WallMovements != WallVariousMovements.Normal)
                {
                    if(WallMovements == WallVariousMovements.XFlip)
                    {
                        WallSpeed = 150;
                        // X turns from 90 to 270 at 120 degrees per second, 1.5 s in all, and is
                        // then clamped.
                        if(WallAngleX <= 270)
                            WallAngleX += 120 * FrameTime;
                        if(WallAngleX >= 270)
                            WallAngleX = 270;
                    }
                    else if(WallMovements == WallVariousMovements.ZFlip)
                    {
                        WallSpeed = 150;
                        // Z turns from 0 to 180 at 100 degrees per second, 1.8 s in all.
                        if(WallAngleZ < 180)
                            WallAngleZ += 100f * FrameTime;
                        if(WallAngleZ >= 180)
                            WallAngleZ = 180;
                    }
                    else if(WallMovements == WallVariousMovements.XZFlip)
                    {
                        WallSpeed = 150;
                        // Z turns first at 300 degrees per second (0.6 s); only then does X turn
                        // from 90 to 270 at the same rate (0.6 s).
                        if(WallAngleZ < 180)
                            WallAngleZ += WallSpeed * 2 * FrameTime;
                        if(WallAngleZ >= 180)
                            WallAngleZ = 180;

                        if(WallAngleZ >= 180 && WallAngleX <= 270)
                            WallAngleX += WallSpeed * 2 * FrameTime;
                        if(WallAngleX >= 270)
                            WallAngleX = 270;
                    }
                    else if(WallMovements == WallVariousMovements.FastWall)
                    {
                        // The speed is 300 only for Z between -260 and -80, so from the reset Z of
                        // -321 the wall moves slow, then fast, then slow.
                        if(CurrentWall.Wall.GetPosZ() > -260 && CurrentWall.Wall.GetPosZ() < -80)
                            WallSpeed = 300;
                        else
                            WallSpeed = 150;
                    }
                    else if(WallMovements == WallVariousMovements.XRotHold)
                    {
                        // X turns at 120 degrees per second but is pinned at 180 while Z is below
                        // -140. From Z -321 at 100 units per second, X reaches 180 at 0.75 s and
                        // is held until about 1.81 s; past Z -140 StopWall clears and X goes on to
                        // 270.
                        WallSpeed = 100;
                        if(WallAngleX <= 270 && !StopWall)
                            WallAngleX += 120 * FrameTime;

                        if(WallAngleX >= 270f)
                            WallAngleX = 270;

                        if(WallAngleX >= 180f && CurrentWall.Wall.GetPosZ() < -140)
                        {
                            StopWall = true;
                            WallAngleX = 180;
                        }
                        else if(CurrentWall.Wall.GetPosZ() > -140)
                            StopWall = false;
                    }
                    else if(WallMovements == WallVariousMovements.ZRotHold)
                    {
                        // Same hold pattern on Z, pinned at 90, which it reaches after 0.75 s at
                        // 120 degrees per second.
                        WallSpeed = 100;
                        if(WallAngleZ < 180 && !StopWall)
                            WallAngleZ += 120 * FrameTime;

                        if(WallAngleZ >= 180f)
                            WallAngleZ = 180;

                        if(WallAngleZ >= 90f && CurrentWall.Wall.GetPosZ() < -140)
                        {
                            StopWall = true;
                            WallAngleZ = 90;
                        }
                        else if(CurrentWall.Wall.GetPosZ() > -140)
                            StopWall = false;
                    }
                }

                // The check is made before the move, so the wall can pass Z 20 by up to one
                // frame's step.
                CurrentWall.Wall.MoveLocalZ(WallSpeed * FrameTime);
                if(hasFreeWall)
                FreeWall.MoveLocalZ(WallSpeed * FrameTime);
            }
            else
            {
                WallStage = State.GoYD;
            }
        }

        if(WallStage == State.GoYD)
        {
            WallSpeed = 220;
            // The door first opens to Z 42; only then does the wall drop at twice WallSpeed, 440
            // units per second, until Y -190.
            if(CurrentWall.Wall.GetPosY() > -190)
            {
                if(FrontDoor.GetPosZ() < 42)
                    FrontDoor.MoveLocalZ(200f * FrameTime);
                else
                {
                    CurrentWall.Wall.MoveLocalY(-WallSpeed * 2 * FrameTime);
                    if(hasFreeWall)
                    FreeWall.MoveLocalY(-WallSpeed * 2 * FrameTime);
                }
            }
            else
            {
                // The next rise begins; CheckWall resets and replaces the wall once it sees Y at
                // or below -190.
                WallStage = State.GoYU;
            }
        }

        // Rotation is rewritten on every call from the two angles, so angle changes made elsewhere
        // show on the next call.
        CurrentWall.Wall.SetRotation(WallAngleX, WallAngleZ, 0);

    }

    private final float Middle = 0;

    float velocity = 100f;

    /**
     * While mWallCompleted is false, each call judges the cube at once: a misfit without a free
     * pass ends the run; otherwise the wall is scored and handler message 1 is sent. After that,
     * the method waits for the drop before setting up the next wall.
     */
    public void CheckWall(Handler mHandler, float FrameTime)
    {
        if(!mWallCompleted)
        {
            if(!CheckCubeToWall() && !freeWall)
            {
                RBCubeRushMain.mediaPlayer.pause();
                GameOver(mHandler);
            }
            else
            {
                mWallCompleted = true;
                // UpdateScore runs before freeWall is cleared, so it can pick the free-wall sound.
                UpdateScore();
                mHandler.obtainMessage(1).sendToTarget();
                freeWall = false;
            }
        }

        if(mWallCompleted)
        {
            // Waits for UpdateWalls to drop the wall to Y -190 before replacing it.
            if(CurrentWall.Wall.GetPosY() <= -190)
            {
                // freeWall takes the hasFreeWall value for the wall just passed, before a new mode
                // is chosen below, and grants a pass at the next judgement.
                if(hasFreeWall)
                freeWall = true;

                // Back to the starting pose, Y -140 and Z -321 with X rotation 90, matching the
                // angles reset at the end of this block.
                CurrentWall.Wall.SetPosition(0, -140, -321);
                CurrentWall.Wall.SetRotation(90, 0, 0);
                StopWall = false;
                // The pick is uniform over all walls and may repeat the old one; SetFreeWallPos
                // has to follow so the free wall lines up with the new wall's window.
                CurrentWall = mWallEntities.get(NextWallID.nextInt(mWallEntities.size()));
                SetFreeWallPos();
                // UpdateScore has already incremented GameScore, so after the first pass it is 1
                // and the speed is 130; 2 gives 140, 3 gives 150, and from 4 on the mode and speed
                // are random.
                if(GameScore <= 1)
                {
                    WallMovements = WallVariousMovements.Normal;
                    DefaultWallSpeed = 130;
                }
                else if(GameScore <= 2)
                {
                    WallMovements = WallVariousMovements.Normal;
                    DefaultWallSpeed = 140;
                }
                else if(GameScore <= 3)
                {
                    WallMovements = WallVariousMovements.Normal;
                    DefaultWallSpeed = 150;
                }
                else
                {
                    WallMovements = GetWallMovementState();
                    DefaultWallSpeed = GetWallSpeed();
                    // hasFreeWall is only recomputed here and cleared by GameOver, so scores up to 3
                    // have no free wall.
                    if(WallMovements == WallVariousMovements.Normal || WallMovements == WallVariousMovements.FastWall)
                    {
                        hasFreeWall = true;
                    }
                    else
                        hasFreeWall = false;

                }
                // Cleared last, so the next arrival is judged.
                mWallCompleted = false;
                WallAngleX = 90f;
                WallAngleZ = 0;
            }
        }
    }

    /**
     * Plays the free-wall or the normal pass sound according to freeWall, and checks achievements
     * only while the games client is connected.
     */
    public void UpdateScore()
    {
        GameScore += 1;

        if(freeWall)
            sound.playShortResource(R.raw.freewallsound);
        else
            sound.playShortResource(R.raw.wallcomplete);

        if(mGoogleApiClient.isConnected())
            CheckAchievments();
    }

    /**
     * Resets the renderer's shared values, the wall, entity 0 and all wall-cycle state to their
     * starting values, submits the score when connected, and opens RBGameOver with the score.
     */
    public void GameOver(Handler mHandler)
    {
        PlaySound = true;
        // These fields are static on RBRenderer; zeroing them stops sideways drift and rotation
        // from carrying into the next run.
        RBRenderer.mCubeXMovement = 0.0f;
        RBRenderer.mDeltaX = 0.0f;
        // The failed wall goes back to the starting pose before a new one is picked, so it is
        // ready if chosen again.
        CurrentWall.Wall.SetPosition(0,-140, -321);
        CurrentWall.Wall.SetRotation(90, 0, 0);
        CurrentWall = mWallEntities.get(NextWallID.nextInt(mWallEntities.size()));
        CurrentWall.mWallState = RBWall.WallState.Normal;
        SetFreeWallPos();
        mEntities.get(0).SetPosition(0, 0, 0);
        mEntities.get(0).SetRotation(0, 0, 0);
        // Matches entity 0 being reset to the origin with no rotation.
        CState = CubeState.MiddleNoRot;
        GState = GameState.MainMenu;
        String LEADERBOARDID = "YOUR_LEADERBOARD_ID";
        if(mGoogleApiClient.isConnected())
        {
            Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARDID , GameScore);
        }
        // Same handler message 1 that a pass sends.
        mHandler.obtainMessage(1).sendToTarget();
        WallStage = State.GoYU;
        WallAngleX = 90f;
        WallAngleZ = 0;
        WallSpeed = 100;
        // The new run starts at the first stage, as a new game does.
        WallMovements = WallVariousMovements.Normal;
        DefaultWallSpeed = 130;
        hasFreeWall = false;
        StopWall = false;
        LaunchIn = 100;
        sound.playShortResource(R.raw.gameover);

        Intent mIntent = new Intent(mContext, RBGameOver.class);

        // The score goes into the intent before GameScore is zeroed.
        mIntent.putExtra("Score", GameScore);
        GameScore = 0;
        mContext.startActivity(mIntent);
        // In CheckWall's failure path, the music was paused just before this call.
        RBRenderer.PlayMusic = true;

    }

    /**
     * Uniform over all seven modes, Normal included, chosen by ordinal.
     */
    private WallVariousMovements GetWallMovementState()
    {
        int movements = WallMovementType.nextInt(WallVariousMovements.values().length);

        return WallVariousMovements.values()[movements];
    }

    /**
     * Called after CurrentWall has been replaced, so it reads the new wall's state: a wall not in
     * the Normal state gets 150, otherwise one of WallSpeeds uniformly. The index is drawn even
     * when it goes unused.
     */
    private float GetWallSpeed()
    {
        int speeds = WallSpeedValue.nextInt(WallSpeeds.length);

        if(CurrentWall.mWallState != RBWall.WallState.Normal)
            return 150;

        return WallSpeeds[speeds];
    }

    /**
     * The thresholds are checked independently, so at 100 the calls for 10, 25, 50 and 100 are all
     * made, and they repeat with every later point while connected.
     */
    private void CheckAchievments()
    {
        if(GameScore >= 10)
            Games.Achievements.unlock(mGoogleApiClient, mContext.getString(R.string.WelcomeToTheCube));
        if(GameScore >= 25)
            Games.Achievements.unlock(mGoogleApiClient, mContext.getString(R.string.OnTheeWay));
        if(GameScore >= 50)
            Games.Achievements.unlock(mGoogleApiClient, mContext.getString(R.string.Damnnn));
        if(GameScore >= 100)
            Games.Achievements.unlock(mGoogleApiClient, mContext.getString(R.string.ManYourCrazy));
        if(GameScore >= 150)
            Games.Achievements.unlock(mGoogleApiClient, mContext.getString(R.string.BigLeagues));
        if(GameScore >= 200)
            Games.Achievements.unlock(mGoogleApiClient, mContext.getString(R.string.YouNeedToGetAJob));
    }

    /**
     * Puts the free wall at the X of the first lane, checked left, middle, right, whose normal
     * window is open, at Y -140 and Z -321; with no open normal window it stays where it was.
     * Normal windows are enough because hasFreeWall is only set for Normal and FastWall, which
     * CheckCubeToWall judges against them.
     */
    private void SetFreeWallPos()
    {
        if(CurrentWall.NormalLeftWindow == RBWall.Windows.LeftMinus22Rot ||
            CurrentWall.NormalLeftWindow == RBWall.Windows.LeftNoRot  ||
            CurrentWall.NormalLeftWindow == RBWall.Windows.LeftPos22Rot  ||
            CurrentWall.NormalLeftWindow == RBWall.Windows.Left45Rot)
        {
            FreeWall.SetPosition(MinCubeMovement, -140,-321);
        }
        else if( CurrentWall.NormalMiddleWindow == RBWall.Windows.MiddleMinus22Rot ||
                CurrentWall.NormalMiddleWindow == RBWall.Windows.MiddleNoRot ||
                CurrentWall.NormalMiddleWindow == RBWall.Windows.MiddlePos22Rot ||
                CurrentWall.NormalMiddleWindow == RBWall.Windows.Middle45Rot)
        {
            FreeWall.SetPosition(MiddleCubeMovement, -140,-321);
        }
        else if (CurrentWall.NormalRightWindow == RBWall.Windows.RightMinus22Rot ||
            CurrentWall.NormalRightWindow == RBWall.Windows.RightNoRot ||
            CurrentWall.NormalRightWindow == RBWall.Windows.RightPos22Rot ||
            CurrentWall.NormalRightWindow == RBWall.Windows.Right45Rot)
        { FreeWall.SetPosition(MaxCubeMovement, -140,-321); }
    }
}
