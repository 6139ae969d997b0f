/*
 * Hosts the game's drawing surface and a render thread that repeatedly has act.runC fill a 16-bit
 * pixel buffer, then draws it scaled to the screen. Surface callbacks drive the thread:
 * surfaceCreated sets it running, surfaceChanged computes the logical size and on the first call
 * allocates the buffer and starts the loop, and surfaceDestroyed stops and joins it. Touch,
 * trackball and key input become act.eventC calls. The frame loop, input handlers, resizing and
 * pause/restart all lock m_holder, so no event reaches native code during a frame.
 */
package com.prisario.lom2jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ShortBuffer;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {
	MainApp 	thread;
	lom2jni act;
    
    class MainApp extends Thread {
		final static int	MV_POINTER_PRESS_EVENT	=  1;
		final static int	MV_POINTER_RELEASE_EVENT=  2;
		final static int	MV_POINTER_MOVE_EVENT 	=  3;
		final static int	MV_KEY_PRESS_EVENT 		=  100;
		
		final static int	KEYPRESS_UP 		=  2;
		final static int	KEYPRESS_LEFT 		=  4;
		final static int	KEYPRESS_RIGHT 		=  6;
		final static int	KEYPRESS_DOWN 		=  8;
		final static int	KEYPRESS_CENTER 	=  5;

		/**
		 * Trackball deltas are multiplied by these before truncation, so a vertical move of 0.2
		 * gives (int)0.8 = 0 and sends no key.
		 */
		final static int	MULTIPLY_VALUEX	= 5;
		final static int	MULTIPLY_VALUEY	= 4;

		final static int	MIN_SCR_WIDTH		= 530;
		final static int	MIN_SCR_HEIGHT		= 320;
		final static int	MAX_SCR_WIDTH		= 800;
		final static int	MAX_SCR_HEIGHT		= 480;

    	boolean 	m_bRun;
    	SurfaceHolder m_holder;
    	Bitmap 		m_bmpBuf;
        short[] 	m_sBuf;
    	int 		m_nState;

    	int 		m_nWidth;
    	int 		m_nHeight;
    	float 		m_fScrX;
    	float 		m_fScrY;
    	float 		m_fTchX;
    	float 		m_fTchY;

    	final static int	ST_READY 	= 1;
    	final static int	ST_PAUSE 	= 2;
    	final static int	ST_RUN	 	= 3;

    	int  SCR_WIDTH;
    	int  SCR_HEIGHT;

    	int  m_nSleep;
    	boolean m_bInit;
    	
    	/**
    	 * bInit is true only for the MainApp built in the view constructor, so act.startC runs
    	 * once per view; instances made later in surfaceCreated skip it.
    	 */
    	public MainApp(SurfaceHolder hol, boolean bInit) {
    		m_holder = hol;
    		m_nSleep = 50;
    		m_bInit = bInit;
    		
    		setState(ST_RUN);
    	}
    	
    	public void run() {
			while (m_bRun) {
				long	st = System.currentTimeMillis();
				Canvas canvas = null;
				
				synchronized(m_holder) {
					canvas = m_holder.lockCanvas();
					// While paused the canvas is still locked and posted, but nothing is drawn
					// into it.
					if(m_nState == ST_RUN) {
						canvas.scale(m_fScrX, m_fScrY);
						
						// runC fills m_sBuf with one RGB_565 frame and returns the frame time in
						// milliseconds used for the sleep below.
						m_nSleep	= act.runC(m_sBuf);				
		   				m_bmpBuf.copyPixelsFromBuffer(ShortBuffer.wrap(m_sBuf));
		   				canvas.drawBitmap(m_bmpBuf, 0, 0, null);
					}
				}
			    if (canvas != null) {
			    	m_holder.unlockCanvasAndPost(canvas);
			    }
				
				// Sleeps for the rest of the frame time, at least 1 ms: with runC returning 50 and
				// the frame taking 20 ms, the thread sleeps 30.
				int delay = m_nSleep - (int)(System.currentTimeMillis()-st);
				if(delay < 1) delay = 1;
				try {
					sleep(delay);
				} catch(Exception e) { }
			}
    	}

    	public void setRun(boolean bRun) {
    		m_bRun = bRun;
    	}
    	
    	public void delay(int nDelay) {
    		try {
    			sleep(nDelay);
    		} catch (Exception e) { }
    	}	
    	
    	public void setSize(int width, int height) {
    		synchronized(m_holder) {
	    		// Portrait sizes are ignored, keeping the previous size and scale factors.
	    		if (width < height) return;
	    		
				m_nWidth = width;
				m_nHeight = height;

				// Example: 1280x720 gives an 800x480 logical screen, draw scale 1.6 x 1.5 and
				// touch scale 0.625 x 0.667; 480x320 is raised to 530x320, draw scale about 0.906
				// x 1.
				if(width > 1024) {
					SCR_WIDTH	= (width > MAX_SCR_WIDTH) ? MAX_SCR_WIDTH : width;
					SCR_HEIGHT	= (height > MAX_SCR_HEIGHT) ? MAX_SCR_HEIGHT : height;
				} else {
					SCR_WIDTH	= (width < MIN_SCR_WIDTH) ? MIN_SCR_WIDTH : width;
					SCR_HEIGHT	= (height < MIN_SCR_HEIGHT) ? MIN_SCR_HEIGHT : height;
				}
				
				m_fScrX = (float)width / (float)SCR_WIDTH;
				m_fScrY = (float)height / (float)SCR_HEIGHT;
				
				m_fTchX = (float)SCR_WIDTH / (float)width;
				m_fTchY = (float)SCR_HEIGHT / (float)height;
				
				if(m_bInit) {
					act.startC(SCR_WIDTH, SCR_HEIGHT);
					delay(500);
					
					m_bInit = false;
				}

				// True only on the first call for this MainApp: the bitmap and buffer are sized to
				// the logical screen then and the render loop is started; later calls update only
				// the size and scale factors.
				if (m_sBuf == null) {
					m_bmpBuf = Bitmap.createBitmap(SCR_WIDTH, SCR_HEIGHT, Bitmap.Config.RGB_565);
					m_sBuf	= new short[SCR_WIDTH*SCR_HEIGHT];

					start();
			    	delay(1000);
				}
    		}

    	}

		public void onEvent(MotionEvent e) {
			synchronized(m_holder) {
			    if(m_nState != ST_RUN) return;

			    int x, y, mouseevent;

			    // Maps screen coordinates back to logical ones, the inverse of the canvas scale.
			    x = (int)(e.getX()*m_fTchX);
			    y = (int)(e.getY()*m_fTchY);
			    switch (e.getAction()) {
			    	case MotionEvent.ACTION_DOWN : mouseevent = MV_POINTER_PRESS_EVENT; break;
			    	case MotionEvent.ACTION_UP : mouseevent = MV_POINTER_RELEASE_EVENT; break;
			    	case MotionEvent.ACTION_MOVE : mouseevent = MV_POINTER_MOVE_EVENT; break;
			    	default : return;
			    }
			    
				act.eventC(mouseevent, x, y);
			}
		}

		public void onTrackball(MotionEvent e) {
			synchronized(m_holder) {
				int x, y;

			    if(m_nState != ST_RUN) return;

			    x = (int)(e.getX()*MULTIPLY_VALUEX);
			    y = (int)(e.getY()*MULTIPLY_VALUEY);

			    switch(e.getAction()) {
			    	case MotionEvent.ACTION_MOVE :
			    		// Vertical motion wins over horizontal, and each move event sends at most
			    		// one direction key.
			    		if (y != 0) {
			    			if (y > 0) act.eventC(MV_KEY_PRESS_EVENT,  KEYPRESS_DOWN, 0);
			    			else act.eventC(MV_KEY_PRESS_EVENT,  KEYPRESS_UP, 0);
			    		}
			    		else if (x != 0) {
			    			if (x > 0) act.eventC(MV_KEY_PRESS_EVENT,  KEYPRESS_RIGHT, 0);
			    			else act.eventC(MV_KEY_PRESS_EVENT,  KEYPRESS_LEFT, 0);
			    		}
			    	return;
			    }
			}
		}
		
		public void onKeyDn(int keyCode, KeyEvent event) {
			synchronized(m_holder) {
			    if(m_nState != ST_RUN) return;

			    switch(event.getAction()) {
			    	case KeyEvent.ACTION_DOWN :
			    		switch (event.getKeyCode()) {
			    			case KeyEvent.KEYCODE_DPAD_CENTER:
			    				act.eventC(MV_KEY_PRESS_EVENT,  KEYPRESS_CENTER, 0);
			    				break;
			    		}
			    	break;
			    }
			}
		}
		
    	public void setState(int nState) {
	        m_nState = nState;
    	}

    	public void pause() {
			synchronized(m_holder) {
				// Only a running view is paused; restart sets ST_RUN from any state.
				if(m_nState == ST_RUN) setState(ST_PAUSE);
			}
    	}
    	public void restart() {
			synchronized(m_holder) {
				setState(ST_RUN);
	    	}
    	}
    }

	public MainView(lom2jni context, SurfaceView sfv) {
		super(context);
		act = context;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
                
		thread = new MainApp(holder, true);
	}
    
	public void surfaceCreated(SurfaceHolder holder) {
        if(thread == null) {
        	thread = new MainApp(holder, false);
        }
        thread.setRun(true);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 액티비티에 크기가 지정되어 있으면 그 크기를 사용
		if (act.nWidth > 0 && act.nHeight > 0) {
			thread.setSize(act.nWidth, act.nHeight);
		} else {
			thread.setSize(width, height);
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.setRun(false);
    	// Retries join until it completes; thread is then null, so the next surfaceCreated builds
    	// a fresh MainApp without native start-up.
    	while (thread != null) {
    		try {
        		thread.join();
        		thread = null;
    		} catch (Exception e) { }
    	}
	}
	
	public MainApp getThread() {
		return thread;
	}	
    
	public boolean onTouchEvent(MotionEvent event) {
		if(thread != null) {
			thread.onEvent(event);
			// Touches are consumed while a thread exists, whereas trackball events still go to the
			// default handler after dispatch.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public boolean onTrackballEvent(MotionEvent event) {
		if(thread != null)
			thread.onTrackball(event);		
		return super.onTrackballEvent(event);
	}
	
	public void onKeyDn(int keyCode, KeyEvent event) {
		if(thread != null)
			thread.onKeyDn(keyCode, event);
	}
}
