/*
 * Stand-in for the device library "opqplayer" (System.loadLibrary("opqplayer") in
 * com.lanvezo.app.media.opqmedia.player.OPQMediaPlayerCore). It is NOT the player: nothing is
 * decoded, played or drawn, and the Surface it is given is ignored.
 *
 * It implements the JNI functions of the NativePlayer methods that the Java code calls and keeps
 * each player's state: source, prepared, playing, paused, seeking, stopped, completion, volume
 * and speed. The position advances with wall time (times the speed) while playing, and the
 * player completes at the end of the duration. Events go back through the path the Java code
 * defines: NativeCallback.dispatching(type, handle, core, arg0, arg1, text) with the types of
 * OPQMediaPlayerCore (0 prepared, 1 completion, 2 info, 3 error).
 *
 * Preparing an http:// source reads the resource once: an HLS playlist gives the duration (sum
 * of #EXTINF) and, for a master playlist, the first variant's RESOLUTION; other content gets
 * DEFAULT_DURATION_MS. HTTP 403 is reported as error_access_invalid (2), another HTTP error as
 * error_unknown_network_failure (8), a failed connection as error_network_disconnected (3), an
 * empty source as error_format_unrecognized (5). Other schemes are not read and get
 * DEFAULT_DURATION_MS.
 *
 * Built by tools/prepare-android.sh: gcc -shared -fPIC -lpthread -> <build dir>/native/libopqplayer.so
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

#define DEFAULT_DURATION_MS 600000LL
#define TICK_US 10000
#define MAX_BODY (1024 * 1024)

#define MSG_PREPARED 0
#define MSG_COMPLETION 1
#define MSG_INFO 2
#define MSG_ERROR 3

#define ERROR_ACCESS_INVALID 2
#define ERROR_NETWORK_DISCONNECTED 3
#define ERROR_FORMAT_UNRECOGNIZED 5
#define ERROR_UNKNOWN_NETWORK_FAILURE 8

#define INFO_BUFFERING_COMPLETE 701
#define INFO_SEEKING_COMPLETE 703

enum { ST_IDLE, ST_PREPARING, ST_FETCHING, ST_PREPARED, ST_STOPPED, ST_ERROR };

typedef struct Player {
    struct Player *next;
    jobject core;               /* global ref to the OPQMediaPlayerCore */
    char *source, *dtk, *thd, *ad_source;
    int state;
    long long gen;              /* changes with every prepare and stop */
    int playing, paused, started, completed, seeking;
    int pending_prepared, pending_buffered, pending_seek_done, pending_completion;
    int pending_error, error_arg;
    long long duration_ms;
    long long base_pos_ms;      /* position at base_clock_ms */
    long long base_clock_ms;
    long long seek_on_prepared;
    int width, height;
    float volume, speed, ad_volume;
    int audio_only;
} Player;

static JavaVM *g_vm;
static jclass g_callback_class;
static jmethodID g_dispatching;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Player *g_players;
static long long g_gen_counter;
static int g_worker_started;
static long long g_clock_base = -1, g_clock_set_at;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000LL + ts.tv_nsec / 1000000LL;
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = c ? strdup(c) : NULL;
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void set_str(char **dst, char *val) {
    free(*dst);
    *dst = val;
}

static Player *P(jlong ptr) { return (Player *) (intptr_t) ptr; }

/* current position; caller holds g_lock */
static long long position_of(Player *p) {
    long long pos = p->base_pos_ms;
    if (p->playing) pos += (long long) ((now_ms() - p->base_clock_ms) * p->speed);
    if (p->duration_ms > 0 && pos > p->duration_ms) pos = p->duration_ms;
    return pos < 0 ? 0 : pos;
}

static void rebase(Player *p) {
    p->base_pos_ms = position_of(p);
    p->base_clock_ms = now_ms();
}

/* ---------- reading the source ---------- */

typedef struct { int status; char *body; size_t len; int failed; } HttpResult;

static int split_url(const char *url, char *host, size_t hl, char *port, size_t pl, char *path, size_t pal) {
    if (strncasecmp(url, "http://", 7) != 0) return 0;
    const char *h = url + 7;
    const char *slash = strchr(h, '/');
    size_t hostlen = slash ? (size_t) (slash - h) : strlen(h);
    if (hostlen == 0 || hostlen >= hl) return 0;
    memcpy(host, h, hostlen);
    host[hostlen] = 0;
    snprintf(port, pl, "80");
    char *colon = strrchr(host, ':');
    if (colon) { snprintf(port, pl, "%s", colon + 1); *colon = 0; }
    snprintf(path, pal, "%s", slash ? slash : "/");
    return 1;
}

