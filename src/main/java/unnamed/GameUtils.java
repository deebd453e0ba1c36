/*
 * Static helpers for the GL renderer and game logic: direct native-order buffers for vertex data,
 * push and pop pairs for switching between a 2D overlay projection and the 3D perspective, a table
 * from texture names to asset paths, a blocking HTTP GET that returns the body as text, and small
 * numeric helpers. enterOrtho and exitOrtho must be called as a pair, since each pushes or pops
 * one matrix on both stacks.
 */
package unnamed;

import android.opengl.GLU;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GameUtils {

    // Swaps the y and z axes, negating the new z
    public static Vector3 newVector(float x, float y, float z) {
    	return new Vector3(x, z, -y);
    }
	
	public static String texturePath(String texId){
		// Names default to heli/<id>.jpg, so "rotor" gives "heli/rotor.jpg"; the listed ids map to
		// other file names, so "heli2" gives "heli/heli8.jpg".
		String tex = "heli/" + texId + ".jpg";
		if(texId.equals("heli2"))
			tex = "heli/heli8.jpg";
		else if(texId.equals("_can3.jpg"))
			tex = "heli/can3.jpg";
		else if(texId.equals("texture_rocket"))
			tex = "heli/texture_rocket.jpg";
		else if(texId.equals("lpcar_LPCAR.BMP_r"))
			tex = "heli/lpcar_r.jpg";
		else if(texId.equals("lpcar_LPCAR.BMP_b"))
			tex = "heli/lpcar_b.jpg";
		else if(texId.equals("TRAIN0021m"))
			tex = "heli/train.jpg";
		else if(texId.equals("_piste.jpg"))
			tex = "heli/piste.jpg";
		else if(texId.equals("Material_texture_cann_texture_cannon.png"))
			tex = "heli/texture_cannon.jpg";
		else if(texId.equals("_ball.png"))
			tex = "heli/ball.jpg";
		return tex;
	}
	
	public static String httpGet(String urlPrefix, String val){
		StringBuffer chaine = new StringBuffer("");
        HttpClient client = null;
		HttpGet request = null;
		HttpResponse response = null;
		BufferedReader rd = null;
        try {
        request = new HttpGet(); 
        // Only val is URL-encoded; urlPrefix must already be a valid URI prefix.
        request.setURI(new URI(urlPrefix + URLEncoder.encode(val, "UTF8")));
        
        HttpParams httpParams = new BasicHttpParams();
        // A 6 s connect timeout and a 7 s read timeout bound how long this call blocks.
        HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
        HttpConnectionParams.setSoTimeout(httpParams, 7000);
        client = new DefaultHttpClient(httpParams);
        response = client.execute(request);
        InputStream content = response.getEntity().getContent();
        rd = new BufferedReader(new InputStreamReader(content));  
        String line = "";   
        // Each line is re-terminated with a newline, so a non-empty body always ends in one.
        while ((line = rd.readLine()) != null) {   
          chaine.append(line);  
          chaine.append("\n");
        }
        }catch (Exception e) {  
            String erreur = "erreur : " + e.getMessage();
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					String erreur = "erreur" + e.getMessage();
				}
			}
		}
		return chaine.toString();
        
	 }
		
	public static FloatBuffer allocVertexBuffer(int vertexCount) {
		ByteBuffer vbb = ByteBuffer
				.allocateDirect(vertexCount * 3 * 4);
		// GL10 pointer calls read from direct buffers in native byte order.
		vbb.order(ByteOrder.nativeOrder());
		return vbb.asFloatBuffer();
	}
	
	public static FloatBuffer toFloatBuffer(float[] input) {
		ByteBuffer bb = ByteBuffer.allocateDirect(input.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(input);
		// Rewinds after the put so that GL reads from the first element.
		fb.position(0);
		return fb;
	}

	public static void enterOrtho(float left, float right, float bottom,
			float top, float near, float far, GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();

		gl.glOrthof(left, right, bottom, top, near, far);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Overlay state: no culling or depth test, with alpha blending and texturing on.
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	
	public static void setPerspective(GL10 gl ) {
		gl.glViewport(0, 0, GameState.screenWidthUnits, GameState.screenHeightUnits );
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The float cast keeps the aspect ratio fractional, so 800 by 480 gives 1.667 rather than
		// integer 1; depth runs from 4 to 1300.
		GLU.gluPerspective(gl, GameState.fieldOfView, GameState.screenWidthUnits / (float) GameState.screenHeightUnits, 4.0f, 1300.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public static ByteBuffer allocByteBuffer(int nBytes) {
		return (ByteBuffer.allocateDirect(nBytes).order(
				ByteOrder.nativeOrder()));

	}

	public static FloatBuffer allocFloatBuffer(int size) {
		// size << 2 allots four bytes per float.
		return (allocByteBuffer(size << 2).asFloatBuffer());
	}

	public static void exitOrtho(GL10 gl) {
		// Pops modelview first because enterOrtho leaves modelview current, then pops projection
		// and returns to modelview.
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glColor4f(1, 1, 1, 1);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	public static boolean isNear(float pos1, float pos2, float delta) {
		// The range is inclusive: isNear(5, 3, 2) is true and isNear(5, 2, 2) is false.
		return pos1 - pos2 >= -delta && pos1 - pos2 <= delta;
	}
	
	public static int randomInt(int max) {
		// Returns 0 to max-1, for example 0 to 4 for max 5.
		return (int)Math.floor(Math.random() * max);
	}


}
