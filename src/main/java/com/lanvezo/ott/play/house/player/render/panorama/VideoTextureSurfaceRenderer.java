/*
 * Draws a video onto the inside of a sphere with OpenGL ES 2.0 on its own thread. The constructor
 * starts that thread, which makes an EGL context whose window surface is the view's
 * SurfaceTexture. The thread then builds the shader program, the sphere mesh and an external
 * texture, and wraps that texture in the SurfaceTexture handed to the decoder. The constructor
 * waits up to three seconds for this and throws if the texture does not exist. The thread then
 * loops: it latches each new decoder frame and redraws when a frame arrives or when the shared
 * angles, the field of view or the size change. It does this until onPause stops it, then deletes
 * its GL objects and releases EGL.
 */
package com.lanvezo.ott.play.house.player.render.panorama;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Panorama renderer of the VR render. The decoder writes into an external texture owned by this
 * renderer (getSurfaceTexture); a GL thread maps each frame, taken as an equirectangular picture,
 * onto the inside of a sphere seen from its centre and draws it onto the view's texture. The view
 * direction (rotation about the X, Y and Z axes, in degrees) and the field of view are shared by
 * all renderers and may be set at any time.
 */
public class VideoTextureSurfaceRenderer implements Runnable, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoTextureSurfaceRenderer";

    /**
     * Static and volatile: one direction and field of view for every renderer, written from any
     * thread and read by each GL loop without a lock. The defaults turn the view -90 degrees about
     * Y, with a 90 degree field of view.
     */
    private static volatile double sAxisRotationX = 0.0;
    private static volatile double sAxisRotationY = -90.0;
    private static volatile double sAxisRotationZ = 0.0;
    private static volatile double sFov = 90.0;

    /**
     * 48 stacks by 96 slices give 49*97 = 4753 vertices, well below the 32767 a short index can
     * hold, and 48*96*2 = 9216 triangles.
     */
    private static final int STACKS = 48;
    private static final int SLICES = 96;

    /**
     * uSTMatrix applies the SurfaceTexture transform to the sphere's texture coordinates, so the
     * picture is read with whatever transform the decoder's buffer carries.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    /**
     * Sampling needs samplerExternalOES and the extension line, because the decoder's texture is
     * bound to GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    private final SurfaceTexture mViewTexture;
    /**
     * Volatile because SetSize writes them on the caller's thread while the GL loop reads them.
     */
    private volatile int mWidth;
    private volatile int mHeight;

    /**
     * Guards mFrameAvailable and is the monitor the GL loop waits on; onFrameAvailable, SetSize
     * and onPause notify it to wake the loop early.
     */
    private final Object mLock = new Object();
    /**
     * The GL thread counts it down once after setup, whether setup succeeded or failed; this also
     * makes the mVideoTexture written before it visible to the constructor.
     */
    private final CountDownLatch mReady = new CountDownLatch(1);
    private volatile boolean mRunning = true;
    private boolean mFrameAvailable = false;
    private Thread mThread;

    /**
     * Built on the GL thread around mTextureId, and updateTexImage is called only there, where the
     * context that owns that texture is current.
     */
    private SurfaceTexture mVideoTexture;
    private int mTextureId;

    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    private int mProgram;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mMVPMatrixHandle;
    private int mSTMatrixHandle;
    private FloatBuffer mVertices;
    private FloatBuffer mTextureCoords;
    private ShortBuffer mIndices;
    private int mIndexCount;

    private final float[] mSTMatrix = new float[16];
    private final float[] mProjection = new float[16];
    private final float[] mModel = new float[16];
    private final float[] mMVP = new float[16];

    /**
     * Starts the GL thread on the view's texture and returns once the decoder texture exists.
     */
    public VideoTextureSurfaceRenderer(SurfaceTexture viewTexture, int width, int height) {
        mViewTexture = viewTexture;
        mWidth = width;
        mHeight = height;
        mThread = new Thread(this, TAG);
        mThread.start();
        try {
            // Waits at most three seconds. If setup failed or is not done by then, mVideoTexture
            // is still null and the check below stops the thread and throws.
            mReady.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (mVideoTexture == null) {
            // Clearing mRunning and waking the loop let the thread end and release EGL, if it got
            // that far.
            mRunning = false;
            wake();
            throw new IllegalStateException("panorama renderer: no GL context");
        }
    }

    /**
     * The texture the decoder draws into.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mVideoTexture;
    }

    /**
     * Stops drawing and releases the GL resources; the decoder texture itself is released by its
     * owner.
     */
    public void onPause() {
        // The loop reads this volatile flag both before and after its wait, so it leaves at its
        // next check.
        mRunning = false;
        synchronized (mLock) {
            mLock.notifyAll();
        }
        // Joining the GL thread from itself would block forever, hence the check. The join waits
        // at most one second, so a thread still busy drawing is left to finish on its own.
        if (mThread != null && mThread != Thread.currentThread()) {
            try {
                mThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mThread = null;
    }

    /**
     * Takes effect on the next loop pass: the new size changes the view array, which triggers a
     * redraw even without a new frame.
     */
    public void SetSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        wake();
    }

    /**
     * Every running renderer reads it on its next pass and redraws when the angle differs from the
     * one it last drew.
     */
    public static void SetAxisRotationX(double angle) {
        sAxisRotationX = angle;
    }

    public static void SetAxisRotationY(double angle) {
        sAxisRotationY = angle;
    }

    public static void SetAxisRotationZ(double angle) {
        sAxisRotationZ = angle;
    }

    public static void SetFov(double fov) {
        sFov = fov;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mLock) {
            mFrameAvailable = true;
            mLock.notifyAll();
        }
    }

    private void wake() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            // The order matters: the context must be current before any GL call, and the texture
            // must exist before a SurfaceTexture can wrap it.
            initEgl();
            initGl();
            mVideoTexture = new SurfaceTexture(mTextureId);
            mVideoTexture.setOnFrameAvailableListener(this);
        } catch (RuntimeException e) {
            PlayerLogUtils.error(TAG, "GL init failed: " + e);
            // On any setup failure EGL is released and the latch is still counted down, so the
            // constructor stops waiting and finds a null texture.
            releaseEgl();
            mReady.countDown();
            return;
        }
        mReady.countDown();

        // Stays false until the first decoder frame is latched, so nothing is drawn or swapped
        // before there is a picture.
        boolean hasFrame = false;
        // The six values last drawn: three angles, field of view, width and height; all zero at
        // first.
        double[] drawn = new double[6];
        while (mRunning) {
            boolean newFrame;
            synchronized (mLock) {
                if (!mFrameAvailable) {
                    try {
                        // The 16 ms timeout lets the loop notice a new angle or size about 60
                        // times a second, even when no frame arrives.
                        mLock.wait(16);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // The flag is read and cleared under the lock, so frames that arrive while one is
                // being drawn collapse into a single update.
                newFrame = mFrameAvailable;
                mFrameAvailable = false;
            }
            // Checked again after waking, so onPause does not have to wait for another frame to be
            // drawn.
            if (!mRunning) {
                break;
            }
            if (newFrame) {
                // Latches the newest decoder image into mTextureId and then reads its matching
                // texture transform.
                mVideoTexture.updateTexImage();
                mVideoTexture.getTransformMatrix(mSTMatrix);
                hasFrame = true;
            }
            // The shared values are read once per pass, so drawFrame and the comparison below use
            // the same numbers.
            double[] view = {sAxisRotationX, sAxisRotationY, sAxisRotationZ, sFov, mWidth, mHeight};
            // Example: with no new frame and SetAxisRotationY moved from -90 to -80, view differs
            // from drawn, so the last picture is drawn again from the new angle. With neither
            // change, the pass skips drawing and swapping.
            if (hasFrame && (newFrame || !Arrays.equals(view, drawn))) {
                drawFrame(view);
                EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
                drawn = view;
            }
        }

        // Runs on the GL thread while the context is still current, before releaseEgl unbinds it.
        GLES20.glDeleteProgram(mProgram);
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        releaseEgl();
    }

    private void initEgl() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize");
        }
        // Requests an RGBA config with 8 bits per channel that supports ES 2.0, matching the
        // version 2 context created below.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(mEglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("eglChooseConfig");
        }
        mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The window surface draws onto the view's SurfaceTexture, so each swapped buffer becomes
        // the view's picture.
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], mViewTexture, new int[]{EGL14.EGL_NONE}, 0);
        // Any failure throws, and run then releases whatever part was created.
        if (mEglContext == EGL14.EGL_NO_CONTEXT || mEglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent");
        }
    }

    private void releaseEgl() {
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context before destroying it and the surface. The handles are reset
            // afterwards, so a second call does nothing.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            }
            if (mEglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            }
            EGL14.eglReleaseThread();
        }
        mEglSurface = EGL14.EGL_NO_SURFACE;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
    }

    private void initGl() {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("link: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        // Handles are looked up once by name and must match the names in the shader sources.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        // External textures take no mipmaps, so linear filtering is used. Clamping keeps u near 0
        // and u near 1 from sampling across the picture's opposite edge at the seam.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        buildSphere();
        // Identity until the first frame supplies its real transform.
        Matrix.setIdentityM(mSTMatrix, 0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile failure throws with the driver's log, which run's setup handler catches.
        if (compiled[0] == 0) {
            throw new RuntimeException("shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * A unit sphere of STACKS x SLICES quads. Texture u runs with the longitude, v from the top
     * (1) to the bottom (0) of the picture.
     */
    private void buildSphere() {
        // The extra row and column give the seam and poles their own vertices: j = 96 repeats the
        // position of j = 0 but has u = 1 instead of 0.
        int vertexCount = (STACKS + 1) * (SLICES + 1);
        float[] positions = new float[vertexCount * 3];
        float[] coords = new float[vertexCount * 2];
        int p = 0;
        int t = 0;
        for (int i = 0; i <= STACKS; i++) {
            // theta runs from 0 to pi, from the top pole (y = 1) to the bottom (y = -1), and phi
            // from 0 to 2pi around the Y axis. Example: i = 24 and j = 24 give theta = pi/2 and
            // phi = pi/2, the point (0, 0, 1) with texture (0.25, 0.5).
            double theta = Math.PI * i / STACKS;
            for (int j = 0; j <= SLICES; j++) {
                double phi = 2 * Math.PI * j / SLICES;
                positions[p++] = (float) (Math.sin(theta) * Math.cos(phi));
                positions[p++] = (float) Math.cos(theta);
                positions[p++] = (float) (Math.sin(theta) * Math.sin(phi));
                coords[t++] = (float) j / SLICES;
                coords[t++] = 1f - (float) i / STACKS;
            }
        }
        short[] indices = new short[STACKS * SLICES * 6];
        int k = 0;
        for (int i = 0; i < STACKS; i++) {
            for (int j = 0; j < SLICES; j++) {
                // a is the vertex at row i, column j, and b is the one directly below it. Each
                // quad becomes the two triangles a, b, a+1 and a+1, b, b+1; for example, i = 0 and
                // j = 0 give a = 0 and b = 97.
                short a = (short) (i * (SLICES + 1) + j);
                short b = (short) (a + SLICES + 1);
                indices[k++] = a;
                indices[k++] = b;
                indices[k++] = (short) (a + 1);
                indices[k++] = (short) (a + 1);
                indices[k++] = b;
                indices[k++] = (short) (b + 1);
            }
        }
        mIndexCount = indices.length;
        // Direct buffers in native byte order, as glVertexAttribPointer and glDrawElements read
        // them from native memory; position(0) rewinds each buffer after the put.
        mVertices = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(positions).position(0);
        mTextureCoords = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureCoords.put(coords).position(0);
        mIndices = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndices.put(indices).position(0);
    }

    private void drawFrame(double[] view) {
        int width = (int) view[4];
        int height = (int) view[5];
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Culling is off because the camera sits inside the sphere and sees its inner faces,
        // whatever their winding.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glUseProgram(mProgram);

        // A zero height falls back to an aspect of 1 instead of dividing by zero.
        float aspect = height > 0 ? (float) width / height : 1f;
        // Near 0.1 and far 10 enclose the unit sphere around the camera at the origin.
        Matrix.perspectiveM(mProjection, 0, (float) view[3], aspect, 0.1f, 10f);
        Matrix.setIdentityM(mModel, 0);
        // The product is Rx * Ry * Rz, so each vertex is turned about Z first, then about Y, then
        // about X.
        Matrix.rotateM(mModel, 0, (float) view[0], 1f, 0f, 0f);
        Matrix.rotateM(mModel, 0, (float) view[1], 0f, 1f, 0f);
        Matrix.rotateM(mModel, 0, (float) view[2], 0f, 0f, 1f);
        // There is no view matrix: the camera stays at the origin looking down -Z, and only the
        // sphere turns.
        Matrix.multiplyMM(mMVP, 0, mProjection, 0, mModel, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVP, 0);
        GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, mSTMatrix, 0);
        // The strides are 12 bytes for three floats per position and 8 bytes for two floats per
        // texture coordinate.
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mVertices);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureCoords);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexCount, GLES20.GL_UNSIGNED_SHORT, mIndices);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
    }
}
