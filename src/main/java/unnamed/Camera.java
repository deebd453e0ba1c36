/*
 * Holds the camera's placement values (eye offsets, eye, target, up and look-at vectors, a follow
 * distance, a zoom speed and a collision radius); the only code is a constructor that gives each
 * one its starting value.
 */
package unnamed;

public final class Camera {
    float collisionRadius;
    public float eyeZ;
    public float eyeX;
    public float eyeY;
    float zoomSpeed;
    public Vector3 eye;
    public Vector3 target;
    public Vector3 up;
    public Vector3 lookAt;
    public float distance;
    float initialX;
    float initialY;
    Game game;
    Vector3 tmp;

    public Camera(final Game game) {
        this.initialX = GameState.jumpSpeed;
        this.initialY = -80.0f;
        this.zoomSpeed = 15.0f;
        this.collisionRadius = GameState.gravity;
        // eyeX and eyeY both start from initialX, which is copied from GameState.jumpSpeed, while
        // eyeZ starts from initialY, a fixed -80.
        this.eyeX = this.initialX;
        this.eyeY = this.initialX;
        this.eyeZ = this.initialY;
        this.eye = new Vector3(0.0f, 0.0f, 0.0f);
        this.target = new Vector3(0.0f, 0.0f, 0.0f);
        this.up = new Vector3(3.0f, 0.0f, 0.0f);
        this.lookAt = new Vector3(0.0f, 0.0f, 0.0f);
        this.distance = 2.0f;
        this.tmp = new Vector3();
        this.game = game;
    }
}
