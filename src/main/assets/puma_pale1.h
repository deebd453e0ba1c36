/* puma_pale1.h: placeholder main rotor of the puma: two flat blades, 12 vertices (triangles; y up, nose toward -z). */
const char puma_pale1_texture[] = "rotor";
const float puma_pale1_vertices[] = {
    0.3f, 1.9f, -0.25f,
    7.0f, 1.9f, -0.25f,
    7.0f, 1.9f, -0.75f,
    0.3f, 1.9f, -0.25f,
    7.0f, 1.9f, -0.75f,
    0.3f, 1.9f, -0.75f,
    -7.0f, 1.9f, -0.25f,
    -0.3f, 1.9f, -0.25f,
    -0.3f, 1.9f, -0.75f,
    -7.0f, 1.9f, -0.25f,
    -0.3f, 1.9f, -0.75f,
    -7.0f, 1.9f, -0.75f
};
const float puma_pale1_texcoords[] = {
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
