/*
 * Holds one drawable mesh and its transform, and draws it with OpenGL ES 2.0 using a colour
 * texture on unit 0 and an emissive texture on unit 1. The mesh arrives through SetBuffers as an
 * interleaved float buffer plus unsigned-short indices. Textures arrive through SetTexture. Both
 * must be set before RenderWithEmissive, which rebuilds the model matrix from the stored position,
 * scale and rotation on every call. The setters and the Move and Rotate methods only change those
 * stored vectors, so their effect shows at the next render.
 */
package com.belteren.cuberush.EntityManager;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belteren.cuberush.R;
import com.belteren.cuberush.Render.RBVector3;
import com.belteren.cuberush.Render.TextureHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class RBEntity {

    private FloatBuffer VertexBuffer;
    private ShortBuffer IndexBuffer;

    /**
     * Count of indices handed to glDrawElements; each group of three forms one triangle.
     */
    private int NumIndicies;

    /**
     * Reset to identity and rebuilt on every render, so values written here between renders are
     * lost.
     */
    public float[] mModelMatrix;
    public float[] mMVMatrix;

    public String mEntityName;
	public int mEntityID;

    private RBVector3 mModelPosition;
    /**
     * Euler angles in degrees, since they go straight to Matrix.rotateM.
     */
    private RBVector3 mModelRotation;
	private RBVector3 mModelScale;

    public int mTextureDataHandle,
               mEmissiveDataHandle,
               mSpecularDataHandle;

    public int mPositionHandle,
               mNormalHandle,
               mTextureCoordinateHandle,
               mTextureUniformHandle,
        	   mEmissiveUniformHandle,
               mSpecularUniformHandle;

    /**
     * Offsets are counted in floats because they set the FloatBuffer position, while the stride is
     * in bytes. Each vertex holds 3 position, 3 normal and 2 texture floats, so a vertex is 8 × 4
     * = 32 bytes. Normals therefore start 12 bytes into a vertex and texture coordinates 24 bytes
     * in.
     */
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_NOR_OFFSET = 3;
    private static final int TRIANGLE_VERTICES_DATA_TEX_OFFSET = 6;
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = (3 + 3 + 2) * 4;
    private static final int FLOAT_SIZE_BYTES = 4;

    public RBEntity (String Name, RBVector3 Position, RBVector3 Rotation, RBVector3 Scale, int ID) {
    	
    	mModelMatrix = new float[16];
    	mMVMatrix = new float[16];

        mModelPosition = new RBVector3( Position );
        mModelRotation = new RBVector3( Rotation );
        mModelScale = new RBVector3( Scale );

        mEntityName = Name;
    	mEntityID = ID;

    }

    /**
     * Requires SetBuffers to have run first, otherwise VertexBuffer is null and the call throws.
     * mMVPMatrix belongs to the caller and is overwritten here.
     */
    public void RenderWithEmissive(int mProgramHandle, float[] mProjectionMatrix, float[] mViewMatrix, float[] mMVPMatrix, int mMVPMatrixHandle, int mMVMatrixHandle) {

		// Set up the model matrix for this model

		Matrix.setIdentityM(mModelMatrix, 0);
		// Each call post-multiplies, giving T·S·Rx·Ry·Rz, so a vertex is rotated about Z, then Y,
		// then X, then scaled and finally translated.
		Matrix.translateM(mModelMatrix, 0, mModelPosition.x, mModelPosition.y, mModelPosition.z);
		Matrix.scaleM(mModelMatrix, 0, mModelScale.x, mModelScale.y, mModelScale.z);
		Matrix.rotateM(mModelMatrix, 0, mModelRotation.x, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mModelMatrix, 0, mModelRotation.y, 0.0f, 1.0f, 0.0f);
		Matrix.rotateM(mModelMatrix, 0, mModelRotation.z, 0.0f, 0.0f, 1.0f);

		// Locations are looked up from the program on every draw. A name the shader lacks yields
		// -1, and GL ignores uniform uploads to location -1, so these strings must match the
		// shader's spelling exactly.
		mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
		mNormalHandle = GLES20.glGetAttribLocation(mProgramHandle, "aNormal");
		mTextureCoordinateHandle = GLES20
				.glGetAttribLocation(mProgramHandle, "aTexture");

		mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle,
				"colourMap");
    	mEmissiveUniformHandle = GLES20.glGetUniformLocation(mProgramHandle,
    			"emmissiveMap");

		// Tell OpenGL which Texture we will use to draw bind to unit 0

		// bind the texture to unit 0

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle);
		// Tell the texture uniform sampler to use this texture in the shader by
		// binding to texture unit 0.

		GLES20.glUniform1i(mTextureUniformHandle, 0);

		// The emissive map uses unit 1 so it does not displace the colour map still bound to unit
		// 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEmissiveDataHandle);
		GLES20.glUniform1i(mEmissiveUniformHandle, 1);

		// mMVMatrix holds view * model and is sent as the MV matrix; mMVPMatrix is then
		// projection * MV. The result array of multiplyMM must not be one of its operands.
		Matrix.multiplyMM(mMVMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVMatrix, 0);

		// Pass in the combined matrix.
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		// Pass in the position information
		VertexBuffer.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
		// The pointer reads from the buffer's current position, which is why the position is moved
		// before each of the three attribute pointers.
		GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
				TRIANGLE_VERTICES_DATA_STRIDE_BYTES, VertexBuffer);

		GLES20.glEnableVertexAttribArray(mPositionHandle);

		// Pass in the normal information
		VertexBuffer.position(TRIANGLE_VERTICES_DATA_NOR_OFFSET);
		GLES20.glVertexAttribPointer(mNormalHandle, 3, GLES20.GL_FLOAT, false,
				TRIANGLE_VERTICES_DATA_STRIDE_BYTES, VertexBuffer);

		GLES20.glEnableVertexAttribArray(mNormalHandle);

		// Pass in the texture coordinate information
		VertexBuffer.position(TRIANGLE_VERTICES_DATA_TEX_OFFSET);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2,
				GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES,
				VertexBuffer);

		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, NumIndicies,
				GLES20.GL_UNSIGNED_SHORT, IndexBuffer);

	}

    void SetBuffers(FloatBuffer vBuffer, ShortBuffer iBuffer, int nIndices)
    {
        VertexBuffer = vBuffer;
        IndexBuffer = iBuffer;
        NumIndicies = nIndices;
    }

	/**
	 * The specular handle is always loaded from tunnel_i whatever the arguments are;
	 * RenderWithEmissive binds only the colour and emissive handles.
	 */
	public void SetTexture(Context mContext, int textureID, int emissiveID)
	{
		mTextureDataHandle = TextureHelper.loadTexture(mContext, textureID);
		mEmissiveDataHandle = TextureHelper.loadTexture( mContext, emissiveID );
		mSpecularDataHandle = TextureHelper.loadTexture( mContext, R.drawable.tunnel_i);
	}

    public void SetPosition( float x, float y, float z)
    {
        mModelPosition.x = x;
        mModelPosition.y = y;
        mModelPosition.z = z;
    }

    public void SetRotation( float x, float y, float z)
    {
        mModelRotation.x = x;
        mModelRotation.y = y;
        mModelRotation.z = z;
    }

    public float GetPosX() { return mModelPosition.x; }
    public float GetPosY() { return mModelPosition.y; }
    public float GetPosZ() { return mModelPosition.z; }

	public void SetPosX(float x) { mModelPosition.x = x; }
	public void SetPosY(float y) { mModelPosition.y = y; }
	public void SetPosZ(float z) { mModelPosition.z = z; }

	public void SetRotX(float x) { mModelRotation.x = x; }
	public void SetRotY(float y) { mModelRotation.y = y; }
	public void SetRotZ(float z) { mModelRotation.z = z; }

    /**
     * Offsets are added straight to the stored position, with no rotation applied to them.
     */
    public void MoveLocalX(float x) { mModelPosition.x += x; }
    public void MoveLocalY(float y) { mModelPosition.y += y; }
    public void MoveLocalZ(float z) { mModelPosition.z += z; }

	/**
	 * Angles accumulate without wrapping, so repeated calls can push them past 360 degrees.
	 */
	public void RotateLocalX(float x) { mModelRotation.x += x; }
	public void RotateLocalY(float y) { mModelRotation.y += y; }
	public void RotateLocalZ(float z) { mModelRotation.z += z; }

}
