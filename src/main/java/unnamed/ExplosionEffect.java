/*
 * Draws a pool of six fading particle sprites and one randomly placed, rotated flash sprite. Both
 * fade out through their final second of life. spawn rearms the flash by filling its timer, scale,
 * angle and position. draw, called each frame, counts the particles' life and the flash timer down
 * by the frame time and renders whatever is still positive. Each HitMark is constructed with this
 * effect.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;

public final class ExplosionEffect {
	
	public int particleCount = 6;
	
	public HitMark[] particles = new HitMark[particleCount];
	public int nextIndex = 0;
	
	public float timer = 0;
	private float scale = 0;
	private float angle = 0;
	private float posX = 0;
	private float posY = 0;
	
	private Game state;
	private TexturedQuad particleSprite;
	private TexturedQuad flashSprite;
	private int particleTex;
	private int flashTex;
	
	private int boxWidth = 44;
	private int boxHeight = 250;
	private int boxSize = 72;
	
	public ExplosionEffect(final Game state) {
		super();
		this.state = state;
		// Both quads are centred on the origin, so the translations in draw place their centres.
		particleSprite = new TexturedQuad(-boxSize/2,-boxSize/2,boxSize/2,boxSize/2,1.0f,1.0f);
		flashSprite = new TexturedQuad(-boxWidth/2,-boxHeight/2,boxWidth/2,boxHeight/2,1.0f,1.0f);
		particleTex = state.assets.addTextureByIndex(R.drawable.impact5);
		flashTex = state.assets.addTextureByIndex(R.drawable.impact3);
		for (int i=0;i<particleCount;i++) {
			particles[i] = new HitMark(this);
		}
	}
	
	public final void spawn() {
		// One sign drives the rotation and both position offsets, so the flash shifts the same way
		// on both axes.
		int fx = 1;
		if (GameUtils.randomInt(2) == 0) fx = -1;
		this.timer = 2.5f;
		this.scale = (80+ GameUtils.randomInt(20))/100.0f;
		this.angle = (5+GameUtils.randomInt(30))*fx;
		this.posX = GameState.screenWidth/2.0f + GameUtils.randomInt(150)*fx;
		this.posY = GameState.screenHeight/2.0f + GameUtils.randomInt(50)*fx;
	}

	public final void draw(final GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, state.assets.textureIds[particleTex]);
		for (int i=0;i<particleCount;i++) {
			if (particles[i].life > 0) {
				// Life and timer only count down while health > 0, so effects freeze
				// otherwise.
				if (this.state.player.health > 0) particles[i].life -= GameState.frameTime;
				// Loading the identity makes each particle's x and y absolute coordinates, not
				// offsets from the previous particle.
				gl.glLoadIdentity();
				gl.glTranslatef(particles[i].x,particles[i].y,0);
				gl.glColor4f(1.0f,1.0f,1.0f,(particles[i].life>1)?1.0f:particles[i].life);
				particleSprite.draw(gl);
			}
		}
		if (timer > 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, state.assets.textureIds[flashTex]);
			if (this.state.player.health > 0) this.timer -= GameState.frameTime;
			gl.glLoadIdentity();
			gl.glTranslatef(this.posX,this.posY,0);
			gl.glRotatef(this.angle, 0, 0, 1);
			gl.glScalef(this.scale,this.scale,this.scale);
			gl.glColor4f(1.0f,1.0f,1.0f,(timer>1)?1.0f:this.timer);
			flashSprite.draw(gl);
		}
	}
}