static HttpResult http_get(const char *url) {
    HttpResult r = {0, NULL, 0, 0};
    char host[256], port[16], path[2048];
    if (!split_url(url, host, sizeof host, port, sizeof port, path, sizeof path)) { r.failed = 1; return r; }
    struct addrinfo hints, *ai = NULL;
    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &ai) != 0 || ai == NULL) { r.failed = 1; return r; }
    int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
    struct timeval tv = {5, 0};
    if (fd >= 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    }
    if (fd < 0 || connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
        if (fd >= 0) close(fd);
        freeaddrinfo(ai);
        r.failed = 1;
        return r;
    }
    freeaddrinfo(ai);
    char req[2600];
    int n = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %s\r\nUser-Agent: opqplayer-stand-in\r\nConnection: close\r\n\r\n", path, host);
    if (send(fd, req, n, 0) != n) { close(fd); r.failed = 1; return r; }
    size_t cap = 65536, len = 0;
    char *buf = malloc(cap + 1);
    ssize_t got;
    while (buf && len < MAX_BODY && (got = recv(fd, buf + len, cap - len, 0)) > 0) {
        len += (size_t) got;
        if (len == cap && cap < MAX_BODY) { cap *= 2; buf = realloc(buf, cap + 1); }
    }
    close(fd);
    if (!buf || len < 12) { free(buf); r.failed = 1; return r; }
    buf[len] = 0;
    sscanf(buf, "HTTP/%*s %d", &r.status);
    char *body = strstr(buf, "\r\n\r\n");
    body = body ? body + 4 : buf + len;
    r.len = len - (size_t) (body - buf);
    r.body = malloc(r.len + 1);
    memcpy(r.body, body, r.len);
    r.body[r.len] = 0;
    free(buf);
    return r;
}

/* relative URI of a playlist line against the playlist URL */
static char *resolve(const char *base, const char *ref) {
    if (strstr(ref, "://")) return strdup(ref);
    char *out = malloc(strlen(base) + strlen(ref) + 2);
    strcpy(out, base);
    if (ref[0] == '/') {
        char *p = strstr(out, "://");
        p = p ? strchr(p + 3, '/') : NULL;
        if (p) *p = 0;
    } else {
        char *q = strchr(out, '?');
        if (q) *q = 0;
        char *p = strrchr(out, '/');
        if (p) p[1] = 0;
    }
    strcat(out, ref);
    return out;
}

/* sum of #EXTINF in ms; for a master playlist the first variant's URI and resolution */
static long long parse_playlist(const char *body, char **variant, int *w, int *h) {
    double total = 0;
    int expect_uri = 0;
    const char *line = body;
    while (line && *line) {
        const char *end = strpbrk(line, "\r\n");
        size_t l = end ? (size_t) (end - line) : strlen(line);
        if (l >= 8 && strncmp(line, "#EXTINF:", 8) == 0) {
            total += atof(line + 8);
        } else if (l >= 18 && strncmp(line, "#EXT-X-STREAM-INF:", 18) == 0 && *variant == NULL) {
            const char *res = strstr(line, "RESOLUTION=");
            if (res && res < line + l) sscanf(res + 11, "%dx%d", w, h);
            expect_uri = 1;
        } else if (expect_uri && l > 0 && line[0] != '#') {
            *variant = strndup(line, l);
            expect_uri = 0;
        }
        if (!end) break;
        line = end + 1;
    }
    return (long long) (total * 1000.0 + 0.5);
}

