/*
 * Runs a single pickup placed at a random rocket spawn point. While it is visible and the player
 * comes within five player radii, the game plays a sound, adds bonus to player.mode, counts a
 * reload and moves the pickup. The pickup then stays hidden for config.speedMin seconds before it
 * moves again and reappears.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class Pickup {
    float scale;
    private boolean collected;
    Game game;
    private int bonus;
    private PickupSprite sprite;
    private float timer;

    public Pickup(final Game game) {
        this.scale = 2.5f;
        this.bonus = 5;
        this.collected = false;
        this.timer = 0.0f;
        this.game = game;
        // reset runs before the sprite exists because it only sets values, whereas respawn writes
        // sprite.position and so must follow the sprite's creation.
        this.reset();
        this.sprite = new PickupSprite(this);
        this.respawn();
    }
    
    private void respawn() {
        // Chooses one of sensor.rocketSpawns by an index from GameUtils.randomInt, and the sprite
        // keeps a reference to that vector.
        final int randomInt = GameUtils.randomInt(this.game.sensor.rocketSpawns.size());
        this.sprite.position = this.game.sensor.rocketSpawns.get(randomInt);
    }

    public final void reset() {
        this.collected = false;
        this.bonus = this.game.config.spawnCount;
        this.timer = 0.0f;
    }

    public final void updateAndDraw(final GL10 gl10) {
        // While hidden, the timer counts up and nothing is drawn; once it reaches speedMin, the
        // pickup moves to a new spawn and is drawn on the same frame.
        if (this.collected) {
            this.timer += GameState.frameTime;
            if (this.timer >= this.game.config.speedMin) {
                this.collected = false;
                this.respawn();
            } else {
                return;
            }
        } else if (Vector3.distance(this.game.player.position, this.sprite.position) < this.game.player.settings.radius * 5.0f) {
            final PlayerCar player = this.game.player;
            final int bonus = this.bonus;
            player.game.sound.play("getrocket", false, 0.0f);
            player.mode = bonus + player.mode;
            player.reloads++;
            this.respawn();
            this.collected = true;
            this.timer = 0.0f;
            return;
        }
        this.sprite.draw(gl10);
    }
}
