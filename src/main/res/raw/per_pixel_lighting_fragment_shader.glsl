precision mediump float;

uniform vec4 ambientColour;
uniform sampler2D colourMap;
uniform sampler2D emmissiveMap;

varying vec3 vPosition;
varying vec3 vNormal;
varying vec2 vTexture;

// The light sits at the eye: the colour map lit per pixel, plus the ambient colour, plus the
// emissive map.
void main()
{
    float diffuse = max(dot(normalize(vNormal), normalize(-vPosition)), 0.0);
    gl_FragColor = texture2D(colourMap, vTexture) * diffuse + ambientColour
            + texture2D(emmissiveMap, vTexture);
}