/* returns 0 and fills duration/size, or an error code */
static int probe_source(const char *source, long long *duration, int *w, int *h, int *arg1) {
    *arg1 = 0;
    if (source == NULL || source[0] == 0) return ERROR_FORMAT_UNRECOGNIZED;
    if (strncasecmp(source, "http://", 7) != 0) { *duration = DEFAULT_DURATION_MS; return 0; }
    char *url = strdup(source);
    for (int depth = 0; depth < 3; depth++) {
        HttpResult r = http_get(url);
        if (r.failed) { free(url); return ERROR_NETWORK_DISCONNECTED; }
        if (r.status == 403) { free(r.body); free(url); return ERROR_ACCESS_INVALID; }
        if (r.status < 200 || r.status >= 300) { *arg1 = r.status; free(r.body); free(url); return ERROR_UNKNOWN_NETWORK_FAILURE; }
        if (strncmp(r.body, "#EXTM3U", 7) != 0) { free(r.body); free(url); *duration = DEFAULT_DURATION_MS; return 0; }
        char *variant = NULL;
        long long d = parse_playlist(r.body, &variant, w, h);
        free(r.body);
        if (variant == NULL) { free(url); *duration = d > 0 ? d : DEFAULT_DURATION_MS; return 0; }
        char *next = resolve(url, variant);
        free(variant);
        free(url);
        url = next;
    }
    free(url);
    *duration = DEFAULT_DURATION_MS;
    return 0;
}

/* ---------- events ---------- */

