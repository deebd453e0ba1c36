/* apache_pale1.h: placeholder main rotor of the apache: two flat blades, 12 vertices (triangles; y up, nose toward -z). */
const char apache_pale1_texture[] = "rotor";
const float apache_pale1_vertices[] = {
    0.3f, 1.3f, -0.25f,
    6.0f, 1.3f, -0.25f,
    6.0f, 1.3f, -0.75f,
    0.3f, 1.3f, -0.25f,
    6.0f, 1.3f, -0.75f,
    0.3f, 1.3f, -0.75f,
    -6.0f, 1.3f, -0.25f,
    -0.3f, 1.3f, -0.25f,
    -0.3f, 1.3f, -0.75f,
    -6.0f, 1.3f, -0.25f,
    -0.3f, 1.3f, -0.75f,
    -6.0f, 1.3f, -0.75f
};
const float apache_pale1_texcoords[] = {
    0.0f, 0.0f,
    1.0f, 0.0f,
    1.0f, 1.0f,
    0.0f, 0.0f,
    1.0f, 1.0f,
    0.0f, 1.0f,
    0.0f, 0.0f,
    1.0f, 0.0f,
    1.0f, 1.0f,
    0.0f, 0.0f,
    1.0f, 1.0f,
    0.0f, 1.0f
};
