package com.bellaren.shortly;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays an overlay video whose left half is the colour and right half the alpha mask, drawn
 * transparent over the views below it.
 */
public class GiftVideoView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec4 aTex; uniform mat4 uSt;"
            + " varying vec2 vColor; varying vec2 vAlpha; void main() { gl_Position = aPos;"
            + " vColor = (uSt * vec4(aTex.x * 0.5, aTex.y, 0.0, 1.0)).xy;"
            + " vAlpha = (uSt * vec4(aTex.x * 0.5 + 0.5, aTex.y, 0.0, 1.0)).xy; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vColor; varying vec2 vAlpha; uniform samplerExternalOES sTex;"
            + " void main() { float a = texture2D(sTex, vAlpha).r;"
            + " gl_FragColor = vec4(texture2D(sTex, vColor).rgb * a, a); }";
    // x, y, u, v of a full-view triangle strip
    private final FloatBuffer quad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
    private final float[] transformMatrix = new float[16];
    private final MediaPlayer player = new MediaPlayer();
    private boolean ready;
    private SurfaceTexture texture;
    private int program;

    public GiftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setVideoFromSD(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepare();
            ready = true;
        } catch (Exception e) {
            ready = false;
            Log.e("GiftVideoView", "cannot open " + path, e);
        }
    }

    public void play() {
        if (ready) {
            player.start();
        }
    }

    public void pause() {
        if (ready && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        if (ready) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return ready && player.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ready = false;
        player.release();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        texture = new SurfaceTexture(textures[0]);
        texture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(texture);
        player.setSurface(surface);
        surface.release();
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        texture.updateTexImage();
        texture.getTransformMatrix(transformMatrix);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int positionLocation = GLES20.glGetAttribLocation(program, "aPos");
        int texCoordLocation = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSt"), 1, false, transformMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
