package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text from a 16x16 glyph grid texture, one quad per character code 0..255.
 */
public final class FontRenderer {
    private GL10 gl;
    private TextureLoader assets;
    private TexturedQuad[] glyphs;
    private int textureIndex;
    public int charWidth;
    
    public FontRenderer(final TextureLoader assets, final GL10 gl, final int n, final int n2) {
        this.assets = assets;
        this.gl = gl;
        this.glyphs = new TexturedQuad[256];
        this.buildGlyphs(n, n2);
    }

    private boolean buildGlyphs(final int n, final int charWidth) {
        this.charWidth = charWidth;
        this.textureIndex = this.assets.addTextureByIndex(n);
        this.gl.glEnable(3553);
        this.gl.glBindTexture(3553, this.assets.textureIds[this.textureIndex]);
        for (int i = 0; i < 256; ++i) {
            // Cell origin in texture space, e.g. code 33 gives column 1, row 2: u=0.0625, v=0.125.
            final float n2 = i % 16 / 16.0f;
            final float n3 = i / 16 / 16.0f;
            // The 0.001 inset on the low edges keeps neighbouring cells from bleeding in.
            this.glyphs[i] = new TexturedQuad(0.0f, 0.0f, charWidth, 0.0f, 0.0f, charWidth, charWidth, charWidth, n2 + 0.0010f, n3 + 0.0010f, n2 + 0.0625f, n3 + 0.0625f);
        }
        return true;
    }

    public final void drawString(final String s, final int n, final int n2, final int n3, final boolean b) {
        this.gl.glBindTexture(3553, this.assets.textureIds[this.textureIndex]);
        if (b) {
            this.gl.glLoadIdentity();
            // With absolute placement, a negative x or y anchors from the right or bottom edge,
            // moved in by that amount.
            if (n2 < 0 || n < 0) {
                if (n2 < 0 && n >= 0) {
                    this.gl.glTranslatef(n, GameState.screenHeight - this.charWidth + n2, 0.0f);
                } else if (n2 >= 0 && n < 0) {
                    // Right anchoring estimates width at 0.85 charWidth per character, which
                    // matches normal advance but not narrow 'i'.
                    this.gl.glTranslatef(GameState.screenWidth - s.length() * (int)(this.charWidth * 0.85f) + n, n2, 0.0f);
                } else if (n2 < 0 && n < 0) {
                    this.gl.glTranslatef(GameState.screenWidth - s.length() * (int)(this.charWidth * 0.85f) + n, GameState.screenHeight - this.charWidth + n2, 0.0f);
                }
            } else {
                this.gl.glTranslatef(n, n2, 0.0f);
            }
        } else {
            this.gl.glTranslatef(n, n2, 0.0f);
        }
        final int length = s.length();
        int i = 0;
        while (i < length) {
            // Shifts every char code by 0 in total; codes outside 0..255 are skipped with no
            // advance.
            final int n4 = s.charAt(i) - 128 + 96 + 0 + 32;
            if (n4 < 0 || n4 > 255) {
            } else {
                this.glyphs[n4].draw(this.gl);
                // Around an 'i' the advance shrinks to 0.65 charWidth to tighten spacing.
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
