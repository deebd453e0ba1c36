/*
 * Guides the player through eight control steps drawn over the game by draw, called each frame.
 * Steps 1 to 7 each animate an arrow and a hint and watch one renderer or player value. When that
 * value crosses its threshold, finishStep advances step and starts a Bravo banner, which draw
 * shows in place of any step for 4 units of frameTime. firstFrame runs each step's setup once, and
 * phase drives the step's motion and fade-in.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;

public final class TutorialOverlay {
	// step-by-step swipe gesture tutorial
	private Game game;
	private float timer = 0.0f;
	private int step = 1;
	private boolean firstFrame = true;
	private float phase = 0.0f;
	/**
	 * phase2 is used only in step 5, where it times the arrow's fade-in after each restart of its
	 * sweep.
	 */
	private float phase2 = 0.0f;
	private float pulse;
	private float lerp;
	private float topY;
	private float bottomY;
	private float leftX;
	private float rightX;
	private boolean finishing = false;
	private int font;
	private String tip1;
	private String tip2;
	private String tip3;
	private String tip4;
	private String tip5;
	private String tip6;
	private String tip7;
	private String tip8;
	private String tip9;
	private String tip10;
	private String tip11;
	private TexturedQuad arrowDown;
	private TexturedQuad arrowUp;
	private int verticalTex;
	private TexturedQuad arrowHorizontal;
	private int horizontalTex;
	private int horizontalTex2;
	
	public TutorialOverlay(Game gameState) {
		this.game = gameState;
		// font keeps the character width, which drawTwoLines uses to estimate text widths when
		// centring lines.
		this.font = game.fontMain.charWidth;
  		tip1 = game.context.getString(R.string.tutorial1);
  		tip2 = game.context.getString(R.string.tutorial2);
  		tip3 = game.context.getString(R.string.tutorial3);
  		tip4 = game.context.getString(R.string.tutorial4);
  		tip5 = game.context.getString(R.string.tutorial5);
  		tip6 = game.context.getString(R.string.tutorial6);
  		tip7 = game.context.getString(R.string.tutorial7);
  		tip8 = game.context.getString(R.string.tutorial8);
  		tip9 = game.context.getString(R.string.tutorial9);
  		tip10 = game.context.getString(R.string.tutorial10);
  		tip11 = game.context.getString(R.string.tutorial11);
  		this.arrowDown = new TexturedQuad(0, -29, 500, 29, 1.0f, 1.0f);
  		this.arrowUp = new TexturedQuad(0, -29, 500, 29, -1.0f, 1.0f);
  		verticalTex = game.assets.addTextureByIndex(R.drawable.tutovertical);
  		arrowHorizontal = new TexturedQuad(-200, 0, 200, 110, 1.0f, 1.0f);
  		horizontalTex = game.assets.addTextureByIndex(R.drawable.tutohorizontal);
  		horizontalTex2 = game.assets.addTextureByIndex(R.drawable.tutohorizontal2);
	}
	
	/**
	 * Resetting timer and firstFrame here starts the banner from zero and lets the next step run
	 * its one-time setup on its first drawn frame.
	 */
	private void finishStep() {
		step++;
		finishing = true;
		this.timer = 0.0f;
		firstFrame = true;
		game.sound.play("not1", false);
		game.sound.play("roundok", false, 0.2f);
	}
	
	private void drawTwoLines(String line1, String line2) {
		int size = line1.length();
	    // Centres the line from an estimated 0.85 character widths per character; e.g. screen 800,
	    // font 16 and 20 characters give 272, so x = 400 - 136 = 264.
	    int offset = (int) (GameState.screenWidth / 2 - (size * font * 0.85f) / 2.0f);
	    game.fontMain.drawString(line1, offset, -20, 0, true);
	    if (!line2.equals("")) {
	    	size = line2.length();
		    offset = (int) (GameState.screenWidth / 2 - (size * font * 0.85f) / 2.0f);
		    // The second line sits 1.05 character widths lower; with font 16 that is -20 - 16.8,
		    // cast to -36.
		    game.fontMain.drawString(line2, offset, (int) (-20 - 1.05f * font), 0, true);
	    }
	}
	
	/**
	 * Draws the current tutorial step and moves on once the player has done it.
	 * @param gl Opengl context reference
	 */
	public final void draw(GL10 gl) {
		// While finishing, the banner replaces the step for up to 4 units of frameTime; on the
		// frame that passes 4, finishing clears and the new step draws right away.
		if (finishing) {
			this.timer += GameState.frameTime;
			if (timer > 4.0f) {
				this.timer = 0.0f;
				finishing = false;
			} else {
				// success banner between two steps
				game.timer.showing = false;
				// Draws game.timer's quad and texture directly at x 400, y = screenHeight - 85,
				// with Bravo 12 lower at x 350, after setting its showing flag to false.
				ResultBanner banner = game.timer;
				gl.glLoadIdentity();
				gl.glTranslatef(400.0f, GameState.screenHeight - 85, 0.0f);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, banner.game.assets.textureIds[banner.textureId]);
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				banner.quad.draw(gl);
				banner.game.fontMain.drawString("Bravo", 350, GameState.screenHeight - 85 - 12, 0, true);
				return;
			}
		}
		if (this.step == 1) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
		  	    // Converts the steer area's top and bottom from screenHeightUnits to pixels,
		  	    // flipping y, then pads them by 40 and 30; e.g. with 100 units, 480 pixels and top
		  	    // 80, topY = 20 * 4.8 - 40 = 56.
		  	    this.topY = (GameState.screenHeightUnits - game.touch.steerArea.top) * GameState.screenHeight / GameState.screenHeightUnits - 40;
		  	    this.bottomY = (GameState.screenHeightUnits - game.touch.steerArea.bottom) * GameState.screenHeight / GameState.screenHeightUnits + 30;
			}
			this.phase += GameState.frameTime;
			// Maps sin to 0..1, so the arrow swings from bottomY at pulse 0 to topY at pulse 1.
			pulse = (float) ((Math.sin(phase) + 1.0) / 2.0);
			gl.glColor4f(1.0f, 1.0f, 1.0f, (phase > 0.8f ? 0.8f : phase));
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.verticalTex]);
			gl.glTranslatef(80, Math.round((topY - bottomY) * pulse + bottomY), 0);
	        arrowDown.draw(gl);
	        game.fontMain.drawString(tip1, 170, -10, 0, false);
		    gl.glPopMatrix();
		    // The step ends once the absolute pitchSpeed exceeds 20, in either direction.
		    if (Math.abs(game.renderer.pitchSpeed) >  20) {
		    	this.finishStep();
		    }
		} else if (this.step == 2) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
		  	    // Maps the aim pad's left and right edges from screenWidthUnits to pixels, 10
		  	    // pixels inside each edge.
		  	    leftX = game.touch.aimPad.left * GameState.screenWidth / GameState.screenWidthUnits + 10;
		  	    rightX = game.touch.aimPad.right * GameState.screenWidth / GameState.screenWidthUnits - 10;
			}
			this.phase += GameState.frameTime * 1.5f;
			lerp = (float) ((Math.sin(phase) + 1.0f) / 2.0f);
			gl.glColor4f(1.0f, 1.0f, 1.0f, (phase > 0.8f ? 0.8f : phase));
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.horizontalTex2]);
			gl.glTranslatef(Math.round((rightX - leftX) * lerp + leftX - 130), 10, 0);
	        arrowHorizontal.draw(gl);
	        game.fontMain.drawString(tip2, -155, 15, 0, false);
		    gl.glPopMatrix();
		    if (Math.abs(game.renderer.turnSpeed) >  30) {
		    	this.finishStep();
		    }
		} else if (this.step == 3) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
		  	    this.topY = (GameState.screenHeightUnits - game.touch.aimPad.top) * GameState.screenHeight / GameState.screenHeightUnits - 10;
		  	    this.bottomY = (GameState.screenHeightUnits - game.touch.aimPad.bottom) * GameState.screenHeight / GameState.screenHeightUnits + 30;
			}
			this.phase += GameState.frameTime * 1.5f;
			pulse = (float) ((Math.sin(phase) + 1.0f) / 2.0f);
			gl.glColor4f(1.0f, 1.0f, 1.0f, (phase > 0.8f ? 0.8f : phase));
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.verticalTex]);
			// Runs opposite to step 1: topY at pulse 0 and bottomY at pulse 1, then 20 lower.
			gl.glTranslatef(160, Math.round((bottomY - topY) * pulse + topY) - 20, 0);
		    arrowUp.draw(gl);
		    game.fontMain.drawString(tip3, 30, -10, 0, false);
		    gl.glPopMatrix();
		    if (Math.abs(game.renderer.rollSpeed) >  30) {
		    	this.finishStep();
		    }
		} else if (this.step == 4) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
   	            leftX = game.touch.steerArea.left * GameState.screenWidth / GameState.screenWidthUnits + 20;
   	            rightX = game.touch.steerArea.right * GameState.screenWidth / GameState.screenWidthUnits - 20;
			}
			this.phase += GameState.frameTime * 1.5f;
			lerp = (float) ((Math.sin(phase) + 1.0f) / 2.0f);
			gl.glColor4f(1.0f, 1.0f, 1.0f, (phase > 0.8f ? 0.8f : phase));
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.verticalTex]);
			gl.glTranslatef(Math.round((rightX - leftX) * lerp + leftX), 130, 0);
	        arrowDown.draw(gl);
	        game.fontMain.drawString(tip4, 170, -10, 0, false);
		    gl.glPopMatrix();
		    if (Math.abs(game.renderer.swayVelocity) >  40) {
		    	this.finishStep();
		    }
		} else if (this.step == 5) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    // Starting at pi puts the first sweep at its left end, since cos(pi) = -1 gives
			    // lerp 0.
			    this.phase = (float) Math.PI;
			    this.phase2 = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
   	            
			}
			this.phase += GameState.frameTime * 2.6f;
			// Past 2 pi the phase drops to pi - 1, so it spends one phase unit below pi, about
			// 0.38 frameTime units at rate 2.6, before the next sweep.
			if (this.phase > 6.2831853f) {
				this.phase = 2.1415927f;
				this.phase2 = 0.0f;
			}
			if (this.phase >= (float) Math.PI) {
				this.phase2 += GameState.frameTime;
				leftX = game.touch.swipeArea.left * GameState.screenWidth / GameState.screenWidthUnits + 140;
   	            rightX = game.touch.swipeArea.right * GameState.screenWidth / GameState.screenWidthUnits - 100;
				// From pi to 2 pi, (cos + 1) / 2 rises from 0 to 1, moving the arrow from leftX to
				// rightX.
				lerp = (float) ((Math.cos(phase) + 1.0f) / 2.0f);
				// Alpha phase2 * 2 reaches 0.8 at phase2 0.4 and then holds at 0.8.
				if (phase2 < 0.4f) {
					gl.glColor4f(1.0f, 1.0f, 1.0f, phase2 * 2.0f);
				} else {
					gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
				}
			} else {
				// cos(2 pi) = 1 gives lerp 1, so during the pause the arrow waits at rightX, using
				// the colour and edges set on earlier frames.
				lerp = (float) ((Math.cos(6.2831853f) + 1.0f) / 2.0f);
			}
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.horizontalTex]);
			gl.glTranslatef(Math.round((rightX - leftX) * lerp + leftX), 120, 0);
	        arrowHorizontal.draw(gl);
	        game.fontMain.drawString(tip5, -140, 15, 0, false);
		    gl.glPopMatrix();
		    if (game.renderer.pendingLaunch != 0) {
		    	this.finishStep();
		    }
		} else if (this.step == 6) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
		  	    // The step ends as soon as gunmeActive is true, so toggleGun is called on entry
		  	    // when it is already set.
		  	    if (game.player.gunmeActive) {
					game.player.toggleGun();	  			
		  	    }
			}
			this.phase += GameState.frameTime * 1.5f;
			gl.glColor4f(1.0f, 1.0f, 1.0f, (phase > 0.8f ? 0.8f : phase));
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.verticalTex]);
			gl.glTranslatef(160, 260, 0);
	        arrowUp.draw(gl);
	        game.fontMain.drawString(tip6, 60, -10, 0, false);
		    gl.glPopMatrix();
		    if (game.player.gunmeActive == true) {
		    	this.finishStep();
		    }
		} else if (this.step == 7) {
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
			}
			this.phase += GameState.frameTime * 1.5f;
			gl.glColor4f(1.0f, 1.0f, 1.0f, (phase > 0.8f ? 0.8f : phase));
			gl.glPushMatrix();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, game.assets.textureIds[this.verticalTex]);
			gl.glTranslatef(240, 260, 0);
	        arrowUp.draw(gl);
	        game.fontMain.drawString(tip7, 60, -10, 0, false);
		    gl.glPopMatrix();
		    if (game.player.ready == false) {
		    	this.finishStep();
		    }
		} else if (this.step == 8) {
			// Step 8 has no completion check, so once reached it keeps drawing text on every later
			// frame.
			if (this.firstFrame) {
			    this.firstFrame = false;	
			    this.phase = 0.0f;
		  	    game.sound.play("not1", false, 0.3f);
			}
			// Advances at the plain frameTime rate; tip8 and tip9 show for the first 4 units, then
			// tip10 and tip11.
			this.phase += GameState.frameTime;
			if (phase < 4.0f) {
				this.drawTwoLines(tip8, tip9);
			} else {
				this.drawTwoLines(tip10, tip11);
			}
		}
	}
}
