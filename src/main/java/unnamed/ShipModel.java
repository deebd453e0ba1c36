package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * A helicopter: its three meshes, its hit capsule (radius around the segment from tailOffset to
 * noseOffset, offsets with z along the heading and y up) and its collision box. draw() turns the
 * rotors and applies the attitude of the motion controller it is given; the caller has already
 * placed the ship. The four ship classes differ in nothing the game reads.
 */
public class ShipModel {
    /** hit radius at scale 1 */
    private static final float BASE_RADIUS = 3.0f;
    /** main rotor turns 1080 degrees/s (three turns a second); the tail rotor twice as fast */
    private static final float ROTOR_SPEED = 1080.0f;

    public float radius;
    public Vector3 tailOffset;
    public Vector3 noseOffset;
    public Vector3 minBounds;
    public Vector3 maxBounds;
    ModelSet models;
    private float rotorAngle;

    public ShipModel(ModelSet models) {
        this.models = models;
        this.radius = BASE_RADIUS;
        this.tailOffset = new Vector3(0.0f, 0.0f, -5.0f);
        this.noseOffset = new Vector3(0.0f, 0.0f, 4.0f);
        this.minBounds = new Vector3(-3.0f, -1.2f, -3.0f);
        this.maxBounds = new Vector3(3.0f, 2.0f, 3.0f);
        this.rotorAngle = 0.0f;
    }

    /** The round's hull size factor: scales the hit radius. */
    public final void setScale(float scale) {
        // Only the radius scales. The capsule offsets and the box stay at scale 1.
        this.radius = BASE_RADIUS * scale;
    }

    public final void draw(GL10 gl, DefaultMotionController controller) {
        // A single subtraction keeps the angle below 360 only while frameTime stays under 1/3 s,
        // because 1080 * 1/3 = 360.
        this.rotorAngle += ROTOR_SPEED * GameState.frameTime;
        if (this.rotorAngle >= 360.0f) {
            this.rotorAngle -= 360.0f;
        }
        // Push and pop keep these attitude rotations out of the caller's placement matrix.
        gl.glPushMatrix();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // kick and wobble in yaw, eased pitch plus wobble, eased bank
        gl.glRotatef(controller.yawVelocity, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(controller.positionX + controller.pitchVelocity, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(controller.tiltAngle, 0.0f, 0.0f, 1.0f);
        this.models.body.draw(gl);
        this.drawRotor(gl, this.models.rotor1, this.rotorAngle, 0.0f, 1.0f, 0.0f);
        // The tail rotor turns about x at twice the main rotor's angle, so the angle can reach up
        // to 720, which glRotatef accepts.
        this.drawRotor(gl, this.models.rotor2, this.rotorAngle * 2.0f, 1.0f, 0.0f, 0.0f);
        gl.glPopMatrix();
    }

    /** Draws a rotor turned by angle about its hub (the mesh centre) around the given axis. */
    private void drawRotor(GL10 gl, ModelSet.Mesh rotor, float angle, float x, float y, float z) {
        gl.glPushMatrix();
        // Moving the hub to the origin, rotating and moving back spins the rotor in place rather
        // than around the model origin.
        gl.glTranslatef(rotor.centerX, rotor.centerY, rotor.centerZ);
        gl.glRotatef(angle, x, y, z);
        gl.glTranslatef(-rotor.centerX, -rotor.centerY, -rotor.centerZ);
        rotor.draw(gl);
        gl.glPopMatrix();
    }
}