static void dispatch(JNIEnv *env, jobject core, jlong handle, int type, int arg0, int arg1) {
    if (g_callback_class == NULL || g_dispatching == NULL) return;
    (*env)->CallStaticVoidMethod(env, g_callback_class, g_dispatching, (jint) type, handle, core, (jint) arg0, (jint) arg1, (jstring) NULL);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

typedef struct { jobject core; jlong handle; int type, arg0, arg1; } Event;

static void *worker(void *unused) {
    (void) unused;
    JNIEnv *env = NULL;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    Event ev[64];
    for (;;) {
        usleep(TICK_US);

        /* one preparing player at a time is read outside the lock */
        char *src = NULL;
        Player *fetching = NULL;
        long long gen = 0;
        pthread_mutex_lock(&g_lock);
        for (Player *p = g_players; p; p = p->next) {
            if (p->state == ST_PREPARING) {
                p->state = ST_FETCHING;
                fetching = p;
                gen = p->gen;
                src = p->source ? strdup(p->source) : NULL;
                break;
            }
        }
        pthread_mutex_unlock(&g_lock);
        if (fetching) {
            long long duration = 0;
            int w = 0, h = 0, arg1 = 0;
            int err = probe_source(src, &duration, &w, &h, &arg1);
            free(src);
            pthread_mutex_lock(&g_lock);
            for (Player *p = g_players; p; p = p->next) {
                if (p == fetching && p->gen == gen && p->state == ST_FETCHING) {
                    if (err) {
                        p->state = ST_ERROR;
                        p->pending_error = err;
                        p->error_arg = arg1;
                    } else {
                        p->state = ST_PREPARED;
                        p->duration_ms = duration;
                        p->width = w;
                        p->height = h;
                        long long start = p->seek_on_prepared;
                        if (start < 0) start = 0;
                        if (start > duration) start = duration;
                        p->base_pos_ms = start;
                        p->base_clock_ms = now_ms();
                        p->pending_prepared = 1;
                        p->pending_buffered = 1;
                    }
                }
            }
            pthread_mutex_unlock(&g_lock);
        }

        /* completion and queued events */
        int n = 0;
        (*env)->PushLocalFrame(env, 140);
        pthread_mutex_lock(&g_lock);
        for (Player *p = g_players; p && n < 60; p = p->next) {
            if (p->playing && p->duration_ms > 0 && position_of(p) >= p->duration_ms) {
                p->base_pos_ms = p->duration_ms;
                p->playing = 0;
                p->completed = 1;
                p->pending_completion = 1;
            }
            Event base = {(*env)->NewLocalRef(env, p->core), (jlong) (intptr_t) p, 0, 0, 0};
            if (p->pending_error) {
                base.type = MSG_ERROR; base.arg0 = p->pending_error; base.arg1 = p->error_arg;
                ev[n++] = base;
                p->pending_error = 0;
            }
            if (p->pending_prepared) {
                base.type = MSG_PREPARED; base.arg0 = 0; base.arg1 = 0;
                ev[n++] = base;
                p->pending_prepared = 0;
            }
            if (p->pending_buffered) {
                base.type = MSG_INFO; base.arg0 = INFO_BUFFERING_COMPLETE; base.arg1 = 0;
                ev[n++] = base;
                p->pending_buffered = 0;
            }
            if (p->pending_seek_done) {
                base.type = MSG_INFO; base.arg0 = INFO_SEEKING_COMPLETE; base.arg1 = 0;
                ev[n++] = base;
                p->pending_seek_done = 0;
                p->seeking = 0;
            }
            if (p->pending_completion) {
                base.type = MSG_COMPLETION; base.arg0 = 0; base.arg1 = 0;
                ev[n++] = base;
                p->pending_completion = 0;
            }
        }
        pthread_mutex_unlock(&g_lock);
        for (int i = 0; i < n; i++) dispatch(env, ev[i].core, ev[i].handle, ev[i].type, ev[i].arg0, ev[i].arg1);
        (*env)->PopLocalFrame(env, NULL);
    }
    return NULL;
}

/* ---------- JNI ---------- */

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_lanvezo_app_media_opqmedia_player_NativePlayer_##name
#define LOCKED(stmt) do { pthread_mutex_lock(&g_lock); stmt; pthread_mutex_unlock(&g_lock); } while (0)

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

FN(jlong, create)(JNIEnv *env, jclass cls, jobject context, jobject parent) {
    (void) cls; (void) context;
    pthread_mutex_lock(&g_lock);
    if (g_callback_class == NULL) {
        /* looked up here, on a Java thread, so the app's class loader finds it */
        jclass c = (*env)->FindClass(env, "com/lanvezo/app/media/opqmedia/player/NativeCallback");
        if (c != NULL) {
            g_callback_class = (*env)->NewGlobalRef(env, c);
            g_dispatching = (*env)->GetStaticMethodID(env, c, "dispatching",
                    "(IJLcom/lanvezo/app/media/opqmedia/player/OPQMediaPlayerCore;IILjava/lang/String;)V");
        }
    }
    if (!g_worker_started) {
        pthread_t t;
        if (pthread_create(&t, NULL, worker, NULL) == 0) {
            pthread_detach(t);
            g_worker_started = 1;
        }
    }
    Player *p = calloc(1, sizeof(Player));
    p->core = parent ? (*env)->NewGlobalRef(env, parent) : NULL;
    p->volume = 1.0f;
    p->speed = 1.0f;
    p->ad_volume = 1.0f;
    p->state = ST_IDLE;
    p->next = g_players;
    g_players = p;
    pthread_mutex_unlock(&g_lock);
    return (jlong) (intptr_t) p;
}

FN(void, destroy)(JNIEnv *env, jclass cls, jlong ptr) {
    (void) cls;
    Player *p = P(ptr);
    pthread_mutex_lock(&g_lock);
    Player **pp = &g_players;
    while (*pp && *pp != p) pp = &(*pp)->next;
    int found = *pp != NULL;
    if (found) *pp = p->next;
    pthread_mutex_unlock(&g_lock);
    if (!found) return;
    if (p->core) (*env)->DeleteGlobalRef(env, p->core);
    free(p->source); free(p->dtk); free(p->thd); free(p->ad_source);
    free(p);
}

FN(jint, isInPlaybackState)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->state == ST_PREPARED); return r; }
FN(jint, isPrepared)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->state == ST_PREPARED); return r; }
FN(jint, isRenderedVideo)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->started); return r; }
FN(jint, isStartedPlaying)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->started); return r; }
FN(jint, isPaused)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->paused); return r; }
FN(jint, isPlaying)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->playing); return r; }
FN(jint, isSeeking)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->seeking); return r; }
FN(jint, isBuffering)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->state == ST_PREPARING || P(ptr)->state == ST_FETCHING); return r; }
FN(jint, isCompletion)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; int r; LOCKED(r = P(ptr)->completed); return r; }

FN(void, setVideoSource)(JNIEnv *env, jclass c, jlong ptr, jstring s) { (void) c; char *v = dup_jstring(env, s); LOCKED(set_str(&P(ptr)->source, v)); }
FN(void, setVideoDtk)(JNIEnv *env, jclass c, jlong ptr, jstring s) { (void) c; char *v = dup_jstring(env, s); LOCKED(set_str(&P(ptr)->dtk, v)); }
FN(void, setVideoThd)(JNIEnv *env, jclass c, jlong ptr, jstring s) { (void) c; char *v = dup_jstring(env, s); LOCKED(set_str(&P(ptr)->thd, v)); }

