/*
 * Holds a 32 by 32 quad and the rocket texture index, registered with the game's assets at
 * construction.
 */
package unnamed;

import app.game.core.main.R;

public final class RocketSprite {
	
	public TexturedQuad sprite;
	public int texId;
	public Game state;
	
	public RocketSprite(final Game state) {
		this.state = state;
		sprite = new TexturedQuad(0,0,32,32,1.0f,1.0f);
		texId = state.assets.addTextureByIndex(R.drawable.rocket);
	}
	
}
