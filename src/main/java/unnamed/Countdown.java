/*
 * Draws a three-two-one countdown at one digit per second of frame time, each digit growing in for
 * half a second and then holding for half a second, with the "bip" sound as each hold begins.
 * After the last digit it resets itself, sets GameState.level to 2 and shows a six-second banner
 * naming the active mode.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;

public final class Countdown {
	
	private TexturedQuad quad;
	private int stage = 0;
	private float stageTime = 0f;
	private float scale = 0f;
	private int texCount3;
	private int texCount2;
	private int texCount1;
	private Game game;
	private TextureLoader textureStore;

	public Countdown(TextureLoader textureStore, Game game) {
        this.textureStore = textureStore;
		this.game = game;
        quad = new TexturedQuad(-32, -32, 32, 32, 1, 1);
        texCount3 = textureStore.addTextureByIndex(R.drawable.count3);
		texCount2 = textureStore.addTextureByIndex(R.drawable.count2);
		texCount1 = textureStore.addTextureByIndex(R.drawable.count1);
	}
	
	public final void draw(GL10 gl) {
		stageTime += GameState.frameTime;
		if (stage < 6) {
	    	// A stage advances once more than 0.5 s has built up; entering stage 1, 3 or 5 plays
	    	// the sound, and entering stage 3 also clears the audio wait flag.
	    	if (stageTime > 0.5f){
				stageTime = 0f;
				stage++;
				if(stage % 2 == 1)
					game.sound.play("bip",false,0.0f);
				if(stage == 3)
					game.audio.waiting = false;
	    	}
		}
		else {
			stage = 0;
			stageTime = 0.0f;
			GameState.level = 2;
			if(GameState.campaignMode)
				game.timer.show("Round " + game.levelMode, 6f);
			else if(GameState.freeFlightMode)
			    game.timer.show("Free Flight", 6f);
			else if(GameState.tutorialMode)
				game.timer.show("Tutorial", 6f);
		}
		if(stage % 2 == 0)
			scale = (float) (1 - Math.cos(stageTime * 2f * 3.1415927f / 1f)) / 2;
		gl.glLoadIdentity();
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.9f);
		gl.glTranslatef(400, 330, 0);
		if(stage == 0 || stage == 1)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureStore.textureIds[texCount3]);
		else if(stage == 2 || stage == 3)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureStore.textureIds[texCount2]);
		else if(stage == 4 || stage == 5)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureStore.textureIds[texCount1]);
		gl.glScalef(scale, scale, 0);
		quad.draw(gl);
	}
}
