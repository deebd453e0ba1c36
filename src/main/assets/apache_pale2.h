/* apache_pale2.h: placeholder tail rotor of the apache: two flat blades, 12 vertices (triangles; y up, nose toward -z). */
const char apache_pale2_texture[] = "rotor";
const float apache_pale2_vertices[] = {
    1.3f, 0.9f, 5.55f,
    1.3f, 0.9f, 5.25f,
    1.3f, 2.1f, 5.25f,
    1.3f, 0.9f, 5.55f,
    1.3f, 2.1f, 5.25f,
    1.3f, 2.1f, 5.55f,
    1.3f, -0.7f, 5.55f,
    1.3f, -0.7f, 5.25f,
    1.3f, 0.5f, 5.25f,
    1.3f, -0.7f, 5.55f,
    1.3f, 0.5f, 5.25f,
    1.3f, 0.5f, 5.55f
};
const float apache_pale2_texcoords[] = {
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
