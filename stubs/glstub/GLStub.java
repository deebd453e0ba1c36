/*
 * Only the float matrix calls handled in invoke change the stacks. Fixed-point forms such as
 * glTranslatex, glRotatex and glLoadMatrixx are ignored here, unlike in a real context, and
 * glGetError always gives 0.
 */
package glstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Stand-in for the OpenGL ES 1.x context (GL10, GL11, GL11ExtensionPack): a renderer is not rebuilt here.
 * It draws nothing. It hands out texture names, keeps the modelview and projection matrix stacks so that
 * glGetFloatv returns the matrices the caller built, and counts every call by name so that a caller can
 * see what was drawn. Every other call does nothing and returns 0, false or null.
 */
public final class GLStub implements InvocationHandler {
    public final Map<String, Integer> calls = new HashMap<>();
    private final Deque<float[]> modelview = new ArrayDeque<>();
    private final Deque<float[]> projection = new ArrayDeque<>();
    private Deque<float[]> current = modelview;
    private int nextTexture = 1;

    private GLStub() {
        modelview.push(identity());
        projection.push(identity());
    }

    /** A new stand-in context; {@link #of(GL10)} gives back its handler. */
    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GLStub.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, new GLStub());
    }

    public static GLStub of(GL10 gl) {
        return (GLStub) Proxy.getInvocationHandler(gl);
    }

    public int count(String name) {
        return calls.getOrDefault(name, 0);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return "GLStub";
        }
        calls.merge(name, 1, Integer::sum);
        switch (name) {
            // Names count up from 1 and are never reused; glDeleteTextures is ignored, whereas a
            // real context frees deleted names.
            case "glGenTextures":
                int n = (Integer) args[0];
                for (int i = 0; i < n; i++) {
                    if (args[1] instanceof int[]) {
                        ((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
                    } else {
                        ((IntBuffer) args[1]).put(nextTexture++);
                    }
                }
                break;
            case "glGetFloatv":
                // Any pname other than GL_PROJECTION_MATRIX, GL_TEXTURE_MATRIX included, gets the
                // modelview top here, where a real context returns the state asked for.
                float[] m = ((Integer) args[0] == GL11.GL_PROJECTION_MATRIX ? projection : modelview).peek();
                if (args[1] instanceof float[]) {
                    System.arraycopy(m, 0, (float[]) args[1], (Integer) args[2], 16);
                } else {
                    FloatBuffer buffer = (FloatBuffer) args[1];
                    buffer.put(m, 0, 16);
                    buffer.position(0);
                }
                break;
            case "glMatrixMode":
                // GL_TEXTURE mode shares the modelview stack here; a real context keeps a separate
                // texture stack.
                current = (Integer) args[0] == GL10.GL_PROJECTION ? projection : modelview;
                break;
            case "glLoadIdentity":
                current.pop();
                current.push(identity());
                break;
            case "glPushMatrix":
                current.push(current.peek().clone());
                break;
            case "glPopMatrix":
                // Popping the last matrix is silently skipped and pushes have no depth limit,
                // while a real context reports GL_STACK_UNDERFLOW or GL_STACK_OVERFLOW.
                if (current.size() > 1) {
                    current.pop();
                }
                break;
            case "glTranslatef":
                float[] t = identity();
                t[12] = (Float) args[0];
                t[13] = (Float) args[1];
                t[14] = (Float) args[2];
                multiply(t);
                break;
            case "glScalef":
                float[] s = identity();
                s[0] = (Float) args[0];
                s[5] = (Float) args[1];
                s[10] = (Float) args[2];
                multiply(s);
                break;
            case "glRotatef":
                multiply(rotation((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]));
                break;
            case "glMultMatrixf":
            case "glLoadMatrixf":
                float[] given = new float[16];
                if (args[0] instanceof float[]) {
                    System.arraycopy((float[]) args[0], (Integer) args[1], given, 0, 16);
                } else {
                    FloatBuffer buffer = ((FloatBuffer) args[0]).duplicate();
                    buffer.get(given);
                }
                if (name.equals("glLoadMatrixf")) {
                    current.pop();
                    current.push(given);
                } else {
                    multiply(given);
                }
                break;
            case "glFrustumf":
                multiply(frustum((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3],
                        (Float) args[4], (Float) args[5]));
                break;
            case "glOrthof":
                multiply(ortho((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3],
                        (Float) args[4], (Float) args[5]));
                break;
            default:
                break;
        }
        return defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (type == Integer.TYPE) {
            return 0;
        }
        if (type == Boolean.TYPE) {
            return Boolean.FALSE;
        }
        if (type == Float.TYPE) {
            return 0f;
        }
        return null;
    }

    private void multiply(float[] right) {
        float[] left = current.pop();
        float[] out = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += left[k * 4 + row] * right[col * 4 + k];
                }
                out[col * 4 + row] = sum;
            }
        }
        current.push(out);
    }

    private static float[] identity() {
        float[] m = new float[16];
        m[0] = m[5] = m[10] = m[15] = 1f;
        return m;
    }

    private static float[] rotation(float degrees, float x, float y, float z) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        float[] m = identity();
        if (length == 0f) {
            return m;
        }
        x /= length;
        y /= length;
        z /= length;
        float c = (float) Math.cos(Math.toRadians(degrees));
        float s = (float) Math.sin(Math.toRadians(degrees));
        float nc = 1f - c;
        m[0] = x * x * nc + c;
        m[1] = y * x * nc + z * s;
        m[2] = x * z * nc - y * s;
        m[4] = x * y * nc - z * s;
        m[5] = y * y * nc + c;
        m[6] = y * z * nc + x * s;
        m[8] = x * z * nc + y * s;
        m[9] = y * z * nc - x * s;
        m[10] = z * z * nc + c;
        return m;
    }

    private static float[] frustum(float l, float r, float b, float t, float n, float f) {
        float[] m = new float[16];
        m[0] = 2f * n / (r - l);
        m[5] = 2f * n / (t - b);
        m[8] = (r + l) / (r - l);
        m[9] = (t + b) / (t - b);
        m[10] = -(f + n) / (f - n);
        m[11] = -1f;
        m[14] = -2f * f * n / (f - n);
        return m;
    }

    private static float[] ortho(float l, float r, float b, float t, float n, float f) {
        float[] m = identity();
        m[0] = 2f / (r - l);
        m[5] = 2f / (t - b);
        m[10] = -2f / (f - n);
        m[12] = -(r + l) / (r - l);
        m[13] = -(t + b) / (t - b);
        m[14] = -(f + n) / (f - n);
        return m;
    }
}
