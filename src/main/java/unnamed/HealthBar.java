/*
 * Draws a panel with two bars, each taking a percentage from 0 to 100. The health bar fills from
 * its left edge and the drain bar from its right edge. Each is green above 50, yellow above 30 and
 * red otherwise. The bar quads' vertex and texture buffers are rewritten in place on each call, so
 * each keeps the shape of the last percentage drawn.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;

public final class HealthBar {
	
	private TextureLoader state;
	private int backgroundTex;
	private int barTex;
	private int barWidth = 175;
	
	private TexturedQuad background;
	private TexturedQuad fillBar;
	private TexturedQuad drainBar;
	
	public HealthBar(final TextureLoader state) {
		super();
		this.state = state;
		background = new TexturedQuad(0,0,400,40,1.0f,1.0f);
		fillBar = new TexturedQuad(0,0,barWidth,10,1.0f,1.0f);
		// Built with a -1 texture extent; drawBars later writes matching negative u values into
		// its left edge.
		drainBar = new TexturedQuad(0,0,barWidth,10,-1.0f,1.0f);
		backgroundTex = state.addTextureByIndex(R.drawable.vie);
		barTex = state.addTextureByIndex(R.drawable.barrevie2);
	}
	
	public final void drawBars(final GL10 gl, final float healthPct, final float drainPct) {
		
		gl.glColor4f(1.0f,1.0f,1.0f,0.9f);
		gl.glLoadIdentity();
		gl.glTranslatef(200, (GameState.screenHeight-50), 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, state.textureIds[backgroundTex]);
		background.draw(gl);
		
		if (healthPct > 0) {
			// update positions in buffers
			fillBar.vertices.put(2,barWidth*healthPct/100.0f); // x1
			fillBar.vertices.put(6,barWidth*healthPct/100.0f); // x3
			fillBar.texCoords.put(2, healthPct/100.0f);
			fillBar.texCoords.put(6, healthPct/100.0f);
			gl.glLoadIdentity();
			
			gl.glTranslatef(205, (GameState.screenHeight-35), 0);
			if (healthPct > 50) {
				gl.glColor4f(0.0f,1.0f,0.0f,0.9f);
			} else {
				if (healthPct > 30) {
					gl.glColor4f(1.0f,1.0f,0.0f,0.9f);
				} else {
					gl.glColor4f(1.0f,0.0f,0.0f,0.9f);
				}
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, state.textureIds[barTex]);
			fillBar.draw(gl);
		}
		
		if (drainPct > 0) {
			// update positions in buffers
			drainBar.vertices.put(0,barWidth-(barWidth*drainPct/100.0f)); // x0
			drainBar.vertices.put(4,barWidth-(barWidth*drainPct/100.0f)); // x2
			drainBar.texCoords.put(0, -(1.0f-(drainPct/100.0f)));
			drainBar.texCoords.put(4, -(1.0f-(drainPct/100.0f)));
			gl.glLoadIdentity();
			
			gl.glTranslatef(420, (GameState.screenHeight-35), 0);
			if (drainPct > 50) {
				gl.glColor4f(0.0f,1.0f,0.0f,0.9f);
			} else {
				if (drainPct > 30) {
					gl.glColor4f(1.0f,1.0f,0.0f,0.9f);
				} else {
					gl.glColor4f(1.0f,0.0f,0.0f,0.9f);
				}
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, state.textureIds[barTex]);
			drainBar.draw(gl);
		}
		
	}
	
}
