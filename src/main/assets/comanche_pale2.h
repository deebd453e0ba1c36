/* comanche_pale2.h: placeholder tail rotor of the comanche: two flat blades, 12 vertices (triangles; y up, nose toward -z). */
const char comanche_pale2_texture[] = "rotor";
const float comanche_pale2_vertices[] = {
    1.1f, 0.7f, 6.05f,
    1.1f, 0.7f, 5.75f,
    1.1f, 1.9f, 5.75f,
    1.1f, 0.7f, 6.05f,
    1.1f, 1.9f, 5.75f,
    1.1f, 1.9f, 6.05f,
    1.1f, -0.9f, 6.05f,
    1.1f, -0.9f, 5.75f,
    1.1f, 0.3f, 5.75f,
    1.1f, -0.9f, 6.05f,
    1.1f, 0.3f, 5.75f,
    1.1f, 0.3f, 6.05f
};
const float comanche_pale2_texcoords[] = {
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