FN(void, prepareAsync)(JNIEnv *e, jclass c, jlong ptr, jlong seek_on_prepared) {
    (void) e; (void) c;
    pthread_mutex_lock(&g_lock);
    Player *p = P(ptr);
    p->gen = ++g_gen_counter;
    p->state = ST_PREPARING;
    p->playing = p->paused = p->started = p->completed = p->seeking = 0;
    p->pending_prepared = p->pending_buffered = p->pending_seek_done = p->pending_completion = p->pending_error = 0;
    p->duration_ms = 0;
    p->base_pos_ms = 0;
    p->seek_on_prepared = seek_on_prepared;
    pthread_mutex_unlock(&g_lock);
}

FN(void, play)(JNIEnv *e, jclass c, jlong ptr) {
    (void) e; (void) c;
    pthread_mutex_lock(&g_lock);
    Player *p = P(ptr);
    if (p->state == ST_PREPARED && !p->playing) {
        if (p->completed) { p->completed = 0; p->base_pos_ms = 0; }
        p->base_clock_ms = now_ms();
        p->playing = 1;
        p->paused = 0;
        p->started = 1;
    }
    pthread_mutex_unlock(&g_lock);
}

FN(void, pause)(JNIEnv *e, jclass c, jlong ptr) {
    (void) e; (void) c;
    pthread_mutex_lock(&g_lock);
    Player *p = P(ptr);
    if (p->state == ST_PREPARED) {
        rebase(p);
        p->playing = 0;
        p->paused = 1;
    }
    pthread_mutex_unlock(&g_lock);
}

FN(jint, seek)(JNIEnv *e, jclass c, jlong ptr, jlong pos) {
    (void) e; (void) c;
    int accepted = 0;
    pthread_mutex_lock(&g_lock);
    Player *p = P(ptr);
    if (p->state == ST_PREPARED) {
        if (pos < 0) pos = 0;
        if (pos > p->duration_ms) pos = p->duration_ms;
        p->base_pos_ms = pos;
        p->base_clock_ms = now_ms();
        p->completed = 0;
        p->seeking = 1;
        p->pending_seek_done = 1;
        accepted = 1;
    } else if (p->state == ST_PREPARING || p->state == ST_FETCHING) {
        p->seek_on_prepared = pos;
        accepted = 1;
    }
    pthread_mutex_unlock(&g_lock);
    return accepted;
}

FN(void, stop)(JNIEnv *e, jclass c, jlong ptr) {
    (void) e; (void) c;
    pthread_mutex_lock(&g_lock);
    Player *p = P(ptr);
    if (p->state == ST_PREPARED) rebase(p);
    p->gen = ++g_gen_counter;
    p->state = ST_STOPPED;
    p->playing = p->paused = p->seeking = 0;
    p->pending_prepared = p->pending_buffered = p->pending_seek_done = p->pending_completion = p->pending_error = 0;
    pthread_mutex_unlock(&g_lock);
}

FN(jlong, getDuration)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jlong r; LOCKED(r = P(ptr)->duration_ms); return r; }
FN(jlong, getPosition)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jlong r; LOCKED(r = position_of(P(ptr))); return r; }
FN(jint, getDownloadSpeed)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; (void) ptr; return 0; }
FN(jint, getVideoWidth)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jint r; LOCKED(r = P(ptr)->width); return r; }
FN(jint, getVideoHeight)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jint r; LOCKED(r = P(ptr)->height); return r; }
FN(jlong, getAudioRealTimeSpectrum)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; (void) ptr; return 0; }
FN(void, enableAudioRealTimeSpectrum)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; (void) ptr; (void) b; }

FN(void, setVolume)(JNIEnv *e, jclass c, jlong ptr, jfloat v) { (void) e; (void) c; LOCKED(P(ptr)->volume = v); }
FN(jfloat, getVolume)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jfloat r; LOCKED(r = P(ptr)->volume); return r; }
FN(void, setSpeed)(JNIEnv *e, jclass c, jlong ptr, jfloat s) {
    (void) e; (void) c;
    pthread_mutex_lock(&g_lock);
    rebase(P(ptr));
    if (s > 0) P(ptr)->speed = s;
    pthread_mutex_unlock(&g_lock);
}
FN(jfloat, getSpeed)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jfloat r; LOCKED(r = P(ptr)->speed); return r; }
FN(jlong, getLoadedPosition)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jlong r; LOCKED(r = P(ptr)->state == ST_PREPARED ? P(ptr)->duration_ms : 0); return r; }

