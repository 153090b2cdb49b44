/*
 * Loads models by file name through a Robolectric application context and checks that the
 * interleaved vertex array, index array, float count and vertex buffer match, and that a failed
 * load leaves the earlier model in place.
 */
package com.belteren.cuberush.Render;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RBLoadModelFromFileTest {

    private final RBLoadModelFromFile loader = new RBLoadModelFromFile(RuntimeEnvironment.getApplication());

    @Test
    public void ReadsAnObjIntoInterleavedCornersWithTheirIndices() {
        loader.loadModel("box.obj");
        // Twelve triangles: 36 corners of position, normal and UV.
        assertEquals(36 * 8, loader.NumVertices);
        assertArrayEquals(new float[] {1, 1, -1, 1, 0, 0, 0, 0}, Arrays.copyOfRange(loader.vertices, 0, 8), 0);
        // The third corner of the last face, 24/4/6: vertex 24 (1 -1 -1), UV 4 (0 1), normal 6 (0 0 -1).
        assertArrayEquals(new float[] {1, -1, -1, 0, 0, -1, 0, 1}, Arrays.copyOfRange(loader.vertices, 35 * 8, 36 * 8), 0);
        // Each corner gets its own index in order, so no corner is shared between triangles.
        for (short i = 0; i < 36; i++) {
            assertEquals(i, loader.Ind[i]);
        }
        assertEquals(36 * 8, loader.vertexBuffer.capacity());
        // Position 0 means the buffer can be read from its start.
        assertEquals(0, loader.vertexBuffer.position());
        assertEquals(1f, loader.vertexBuffer.get(0), 0);
    }

    @Test
    public void BadFileLeavesTheLastModel() {
        loader.loadModel("box.obj");
        FloatBuffer box = loader.vertexBuffer;
        // The same buffer object afterwards shows the failed load replaced nothing.
        loader.loadModel("missing.obj");
        assertSame(box, loader.vertexBuffer);
        assertEquals(36 * 8, loader.NumVertices);
    }
}
