package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Owns a fixed pool of GL texture names; indices are handed out in order and never reused.
 */
public final class TextureLoader {
    /** maps asset file names to their texture indices **/
    private HashMap<String, Integer> nameToIndex = new HashMap<String, Integer>();
    /** all gl texture handles  **/
    public int[] textureIds;
    /** number of textures added to the loader **/
    public int textureCount = 0;
    /** number of texture slots **/
    private int capacity = 0;
    /** per-slot record of where each texture came from, used by loadAll **/
    private Marker[] infos;
    /** the context this loader is attached to **/
    private Context context;
    /** the GL10 instance **/
    private GL10 gl;

    /**
     * Sets up a new TextureLoader instance
     * @param gl the GL10 instance
     * @param context the context this loader is attached to
     * @param capacity the number of texture slots to allocate
     */
    public TextureLoader(GL10 gl, Context context, int capacity) {
        // Capacity is fixed here; adding more textures than this overruns textureIds and infos.
        this.capacity = capacity;
        this.textureIds = new int[capacity];
        this.infos = new Marker[capacity];
        for (int i = 0; i < this.capacity; i++) {
            // Placeholder records with state -1 are skipped by loadAll.
            this.infos[i] = new Marker(this, -1, "", 0);
        }

        this.context = context;
        this.gl = gl;
        // All names are generated up front, so this needs a current GL context on the calling
        // thread.
        gl.glGenTextures(capacity, textureIds, 0);
    }

    /**
     * Loads a texture given a R.raw resource ID
     * @param offset the texture slot to load into
     * @param index a raw resource id
     */
    private void loadRawTexture(int offset, int index) {
        InputStream stream = context.getResources().openRawResource(index);
        uploadBitmap(stream, offset, false);
    }

    /**
     * Loads a texture given a filename from assets
     * @param offset the texture slot to load into
     * @param filename the name of the file to load, relative to assets
     */
    private void loadAssetTexture(int offset, String filename) {
        try {
            InputStream stream;
            stream = context.getAssets().open(filename);
            // Only the listed file names get mipmaps; every other asset gets plain linear
            // filtering.
            uploadBitmap(stream, offset, 
                    filename.endsWith("dvd1.jpg") ||
                    filename.endsWith("ludique4.jpg") || 
                    filename.endsWith("book2.jpg") || 
                    filename.endsWith("wood4.jpg") || 
                    filename.endsWith("heli.jpg") || 
                    filename.endsWith("boite5.jpg") || 
                    filename.endsWith("wood105.jpg") || 
                    filename.endsWith("carpet2.jpg") || 
                    filename.endsWith("carpet3.jpg") || 
                    filename.endsWith("info2.jpg") ||
                    filename.endsWith("hifimidfront.jpg") || 
                    filename.endsWith("tableau2.jpg") || 
                    filename.endsWith("carpet.jpg") || 
                    filename.endsWith("tableau11.jpg") || 
                    filename.endsWith("porte2-512.jpg") || 
                    filename.endsWith("four1-512.jpg") || 
                    filename.endsWith("vaisselle1-512.jpg") || 
                    filename.endsWith("aeration5.jpg") || 
                    filename.endsWith("plaque2-512.jpg") || 
                    filename.endsWith("furniture7.jpg") || 
                    filename.endsWith("furniture3.jpg") || 
                    filename.endsWith("book1.jpg") || 
                    filename.endsWith("book2.jpg") || 
                    filename.endsWith("hifi6.jpg") || 
                    filename.endsWith("tel3.jpg") || 
                    filename.endsWith("piste1.jpg") || 
                    filename.endsWith("vitre13.jpg") || 
                    filename.endsWith("vitre14.jpg") || 
                    filename.endsWith("ludique19.jpg") || 
                    filename.endsWith("ludique20.jpg") || 
                    filename.endsWith("ludique21.jpg") || 
                    filename.endsWith("ludique5.jpg") || 
                    filename.endsWith("ludique6.jpg") || 
                    filename.endsWith("ludique7.jpg") || 
                    filename.endsWith("ludique8.jpg") || 
                    filename.endsWith("ludique9.jpg") || 
                    filename.endsWith("ludique10.jpg") || 
                    filename.endsWith("ludique11.jpg") || 
                    filename.endsWith("ludique17.jpg") || 
                    filename.endsWith("ludique18.jpg") || 
                    filename.endsWith("ludique14.jpg") || 
                    filename.endsWith("ludique16.jpg") || 
                    filename.endsWith("ludique1.jpg") || 
                    filename.endsWith("ludique2.jpg") || 
                    filename.endsWith("ludique3.jpg"));
        } catch (IOException e) {
            // A missing asset leaves the slot bound to no image, but the caller still counts it as
            // used.
            e.printStackTrace();
        }
    }

