package com.belteren.cuberush.Render;

import android.opengl.Matrix;

public class RBCamera {
    /**
     * Column-major 4x4 as android.opengl.Matrix expects. The renderer hands this same array to the
     * entity manager every frame, so it must keep its 16 floats.
     */
    public float mViewMatrix[] = new float[16];
    //Camera Matrices
    final float lookX = 0.0f;
    final float lookY = 0.0f;
    final float lookZ = 0.0f;

    final float upX = 0.0f;
    final float upY = 1.0f;
    final float upZ = 0.0f;

    private RBVector3 mCameraPosition;
    private RBVector3 mCameraRotation;
    private RBVector3 mCameraScale;

    //Set up the camera in the scene
    public RBCamera(float posX,float posY,float posZ){

        //Eye , Look, and Up directions of the camera view(view matrix)
        Matrix.setLookAtM(mViewMatrix, 0, posX, posY, posZ, lookX, lookY, lookZ, upX, upY, upZ);

        //set initial position and rotation
        mCameraPosition = new RBVector3(posX,posY,posZ);
        mCameraRotation = new RBVector3(0,0,0);
    }
    //Set the Position of the camera
    public void SetPosition(float x,float y,float z){
        mCameraPosition.x = x;
        mCameraPosition.y = y;
        mCameraPosition.z = z;
    }
    //Set the rotations of the camera
    public void SetRotation(float x, float y, float z){
        mCameraRotation.x = x ;
        mCameraRotation.y = y ;
        mCameraRotation.z = z ;
    }

    /**
     * Rebuilds the view from position alone. The target is always the origin and up is +Y, so the
     * rotation fields have no effect here. Moves reach mViewMatrix only after this is called.
     */
    public void SetCamera(){
        Matrix.setLookAtM(mViewMatrix, 0, mCameraPosition.x, mCameraPosition.y, mCameraPosition.z, lookX, lookY, lookZ, upX, upY, upZ);
    }
    //Functions get and set the camera position and rotation
    public float GetPosX(){
        return mCameraPosition.x;
    }
    public float GetPosY(){
        return mCameraPosition.y;
    }
    public float GetPosZ(){
        return mCameraPosition.z;
    }

    public void SetPosX(float x){mCameraPosition.x = x;}
    public void SetPosY(float y){mCameraPosition.y = y;}
    public void SetPosZ(float z){mCameraPosition.z = z;}
    public void SetRotX(float x){mCameraRotation.x = x;}
    public void SetRotY(float y){mCameraRotation.y = y;}
    public void SetRotZ(float z){mCameraRotation.z = z;}

    /**
     * Adds a world-axis offset to the stored position. The view matrix changes on the next
     * SetCamera call.
     */
    public void MoveLocalX(float x){mCameraPosition.x += x;}
    public void MoveLocalY(float y){mCameraPosition.y += y;}
    public void MoveLocalZ(float z){mCameraPosition.z += z;}
    public void RotateLocalX(float x){mCameraRotation.x += x;}
    public void RotateLocalY(float y){mCameraRotation.y += y;}
    public void RotateLocalZ(float z){mCameraRotation.z += z;}
}
