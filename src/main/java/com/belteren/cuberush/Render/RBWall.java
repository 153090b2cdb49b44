/*
 * Holds a wall entity together with a table of which of three window slots is open, and at what
 * rotation, for each of four flip states. The constructor wraps the name, position, rotation,
 * scale and ID in an RBEntity, then passes the name to SetWindows. SetWindows matches the name
 * against twelve seven-character codes and fills all twelve window fields for the matching code. A
 * name matching none of the codes leaves every window field at None. Nothing in this class changes
 * mWallState or the window bounds fields after construction.
 */
package com.belteren.cuberush.Render;

import android.content.Context;

import com.belteren.cuberush.EntityManager.RBEntity;

public class RBWall
	{
	Context mContext;
	/**
	 * Entity built in the constructor from the same name, position, rotation, scale and ID that
	 * this wall receives.
	 */
	public RBEntity Wall;
	/**
	 * One value per flip state, and each state has its own group of three window fields below.
	 */
	public enum WallState
		{
			Normal,
	        XFlipped,
	        ZFlipped,
	        ZXFlipped
		}
	/**
	 * None marks a closed slot; every other value names a slot and a rotation, and SetWindows only
	 * ever assigns a field a value of its own slot or None.
	 */
	public enum Windows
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
		RightNoRot
		}
	/**
	 * Chooses which of the four window field groups applies to this wall; it starts at Normal.
	 */
	public WallState mWallState = WallState.Normal;
	/**
	 * All twelve window fields default to None, so an unrecognized wall name yields a wall with no
	 * open window in any flip state.
	 */
	public Windows NormalLeftWindow = Windows.None;
	public Windows	NormalMiddleWindow = Windows.None;
	public Windows NormalRightWindow = Windows.None;
	public Windows XFlippedLeftWindow = Windows.None;
	public Windows	XFlippedMiddleWindow = Windows.None;
	public Windows XFlippedRightWindow = Windows.None;
	public Windows ZFlippedLeftWindow = Windows.None;
	public Windows	ZFlippedMiddleWindow = Windows.None;
	public Windows ZFlippedRightWindow = Windows.None;
	public Windows XZFlippedLeftWindow = Windows.None;
	public Windows	XZFlippedMiddleWindow = Windows.None;
	public Windows XZFlippedRightWindow = Windows.None;
	/**
	 * Copy of the ID also passed to the entity, kept on the wall for direct access.
	 */
	public int wallID;
	/**
	 * Name must not be null, because SetWindows calls equals on it and would throw a
	 * NullPointerException.
	 */
	public RBWall(Context mActivityContext, String Name, RBVector3 Position, RBVector3 Rotation, RBVector3 Scale, int WallID)
		{
		Wall = new RBEntity(Name,Position,Rotation, Scale, WallID);
		mContext = mActivityContext;
		SetWindows(Name);
		wallID = WallID;
		}

	/**
	 * Per-axis min and max bounds for three windows; they start at 0 and no code in this class
	 * assigns them.
	 */
	public float Window1Xmin;
	public float Window1Xmax;
	public float Window1Ymin;
	public float Window1Ymax;
	public float Window1Zmin;
	public float Window1Zmax;
	public float Window2Xmin;
	public float Window2Xmax;
	public float Window2Ymin;
	public float Window2Ymax;
	public float Window2Zmin;
	public float Window2Zmax;
	public float Window3Xmin;
	public float Window3Xmax;
	public float Window3Ymin;
	public float Window3Ymax;
	public float Window3Zmin;
	public float Window3Zmax;
	
	/**
	 * The three origins share y = 0 and z = 10 and differ only in x (-30, 10, 30); each wall gets
	 * its own instances.
	 */
	public RBVector3 Window1Origin = new RBVector3(-30,0,10);
	public RBVector3 Window2Origin = new RBVector3(10,0,10);
	public RBVector3 Window3Origin = new RBVector3(30,0,10);
	
	// The wall name encodes which window slot is open and how it is rotated;
	// each flip state gets its own window layout.
	private void SetWindows(String WallName)
		{
		// The first three characters pick the slot (left, middle, right) and the last four pick
		// the rotation: 1000 is minus 22, 0100 plus 22, 0010 none and 0001 is 45. For example,
		// "1001000" means left slot with rotation 1000, giving LeftMinus22Rot. The ifs are not
		// chained, but the codes are distinct, so at most one block runs.
		if(WallName.equals("1001000"))
			{
			NormalLeftWindow = Windows.LeftMinus22Rot;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.None;
			// An X flip keeps the slot and swaps the sign of a 22-degree rotation, so Minus22
			// becomes Pos22.
			XFlippedLeftWindow = Windows.LeftPos22Rot;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.None;
			// A Z flip mirrors the slot from left to right and keeps the rotation unchanged.
			ZFlippedRightWindow = Windows.RightMinus22Rot;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.None;
			// The XZ state applies both rules: it mirrors the slot and swaps the rotation sign.
			XZFlippedRightWindow = Windows.RightPos22Rot;
			}
		if(WallName.equals("1000100"))
			{
			NormalLeftWindow = Windows.LeftPos22Rot;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.LeftMinus22Rot;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.RightPos22Rot;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.RightMinus22Rot;
			}
		if(WallName.equals("1000010"))
			{
			// Rotations of none and 45 have no sign, so the X flip leaves them unchanged and only
			// the Z flip moves the slot.
			NormalLeftWindow = Windows.LeftNoRot;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.LeftNoRot;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.RightNoRot;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.RightNoRot;
			}
		if(WallName.equals("1000001"))
			{
			NormalLeftWindow = Windows.Left45Rot;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.Left45Rot;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.Right45Rot;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.Right45Rot;
			}
		if(WallName.equals("0101000"))
			{
			// The middle slot mirrors onto itself, so under a Z flip only the X sign swap can
			// change it: Normal and ZFlipped match, as do XFlipped and XZFlipped.
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.MiddleMinus22Rot;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.MiddlePos22Rot;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.MiddleMinus22Rot;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.MiddlePos22Rot;
			XZFlippedRightWindow = Windows.None;
			}
		if(WallName.equals("0100100"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.MiddlePos22Rot;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.MiddleMinus22Rot;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.MiddlePos22Rot;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.MiddleMinus22Rot;
			XZFlippedRightWindow = Windows.None;
			}
		if(WallName.equals("0100010"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.MiddleNoRot;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.MiddleNoRot;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.MiddleNoRot;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.MiddleNoRot;
			XZFlippedRightWindow = Windows.None;
			}
		if(WallName.equals("0100001"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.Middle45Rot;
			NormalRightWindow = Windows.None;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.Middle45Rot;
			XFlippedRightWindow = Windows.None;
			ZFlippedLeftWindow = Windows.None;
			ZFlippedMiddleWindow = Windows.Middle45Rot;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.None;
			XZFlippedMiddleWindow = Windows.Middle45Rot;
			XZFlippedRightWindow = Windows.None;
			}
		// The right-slot codes mirror the left-slot blocks; for example, ZFlipped moves a right
		// window to the left slot with the same rotation.
		if(WallName.equals("0011000"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.RightMinus22Rot;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.RightPos22Rot;
			ZFlippedLeftWindow = Windows.LeftMinus22Rot;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.LeftPos22Rot;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.None;
			}
		if(WallName.equals("0010100"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.RightPos22Rot;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.RightMinus22Rot;
			ZFlippedLeftWindow = Windows.LeftPos22Rot;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.LeftMinus22Rot;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.None;
			}
		if(WallName.equals("0010010"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.RightNoRot;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.RightNoRot;
			ZFlippedLeftWindow = Windows.LeftNoRot;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.LeftNoRot;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.None;
			}
		// For code "0010001", the window is a 45-degree window in the right slot, and it moves to
		// the left slot in both Z-flipped states.
		if(WallName.equals("0010001"))
			{
			NormalLeftWindow = Windows.None;
			NormalMiddleWindow = Windows.None;
			NormalRightWindow = Windows.Right45Rot;
			XFlippedLeftWindow = Windows.None;
			XFlippedMiddleWindow = Windows.None;
			XFlippedRightWindow = Windows.Right45Rot;
			ZFlippedLeftWindow = Windows.Left45Rot;
			ZFlippedMiddleWindow = Windows.None;
			ZFlippedRightWindow = Windows.None;
			XZFlippedLeftWindow = Windows.Left45Rot;
			XZFlippedMiddleWindow = Windows.None;
			XZFlippedRightWindow = Windows.None;
			}
		}
	}
