/*
 * Draws one pad as a unit textured quad that blinks on its own timer, with the caller supplying
 * the scale. Each draw reads the clock. Once PADON_DELAY has passed in the off state, each frame
 * has a 49 in 100 chance (values 51 to 99) of lighting the pad. A lit pad goes dark after
 * PADOFF_DELAY. The lit or unlit state picks one of two texture-coordinate buffers on the shared
 * texture.
 */
package com.cylador.tesladrummachinelwp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class PadQuad {
	
	private enum PAD_MODE { PAD_ON, PAD_OFF };
	
	private boolean isLit = false;
	
    /**
     * The constructor replaces this with a random 500 to 599 ms, so the pads fall out of step.
     */
    long PADON_DELAY = 500;
	long PADOFF_DELAY = 80;
	
	private PAD_MODE padmode = PAD_MODE.PAD_OFF;
	
	 private float vertices[] = {
             0f, 0f, 0f,
             1f, 0f, 0f,
             0f, 1f, 0f,
             1f, 1f, 0f
	 };
	
	 float texCoordsNormalPad[] = {
			 0.000000f,0.086900f,
			 0.075100f,0.086900f,
			 0.000000f,0.163100f,
			 0.075100f,0.163100f
	 };
	 
	 float texCoordsLitPad[] = {
			 0.093750f,0.086900f,
			 0.168940f,0.086900f,
			 0.093750f,0.163100f,
			 0.168940f,0.163100f
	 };
	 
	 
	 
	 private FloatBuffer vertexBuffer; // Buffer for vertex-array
	 private FloatBuffer texBuffer; // Buffer for unlit texture coordinates
	 private FloatBuffer texBuffer2; // Buffer for lit texture coordinates
	 
	 /**
	  * Seeded from the clock, so two pads created in the same millisecond would produce identical
	  * blink patterns.
	  */
	 private Random rand1 = new Random(System.currentTimeMillis());
	 
	 long currenttime, newtime;

	 
     public PadQuad() {
    	
    	 PADON_DELAY = 500 + rand1.nextInt(100);
         
    	 currenttime = System.currentTimeMillis();
    	 
         // GL reads client arrays from native memory, hence direct native-order buffers at 4 bytes
         // per float; position(0) makes GL read from the start.
         ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
         vbb.order(ByteOrder.nativeOrder());
         vertexBuffer = vbb.asFloatBuffer();
         vertexBuffer.put(vertices);
         vertexBuffer.position(0);

         ByteBuffer tbb = ByteBuffer.allocateDirect(texCoordsNormalPad.length * 4);
         tbb.order(ByteOrder.nativeOrder());
         texBuffer = tbb.asFloatBuffer();
         texBuffer.put(texCoordsNormalPad);
         texBuffer.position(0);
         
         ByteBuffer tbb2 = ByteBuffer.allocateDirect(texCoordsLitPad.length * 4);
         tbb2.order(ByteOrder.nativeOrder());
         texBuffer2 = tbb2.asFloatBuffer();
         texBuffer2.put(texCoordsLitPad);
         texBuffer2.position(0);

         
     }
     
     public void draw(GL10 gl) {
    	 
    	 ///randomly turn pad on for time and off for time
    	 
    	 newtime = System.currentTimeMillis();
    	 
    	 // If the random test fails, currenttime is not reset, so the test is repeated on every
    	 // later frame until it passes.
    	 if(padmode == PAD_MODE.PAD_OFF)
    	 {
    		 if(newtime - currenttime > PADON_DELAY)
    		 {
    			 if(rand1.nextInt(100) > 50)
    			 {
    				isLit = true;
    			 	padmode = PAD_MODE.PAD_ON;
    			 	currenttime = newtime;
    			 }
    		 }
    	 }
    	 
    	 // Right after switching on, the elapsed time is 0, so a pad always stays lit for at least
    	 // PADOFF_DELAY.
    	 if(padmode == PAD_MODE.PAD_ON)
    	 {
    		 if((newtime - currenttime  > PADOFF_DELAY))
    		 {
    			 currenttime = newtime;
    			 padmode = PAD_MODE.PAD_OFF;
    			 isLit = false;
    		 }
    	 }
    	 
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
         gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         	  
  	   // A value set through setIsLit only lasts until the timer's next change of state overwrites
  	   // it.
  	   if(isLit == false)
       {
       		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
       }else
       {  		
       		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer2);
       }
         
   	   	gl.glBindTexture(GL10.GL_TEXTURE_2D, globals.textureIDs[0]);

         
         gl.glPushMatrix();
         gl.glTranslatef(0.0f, 0.0f, 1.0f);
         gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
         gl.glPopMatrix();

         
         // Disabling the arrays keeps later draws from inheriting this quad's pointers.
         gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    	 
     }
     
     public void setIsLit(boolean isLitin)
     {
    	 isLit = isLitin;
     }
 }
