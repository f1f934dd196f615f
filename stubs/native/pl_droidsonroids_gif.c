/*
 * Stand-in for android-gif-drawable's native library (libpl_droidsonroids_gif.so), which is built
 * for Android only and cannot load on the JVM that Robolectric runs on. It implements the
 * pl.droidsonroids.gif.GifInfoHandle natives that a GifImageView with a GIF resource goes through
 * (open from a resource file descriptor, size, render, start/stop, free). It reads the logical
 * screen size from the GIF header and reports one frame of that size; it draws no pixels.
 * Built by tools/prepare-android.sh into <build dir>/native/libpl_droidsonroids_gif.so.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define DEFAULT_SIZE 16
#define OPEN_FAILED 101

typedef struct {
    jint width;
    jint height;
    jint loopCount;
    jlong sourceLength;
} StubGif;

static StubGif *info(jlong ptr) {
    return (StubGif *) (intptr_t) ptr;
}

static void throwGifIOException(JNIEnv *env, jint code, const char *message) {
    jclass cls = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    if (cls == NULL) {
        return;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    if (ctor == NULL) {
        return;
    }
    jstring msg = (*env)->NewStringUTF(env, message);
    jobject ex = (*env)->NewObject(env, cls, ctor, code, msg);
    if (ex != NULL) {
        (*env)->Throw(env, (jthrowable) ex);
    }
}

/* Reads "GIF8xa" + width + height at offset; a short or foreign header gives the default size. */
static jlong openFd(int fd, jlong offset) {
    StubGif *gif = calloc(1, sizeof(StubGif));
    unsigned char header[10];
    gif->width = DEFAULT_SIZE;
    gif->height = DEFAULT_SIZE;
    if (pread(fd, header, sizeof(header), (off_t) offset) == (ssize_t) sizeof(header)
            && memcmp(header, "GIF8", 4) == 0) {
        gif->width = header[6] | (header[7] << 8);
        gif->height = header[8] | (header[9] << 8);
        if (gif->width <= 0) gif->width = DEFAULT_SIZE;
        if (gif->height <= 0) gif->height = DEFAULT_SIZE;
    }
    off_t end = lseek(fd, 0, SEEK_END);
    gif->sourceLength = end > offset ? (jlong) (end - offset) : -1;
    close(fd);
    return (jlong) (intptr_t) gif;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass cls) {
    int fd = open("/dev/null", O_RDONLY | O_CLOEXEC);
    if (fd == -1) {
        throwGifIOException(env, OPEN_FAILED, "cannot open /dev/null");
    }
    return fd;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_extractNativeFileDescriptor(JNIEnv *env, jclass cls, jobject fileDescriptor,
                                                                    jboolean closeOriginal) {
    jclass fdClass = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID field = (*env)->GetFieldID(env, fdClass, "fd", "I");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, fdClass, "descriptor", "I");
    }
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        throwGifIOException(env, OPEN_FAILED, "no descriptor field");
        return -1;
    }
    int oldFd = (*env)->GetIntField(env, fileDescriptor, field);
    int fd = dup(oldFd);
    if (fd == -1) {
        throwGifIOException(env, OPEN_FAILED, "dup failed");
        return -1;
    }
    if (closeOriginal == JNI_TRUE) {
        close(oldFd);
    }
    return fd;
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(JNIEnv *env, jclass cls, jint fd, jlong offset) {
    return openFd(fd, offset);
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_RDONLY | O_CLOEXEC);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd == -1) {
        throwGifIOException(env, OPEN_FAILED, "cannot open file");
        return 0;
    }
    return openFd(fd, 0);
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_renderFrame(JNIEnv *env, jclass cls, jlong ptr, jobject bitmap) {
    /* a single frame: nothing further to schedule */
    return -1;
}

JNIEXPORT void JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_free(JNIEnv *env, jclass cls, jlong ptr) {
    free(info(ptr));
}

JNIEXPORT jboolean JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_reset(JNIEnv *env, jclass cls, jlong ptr) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getWidth(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : info(ptr)->width;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getHeight(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : info(ptr)->height;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getNumberOfFrames(JNIEnv *env, jclass cls, jlong ptr) {
    return 1;
}

JNIEXPORT jboolean JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_isOpaque(JNIEnv *env, jclass cls, jlong ptr) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getLoopCount(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : info(ptr)->loopCount;
}

JNIEXPORT void JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_setLoopCount(JNIEnv *env, jclass cls, jlong ptr, jchar loopCount) {
    if (ptr != 0) info(ptr)->loopCount = loopCount;
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getSourceLength(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? -1 : info(ptr)->sourceLength;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getDuration(JNIEnv *env, jclass cls, jlong ptr) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getCurrentPosition(JNIEnv *env, jclass cls, jlong ptr) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getCurrentFrameIndex(JNIEnv *env, jclass cls, jlong ptr) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getCurrentLoop(JNIEnv *env, jclass cls, jlong ptr) {
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_isAnimationCompleted(JNIEnv *env, jclass cls, jlong ptr) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getFrameDuration(JNIEnv *env, jclass cls, jlong ptr, jint index) {
    return 0;
}

JNIEXPORT void JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_saveRemainder(JNIEnv *env, jclass cls, jlong ptr) {
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_restoreRemainder(JNIEnv *env, jclass cls, jlong ptr) {
    return -1;
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getAllocationByteCount(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : (jlong) sizeof(StubGif);
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getMetadataByteCount(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : (jlong) sizeof(StubGif);
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getNativeErrorCode(JNIEnv *env, jclass cls, jlong ptr) {
    return 0;
}
