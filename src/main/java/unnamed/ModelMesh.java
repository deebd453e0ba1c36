/*
 * Copies one BSP surface into flat float buffers for drawing: positions at three floats per vertex
 * and two UV sets at two floats each. The vertices' axis-aligned bounding box is tracked along the
 * way. Only surface types 1 and 3 are built; any other type leaves the buffers null and
 * vertexCount zero.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class ModelMesh {
    /** number of vertices in the mesh **/
    public int vertexCount;
    /** mesh data **/
    public FloatBuffer vertices;
    public FloatBuffer texCoords;
    public FloatBuffer texCoords2;

    public float minX, minY, minZ, maxX, maxY, maxZ;
    public boolean visible = false;

    public ModelMesh(Surface surface, Vertex[] vertices, LeafSurface[] leafSurfaces) {
        if (surface.surfaceType == 1) {
	    this.build(surface, vertices, leafSurfaces);
        } else if (surface.surfaceType == 3) {
            this.build(surface, vertices, leafSurfaces);
        }
    }

    private void build(Surface surface, Vertex[] vertices, LeafSurface[] leafSurfaces) {
        this.vertexCount = surface.meshIndexCount;
        // Buffers are sized per mesh index, not per distinct vertex, so a vertex referenced by
        // several indices is copied once for each.
        this.vertices = GameUtils.allocFloatBuffer(surface.meshIndexCount * 3);
        this.texCoords = GameUtils.allocFloatBuffer(surface.meshIndexCount * 2);
        this.texCoords2 = GameUtils.allocFloatBuffer(surface.meshIndexCount * 2);

        for (int i = 0; i < surface.meshIndexCount; i++) {
            // The vertex index is the leafSurfaces entry plus firstVertex as a base offset; both
            // arrays must cover the whole range.
            Vertex vertex = vertices[leafSurfaces[surface.firstMeshIndex + i].vertexOffset + surface.firstVertex];
            // The first vertex seeds both box corners so later comparisons have a start; with
            // meshIndexCount zero the loop never runs, the box stays at zero and visible stays
            // false.
            if (i == 0) {
                this.minX = vertex.position.x;
                this.minY = vertex.position.y;
                this.minZ = vertex.position.z;
                this.maxX = vertex.position.x;
                this.maxY = vertex.position.y;
                this.maxZ = vertex.position.z;
            } else {
                if (vertex.position.x < minX) { minX = vertex.position.x; }
                if (vertex.position.y < minY) { minY = vertex.position.y; }
                if (vertex.position.z < minZ) { minZ = vertex.position.z; }
                if (vertex.position.x > maxX) { maxX = vertex.position.x; }
                if (vertex.position.y > maxY) { maxY = vertex.position.y; }
                if (vertex.position.z > maxZ) { maxZ = vertex.position.z; }
            }

            // Set after every vertex, so it ends true only when the whole mesh is flat in Y.
            this.visible = minY == maxY;

            // Absolute puts place entry i at float i*3 and UV float i*2; for example index 2 fills
            // floats 6 to 8 and UV floats 4 and 5.
            this.vertices.put(i * 3 + 0, vertex.position.x);
            this.vertices.put(i * 3 + 1, vertex.position.y);
            this.vertices.put(i * 3 + 2, vertex.position.z);
            this.texCoords.put(i * 2 + 0, vertex.uv[0]);
            this.texCoords.put(i * 2 + 1, vertex.uv[1]);
            this.texCoords2.put(i * 2 + 0, vertex.uv2[0]);
            this.texCoords2.put(i * 2 + 1, vertex.uv2[1]);
        }
        ((Buffer) this.vertices).position(0);
        ((Buffer) this.texCoords).position(0);
        ((Buffer) this.texCoords2).position(0);
    }
}