    /**
     * Takes an InputStream containing a bitmap and loads it into
     * the appropriate array position in the current textureIds; 
     * also handles filtering, etc.
     * @param stream the InputStream to read from
     * @param offset the position in the textureIds array in which
     * to load the texture
     * @param isHighMip whether mipmaps should be generated for the texture
     */
    private void uploadBitmap(InputStream stream, int offset, boolean isHighMip) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[offset]);

        // Filtering is set before upload; the mipmap min filter needs mipmaps generated afterwards
        // or the texture is incomplete.
        if (!isHighMip) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        } else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }
        try {
            // decode the image
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // A stream that is no image leaves the slot empty; finally still closes it.
            if (bitmap == null) {
                return;
            }

            // scale to power-of-two dimensions if needed
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Sizes are rounded up to powers of two, e.g. 300x200 becomes 512x256, because GL ES
            // 1.x needs them for mipmaps.
            if ((nextPowerOfTwo(w) != w) || (nextPowerOfTwo(h) != h)) {
                int newW = nextPowerOfTwo(w);
                int newH = nextPowerOfTwo(h);
                bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            }

            // Tell the GL to associate the bitmap (texture) with the id of textureIds[targetIndex]
            if (bitmap != null) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            }

            // if using higher quality mipmaps, attempt to generate and load any that we need
            if (isHighMip) {
                try {
                    // Without the extension the filter falls back to linear so the texture stays
                    // usable with no mipmaps.
                    if (gl instanceof GL11ExtensionPack) {
                        ((GL11ExtensionPack) gl).glGenerateMipmapOES(GL10.GL_TEXTURE_2D);
                        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
                    } else {
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    }
                } catch (UnsupportedOperationException e) {
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                }
            }

            // clean up
            if (bitmap != null) {
                // The pixels already live in GL, so the Java copy is freed at once.
                bitmap.recycle();
            }
        } catch (OutOfMemoryError ignored) {
            // the texture is skipped when memory runs out
        } finally {
            // close the input stream
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Calculates the smallest power of two, at least 2, that is not below a number
     * @param i the number to base the calculations off of
     * @return the power of two
     */
    private static int nextPowerOfTwo(int i) {
        // Starts at 2, so inputs of 0, 1 and 2 all yield 2; a value above 2^30 makes n overflow
        // and the loop never ends.
        int n = 2;
        do {
            if (n >= i)
                break;
            n *= 2;
        } while (true);
        return n;
    }

    /**
     * Adds a new texture; allocates space for and loads
     * the full texture information given a R.raw resource index
     * @param index a R.raw resource index
     * @return the index of the newly added texture
     */
    public final int addTextureByIndex(int index) {
        // Slots are assigned in call order, so this uses the next free slot before the count is
        // bumped.
        loadRawTexture(textureCount, index);
        this.textureCount++;
        this.infos[this.textureCount - 1].state = 2;
        this.infos[this.textureCount - 1].count = index;
        return this.textureCount - 1;
    }

    /**
     * Adds a new texture; allocates space for and loads
     * the full texture information given a filename
     * @param filename relative to assets
     * @return the index of the newly added texture
     */
    public final int addTextureByName(String filename) {
        // Names are deduplicated, so repeated requests share one texture slot.
        Integer index = nameToIndex.get(filename);
        if (index == null) {
            loadAssetTexture(textureCount, filename);
            this.textureCount++;
            nameToIndex.put(filename, this.textureCount - 1);
            
            this.infos[this.textureCount - 1].state = 0;
            this.infos[this.textureCount - 1].label = filename;
            return this.textureCount - 1;
        } else {
            return index.intValue();
        }
    }

    /**
     * Brightens a 128x128 RGB image by the global scale, limiting each pixel
     * so that no channel overflows, and uploads it as a mipmapped texture.
     * @param buffer RGB values, modified in place
     * @return the index of the new texture
     */
    public final int createPaletteTexture(int[] buffer, int width, int height) {
        // rows are tightly packed
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);

        float scale = GameState.zoomScale;
        // 16384 = 128*128 pixels with three channels each.
        for (int col = 0; col < 16384; col++) {
            // gather the colors from the palette
            float rF = buffer[col * 3 + 0];
            float gF = buffer[col * 3 + 1];
            float bF = buffer[col * 3 + 2];

            // scale each of the colors by the fixed scale, then find the factor
            // that keeps the brightest channel within range
            rF = scale / 255.0f * rF;
            gF = (scale / 255.0f) * gF;
            bF = (scale / 255.0f) * bF;

            // The factor comes from the brightest channel over 1.0, so the whole pixel is darkened
            // by one factor and the hue is kept; e.g. 320, 80, 40 become 255, 63, 31.
            float colorL = 1.0f;
            if (rF > 1.0f) {
                float rL = 1.0f / rF;
                if (rL < colorL) {
                    colorL = rL;
                }
            }
            if (gF > 1.0f) {
                float gL = 1.0f / gF;
                if (gL < colorL) {
                    colorL = gL;
                }
            }
            if (bF > 1.0f) {
                float bL = 1.0f / bF;
                if (bL < colorL) {
                    colorL = bL;
                }
            }

            colorL *= 255.0f;
            gF = colorL * gF;
            bF = colorL * bF;
            rF = colorL * rF;

            // write the scaled colors back
            buffer[col * 3 + 0] = (int) rF;
            buffer[col * 3 + 1] = (int) gF;
            buffer[col * 3 + 2] = (int) bF;
        }

        // Uses the next free slot without bounds checking against capacity.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[textureCount]);
        ByteBuffer buf = GameUtils.allocByteBuffer(49152);
        for (int i = 0; i < 49152; i++) {
            // Values are at most 255, and the byte cast keeps their low 8 bits for
            // GL_UNSIGNED_BYTE.
            buf.put(i, (byte) buffer[i]);
        }

        // generate the texture for the palette
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Uploaded as 128x128 RGB; the unpack alignment of 1 above keeps the 384-byte rows packed.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, 128, 128, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, buf);

        try {
            if (gl instanceof GL11ExtensionPack) {
                ((GL11ExtensionPack) gl).glGenerateMipmapOES(GL10.GL_TEXTURE_2D);
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            } else {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            }
        } catch (UnsupportedOperationException e) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        }
        this.textureCount += 1;
        return this.textureCount - 1;
    }

    /**
     * Loads all textures
     */
    public final void loadAll() {
        // Reloads by slot, for example after the GL context is lost; state 0 and 1 entries are
        // assets, state 2 raw resources.
        for (int i = 0; i < capacity; i++) {
            if (infos[i].state == 0 || infos[i].state == 1) {
                if (infos[i].label != null) {
                    loadAssetTexture(i, infos[i].label);
                }
            } else if (infos[i].state == 2) {
                // A raw id of zero is treated as "none" and skipped.
                if (infos[i].count != 0) {
                    loadRawTexture(i, infos[i].count);
                }
            }
        }
    }

    /**
     * Loads the texture for a BSP shader name from bsp/name.jpg or bsp/name.JPG.
     * Shaders without a texture only reserve a slot.
     * @param name the shader name
     * @return the index of the new texture, or -1 when none was loaded
     */
    public final int addBspTexture(String name) {
        int newIndex = -1;
        // Names with no image still take a slot so the numbering matches the shader list.
        if (name.endsWith("noshader")) {
            this.textureCount++;
        } else if (name.contains("caulk")) {
            this.textureCount++;
        } else if (name.endsWith("NULL")) {
            this.textureCount++;
        } else {
            String filename = "";
            // find the named file in the assets <- name.jpg
            try {
                filename = "bsp/" + name + ".jpg";
                // Opened only to test that the file exists, and closed at once.
                context.getAssets().open(filename).close();
            } catch (IOException e1) {
                try {
                    filename = "bsp/" + name + ".JPG";
                    context.getAssets().open(filename).close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // tell the texture loader to load the texture
            loadAssetTexture(textureCount, filename);
            this.textureCount++;
            this.infos[this.textureCount - 1].state = 1;
            this.infos[this.textureCount - 1].label = filename;
            newIndex = this.textureCount - 1;
        }
        return newIndex;
    }
}
