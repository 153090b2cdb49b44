package com.belteren.cuberush.Render;

/**
 * A position, rotation or scale with public parts.
 */
public class RBVector3 {

    public float x, y, z;

    public RBVector3() {
    }

    public RBVector3(float x, float y, float z) {
        set(x, y, z);
    }

    /**
     * A copy: later changes to either vector leave the other as it is.
     */
    public RBVector3(RBVector3 other) {
        set(other.x, other.y, other.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
    }
}
