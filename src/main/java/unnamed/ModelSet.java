package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The three meshes of one helicopter, read from `.h` model files in the assets: the body ("corps")
 * and the main and tail rotor blades ("pale1", "pale2"). A model file holds, in C syntax, its
 * texture name as the first quoted string, then two brace blocks of floats: x, y, z per vertex
 * (triangles; y up, the nose toward -z) and u, v per vertex. The texture is loaded from
 * GameUtils.texturePath(name).
 */
public final class ModelSet {

    /** One textured triangle mesh. */
    public static final class Mesh {
        public FloatBuffer vertices;
        public FloatBuffer texCoords;
        public int vertexCount;
        public int texture;
        /** centre of the mesh's bounding box: the hub a rotor turns about */
        public float centerX;
        public float centerY;
        public float centerZ;
        TextureLoader assets;

        public final void draw(GL10 gl) {
            // texture is an index into assets.textureIds, not a GL texture name.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.assets.textureIds[this.texture]);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, this.vertexCount);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    public Mesh body;
    public Mesh rotor1;
    public Mesh rotor2;

    /** The flag (the activity's quit flag) is not used. */
    public ModelSet(Context ctx, boolean flag, TextureLoader assets, String body, String rotor1, String rotor2) {
        this.body = load(ctx, assets, body);
        this.rotor1 = load(ctx, assets, rotor1);
        this.rotor2 = load(ctx, assets, rotor2);
    }

    /** Reads one model file; a missing file leaves an empty mesh. */
    static Mesh load(Context ctx, TextureLoader assets, String name) {
        Mesh mesh = new Mesh();
        mesh.assets = assets;
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(name)));
            String line;
            // Line breaks are kept, so numbers on separate lines stay apart for the split in
            // numbers().
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the mesh has vertexCount 0, so draw sends no triangles.
            return mesh;
        }
        String s = text.toString();
        // The first quoted string is the texture name, and the first brace after its closing quote
        // opens the xyz block.
        int quote = s.indexOf('"');
        int endQuote = s.indexOf('"', quote + 1);
        mesh.texture = assets.addTextureByName(GameUtils.texturePath(s.substring(quote + 1, endQuote)));
        int open = s.indexOf('{', endQuote);
        float[] xyz = numbers(s, open);
        // The uv block is the first brace after the xyz block's closing brace.
        float[] uv = numbers(s, s.indexOf('{', s.indexOf('}', open)));

        // Integer division drops any leftover values: 10 floats give 3 vertices.
        mesh.vertexCount = xyz.length / 3;
        mesh.vertices = GameUtils.allocVertexBuffer(mesh.vertexCount);
        mesh.vertices.put(xyz);
        // put leaves the position at the end of the data. GL reads from the current position, so
        // it is rewound to 0.
        mesh.vertices.position(0);
        mesh.texCoords = GameUtils.toFloatBuffer(uv);

        // The bounds start from the first vertex, so the xyz block must hold at least one.
        float minX = xyz[0], minY = xyz[1], minZ = xyz[2];
        float maxX = minX, maxY = minY, maxZ = minZ;
        for (int i = 3; i < xyz.length; i += 3) {
            minX = Math.min(minX, xyz[i]);
            maxX = Math.max(maxX, xyz[i]);
            minY = Math.min(minY, xyz[i + 1]);
            maxY = Math.max(maxY, xyz[i + 1]);
            minZ = Math.min(minZ, xyz[i + 2]);
            maxZ = Math.max(maxZ, xyz[i + 2]);
        }
        // This is the centre of the box: x from -2 to 4 gives centerX = 1.
        mesh.centerX = (minX + maxX) / 2.0f;
        mesh.centerY = (minY + maxY) / 2.0f;
        mesh.centerZ = (minZ + maxZ) / 2.0f;
        return mesh;
    }

    /** The floats of the brace block opening at index open, in C syntax (1.5f, -2, ...). */
    private static float[] numbers(String s, int open) {
        // trim stops a leading space from producing an empty first part, and split drops trailing
        // empties. So "1.5f, -2," gives ["1.5f", "-2"].
        String[] parts = s.substring(open + 1, s.indexOf('}', open)).trim().split("[,\\s]+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.endsWith("f") || part.endsWith("F")) {
                part = part.substring(0, part.length() - 1);
            }
            values[i] = Float.parseFloat(part);
        }
        return values;
    }
}
