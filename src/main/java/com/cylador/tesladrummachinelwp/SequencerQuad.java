/*
 * Draws one of the sixteen sequencer step buttons as a unit quad, with texture coordinates
 * computed from its index. Button n takes column n of a strip in a 2048-pixel-wide texture, with
 * the unlit row on top and the lit row just below it. Only the int constructor builds the buffers
 * that draw uses. The lit state changes only through setIsLit, which the renderer uses to move the
 * light.
 */
package com.cylador.tesladrummachinelwp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SequencerQuad {
	
	private boolean isLit = false;
	
	/**
	 * Pixel sizes divided by 2048 give texture fractions: the gap between columns, the button
	 * width, the edge padding, the button height and the gap between the two rows.
	 */
	double pixelsright = 20.0/2048.0;
	double pixelwidth = 58.0/2048.0;
	double padding = 4.0/2048.0;
	double pixelheight = 76.0/2048.0;
	double pixelsdown = 14.0/2048.0;
	
	private float vertices[] = {
             0f, 0f, 0f,
             1f, 0f, 0f,
             0f, 1f, 0f,
             1f, 1f, 0f
	 };
	
	 float texCoordsNormalPad[] = {
			 0.000000f,      0.086900f,
			 0.075100f,      0.086900f,
			 0.000000f,      0.163100f,
			 0.075100f,      0.163100f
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
	 
     public SequencerQuad() {

     }
     
     public SequencerQuad(int position) 
     {
    	 
    	 // Position 2 gives u from 160/2048 to 218/2048 and v from 4/2048 to 80/2048; these arrays
    	 // are per-instance, so each button overwrites only its own copy.
    	 texCoordsNormalPad[0] = (float)(position * (pixelsright + pixelwidth) + padding);
    	 texCoordsNormalPad[1] = (float) padding;
    	 texCoordsNormalPad[2] = (float)(texCoordsNormalPad[0] + pixelwidth);
    	 texCoordsNormalPad[3] = (float) padding;
    	 texCoordsNormalPad[4] = texCoordsNormalPad[0];
    	 texCoordsNormalPad[5] = (float)(pixelheight + padding);
    	 texCoordsNormalPad[6] = texCoordsNormalPad[2];
    	 texCoordsNormalPad[7] = texCoordsNormalPad[5];
    	 
    	 // The lit row starts 14 px below the unlit row: for position 2, v runs from 94/2048 to
    	 // 170/2048.
    	 texCoordsLitPad[0] = (float)(position * (pixelsright + pixelwidth) + padding);
    	 texCoordsLitPad[1] = (float)(padding + pixelsdown + pixelheight);
    	 texCoordsLitPad[2] = (float)(texCoordsLitPad[0] + pixelwidth);
    	 texCoordsLitPad[3] = (float)(padding + pixelsdown + pixelheight);
    	 texCoordsLitPad[4] = texCoordsLitPad[0];
    	 texCoordsLitPad[5] = (float)(pixelheight + padding + pixelsdown + pixelheight);
    	 texCoordsLitPad[6] = texCoordsLitPad[2];
    	 texCoordsLitPad[7] = texCoordsLitPad[5];
    	 

     
         // Vertex order matches the texture-coordinate order, so the top-left corner of the quad
         // takes the smallest u and v.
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
     
     public void InitSequencerPosition(int positionin)
     {
    	
    	 
     }
     
     /**
      * Same drawing path as the pad but with no timer: the state comes from setIsLit alone.
      */
     public void draw(GL10 gl) {
    	
         gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
         gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
         gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         	  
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
