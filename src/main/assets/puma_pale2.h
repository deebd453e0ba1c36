/* puma_pale2.h: placeholder tail rotor of the puma: two flat blades, 12 vertices (triangles; y up, nose toward -z). */
const char puma_pale2_texture[] = "rotor";
const float puma_pale2_vertices[] = {
    1.7f, 1.5f, 5.55f,
    1.7f, 1.5f, 5.25f,
    1.7f, 2.7f, 5.25f,
    1.7f, 1.5f, 5.55f,
    1.7f, 2.7f, 5.25f,
    1.7f, 2.7f, 5.55f,
    1.7f, -0.1f, 5.55f,
    1.7f, -0.1f, 5.25f,
    1.7f, 1.1f, 5.25f,
    1.7f, -0.1f, 5.55f,
    1.7f, 1.1f, 5.25f,
    1.7f, 1.1f, 5.55f
};
const float puma_pale2_texcoords[] = {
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
