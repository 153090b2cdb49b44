/*
 * Compiles GLSL source into GL shader objects and links a vertex shader and a fragment shader into
 * a program; every call needs a GL context current on the calling thread. Handles returned by
 * compileShader are passed to createAndLinkProgram, which also fixes each attribute's location
 * from its index in the array, so callers can use those indices without asking GL for them. Each
 * failure throws a RuntimeException carrying GL's info log, and the failed shader or program is
 * deleted first.
 */
package com.belteren.cuberush.Render;

import android.opengl.GLES20;

/**
 * Compiles shaders and links them into programs; each fails with GL's info log.
 */
public class ShaderHelper {

    public static int compileShader(int shaderType, String shaderSource) {
        int shaderHandle = GLES20.glCreateShader(shaderType);
        // A zero handle means GL could not create the shader, for example because no context is
        // current or the type is not a shader type.
        if (shaderHandle == 0) {
            throw new RuntimeException("Error creating shader.");
        }
        GLES20.glShaderSource(shaderHandle, shaderSource);
        GLES20.glCompileShader(shaderHandle);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            // The log is read before the delete because it belongs to the shader object and goes
            // away with it.
            String log = GLES20.glGetShaderInfoLog(shaderHandle);
            GLES20.glDeleteShader(shaderHandle);
            throw new RuntimeException("Error compiling shader: " + log);
        }
        return shaderHandle;
    }

    /**
     * Each attribute name is bound to its index in the array before the program is linked.
     */
    public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes) {
        int programHandle = GLES20.glCreateProgram();
        if (programHandle == 0) {
            throw new RuntimeException("Error creating program.");
        }
        GLES20.glAttachShader(programHandle, vertexShaderHandle);
        GLES20.glAttachShader(programHandle, fragmentShaderHandle);
        // Locations must be bound before glLinkProgram, because bindings made after a link only
        // take effect at the next link; attributes[0] gets location 0, attributes[1] gets location
        // 1, and so on.
        for (int i = 0; i < attributes.length; i++) {
            GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
        }
        GLES20.glLinkProgram(programHandle);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(programHandle);
            GLES20.glDeleteProgram(programHandle);
            throw new RuntimeException("Error linking program: " + log);
        }
        return programHandle;
    }
}
