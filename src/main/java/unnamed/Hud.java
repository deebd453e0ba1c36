/*
 * Plain holder of public tuning values for points, level, health, spawning, weapon handling and
 * movement; it has no logic, and points stays null until other code assigns it.
 */
package unnamed;

public final class Hud {

	public Vec2[] points;
	public boolean active = false;
	
	public int level = 0;
	public int maxHp = 20;

	public int spawnCount = 5;
	public float speedMin = 0.00f;
	public float speedMax = 1.00f;
	public int burstSize = 20;
	public float burstDelay = 1.00f;
	
	public int reloadTime = 20;
	public int ammo = 50;
	public int clipSize = 15;
	public float hitRadius = 10.00f;
	public float damage = 5.00f;
	public float knockback = 5.0f;
	public float recoil = 1.0f;
	public float spread = 1.0f;
	
	public int lives = 2;
	public float turnRate = 1.0f;
	public int combo = 0;
	public float gravity = 1.0f;
	public int bounces = 2;
	
	public Hud() {
		
	}
}
