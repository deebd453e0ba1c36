package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import glstub.GLStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    /**
     * Per map, as the box-room generator wrote them (game space): {coins (0: bonus r4), half width x, half depth z,
     * first-check index, lightmaps}, player spawn {x, z}, first check, first turret, then the bot start points.
     */
    private static final float[][][] MAPS = {
        {{1, 512, 512, 3, 1}, {0, 300}, {0, 150, 0}, {-350, 2, -350}, {300, 100.7f, -300}},
        {{2, 640, 512, 4, 0}, {-400, 300}, {200, 150, -200}, {-450, 2, -350}, {400, 100.7f, -300}, {-200, 120.7f, -300}},
        {{3, 512, 640, 4, 0}, {0, 350}, {300, 180, 0}, {-350, 2, 350}, {300, 100.7f, -350}},
        {{0, 512, 512, 3, 0}, {0, 300}, {0, 150, 0}, {-350, 2, -350}, {0, 100.7f, -300}},
    };

    /** Counts the draws and vertices made while the level renders (its front face is clockwise). */
    private static final class LevelDraws implements InvocationHandler {
        final GL10 gl;
        boolean inLevel;
        int surfaces;
        int vertices;

        LevelDraws(GL10 gl) {
            this.gl = gl;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("glFrontFace")) {
                // Level drawing is bracketed by front face GL_CW; any other front face ends it.
                inLevel = (Integer) args[0] == GL10.GL_CW;
            } else if (inLevel && method.getName().equals("glDrawArrays")) {
                surfaces++;
                // args[2] is the vertex count of glDrawArrays(mode, first, count).
                vertices += (Integer) args[2];
            }
            // Every call is forwarded, so the stub still records it.
            return method.invoke(gl, args);
        }
    }

    private static boolean near(Vector3 v, float[] p) {
        return Math.abs(v.x - p[0]) < 0.01f && Math.abs(v.y - p[1]) < 0.01f && Math.abs(v.z - p[2]) < 0.01f;
    }

    @Test
    public void eachMapLoadsDrawsAndCollidesInTheGameScreen() throws Exception {
        for (float[][] map : MAPS) {
            float[] m = map[0];
            // Coins 0 selects the tutorial map (r4 in the table).
            GameState.tutorialMode = m[0] == 0;
            GameState.coins = (int) m[0];
            GameState.kills = 0;
            GameState.campaignMode = true;
            GameState.freeFlightMode = false;
            GameState.survivalMode = false;
            GameState.arcadeMode = false;
            GameState.viewMode = 0;
            GameScreen screen = GameScreen.open();
            Game game = screen.game;
            BspLevel level = game.sensor;
            String name = "map " + (int) m[0];

            // the entities: the round puts the player on the deathmatch spawn lowered by 20.2
            screen.play();
            assertTrue(name, near(game.player.position, new float[] {map[1][0], 99.8f, map[1][1]}));
            assertEquals(name, (int) m[3], level.firstCheckIndex);
            // The bot spawns run from 0 to firstCheckIndex; map 1 has index 3 and so 4 spawns.
            assertEquals(name, (int) m[3] + 1, level.botSpawns.size());
            assertTrue(name, near(level.botSpawns.get(level.firstCheckIndex), map[2]));
            assertEquals(name, 3, level.rocketSpawns.size());
            assertEquals(name, 3, level.turretSpawns.size());
            assertTrue(name, near(level.turretSpawns.get(0), map[3]));
            Vector3 start = level.getRandomSpawn();
            // Maps with two start points accept either one.
            assertTrue(name, near(start, map[4]) || map.length > 5 && near(start, map[5]));

            // a frame draws the faces of the room in view (two triangles each; the room never fits in the
            // view, so some are culled), finds the floor under the player among them and leaves the camera
            // out at its full distance
            LevelDraws draws = new LevelDraws(screen.gl);
            // The proxy also implements GL11 and GL11ExtensionPack, so code that casts the GL to
            // them keeps working during the counted frame.
            GL10 counted = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, draws);
            screen.renderer.onDrawFrame(counted);
            assertTrue(name, draws.surfaces >= 2 && draws.surfaces < 6);
            // Six vertices per face: two triangles.
            assertEquals(name, 6 * draws.surfaces, draws.vertices);
            assertEquals(name, 0f, level.groundHeight, 0f);
            // only flat faces can be the ground under the player; the walls are not
            Field surfaces = BspLevel.class.getDeclaredField("surfaces");
            surfaces.setAccessible(true);
            int walls = 0;
            for (Surface surface : (Surface[]) surfaces.get(level)) {
                boolean flat = surface.mesh.minY == surface.mesh.maxY;
                assertEquals(name, flat, surface.mesh.visible);
                walls += flat ? 0 : 1;
            }
            assertTrue(name, walls >= 4);
            Camera camera = game.camera;
            assertEquals(name, camera.initialX, camera.eyeX, 0f);

            // a ray from the player to the far wall (map +y) stops just before it, with the wall's normal
            Vector3 from = game.player.position;
            Vector3 hit = level.traceRay(from, new Vector3(from.x, from.y, -2000));
            assertTrue(name, level.collided);
            // The hit stops 1/32 inside the wall; with half depth 512 that is z -511.96875.
            assertTrue(name, near(hit, new float[] {from.x, from.y, 0.03125f - m[2]}));
            assertTrue(name, near(level.hitNormal, new float[] {0, 0, 1}));

            // the player's box, falling and drifting sideways just above the floor 20 units from the wall
            // behind the camera, lands and slides the whole drift; the camera sphere stops short of the wall
            boolean alongX = Math.abs(camera.eye.x) >= Math.abs(camera.eye.z);
            float wall = alongX ? m[1] : m[2];
            // 20 units inside the wall on the side where the camera sits.
            float side = Math.signum(alongX ? camera.eye.x : camera.eye.z) * (wall - 20);
            // Starting at 1.25, the box lands 1/32 above 1.2.
            game.player.position.set(alongX ? side : 0, 1.25f, alongX ? 0 : side);
            Vector3 before = new Vector3();
            before.set(game.player.position);
            game.renderer.mode = 0;
            game.renderer.resetChannelVelocity(2, -30);
            game.renderer.resetChannelVelocity(4, 50);
            screen.frames(1);
            Vector3 after = game.player.position;
            assertEquals(name, 1.2f + 0.03125f, after.y, 0.001f);
            assertTrue(name, Math.hypot(after.x - before.x, after.z - before.z) > 0.5);
            assertEquals(name, 1, game.renderer.mode);
            assertTrue(name, camera.eyeX < camera.initialX);
            float eyeAt = alongX ? after.x + camera.eye.x : after.z + camera.eye.z;
            // The eye must stay at least 3 units inside the wall.
            assertTrue(name + " eye at " + eyeAt, Math.abs(eyeAt) < wall - 3);

            // a lost GL context: the next onSurfaceCreated reloads the game's and the map's three
            // textures and uploads the lightmaps again
            GLStub calls = screen.glCalls();
            int binds = calls.count("glBindTexture");
            int uploads = calls.count("glTexImage2D");
            screen.renderer.onSurfaceCreated(screen.gl, null);
            // Only lightmaps are uploaded again. The three textures are bound, so they add 3 to
            // the binds with the game's textures.
            assertEquals(name, (int) m[4], calls.count("glTexImage2D") - uploads);
            assertEquals(name, game.assets.textureCount + 3 + (int) m[4], calls.count("glBindTexture") - binds);
        }
    }

    @Test
    public void traceAcrossTheSplitPlaneStopsAtTheFarWall() {
        // r2 and r3 split the room at x = 0; a trace cut there must map its hit back to the whole segment
        for (int map = 2; map <= 3; map++) {
            BspLevel level = new BspLevel(RuntimeEnvironment.getApplication(), GLStub.create(),
                    "bsp/r" + map + ".bsp", null, null);
            // r2 is 1280 wide and r3 1024; the hit stops 1/32 short of the wall at +x.
            float wall = map == 2 ? 640 : 512;
            Vector3 hit = level.traceRay(new Vector3(-400, 100, 0), new Vector3(1000, 100, 0));
            assertTrue(near(hit, new float[] {wall - 0.03125f, 100, 0}));
            assertTrue(near(level.hitNormal, new float[] {-1, 0, 0}));
        }
    }

    @Test
    public void texturesStayCompleteWithoutTheMipmapExtensionAndSkipWhatIsNoImage() {
        GL10 stub = GLStub.create();
        List<Float> minFilters = new ArrayList<>();
        GL10 plain = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glTexParameterf") && (Integer) args[1] == GL10.GL_TEXTURE_MIN_FILTER) {
                        minFilters.add((Float) args[2]);
                    }
                    return method.invoke(stub, args);
                });
        TextureLoader textures = new TextureLoader(plain, RuntimeEnvironment.getApplication(), 2);
        // a lightmap on a GL without glGenerateMipmapOES has no mipmaps, so it must not filter with them
        textures.createPaletteTexture(new int[49152], 128, 128);
        assertEquals(GL10.GL_LINEAR, minFilters.get(minFilters.size() - 1), 0f);
        // an asset that decodes to no image (as on a phone) takes its slot and uploads nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals(1, textures.addTextureByName("turret.h"));
        // The one upload is the lightmap above; the failed asset added none.
        assertEquals(1, GLStub.of(stub).count("glTexImage2D"));
    }
}
