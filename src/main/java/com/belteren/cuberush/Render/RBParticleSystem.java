/*
 * Declares a class holding a single package-private RBVector3 field, Emitter, and no methods.
 */
package com.belteren.cuberush.Render;

public class RBParticleSystem {
    RBVector3 Emitter;
}
