/*
 * Draws a fire button whose size and height follow the GameState layout flags. It swaps between
 * four textures by the player's ready, gunmeActive and mode fields. The constructor fixes the
 * geometry and registers the textures once. draw then only binds a texture, translates and
 * renders, inside a push/pop so the caller's matrix is left as it was.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;

public final class FireSprite {
	
	private TexturedQuad sprite;
	private TextureLoader textures;
	private int fireTex1;
	private int fireTex2;
	private int fireTex3;
	private int fireTex4;
	private int width = 150;
	private int height = 70;
	private int yPos;
	private Game state;
	
	public FireSprite(final TextureLoader textures, final Game state) {
		super();
		this.textures = textures;
		this.yPos = 241;
		// Later flags win: with vibrate and showHints both set, the showHints values apply (261,
		// and a 165 by 77 quad).
		if (GameState.soundPlaying) {
			this.yPos = 197;
			this.width = 130;this.height = 61;
		}
		if (GameState.vibrate) {
			this.yPos = 217;
			this.width = 140;this.height = 65;
		}
		if (GameState.showHints) {
			this.yPos = 261;
			this.width = 165;this.height = 77;
		}
		// Shifts the sprite down 43 units when left-handed outside the tutorial.
		if (GameState.leftHanded && !GameState.tutorialMode) {
			// Example: vibrate only, left-handed and outside the tutorial gives yPos 260 with a
			// 140 by 65 quad.
			yPos += 43;
		}
		
		sprite = new TexturedQuad(0,0,this.width,this.height,1.0f,1.0f);

		fireTex1 = textures.addTextureByIndex(R.drawable.fire1);
		fireTex2 = textures.addTextureByIndex(R.drawable.fire2);
		fireTex3 = textures.addTextureByIndex(R.drawable.fire3);
		fireTex4 = textures.addTextureByIndex(R.drawable.fire4);
		this.state = state;
	}
	
	public final void draw(final GL10 gl) {
		gl.glColor4f(1.0f,1.0f,1.0f,0.9f);
		gl.glPushMatrix();

		// Frames 1 and 2 are picked by a positive mode while ready, split by gunmeActive;
		// otherwise frame 3 with gunmeActive and frame 4 without.
		if (state.player.ready && state.player.gunmeActive) {
			if (state.player.mode > 0) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.textureIds[fireTex1]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.textureIds[fireTex3]);
			}
		} else if (state.player.ready && !state.player.gunmeActive) {
			if (state.player.mode > 0) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.textureIds[fireTex2]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.textureIds[fireTex4]);
			}
		} else if (!state.player.ready && state.player.gunmeActive) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.textureIds[fireTex3]);
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.textureIds[fireTex4]);
		}
		
		// The quad has its corner at the origin, so screenWidth - width - margin leaves the margin
		// at the right. The move is relative to the caller's current matrix. yPos is only used in
		// this branch; otherwise y is fixed at 35.
		if (GameState.firstRun || ( GameState.leftHanded && !GameState.tutorialMode ) ) {
			gl.glTranslatef(GameState.screenWidth-this.width-10, this.yPos, 0);
		} else {
			gl.glTranslatef(GameState.screenWidth-this.width-20, 35, 0);
		}
		sprite.draw(gl);
		
		gl.glPopMatrix();
		
	}
	
}
