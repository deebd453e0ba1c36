/*
 * Draws a banner texture with a fixed win or game-over caption near the top of the screen; show
 * records a text, a duration and the showing flag and restarts elapsed.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;

public final class ResultBanner {

	public TexturedQuad quad;
	public int textureId;
	public Game game;
	public String text;
	public float duration = 4f;
	public boolean showing = false;
	public float elapsed = 0;

	public ResultBanner(Game gameControl) {
		game = gameControl;
		textureId = game.assets.addTextureByIndex(R.drawable.bandeau);
		// A 398 by 32 quad centered on the translate point.
		quad = new TexturedQuad(-199, -16, 199, 16, 1f, 1f);
	}

	public final void show(String this_text, float this_duration) {
		duration = this_duration;
		text = this_text;
		showing = true;
		// Resetting elapsed restarts the display period even when a banner is already showing.
		elapsed = 0;
	}

	public final void drawWin(GL10 gl) {
		gl.glLoadIdentity();
		gl.glTranslatef(400, GameState.screenHeight - 85, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,
				game.assets.textureIds[textureId]);
		gl.glColor4f(1f, 1f, 1f, 1f);
		quad.draw(gl);

		// The text starts 80 units left of the banner center and 12 below it.
		game.fontMain.drawString("You WIN !", 320, GameState.screenHeight - 85
				- 12, 0, true);
	}

	public final void drawGameOver(GL10 gl) {
		gl.glLoadIdentity();
		gl.glTranslatef(400, GameState.screenHeight - 85, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,
				game.assets.textureIds[textureId]);
		gl.glColor4f(1f, 1f, 1f, 1f);
		quad.draw(gl);

		game.fontMain.drawString("Game Over", 320, GameState.screenHeight - 85
				- 12, 0, true);
	}

}