FN(void, setSurface)(JNIEnv *e, jclass c, jlong ptr, jobject surface) { (void) e; (void) c; (void) ptr; (void) surface; }

FN(void, setPlaystartClocktime)(JNIEnv *e, jclass c, jlong ptr, jlong clocktime) { (void) e; (void) c; (void) ptr; (void) clocktime; }
FN(void, setPlaystartClocktimeAndPosition)(JNIEnv *e, jclass c, jlong ptr, jlong clocktime, jlong position) {
    (void) e; (void) c; (void) clocktime;
    pthread_mutex_lock(&g_lock);
    Player *p = P(ptr);
    if (p->state == ST_PREPARED) {
        p->base_pos_ms = position;
        p->base_clock_ms = now_ms();
    } else {
        p->seek_on_prepared = position;
    }
    pthread_mutex_unlock(&g_lock);
}

/* a process-wide clock: the last value set, advancing with wall time */
FN(void, setClocktime)(JNIEnv *e, jclass c, jlong clocktime) { (void) e; (void) c; LOCKED(g_clock_base = clocktime; g_clock_set_at = now_ms()); }
FN(jlong, getClocktime)(JNIEnv *e, jclass c) {
    (void) e; (void) c;
    jlong r;
    pthread_mutex_lock(&g_lock);
    if (g_clock_base < 0) {
        struct timeval tv;
        gettimeofday(&tv, NULL);
        r = (jlong) tv.tv_sec * 1000 + tv.tv_usec / 1000;
    } else {
        r = g_clock_base + (now_ms() - g_clock_set_at);
    }
    pthread_mutex_unlock(&g_lock);
    return r;
}

FN(void, setDebugLogEnabled)(JNIEnv *e, jclass c, jboolean b) { (void) e; (void) c; (void) b; }
FN(void, setDebugLogDumpToFile)(JNIEnv *e, jclass c, jstring f) { (void) e; (void) c; (void) f; }
FN(void, cleanSrtTrack)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; (void) ptr; }
FN(void, setSrtTrack)(JNIEnv *e, jclass c, jlong ptr, jint n, jstring path) { (void) e; (void) c; (void) ptr; (void) n; (void) path; }
FN(void, enableFirstFramePicture)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; (void) ptr; (void) b; }
FN(void, enableSoftwareVideoDecoder)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; (void) ptr; (void) b; }
/* nothing is decoded, so there is no picture */
FN(jobject, getPictureFromBuffer)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; (void) ptr; return NULL; }
FN(void, setDebugInfoCallbackEnabled)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; (void) ptr; (void) b; }

FN(void, setAudioDescriptionSource)(JNIEnv *env, jclass c, jlong ptr, jstring s) { (void) c; char *v = dup_jstring(env, s); LOCKED(set_str(&P(ptr)->ad_source, v)); }
FN(void, setAudioDescriptionVolume)(JNIEnv *e, jclass c, jlong ptr, jfloat v) { (void) e; (void) c; LOCKED(P(ptr)->ad_volume = v); }
FN(jfloat, getAudioDescriptionVolume)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jfloat r; LOCKED(r = P(ptr)->ad_volume); return r; }
FN(void, setAudioDescriptionEnabled)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; (void) ptr; (void) b; }

FN(void, setSingleHardwareVideoDecoderMode)(JNIEnv *e, jclass c, jboolean b) { (void) e; (void) c; (void) b; }
FN(void, setAudioOnlyMode)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; LOCKED(P(ptr)->audio_only = b); }
FN(jboolean, getAudioOnlyMode)(JNIEnv *e, jclass c, jlong ptr) { (void) e; (void) c; jboolean r; LOCKED(r = P(ptr)->audio_only ? JNI_TRUE : JNI_FALSE); return r; }
FN(void, enableAudioPassthrough)(JNIEnv *e, jclass c, jlong ptr, jboolean b) { (void) e; (void) c; (void) ptr; (void) b; }
/* no stream obfuscation here */
FN(jboolean, getFuscatorEnabled)(JNIEnv *e, jclass c, jobject context) { (void) e; (void) c; (void) context; return JNI_FALSE; }
