/*
 * Draws an animated drum-machine scene from one shared texture: eight self-blinking pads, sixteen
 * sequencer buttons with a moving light, eight knobs, a volume control and a graph.
 * onSurfaceCreated sets GL state, loads the texture through globals.loadTexture and builds every
 * object, so it must run before onDrawFrame. onSurfaceChanged derives padscale and
 * sequencebuttonscale from the screen size and sets a pixel projection. onDrawFrame, called
 * repeatedly, reloads the texture when globals.ResourceID changes, advances the sequencer on a
 * timer and draws each group inside its own pushed matrix. When the screen is taller than wide,
 * the whole layout is rotated 90 degrees so it keeps its landscape arrangement.
 */
package com.cylador.tesladrummachinelwp;

import android.content.Context;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLWallpaperService.Renderer {

	float aspect;
	
	public float angle = 0.0f;
	int screenHeight;
	int screenWidth;
	boolean needsRotation = false;
	PadQuad pads[];
	
	SequencerQuad sequencebuttons[];
	
	int currenttextureresource;
	
	Drumknob drumknobs[];
	MasterVolume volume;
	Graph maingraph;
	
	int padscale;
	int sequencebuttonscale;
	float sequencebuttonratio = 1.3103448f;
	long newtime, oldtime;
	long SEQUENCER_SPEED = 100;
	
	int currentlitbutton = 0;
	
	public int count;
	public int toss;
	float drumknobratio = 2.916f;
	
	public Context context = GLExample.context;
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.529f, 0.529f, 0.533f, 1.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Source colour is added unscaled, so this blend expects colours already multiplied by
        // alpha, as Android bitmaps uploaded through GLUtils are.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        Log.i("GL", "surface created");
       
        // Starting point for the sequencer timer checked in onDrawFrame.
        oldtime = System.currentTimeMillis();
       
        
        // currenttextureresource remembers which resource the texture holds, so onDrawFrame can
        // tell when globals.ResourceID has changed.
        globals.loadTexture(gl, context, globals.ResourceID);
        currenttextureresource = globals.ResourceID;
        
        pads  = new PadQuad[8];
        for(int i=0; i<8; i++)
        {
        	pads[i] = new PadQuad();
        	// short pause so each pad's random generator gets a different time seed
        	try {
        		Thread.sleep(10);
        	}catch(Exception e)
        	{
        		
        	}
        }
        
      
        
        sequencebuttons  = new SequencerQuad[16];
        for(int i=0; i<16; i++)
        {
        	// The index picks this button's own slice of the texture.
        	sequencebuttons[i] = new SequencerQuad(i);
        	sequencebuttons[i].setIsLit(false);
        }
   
        drumknobs = new Drumknob[8];
        for(int i=0; i<8; i++)
        {
        	drumknobs[i] = new Drumknob();
        }
        
        volume = new MasterVolume();
        
        maingraph = new Graph();
        
        
        
	}
	
	 @Override
     public void onDrawFrame(GL10 gl) {
		 
		 // reloadTexture replaces the contents of whichever texture is bound, so it depends on
		 // textureIDs[0] still being bound here; it also sleeps 250 ms, which stalls this frame.
		 if(currenttextureresource != globals.ResourceID)
		 {
			 globals.reloadTexture(gl, context, globals.ResourceID);
			 currenttextureresource = globals.ResourceID;
		 }
		 
		 // Reset every frame so switching away from drum808 restores the default height-to-width
		 // ratio of the sequencer buttons.
		 sequencebuttonratio = 1.3103448f;
		 if(globals.ResourceID == R.drawable.drum808 )
		 {
			 sequencebuttonratio = 1.7f;
		 }
		 
	     //Render the scene
	     gl.glClear(GL10.GL_COLOR_BUFFER_BIT
	                     | GL10.GL_DEPTH_BUFFER_BIT);
	     
	     gl.glBindTexture(GL10.GL_TEXTURE_2D, globals.textureIDs[0]);
	     
	     gl.glPushMatrix();
	     
	     // Under rotation a local point (x, y) lands at screen (screenWidth - y, x + padscale/2),
	     // so the layout's x axis runs down the portrait screen.
	     if(needsRotation)
	     {
	    	 gl.glRotatef(90.0f, 0, 0, 1.0f); 
	    	 gl.glTranslatef(padscale/2, -screenWidth, 0);
	     }

	     // draw the graph
	     gl.glPushMatrix();

	     	// The layout's width lies along the screen height under rotation, which is why the two
	     	// scale factors swap.
	     	if(needsRotation)
	     	{
	    	 gl.glScalef(screenHeight,screenWidth,1.0f);
	     	}else
	     	{
	     		gl.glScalef(screenWidth,screenHeight,1.0f);
	     	}
	     	maingraph.draw(gl);
	     	 gl.glPopMatrix();
	     
	     
	     gl.glPushMatrix();
	     
	     //Draw pads
	     if(needsRotation)
	     {
	    	 // The pad row sits at the bottom of the layout with a padscale/8 margin below it and
	    	 // padscale/4 on the left.
	    	 gl.glTranslatef(padscale/4, screenWidth - padscale - padscale/8, 0);
	     	
	     }else{
	          gl.glTranslatef(padscale/4, screenHeight - padscale - padscale/8, 0);
	     	
	     }
	     
		     // Each pad is a unit quad scaled to padscale, stepped by 1.25 padscale; at width 800,
		     // padscale 75 gives steps of 93 and a row ending at x = 744.
		     for(int i=0; i<8; i++)
		     {
		    	 gl.glPushMatrix();
		    	 gl.glScalef(padscale,padscale,1.0f);
			     pads[i].draw(gl);
			     gl.glPopMatrix();
			    
			     gl.glTranslatef(padscale + padscale/4, 0, 0);
		     }
		     gl.glPopMatrix();
	     
	     	 
	     

	     	 // At most one step per frame once more than SEQUENCER_SPEED ms have passed; all
	     	 // buttons go dark, then the next lights, wrapping 15 to 0, so the first lit button is
	     	 // index 1.
	     	 newtime = System.currentTimeMillis();
	     	 if(newtime - oldtime > SEQUENCER_SPEED)
	     	 {
	     		 //turn current off 
	     		 for(int j=0; j<16; j++)
	     		 {
	     			sequencebuttons[j].setIsLit(false);
	     		 }
	     		 currentlitbutton++;
	     		if(  currentlitbutton >= 16)
	     		{
	     			currentlitbutton = 0;
	     		}
	     		 sequencebuttons[currentlitbutton].setIsLit(true);
	     		 
	     		 oldtime = newtime;
	     	 }
	     	 // Draw Sequencer Quads
	     	 gl.glPushMatrix();
		     // The sequencer row sits at the top of the layout, with the same offset in both
		     // orientations.
		     gl.glTranslatef(padscale/4, sequencebuttonscale/4, 0);
	         for(int i=0; i<16; i++)
		     {
		    	 gl.glPushMatrix();
		    	 gl.glScalef(sequencebuttonscale,sequencebuttonscale*sequencebuttonratio,1.0f);
			     sequencebuttons[i].draw(gl);
			     gl.glPopMatrix();
			    
			     // Integer division makes the gap sequencebuttonscale/8 rounded down, e.g. 34 + 4
			     // = 38 per step.
			     gl.glTranslatef(sequencebuttonscale + sequencebuttonscale/8, 0, 0);
		     }
	         
	         gl.glPopMatrix();
	         
	         /// draw drum knobs
	         gl.glPushMatrix();
	         if(needsRotation)
		     {
		    	 // Knob tops sit a knob height plus padscale/4 above the pad row, so their bottoms
		    	 // end padscale/8 above the tops of the pads.
		    	 gl.glTranslatef(padscale/4,screenWidth-padscale - (padscale/1.4f)*drumknobratio - padscale/4,0);
		     
		     }else{
		     		   gl.glTranslatef(padscale/4,screenHeight-padscale - (padscale/1.4f)*drumknobratio - padscale/4,0);
		     	
		     }
		     
	         
	         for(int i=0; i<8; i++)
		     {
		    	 gl.glPushMatrix();
		    	 // Knobs use the same horizontal step as the pads, so each knob stands above one
		    	 // pad column.
		    	 gl.glScalef(padscale/1.4f,padscale/1.4f*drumknobratio,1.0f);
			     drumknobs[i].draw(gl);
			     gl.glPopMatrix();
			    
			     gl.glTranslatef(padscale + padscale/4, 0, 0);
		     }
	         
	         
	         
	         gl.glPopMatrix();
	         gl.glPushMatrix();
        
	         if(needsRotation)
		     {
	        	 // The volume control starts 19 button widths in, past the 16 sequencer buttons.
	        	 gl.glTranslatef(sequencebuttonscale*19, sequencebuttonscale/8, 0);
	        	 
    			     
  			 }else{
    				 gl.glTranslatef(sequencebuttonscale*19, sequencebuttonscale/8, 0);
       		     	
  			 }
	         
	         
	         // Height follows volume.ratio so the control keeps its proportions at any padscale.
	         gl.glScalef(padscale*1.5f,padscale*1.5f*volume.ratio,1.0f);
	         volume.draw(gl);
	         gl.glPopMatrix();
	         
	         
	     // Pops the outer matrix that holds the rotation.
	     gl.glPopMatrix();
	
	 }       

	 
	 @Override
     public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Prevents a division by zero in the aspect ratio.
            if (height == 0) {
                    height = 1;
            }

            aspect = (float) width / (float) height;
            screenWidth = width;
            screenHeight = height;
            
            //compute the height and width and padscale for buttons
            
            Log.i("GL", "surface changed");
            
            // Sizes come from the longer side; at 800 px, padscale = 100 - 25 = 75 and
            // sequencebuttonscale = (int)((800 - 187.5) / 16) = 38, then 38 - 4 = 34.
            if(screenHeight > screenWidth)
            {
            	needsRotation = true;
            	padscale = screenHeight/8;
            	
            	padscale = padscale - padscale/4;
            	sequencebuttonscale = (int)(((float)screenHeight - (float)(2.5*padscale))/16.0f);
            	sequencebuttonscale = sequencebuttonscale - sequencebuttonscale/8;
            	aspect = (float) screenHeight / (float) screenWidth;
             }else
             {
            	 padscale = screenWidth/8;
            	 padscale = padscale - padscale/4;
            	 sequencebuttonscale =(int)(((float)screenWidth - (float)(2.5*padscale))/16.0f);
            	 sequencebuttonscale = sequencebuttonscale - sequencebuttonscale/8;
            	 needsRotation = false;
            	 aspect = (float) screenWidth / (float) screenHeight;
                }

            
            

          // Set the view-port to the entire surface
            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);      // Select projection matrix
            gl.glLoadIdentity();                      // Reset the projection matrix
            // Bottom is height and top is 0, so y grows downward in pixels, matching the
            // translations in onDrawFrame.
            GLU.gluOrtho2D(gl, 0f, (float) width, (float) height, 0f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);       // Select model-view matrix
            gl.glLoadIdentity(); 
	 }
}
