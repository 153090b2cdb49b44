/*
 * Creates a GL texture from a drawable on the calling GL thread. It generates a texture name,
 * decodes the bitmap, binds the texture to GL_TEXTURE_2D, sets linear filtering and uploads level
 * 0, and it leaves that texture bound afterwards.
 */
package com.belteren.cuberush.Render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads drawables as GL textures.
 */
public class TextureHelper {

    /**
     * Uploads the drawable at its own size, not scaled for the screen's density, and returns the
     * texture's handle.
     */
    public static int loadTexture(Context context, int resourceId) {
        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] == 0) {
            throw new RuntimeException("Error generating texture name.");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        // Linear filtering is used without mipmaps because only level 0 is uploaded, and a
        // mipmapped min filter would leave the texture incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // After texImage2D the pixels live in GL, so the bitmap's memory can be freed right away.
        bitmap.recycle();

        return textureHandle[0];
    }
}
