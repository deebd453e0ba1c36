/*
 * Sizes and places the HUD texture quad from game settings when it is constructed.
 */
package unnamed;

import app.game.core.main.R;

public final class HudIcon {
	
	public TexturedQuad quad;
	public int textureId;
	public TextureLoader textureStore;
	private int hudWidth = 160;
	private int hudHeight = 260;
	public int posX = 0;
		
	public HudIcon(TextureLoader textureStore) {
        
        this.textureStore = textureStore;

        // Later flags override earlier ones, so showHints wins; with no flag set the size stays
        // 160 by 260.
        if (GameState.soundPlaying) {
			hudWidth = 130;
			hudHeight = 211;
		}
		if (GameState.vibrate) {
			hudWidth = 140;
			hudHeight = 228;
		}
		if (GameState.showHints) {
			hudWidth = 176;
			hudHeight = 286;
		}
		quad = new TexturedQuad(0, 0, hudWidth, hudHeight, 1f, 1f);
        textureId = textureStore.addTextureByIndex(R.drawable.acc2);
        // Right-aligned with a 10-pixel margin: a screen width of 800 and a hudWidth of 160 give
        // 630.
        if(GameState.leftHanded && !GameState.tutorialMode)
        	posX = GameState.screenWidth - hudWidth - 10;
        else
        	posX = 10;
        
	}
	
}
