package com.ln.controller;

import android.hardware.Camera;

/**
 * Turns the camera's flash on as a torch. The camera is opened on the first use and held until
 * release.
 */
@SuppressWarnings("deprecation")
public class FlashlightController {

	private Camera mCamera;
	private boolean mFlashOn = false;

	public boolean isFlashOn() {
		return mFlashOn;
	}

	public void setFlashlight(boolean on) {
		if (mCamera == null) {
			// Opened lazily on the first switch and reused afterwards. Only release frees it.
			mCamera = Camera.open();
		}
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
		// The flash mode is set before the preview starts and switched off before the preview
		// stops.
		if (on) {
			mCamera.startPreview();
		} else {
			mCamera.stopPreview();
		}
		mFlashOn = on;
	}

	public void release() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		// Reset even when no camera was open, so isFlashOn is false after any release.
		mFlashOn = false;
	}
}
