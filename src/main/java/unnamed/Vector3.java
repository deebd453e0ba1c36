package unnamed;

/**
 * A point or direction in game space (y up, forward is -z), with the small vector helpers the
 * level traces, guns and camera use. The instance operations write into this vector so callers
 * can reuse scratch vectors.
 */
public final class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Copies the values of v, not the reference. */
    public final void set(Vector3 v) {
        // Also correct when v is this.
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    /** this = a + b */
    public final void add(Vector3 a, Vector3 b) {
        // Each component reads before it writes, so this may be a or b.
        this.x = a.x + b.x;
        this.y = a.y + b.y;
        this.z = a.z + b.z;
    }

    /** this = a - b */
    public final void subtract(Vector3 a, Vector3 b) {
        this.x = a.x - b.x;
        this.y = a.y - b.y;
        this.z = a.z - b.z;
    }

    public final void scale(float s) {
        this.x *= s;
        this.y *= s;
        this.z *= s;
    }

    /** this = v * s */
    public final void setScaled(Vector3 v, float s) {
        // this may be v.
        this.x = v.x * s;
        this.y = v.y * s;
        this.z = v.z * s;
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static float distance(Vector3 a, Vector3 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        float dz = a.z - b.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Nearest point to p on the segment a-b, as a new pair: the distance from p to it, and how far
     * along the segment from a it lies (0 at a, |b - a| at b).
     */
    public static ClosestPoint closestPoint(Vector3 p, Vector3 a, Vector3 b) {
        // Example: p (1,1,0), a (0,0,0), b (2,0,0). length is 2, along = (1*2)/2 = 1, the nearest
        // point is (1,0,0) and the distance is 1.
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float dz = b.z - a.z;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        float along = 0.0f;
        // A zero-length segment leaves along at 0 and skips the division by zero. The result is
        // then the distance from p to a.
        if (length > 0.0f) {
            // Dividing the dot product by length gives the projection in distance units, not as a
            // 0..1 fraction.
            along = ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / length;
            // The clamp keeps the nearest point on the segment; past either end it is that end.
            if (along < 0.0f) { along = 0.0f; }
            if (along > length) { along = length; }
            // The direction is normalised only after along is found, so that a + dir * along gives
            // the point.
            dx /= length;
            dy /= length;
            dz /= length;
        }
        float ox = p.x - (a.x + dx * along);
        float oy = p.y - (a.y + dy * along);
        float oz = p.z - (a.z + dz * along);
        // A new object on every call.
        ClosestPoint result = new ClosestPoint();
        result.distance = (float) Math.sqrt(ox * ox + oy * oy + oz * oz);
        result.along = along;
        return result;
    }

    /** Distance from p to the nearest point of the segment a-b. */
    public static float distanceToSegment(Vector3 p, Vector3 a, Vector3 b) {
        return closestPoint(p, a, b).distance;
    }

    /** True when the segments a-b and c-d cross when seen from above (in the x-z plane). */
    public static boolean crossesSegment(Vector3 a, Vector3 b, Vector3 c, Vector3 d) {
        // y plays no part, so segments at different heights still count as crossing.
        float d1 = side(c, d, a);
        float d2 = side(c, d, b);
        float d3 = side(a, b, c);
        float d4 = side(a, b, d);
        // The strict signs mean that touching at an end, or lying on one line, is not a crossing.
        return ((d1 > 0.0f && d2 < 0.0f) || (d1 < 0.0f && d2 > 0.0f))
                && ((d3 > 0.0f && d4 < 0.0f) || (d3 < 0.0f && d4 > 0.0f));
    }

    /** Sign of p relative to the line a-b in the x-z plane. */
    private static float side(Vector3 a, Vector3 b, Vector3 p) {
        // Zero on the line; otherwise the sign tells the side. For a (0,0,0), b (1,0,0) and p
        // (0,0,1) it is 1*1 - 0*0 = 1.
        return (b.x - a.x) * (p.z - a.z) - (b.z - a.z) * (p.x - a.x);
    }
}
