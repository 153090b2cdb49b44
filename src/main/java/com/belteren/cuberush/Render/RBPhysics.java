/*
 * Declares an empty class with no fields or methods.
 */
package com.belteren.cuberush.Render;

public class RBPhysics {
}
