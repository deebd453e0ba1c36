/*
 * Opens a campaign round in play and wraps the screen's GL in a proxy that forwards every call and
 * records, for each glDrawArrays, the last bound texture, the mode and vertex count, the last
 * glRotatef angle and the modelview translation. The tests read these records to check that each
 * helicopter type is drawn with two turning rotors, and that the ground marker, turret, pickup,
 * tracers, rocket and particle burst appear. open() must run before frame(), which clears the
 * records and draws one frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: what a round's frames draw, seen through the GL calls of GameRenderer.onDrawFrame. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * Ordered so the player's type is TYPES[kills] and the enemy's TYPES[(kills + 2) % 3]: kills 0
     * gives apache against puma, 1 comanche against apache, 2 puma against comanche.
     */
    private static final String[] TYPES = {"apache", "comanche", "puma"};
    private GameScreen s;
    private GL10 gl;
    /** per glDrawArrays of the last frame: bound texture, mode, vertex count, last glRotatef angle, view x, y, z */
    private final List<float[]> draws = new ArrayList<>();
    /**
     * Carried between intercepted calls and never cleared, so a draw records whatever texture and
     * angle were set last, even in an earlier frame.
     */
    private float texture, angle;

    @Before
    public void campaign() {
        GameScreen.campaignMode();
        GameState.lowFrameRate = false;
        GameState.coins = 1;
    }

    /** The screen in play at this campaign round, with frames drawn through a GL that notes each glDrawArrays on the way to the stand-in. */
    private void open(int round) {
        s = GameScreen.open();
        s.game.levelMode = round;
        s.play();
        InvocationHandler notes = (Object proxy, Method m, Object[] a) -> {
            String name = m.getName();
            if (name.equals("glBindTexture")) {
                texture = (Integer) a[1];
            } else if (name.equals("glRotatef")) {
                angle = (Float) a[0];
            } else if (name.equals("glDrawArrays")) {
                // Elements 12 to 14 of the column-major modelview matrix are its translation, the
                // view-space point where the drawn model's origin lands.
                float[] v = new float[16];
                ((GL11) s.gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, v, 0);
                draws.add(new float[] {texture, (Integer) a[0], (Integer) a[2], angle, v[12], v[13], v[14]});
            }
            return m.invoke(s.gl, a);
        };
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, notes);
    }

    private void frame() {
        draws.clear();
        s.renderer.onDrawFrame(gl);
        s.idle();
    }

    /** GL name of the texture the loader holds for an asset (the loader gives a name's slot back). */
    private int tex(String asset) {
        // The slot indexes textureIds, giving the GL name that glBindTexture received and that
        // each draw record holds in its first element.
        return s.game.assets.textureIds[s.game.assets.addTextureByName(asset)];
    }

    /** Draws of the last frame with this texture (and vertex count, if not 0). */
    private List<float[]> drawn(int texture, int count) {
        List<float[]> found = new ArrayList<>();
        for (float[] d : draws) {
            if (d[0] == texture && (count == 0 || d[2] == count)) {
                found.add(d);
            }
        }
        return found;
    }

    /** The ship's body is drawn from its own model, each rotor right after it; returns the rotors' angles. */
    private float[] rotors(ShipModel ship, String type) {
        ModelSet.Mesh body = ship.models.body;
        assertEquals(tex("heli/" + type + ".jpg"), s.game.assets.textureIds[body.texture]);
        List<float[]> bodies = drawn(tex("heli/" + type + ".jpg"), body.vertexCount);
        assertEquals(1, bodies.size());
        // float[] compares by identity, so indexOf finds this exact record; the two rotors must be
        // the next two draws.
        int i = draws.indexOf(bodies.get(0));
        float[] r1 = draws.get(i + 1), r2 = draws.get(i + 2);
        assertEquals(tex("heli/rotor.jpg"), r1[0], 0f);
        assertEquals(ship.models.rotor1.vertexCount, r1[2], 0f);
        assertEquals(tex("heli/rotor.jpg"), r2[0], 0f);
        // Each rotor's angle is the last glRotatef before its draw; the caller needs it to change
        // between frames.
        return new float[] {r1[3], r2[3]};
    }

    @Test
    public void eachHelicopterTypeIsDrawnWithTurningRotors() {
        for (int kills = 0; kills < 3; kills++) {
            // rounds 1, 2, 3 give the enemy the puma, the apache, the comanche
            GameState.kills = kills;
            open(kills + 1);
            String enemyType = TYPES[(kills + 2) % 3];
            frame();
            float[] player = rotors(s.game.player.settings, TYPES[kills]), enemy = rotors(s.game.world.track, enemyType);
            frame();
            float[] player2 = rotors(s.game.player.settings, TYPES[kills]), enemy2 = rotors(s.game.world.track, enemyType);
            for (int r = 0; r < 2; r++) {
                assertNotEquals(player[r], player2[r], 0.01f);
                assertNotEquals(enemy[r], enemy2[r], 0.01f);
            }
        }
    }

    @Test
    public void roundDrawsMarkerTurretPickupTracersRocketsAndBursts() {
        GameState.kills = 0;
        open(5);
        frame();
        PlayerCar p = s.game.player;
        float[] body = drawn(tex("heli/apache.jpg"), 0).get(0);
        float[] marker = drawn(tex("heli/marker.png"), 4).get(0);
        // on the ground straight below the player: the world's down in the view is -(0, cos, sin) of the camera tilt
        float altitude = p.position.y - s.game.sensor.groundHeight - 0.2f;
        double tilt = Math.toRadians(s.game.camera.up.y + 10f);
        assertEquals(body[4], marker[4], 0.05f);
        // With tilt t the world's down in view is -(0, cos t, sin t); at t = 0 the marker sits
        // altitude units straight below the body in view y.
        assertEquals(body[5] - altitude * Math.cos(tilt), marker[5], 0.05f);
        assertEquals(body[6] - altitude * Math.sin(tilt), marker[6], 0.05f);
        TurretModel turret = s.game.model;
        // The turret's skin is the mesh texture chosen by the first shell's texture index.
        int skin = s.game.shellManager.shells.get(0).texture;
        assertEquals(1, drawn(s.game.assets.textureIds[turret.mesh.textures[skin]], turret.mesh.model.vertexCount).size());
        int rocket = tex("heli/texture_rocket.jpg");
        assertEquals("the pickup", 1, drawn(rocket, 0).size());

        Rect side = s.game.touch.sideArea;
        s.touch(MotionEvent.ACTION_DOWN, side.left + 2, side.centerY());
        s.touch(MotionEvent.ACTION_UP, side.left + 2, side.centerY());
        frame();
        Exhaust tracer = p.weapon.bullets.get(0);
        Vector3 origin = new Vector3(tracer.position.x, tracer.position.y, tracer.position.z);
        int frames = 0;
        // Runs up to 300 frames while the tracer is alive, and each of them must contain at least
        // one GL_LINES draw.
        for (; frames < 300 && p.weapon.bullets.contains(tracer); frames++) {
            frame();
            assertTrue(draws.stream().anyMatch(d -> d[1] == GL10.GL_LINES));
        }
        assertTrue("travels over frames, then expires", frames > 2 && !p.weapon.bullets.contains(tracer));
        // At expiry the tracer has moved exactly trailWidth from its first position.
        assertEquals("at its distance", tracer.trailWidth, Vector3.distance(origin, tracer.position), 0.01f);
        s.touch(MotionEvent.ACTION_DOWN, side.left + 2, side.centerY());
        s.touch(MotionEvent.ACTION_UP, side.left + 2, side.centerY());

        // A tap at the side area's right edge fires one rocket; its draw uses the pickup's
        // texture, so that texture now appears at least twice.
        s.touch(MotionEvent.ACTION_DOWN, side.right - 2, side.centerY());
        s.touch(MotionEvent.ACTION_UP, side.right - 2, side.centerY());
        frame();
        assertEquals(1, p.arena.projectiles.size());
        assertTrue("the rocket beside the pickup", drawn(rocket, 0).size() >= 2);
        for (int i = 0; i < 900 && !p.arena.projectiles.isEmpty(); i++) {
            frame();
        }
        ParticleSystem burst = null;
        for (ParticleSystem b : s.game.particles.poolA) {
            // Keeps the last active system in either pool that started at the current elapsed time
            // with lifetime 1.5.
            burst = b.active && b.startTime == GameState.elapsedTime && b.lifetime == 1.5f ? b : burst;
        }
        for (ParticleSystem b : s.game.particles.poolB) {
            burst = b.active && b.startTime == GameState.elapsedTime && b.lifetime == 1.5f ? b : burst;
        }
        assertTrue("the rocket ends in a burst", p.arena.projectiles.isEmpty() && burst != null);
        frame();
        assertTrue(drawn(tex("Particle.bmp"), 4).size() >= 10);
    }
}
