/*
 * Scans a bike's QR code from the camera preview, one frame at a time, and returns the decoded
 * text as the "bike_id" result with "isScan" set to true. The camera is opened and the first frame
 * requested when the preview surface is created, and the camera is closed when the surface is
 * destroyed. A frame that does not decode asks for the next one, so scanning continues until a
 * code is read or the screen closes. The manual button instead passes the "lat" and "lng" extras
 * on to the manual-entry screen and closes this one without setting a result.
 */
package com.velviria.motor.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.velviria.motor.R;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.ToastUtil;
import com.velviria.motor.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * 扫码开锁：逐帧识别相机预览中的二维码，识别出的文字即车辆编号，
 * 以 "bike_id" 和 "isScan" 返回
 */
public class UnlockActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // Must run before surfaceCreated, which reaches the camera through CameraManager.get().
        CameraManager.init(getApplication());
        ((SurfaceView) findViewById(R.id.activity_unlock_preview_sv)).getHolder().addCallback(this);
        findViewById(R.id.activity_unlock_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_unlock_manual_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing coordinates default to 0.0. finish() removes the scanner, so going back
                // from the manual screen does not land here.
                UIHelper.showManualLock(UnlockActivity.this, getIntent().getDoubleExtra("lat", 0.0), getIntent().getDoubleExtra("lng", 0.0));
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            // Only the first frame is requested here; after that, onPreviewFrame asks for each
            // next frame itself.
            CameraManager.get().requestPreviewFrame(this);
        } catch (IOException e) {
            // After a failed open, no frame is ever requested, so this screen stays up without
            // scanning.
            ToastUtil.show(this, getString(R.string.screens_camera_failed));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the preview surface goes away.
        CameraManager.get().closeDriver();
    }

    /**
     * 预览帧为 NV21，亮度平面在前
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame (left 0, top 0, full width and height) and is not
        // mirrored, so only the first width × height bytes, the luminance plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Intent intent = new Intent();
            intent.putExtra("bike_id", text);
            intent.putExtra("isScan", true);
            // RESULT_OK carries the decoded text unchanged, and finish() stops any further frame
            // being requested.
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // ReaderException is thrown when no code is found or it cannot be decoded; the next
            // frame is requested and tried again.
            CameraManager.get().requestPreviewFrame(this);
        }
    }
}
