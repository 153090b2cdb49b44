/*
 * Owns the scene's entities, split into walls and other entities, and drives their loading,
 * updating and drawing. CreateEntity loads a mesh through one shared loader and files the result
 * by ID, and LoadTextures then assigns textures by entity name. SetHandlesAndMatrices must supply
 * the shader program, matrices and uniform handles before RenderEntities uses them. UpdateEntities
 * treats the first element of Entities as the player.
 */
package com.belteren.cuberush.EntityManager;

import android.content.Context;

import com.belteren.cuberush.R;
import com.belteren.cuberush.Render.RBCamera;
import com.belteren.cuberush.Render.RBGamePlay;
import com.belteren.cuberush.Render.RBLoadModelFromFile;
import com.belteren.cuberush.Render.RBRenderer;
import com.belteren.cuberush.Render.RBVector3;
import com.belteren.cuberush.Render.RBWall;

import java.util.ArrayList;

public class RBEntityManager {

    public ArrayList< RBWall > WallEntities;
    public ArrayList< RBEntity > Entities;
    RBLoadModelFromFile Loader;
    Context mContext;

	/**
	 * Replaced by the caller's arrays in SetHandlesAndMatrices. Because only references are kept,
	 * later changes the caller makes to those arrays are seen at render time.
	 */
	private float[] mViewMatrix = new float[16];
	private float[] mProjectionMatrix = new float[16];

	private float[] mMVPMatrix = new float[16];
	private int mProgramHandle;

	private int mMVPMatrixHandle;
	private int mMVMatrixHandle;
    public RBEntityManager(Context context){
        WallEntities = new ArrayList<RBWall>();
        Entities = new ArrayList<RBEntity>();
        mContext = context;
        Loader = new RBLoadModelFromFile(mContext);
    }

    public void CreateEntity( String Name, String MeshName, RBVector3 Position, RBVector3 Rotation, RBVector3 Scale, int eID )
    {


        // The loader is shared, so its buffer fields are taken right after this load, before the
        // next CreateEntity reloads it.
        Loader.loadModel(MeshName);

		//Check If Wall or Player
		if(eID < 100)
		{
			// Every ID below 100 lands here; for example, 99 becomes a wall while 100 becomes a
			// plain entity.
			RBWall NewWall = new RBWall(mContext,Name, Position, Rotation, Scale, eID);
			NewWall.Wall.SetBuffers(Loader.vertexBuffer, Loader.IndexBuffer, Loader.NumIndicies);
			WallEntities.add( NewWall );
		}
		else
		{
			RBEntity NewEntity = new RBEntity(Name, Position, Rotation, Scale, eID);
			NewEntity.SetBuffers(Loader.vertexBuffer, Loader.IndexBuffer, Loader.NumIndicies);
			Entities.add( NewEntity );
		}



    }

    /**
     * Must run after every CreateEntity call, since only entities present now get textures. Names
     * are matched exactly, and an entity whose name matches none keeps texture handles of 0. Every
     * wall shares the same two textures.
     */
    public void LoadTextures()
    {
        for(int i = 0; i < Entities.size(); i++)
        {
            if(Entities.get(i).mEntityName.equals("cube"))
            {
                Entities.get(i).SetTexture(mContext, R.drawable.cube_d, R.drawable.cube_i);
            }
            if(Entities.get(i).mEntityName.equals("tunnel"))
            {
                Entities.get(i).SetTexture(mContext, R.drawable.tunnel_d, R.drawable.tunnel_i);
            }
            if(Entities.get(i).mEntityName.equals("tunnelcap"))
            {
                Entities.get(i).SetTexture(mContext, R.drawable.cap_d, R.drawable.cap_i);
            }
	        if(Entities.get(i).mEntityName.equals("frontdoor"))
	        {
		        Entities.get(i).SetTexture(mContext, R.drawable.door_d, R.drawable.door_i);
	        }
	        if(Entities.get(i).mEntityName.equals("freewallcoin"))
	        {
		        Entities.get(i).SetTexture(mContext, R.drawable.freewall, R.drawable.cap_i);
	        }

        }
        for( int i = 0; i < WallEntities.size(); i++ )
        {
            WallEntities.get(i).Wall.SetTexture(mContext, R.drawable.wall_d, R.drawable.wall_i_solid);
        }
    }

    public void UpdateEntities(RBGamePlay GP, float FrameTime, RBCamera gCamera)
    {
        // Index 0 is assumed to be the player, so an empty list throws. The Z rotation is set
        // after UpdatePlayer, so RBRenderer.mDeltaX wins over any Z rotation set during that
        // update.
        GP.UpdatePlayer(Entities.get(0), FrameTime, gCamera);
	    Entities.get(0).SetRotZ(RBRenderer.mDeltaX);

    }

    public void RenderEntities(RBGamePlay GP)
    {
	    for( int i = 0; i < Entities.size(); i++)
	    {
		    // Only IDs 100 to 104 inclusive are drawn, so an entity with ID 105 is created and
		    // textured but never rendered.
		    if(Entities.get(i).mEntityID >= 100 && Entities.get(i).mEntityID <= 104)
		    {
			    Entities.get(i).RenderWithEmissive( mProgramHandle, mProjectionMatrix, mViewMatrix, mMVPMatrix, mMVPMatrixHandle, mMVMatrixHandle );
		    }
	    }

		for( int i = 0; i < WallEntities.size(); i++)
		{
			// A wall is drawn only if its name equals the current wall's name, so every wall
			// sharing that name is drawn.
			if( WallEntities.get(i).Wall.mEntityName.equals( GP.CurrentWall.Wall.mEntityName ) )
			{
				WallEntities.get(i).Wall.RenderWithEmissive( mProgramHandle, mProjectionMatrix, mViewMatrix, mMVPMatrix, mMVPMatrixHandle, mMVMatrixHandle );
			}
		}
    }

	public void SetHandlesAndMatrices( int ProgramHandle, float[] ProjectionMatrix, float[] ViewMatrix, float[] MVPMatrix, int MVPMatrixHandle, int MVMatrixHandle )
	{
		mProgramHandle = ProgramHandle;
		mProjectionMatrix = ProjectionMatrix;
		mViewMatrix = ViewMatrix;
		mMVPMatrix = MVPMatrix;
		mMVPMatrixHandle = MVPMatrixHandle;
		mMVMatrixHandle = MVMatrixHandle;
	}

}
