/* comanche_pale1.h: placeholder main rotor of the comanche: two flat blades, 12 vertices (triangles; y up, nose toward -z). */
const char comanche_pale1_texture[] = "rotor";
const float comanche_pale1_vertices[] = {
    0.3f, 1.1f, -0.25f,
    5.5f, 1.1f, -0.25f,
    5.5f, 1.1f, -0.75f,
    0.3f, 1.1f, -0.25f,
    5.5f, 1.1f, -0.75f,
    0.3f, 1.1f, -0.75f,
    -5.5f, 1.1f, -0.25f,
    -0.3f, 1.1f, -0.25f,
    -0.3f, 1.1f, -0.75f,
    -5.5f, 1.1f, -0.25f,
    -0.3f, 1.1f, -0.75f,
    -5.5f, 1.1f, -0.75f
};
const float comanche_pale1_texcoords[] = {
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
