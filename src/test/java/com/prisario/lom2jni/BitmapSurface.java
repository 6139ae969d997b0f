package com.prisario.lom2jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The device's part of a surface, which Robolectric's SurfaceView does not give: a holder whose
 * canvas draws into a bitmap, handed to the game view with its created and changed callbacks.
 */
class BitmapSurface implements SurfaceHolder {
	final Bitmap bitmap;

	BitmapSurface(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Gives view this surface, sized as the screen, and so starts its thread. */
	static BitmapSurface attach(MainView view) {
		BitmapSurface surface = new BitmapSurface(view.act.nWidth, view.act.nHeight);
		view.thread.m_holder = surface;
		view.surfaceCreated(surface);
		view.surfaceChanged(surface, PixelFormat.RGB_565, view.act.nWidth, view.act.nHeight);
		return surface;
	}

	public Canvas lockCanvas() { return new Canvas(bitmap); }
	public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
	public void unlockCanvasAndPost(Canvas canvas) { }
	public void addCallback(Callback callback) { }
	public void removeCallback(Callback callback) { }
	public boolean isCreating() { return false; }
	public void setType(int type) { }
	public void setFixedSize(int width, int height) { }
	public void setSizeFromLayout() { }
	public void setFormat(int format) { }
	public void setKeepScreenOn(boolean screenOn) { }
	public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
	public Surface getSurface() { return null; }
}
