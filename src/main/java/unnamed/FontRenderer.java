/*
 * Draws text in OpenGL ES from a 16x16 glyph atlas texture. The constructor loads the texture and
 * builds one textured quad per code 0-255. drawString binds that texture, moves to the start point
 * and draws one quad per character, stepping right after each one. Absolute mode resets the matrix
 * and can anchor text to the right or bottom screen edge.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class FontRenderer {
    private GL10 gl;
    private TextureLoader assets;
    private TexturedQuad[] glyphs;
    private int textureIndex;
    public int charWidth;
    
    public FontRenderer(final TextureLoader assets, final GL10 gl, final int textureResId, final int charWidth) {
        this.assets = assets;
        this.gl = gl;
        this.glyphs = new TexturedQuad[256];
        this.buildGlyphs(textureResId, charWidth);
    }

    private boolean buildGlyphs(final int textureResId, final int charWidth) {
        this.charWidth = charWidth;
        this.textureIndex = this.assets.addTextureByIndex(textureResId);
        this.gl.glEnable(GL10.GL_TEXTURE_2D);
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, this.assets.textureIds[this.textureIndex]);
        for (int i = 0; i < 256; ++i) {
            // Code i takes atlas column i%16 and row i/16, and each cell is 1/16 = 0.0625 of the
            // texture; for example, i=33 gives u=0.0625 and v=0.125. Only the start corner is
            // inset by 0.001.
            final float u = i % 16 / 16.0f;
            final float v = i / 16 / 16.0f;
            this.glyphs[i] = new TexturedQuad(0.0f, 0.0f, charWidth, 0.0f, 0.0f, charWidth, charWidth, charWidth, u + 0.0010f, v + 0.0010f, u + 0.0625f, v + 0.0625f);
        }
        return true;
    }

    public final void drawString(final String s, final int x, final int y, final int unused, final boolean absolute) {
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, this.assets.textureIds[this.textureIndex]);
        // In absolute mode a negative x measures from the right edge, using a text width of
        // length*(int)(charWidth*0.85), and a negative y measures from the bottom edge. For
        // example, width 480, 10 characters and charWidth 20 give 480-170-5 = 305 for x=-5.
        if (absolute) {
            this.gl.glLoadIdentity();
            if (y < 0 || x < 0) {
                if (y < 0 && x >= 0) {
                    this.gl.glTranslatef(x, GameState.screenHeight - this.charWidth + y, 0.0f);
                } else if (y >= 0 && x < 0) {
                    this.gl.glTranslatef(GameState.screenWidth - s.length() * (int)(this.charWidth * 0.85f) + x, y, 0.0f);
                } else if (y < 0 && x < 0) {
                    this.gl.glTranslatef(GameState.screenWidth - s.length() * (int)(this.charWidth * 0.85f) + x, GameState.screenHeight - this.charWidth + y, 0.0f);
                }
            } else {
                this.gl.glTranslatef(x, y, 0.0f);
            }
        } else {
            // Without absolute mode no identity is loaded, so the offset adds to whatever matrix
            // is current.
            this.gl.glTranslatef(x, y, 0.0f);
        }
        final int length = s.length();
        int i = 0;
        while (i < length) {
            // The constants add to zero, so code equals the character value; characters outside
            // 0-255 are skipped without moving the pen.
            final int code = s.charAt(i) - 128 + 96 + 0 + 32;
            if (code < 0 || code > 255) {
            } else {
                this.glyphs[code].draw(this.gl);
                // The pen moves 0.65 charWidth when this character or the next one is 'i', and
                // 0.85 charWidth otherwise.
                if (i + 1 < length && s.charAt(i + 1) == 'i') {
                    this.gl.glTranslatef(this.charWidth * 0.65f, 0.0f, 0.0f);
                } else if (s.charAt(i) == 'i') {
                    this.gl.glTranslatef(this.charWidth * 0.65f, 0.0f, 0.0f);
                } else {
                    this.gl.glTranslatef(this.charWidth * 0.85f, 0.0f, 0.0f);
                }
            }
            ++i;
        }
    }
}
