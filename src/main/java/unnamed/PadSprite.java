package unnamed;

import app.game.core.main.R;

/**
 * Holds the pad quad and its horizontal offset.
 */
public final class PadSprite {
	
	public TextureLoader textures;
	public TexturedQuad sprite;
	public int texId;
	private int size = 194;
	public int offsetX = 0;

	
	public PadSprite(final TextureLoader textures) {
		this.textures = textures;
		// The last true flag sets the size; default 194.
		if (GameState.soundPlaying) size = 150;
		if (GameState.vibrate) size = 170;
		if (GameState.showHints) size = 214;
		sprite = new TexturedQuad(0,0,size,size,1.0f,1.0f);
		texId = textures.addTextureByIndex(R.drawable.pad);
		// Left edge at 32 when left-handed outside the tutorial, otherwise right-aligned with a
		// 32 unit margin.
		if (GameState.leftHanded && !GameState.tutorialMode) {
			offsetX = 32;
		} else {
			offsetX = GameState.screenWidth-size-32;
		}
	}
	
}
