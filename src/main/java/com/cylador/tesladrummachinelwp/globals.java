package com.cylador.tesladrummachinelwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared texture state: the renderer and all quads draw from the single texture in textureIDs[0].
 */
public class globals {

	public static int[] textureIDs = new int[1];
	public static int ResourceID = R.drawable.drum;
	
    /**
     * Uploads new pixels into the currently bound texture without creating a new one, so the same
     * texture ID stays valid. The image must fit the size the texture was first given.
     */
    public static void reloadTexture(GL10 gl, Context context, int ResourceID)
    {
            //Get the texture from the Android resource directory
            InputStream istream = context.getResources().openRawResource(ResourceID);
            Bitmap bitmap = null;
           
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
          
            try{
                    //BitmapFactory is an Android graphics utility for images
            	bitmap = BitmapFactory.decodeStream(istream, null, opts);
               
            } finally {
                    //Always close the stream
                    try {
                            istream.close();
                    } catch (IOException e) {                       
                    }
            }

            //Replace the contents of the currently bound texture
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0,0, bitmap);
            
            // Logs the GL error code after the upload; 0 means no error.
            Log.i("Gl", Integer.toString(gl.glGetError()));
           
            
            //Clean up
            bitmap.recycle();
            // The pause and garbage collection slow the GL thread down each time a texture is
            // loaded.
            System.gc();
            try{
            	Thread.sleep(250);
            }catch(Exception e)
            {
            	
            }
            
    }
    
    /**
     * Generates and sets up the single texture; call this once per surface, because each call
     * creates a new ID in textureIDs[0].
     */
    public static void loadTexture(GL10 gl, Context context, int ResourceID)
    {
            //Create Linear Filtered Texture
            gl.glGenTextures(1, textureIDs, 0);
            
            // Linear filtering is set while the new texture is bound, because these parameters
            // only affect the bound texture.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
          
           //Get the texture from the Android resource directory
            InputStream istream = context.getResources().openRawResource(ResourceID);
            Bitmap bitmap = null;
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
          
            try{
                    //BitmapFactory is an Android graphics utility for images
            	bitmap = BitmapFactory.decodeStream(istream, null, opts);
               
            } finally {
                    //Always close the stream
                    try {
                            istream.close();
                    } catch (IOException e) {                       
                    }
            }

            //Generate the texture to the newly created texture id
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            
            Log.i("Gl", Integer.toString(gl.glGetError()));
           
            
            //Clean up
            bitmap.recycle();
            System.gc();
            try{
            	Thread.sleep(250);
            }catch(Exception e)
            {
            	
            }
            
    }
}
