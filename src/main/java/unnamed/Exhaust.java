package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * One tracer: it flies from the gun along the heading and is drawn as the gun's line until it
 * has covered trailWidth. count tells what the shot hit (0 nothing, 1 a helicopter, 2 a shell).
 */
public final class Exhaust {
    // The tracer covers 25 units per 1/60 s, 1500 units per second.
    private static final float STEP = 25.0f;

    /**
     * This buffer set is shared and only read here, so one LineBuffers can serve every tracer of a
     * gun.
     */
    private LineBuffers params;
    private Vector3 origin;
    private float heading;
    public Vector3 position;
    public float speed;
    public float trailWidth;
    public int count;

    public Exhaust(LineBuffers params) {
        this.params = params;
        this.origin = new Vector3(0.0f, 0.0f, 0.0f);
        this.position = new Vector3(0.0f, 0.0f, 0.0f);
        this.speed = 0.0f;
        this.trailWidth = 0.0f;
        this.count = 0;
    }

    public final void launch(Vector3 origin, float heading, float distance) {
        // The origin is copied into this tracer's own vector, so the caller may reuse or change
        // the one it passed.
        this.origin.set(origin);
        this.position.set(origin);
        this.heading = heading;
        this.trailWidth = distance;
        // speed is the distance covered so far, not a rate; resetting it starts the tip back at
        // the gun.
        this.speed = 0.0f;
    }

    public final void draw(GL10 gl) {
        // Scaling by frameTime * 60 keeps the distance tied to time: at 1/60 s a frame this adds
        // 25, at 1/30 s it adds 50.
        this.speed += STEP * GameState.frameTime * 60.0f;
        // The tip stops at the end of its run, where the impact particles then appear.
        float travelled = this.speed > this.trailWidth ? this.trailWidth : this.speed;
        // 0.017453292 is pi / 180. A heading of 0 moves along -z and a heading of 90 moves along
        // +x.
        this.position.x = this.origin.x + travelled * (float) Math.sin(this.heading * 0.017453292f);
        this.position.z = this.origin.z - travelled * (float) Math.cos(this.heading * 0.017453292f);
        this.position.y = this.origin.y;

        gl.glPushMatrix();
        gl.glTranslatef(this.position.x, this.position.y, this.position.z);
        // The segment runs along +z, so it trails behind the tip, which moves along -z.
        gl.glRotatef(-this.heading, 0.0f, 1.0f, 0.0f);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.params.vertices);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.params.colors);
        gl.glLineWidth(this.params.lineWidth);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
        // The colour is reset to white so that later drawing does not inherit it.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
