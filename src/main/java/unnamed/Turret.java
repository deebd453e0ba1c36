/*
 * Holds two centred square quads, three registered textures, and distance, zoom and speed
 * settings; the constructor builds the quads, registers the textures and keeps the loader, camera
 * and game it is given.
 */
package unnamed;

import app.game.core.main.R;

public final class Turret {
	private int boxSize = 4;
	private int reticleSize = 4;
	
	float viewDistance = 30.0f;
	Vector3 position = new Vector3(0.0f, 0.0f, 0.0f);
	/**
	 * Copied from GameState.maxSpeed at creation; later changes there do not reach this field.
	 */
	float minPitch = -GameState.maxSpeed;
	
	float speed = 10.0f;
	float zoom = 1.0f;
	float maxDistance = 170.0f;
	float scale = 1.3f;
	
	float angle = 0.0f;
	public boolean visible = true;
	boolean active = true;
	float elapsed = 0.0f;
	
	TextureLoader host;
	Quad boxSprite;
	Quad reticleSprite;
	int viseurTexture;
	int viseurSmallTexture;
	int radarTexture;
	Camera owner;
	Game context;
		
	public Turret(TextureLoader textures, Camera owner, Game gameState) {
		this.host = textures;
		
  	    // With size 4 each half-extent is 4 / 2.0 = 2, so both quads span -2 to 2 around the
  	    // origin.
  	    float half = boxSize / 2.0f;
  	    float quarter = reticleSize / 2.0f;
  	    boxSprite = new Quad(-half, -half, 0.0f, half,  -half, 0.0f, -half, half, 0.0f, half, half, 0.0f, 1.0f, 1.0f);
  	    reticleSprite = new Quad(-quarter, -quarter, 0.0f, quarter,  -quarter, 0.0f, -quarter, quarter, 0.0f, quarter, quarter, 0.0f, 1.0f, 1.0f);
		
  	    viseurTexture = textures.addTextureByIndex(R.drawable.viseur44);
		viseurSmallTexture = textures.addTextureByIndex(R.drawable.viseur7);
		radarTexture = textures.addTextureByIndex(R.drawable.radar2);
		this.owner = owner;
  	    this.context = gameState;
	}
}
