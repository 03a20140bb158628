// Stand-in for the audiovisualizer library's WaveVisualizer, which Maven Central does not serve:
// a View that attaches android.media.audiofx.Visualizer to an audio session and draws the
// waveform it captures.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class WaveVisualizer extends View {
    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private byte[] wave;

    public WaveVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(21, 101, 192));
        paint.setStrokeWidth(3);
    }

    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                wave = waveform.clone();
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        if (wave == null || wave.length < 2) {
            canvas.drawLine(0, h / 2f, getWidth(), h / 2f, paint);
            return;
        }
        float step = getWidth() / (float) (wave.length - 1);
        for (int i = 1; i < wave.length; i++) {
            // Waveform bytes are unsigned 8-bit samples centred on 128.
            canvas.drawLine((i - 1) * step, h * (wave[i - 1] & 0xff) / 255f,
                    i * step, h * (wave[i] & 0xff) / 255f, paint);
        }
    }
}
