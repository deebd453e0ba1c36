/*
 * Pairs a 48 by 48 quad anchored at the origin with the loader index of the camera texture
 * registered at construction.
 */
package unnamed;

import app.game.core.main.R;

public final class CameraIcon {
	
	public TexturedQuad quad;
	public int textureId;
	public TextureLoader textureStore;
	
	public CameraIcon(TextureLoader textureStore) {
        this.textureStore = textureStore;
        quad = new TexturedQuad(0, 0, 48, 48, 1f, 1f);
        textureId = textureStore.addTextureByIndex(R.drawable.camera);
	}

}
