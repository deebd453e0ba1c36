/*
 * Projectile weapon: spawn launches and tracks a Projectile and plays a sound, and
 * updateProjectiles moves and draws each tracked one every frame, removing those that reach the
 * player or hit the world.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class ShotWeapon extends ArenaRenderer {

	public ShotWeapon(RocketModel model, Game gameState) {
		super(model, gameState);
	}
	
	@Override
	public final void spawn(Vector3 origin, float angle, float speed, int team) {
		Projectile wp = new Projectile(model, 0);
		wp.launch(origin, angle, speed, team);
		projectiles.add(wp);
		game.textures.playSound(2);
	}

	@Override
	public final void updateProjectiles(GL10 gl) {
		int removed = 0;
		// Indexing by i - removed keeps the loop on the next unvisited projectile after a removal
		// shifts the list; e.g. removing index 0 makes i = 1 read index 0 again.
		for (int i = 0; i - removed < projectiles.size(); i ++) {
	  	    Projectile projectile = projectiles.get(i - removed);
	  	    projectile.updateAndDraw(gl, game.player.position);
	  	    if (game.player.isInRange(projectile.position)) {
	  	    	onImpact(projectile, 1);
	  	    	game.player.handleHit(1);
	  	    	game.explosion.spawn();
	  	    	projectiles.remove(projectile);
	  	    	removed++;
            } else {
	   	        game.sensor.traceSphere(projectile.velocity, projectile.position, projectile.model.spacing);
	   	        if (game.sensor.collided) {
	   	        	onImpact(projectile, 0);
	   	        	projectiles.remove(i - removed);
	   	        	removed++;
	   	        	game.player.addHit();
	   	        }
	        }
		}
	}
}
