uniform mat4 mvpMatrix;
uniform mat4 mvMatrix;

attribute vec4 aPosition;
attribute vec3 aNormal;
attribute vec2 aTexture;

varying vec3 vPosition;
varying vec3 vNormal;
varying vec2 vTexture;

// Lighting is worked out per pixel in eye space.
void main()
{
    vPosition = vec3(mvMatrix * aPosition);
    vNormal = vec3(mvMatrix * vec4(aNormal, 0.0));
    vTexture = aTexture;
    gl_Position = mvpMatrix * aPosition;
}
