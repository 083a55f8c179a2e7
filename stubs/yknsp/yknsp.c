/*
 * Stand-in for the native Yknsp stack (libYKNSP, with libBASE and libFCCP built empty), which no
 * registry serves. It implements the native members of
 * com.talrovel.bcore.network.protocol.yknsp.YknspStack in its own wire format, so boxes running it
 * talk to each other, not to the original stack.
 *
 * Messages are handles (small integers) to a header (type, ack request, remote IP and port,
 * session id, identify, retransmissions, sent timeout) and a list of TLTV values (tag, type,
 * length, value). SendMsgByUdp sends from the socket bound by Init(port); a message that asks for
 * an ack gets an identify and is sent again every sent-timeout until a message of the same type
 * and identify without the ack flag comes back from the peer, or its retransmissions run out. A
 * message sent with no session id gets one of its own when it is first sent: a random number drawn
 * once per process and a count, so it differs for every message and across boxes, and its
 * retransmissions carry it too. A session id set by the code is kept, and a message sent from a
 * received handle (a reply) keeps the one it came with. A receive thread makes a handle of each
 * datagram it takes (requests and acks, with the sender's IP and port) and hands it to
 * YknspStack.dsipatchRecvYknspMsg(handle).
 *
 * Datagram: "YK", version 1, flags (bit 0: ack requested), type u16, identify u32, session id
 * (u16 length + bytes), TLTV count u16, then each TLTV: tag u16, type u8, length u16, value.
 * Numbers are big-endian; float and double are sent as their IEEE bits.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define MAX_HANDLES 65536
#define MAX_TLTV 64
#define MAX_PENDING 1024
#define MAX_DGRAM 65507

enum { T_STRING = 1, T_INT, T_SHORT, T_FLOAT, T_DOUBLE, T_BINARY };

typedef struct {
    uint16_t tag;
    uint8_t type;
    uint16_t len;
    uint8_t *value;
} tltv_t;

typedef struct {
    int used;
    uint16_t msg_type;
    int req_ack;
    char remote_ip[64];
    uint16_t remote_port;
    char session_id[256];
    int received;
    uint32_t identify;
    int retrans;
    int sent_timeout;
    int ntltv;
    tltv_t tltv[MAX_TLTV];
} msg_t;

typedef struct {
    int used;
    struct sockaddr_in to;
    uint16_t msg_type;
    uint32_t identify;
    int retries_left;
    int timeout_ms;
    long long next_ms;
    int len;
    uint8_t data[];
} pending_t;

static msg_t *handles[MAX_HANDLES];
static pending_t *pending[MAX_PENDING];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;
static jclass stack_class;
static jmethodID dispatch_method;
static int sock = -1;
static volatile int running;
static pthread_t recv_thread, retrans_thread;
static uint32_t next_identify = 1;
static unsigned long long session_base;
static uint32_t next_session;
static int log_on;
static unsigned long st_sent, st_recv, st_retrans, st_acked, st_failed, st_bad, st_handles;

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

static msg_t *get_msg(jlong h) {
    if (h <= 0 || h >= MAX_HANDLES) return NULL;
    return handles[h];
}

static jlong new_msg(void) {
    jlong h = 0;
    pthread_mutex_lock(&lock);
    for (int i = 1; i < MAX_HANDLES; i++) {
        if (handles[i] == NULL) {
            handles[i] = calloc(1, sizeof(msg_t));
            handles[i]->used = 1;
            handles[i]->req_ack = 1;
            handles[i]->retrans = 3;
            handles[i]->sent_timeout = 1000;
            st_handles++;
            h = i;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return h;
}

static void free_msg(jlong h) {
    pthread_mutex_lock(&lock);
    msg_t *m = get_msg(h);
    if (m != NULL) {
        for (int i = 0; i < m->ntltv; i++) free(m->tltv[i].value);
        free(m);
        handles[h] = NULL;
        st_handles--;
    }
    pthread_mutex_unlock(&lock);
}

/* Sets (or replaces) the value of a tag. */
static jboolean put_tltv(jlong h, uint16_t tag, uint8_t type, const void *value, size_t len) {
    msg_t *m = get_msg(h);
    if (m == NULL || len > 0xFFFF) return JNI_FALSE;
    tltv_t *t = NULL;
    for (int i = 0; i < m->ntltv; i++) {
        if (m->tltv[i].tag == tag) t = &m->tltv[i];
    }
    if (t == NULL) {
        if (m->ntltv == MAX_TLTV) return JNI_FALSE;
        t = &m->tltv[m->ntltv++];
    } else {
        free(t->value);
    }
    t->tag = tag;
    t->type = type;
    t->len = (uint16_t) len;
    t->value = malloc(len + 1);
    memcpy(t->value, value, len);
    t->value[len] = 0;
    return JNI_TRUE;
}

static tltv_t *find_tltv(jlong h, uint16_t tag) {
    msg_t *m = get_msg(h);
    if (m == NULL) return NULL;
    for (int i = 0; i < m->ntltv; i++) {
        if (m->tltv[i].tag == tag) return &m->tltv[i];
    }
    return NULL;
}

static void put_be(uint8_t *p, uint64_t v, int n) {
    for (int i = n - 1; i >= 0; i--) {
        p[i] = (uint8_t) v;
        v >>= 8;
    }
}

static uint64_t get_be(const uint8_t *p, int n) {
    uint64_t v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | p[i];
    return v;
}

static int encode(const msg_t *m, uint8_t *out) {
    int n = 0;
    size_t sl = strlen(m->session_id);
    out[n++] = 'Y';
    out[n++] = 'K';
    out[n++] = 1;
    out[n++] = m->req_ack ? 1 : 0;
    put_be(out + n, m->msg_type, 2); n += 2;
    put_be(out + n, m->identify, 4); n += 4;
    put_be(out + n, sl, 2); n += 2;
    memcpy(out + n, m->session_id, sl); n += sl;
    put_be(out + n, m->ntltv, 2); n += 2;
    for (int i = 0; i < m->ntltv; i++) {
        const tltv_t *t = &m->tltv[i];
        if (n + 5 + t->len > MAX_DGRAM) return -1;
        put_be(out + n, t->tag, 2); n += 2;
        out[n++] = t->type;
        put_be(out + n, t->len, 2); n += 2;
        memcpy(out + n, t->value, t->len); n += t->len;
    }
    return n;
}

/* Decodes a datagram into a new handle; 0 when it is not one of ours. */
static jlong decode(const uint8_t *in, int len, const struct sockaddr_in *from) {
    if (len < 14 || in[0] != 'Y' || in[1] != 'K' || in[2] != 1) return 0;
    int n = 4;
    uint16_t type = get_be(in + n, 2); n += 2;
    uint32_t identify = get_be(in + n, 4); n += 4;
    int sl = get_be(in + n, 2); n += 2;
    if (n + sl + 2 > len || sl >= 256) return 0;
    jlong h = new_msg();
    msg_t *m = get_msg(h);
    if (m == NULL) return 0;
    m->received = 1;
    m->req_ack = in[3] & 1;
    m->msg_type = type;
    m->identify = identify;
    memcpy(m->session_id, in + n, sl); n += sl;
    int count = get_be(in + n, 2); n += 2;
    for (int i = 0; i < count; i++) {
        if (n + 5 > len) goto bad;
        uint16_t tag = get_be(in + n, 2);
        uint8_t ttype = in[n + 2];
        int tl = get_be(in + n + 3, 2);
        n += 5;
        if (n + tl > len || !put_tltv(h, tag, ttype, in + n, tl)) goto bad;
        n += tl;
    }
    inet_ntop(AF_INET, &from->sin_addr, m->remote_ip, sizeof(m->remote_ip));
    m->remote_port = ntohs(from->sin_port);
    return h;
bad:
    free_msg(h);
    return 0;
}

static void *retrans_loop(void *arg) {
    while (running) {
        long long now = now_ms();
        pthread_mutex_lock(&lock);
        for (int i = 0; i < MAX_PENDING; i++) {
            pending_t *p = pending[i];
            if (p == NULL || p->next_ms > now) continue;
            if (p->retries_left <= 0) {
                st_failed++;
                if (log_on) fprintf(stderr, "yknsp: no ack for type %u identify %u\n", p->msg_type, p->identify);
                free(p);
                pending[i] = NULL;
                continue;
            }
            p->retries_left--;
            p->next_ms = now + p->timeout_ms;
            sendto(sock, p->data, p->len, 0, (struct sockaddr *) &p->to, sizeof(p->to));
            st_retrans++;
        }
        pthread_mutex_unlock(&lock);
        usleep(10000);
    }
    return NULL;
}

static void *recv_loop(void *arg) {
    JNIEnv *env;
    static uint8_t buf[MAX_DGRAM];
    (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
    while (running) {
        struct sockaddr_in from;
        socklen_t fl = sizeof(from);
        int len = recvfrom(sock, buf, sizeof(buf), 0, (struct sockaddr *) &from, &fl);
        if (len <= 0) continue;
        jlong h = decode(buf, len, &from);
        if (h == 0) {
            st_bad++;
            continue;
        }
        msg_t *m = get_msg(h);
        st_recv++;
        if (log_on) {
            fprintf(stderr, "yknsp: recv type %u identify %u req %d from %s:%u\n", m->msg_type, m->identify,
                   m->req_ack, m->remote_ip, m->remote_port);
        }
        if (!m->req_ack) {
            pthread_mutex_lock(&lock);
            for (int i = 0; i < MAX_PENDING; i++) {
                pending_t *p = pending[i];
                if (p != NULL && p->identify == m->identify && p->msg_type == m->msg_type
                    && p->to.sin_addr.s_addr == from.sin_addr.s_addr) {
                    free(p);
                    pending[i] = NULL;
                    st_acked++;
                }
            }
            pthread_mutex_unlock(&lock);
        }
        (*env)->CallStaticVoidMethod(env, stack_class, dispatch_method, (jint) h);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
    }
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

#define FN(name) Java_com_talrovel_bcore_network_protocol_yknsp_YknspStack_##name

JNIEXPORT jint JNICALL FN(Init)(JNIEnv *env, jclass cls, jint port) {
    if (running) return 0;
    if (stack_class == NULL) {
        stack_class = (*env)->NewGlobalRef(env, cls);
        dispatch_method = (*env)->GetStaticMethodID(env, cls, "dsipatchRecvYknspMsg", "(I)V");
    }
    sock = socket(AF_INET, SOCK_DGRAM, 0);
    int one = 1;
    setsockopt(sock, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_ANY);
    addr.sin_port = htons((uint16_t) port);
    if (bind(sock, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        perror("yknsp: bind");
        close(sock);
        sock = -1;
        return -1;
    }
    struct timeval tv = {0, 200000};
    setsockopt(sock, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
    running = 1;
    pthread_create(&recv_thread, NULL, recv_loop, NULL);
    pthread_create(&retrans_thread, NULL, retrans_loop, NULL);
    return 0;
}

JNIEXPORT jint JNICALL FN(Release)(JNIEnv *env, jclass cls) {
    if (!running) return 0;
    running = 0;
    pthread_join(recv_thread, NULL);
    pthread_join(retrans_thread, NULL);
    close(sock);
    sock = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PENDING; i++) {
        free(pending[i]);
        pending[i] = NULL;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jlong JNICALL FN(CreateMsg)(JNIEnv *env, jclass cls) { return new_msg(); }

JNIEXPORT jlong JNICALL FN(DeleteMsg)(JNIEnv *env, jclass cls, jlong h) {
    free_msg(h);
    return 0;
}

#define SETTER(name, jtype, field, expr)                                                  \
    JNIEXPORT jboolean JNICALL FN(name)(JNIEnv * env, jclass cls, jlong h, jtype v) {     \
        msg_t *m = get_msg(h);                                                            \
        if (m == NULL) return JNI_FALSE;                                                  \
        m->field = expr;                                                                  \
        return JNI_TRUE;                                                                  \
    }
SETTER(SetMsgHdrMsgType, jshort, msg_type, (uint16_t) v)
SETTER(SetMsgHdrReqAck, jboolean, req_ack, v ? 1 : 0)
SETTER(SetMsgHdrRemotePort, jshort, remote_port, (uint16_t) v)
SETTER(SetMsgHdrIdentify, jlong, identify, (uint32_t) v)
SETTER(SetMsgHdrRetrans, jint, retrans, v)
SETTER(SetMsgHdrSentTimeout, jint, sent_timeout, v)

#define GETTER(name, jtype, expr)                                                         \
    JNIEXPORT jtype JNICALL FN(name)(JNIEnv * env, jclass cls, jlong h) {                 \
        msg_t *m = get_msg(h);                                                            \
        return m == NULL ? 0 : (jtype) (expr);                                            \
    }
GETTER(GetMsgHdrMsgType, jshort, m->msg_type)
GETTER(GetMsgHdrReqAck, jboolean, m->req_ack)
GETTER(GetMsgHdrRemotePort, jshort, m->remote_port)
GETTER(GetMsgHdrIdentify, jlong, m->identify)
GETTER(GetMsgHdrRetrans, jint, m->retrans)
GETTER(GetMsgHdrSentTimeout, jint, m->sent_timeout)
GETTER(GetMsgHdrRemoteIp, jlong, ntohl(inet_addr(m->remote_ip)))

static jboolean copy_string(JNIEnv *env, jstring s, char *dst, size_t size) {
    if (s == NULL) return JNI_FALSE;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(SetMsgHdrRemoteIp)(JNIEnv *env, jclass cls, jlong h, jstring ip) {
    msg_t *m = get_msg(h);
    return m == NULL ? JNI_FALSE : copy_string(env, ip, m->remote_ip, sizeof(m->remote_ip));
}

JNIEXPORT jboolean JNICALL FN(SetMsgHdrSessionId)(JNIEnv *env, jclass cls, jlong h, jstring id) {
    msg_t *m = get_msg(h);
    return m == NULL ? JNI_FALSE : copy_string(env, id, m->session_id, sizeof(m->session_id));
}

JNIEXPORT jboolean JNICALL FN(SetMsgHdrSessionIdByteArray)(JNIEnv *env, jclass cls, jlong h, jbyteArray id) {
    msg_t *m = get_msg(h);
    if (m == NULL || id == NULL) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, id);
    if (len >= (jsize) sizeof(m->session_id)) len = sizeof(m->session_id) - 1;
    (*env)->GetByteArrayRegion(env, id, 0, len, (jbyte *) m->session_id);
    m->session_id[len] = 0;
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL FN(GetMsgHdrRemoteIpString)(JNIEnv *env, jclass cls, jlong h) {
    msg_t *m = get_msg(h);
    return m == NULL ? NULL : (*env)->NewStringUTF(env, m->remote_ip);
}

JNIEXPORT jstring JNICALL FN(GetMsgHdrSessionId)(JNIEnv *env, jclass cls, jlong h) {
    msg_t *m = get_msg(h);
    return m == NULL ? NULL : (*env)->NewStringUTF(env, m->session_id);
}

JNIEXPORT jboolean JNICALL FN(SetStringTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag, jstring s, jint len) {
    if (s == NULL) return JNI_FALSE;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    jboolean ok = put_tltv(h, (uint16_t) tag, T_STRING, c, strlen(c));
    (*env)->ReleaseStringUTFChars(env, s, c);
    return ok;
}

JNIEXPORT jboolean JNICALL FN(SetBinaryTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag, jbyteArray a) {
    if (a == NULL) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, a);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    jboolean ok = put_tltv(h, (uint16_t) tag, T_BINARY, b, len);
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
    return ok;
}

static jboolean put_number(jlong h, jshort tag, uint8_t type, uint64_t bits, int size) {
    uint8_t b[8];
    put_be(b, bits, size);
    return put_tltv(h, (uint16_t) tag, type, b, size);
}

static uint64_t get_number(jlong h, jshort tag, int size) {
    tltv_t *t = find_tltv(h, (uint16_t) tag);
    return (t == NULL || t->len != size) ? 0 : get_be(t->value, size);
}

JNIEXPORT jboolean JNICALL FN(SetIntTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag, jint v) {
    return put_number(h, tag, T_INT, (uint32_t) v, 4);
}

JNIEXPORT jboolean JNICALL FN(SetShortTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag, jshort v) {
    return put_number(h, tag, T_SHORT, (uint16_t) v, 2);
}

JNIEXPORT jboolean JNICALL FN(SetFloatTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag, jfloat v) {
    uint32_t bits;
    memcpy(&bits, &v, 4);
    return put_number(h, tag, T_FLOAT, bits, 4);
}

JNIEXPORT jboolean JNICALL FN(SetDoubleTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag, jdouble v) {
    uint64_t bits;
    memcpy(&bits, &v, 8);
    return put_number(h, tag, T_DOUBLE, bits, 8);
}

JNIEXPORT jstring JNICALL FN(GetStringTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag) {
    tltv_t *t = find_tltv(h, (uint16_t) tag);
    return t == NULL ? NULL : (*env)->NewStringUTF(env, (const char *) t->value);
}

JNIEXPORT jbyteArray JNICALL FN(GetBinaryTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag) {
    tltv_t *t = find_tltv(h, (uint16_t) tag);
    if (t == NULL) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, t->len);
    (*env)->SetByteArrayRegion(env, a, 0, t->len, (const jbyte *) t->value);
    return a;
}

JNIEXPORT jint JNICALL FN(GetIntTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag) {
    return (jint) (uint32_t) get_number(h, tag, 4);
}

JNIEXPORT jshort JNICALL FN(GetShortTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag) {
    return (jshort) (uint16_t) get_number(h, tag, 2);
}

JNIEXPORT jfloat JNICALL FN(GetFloatTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag) {
    uint32_t bits = (uint32_t) get_number(h, tag, 4);
    jfloat v;
    memcpy(&v, &bits, 4);
    return v;
}

JNIEXPORT jdouble JNICALL FN(GetDoubleTltv)(JNIEnv *env, jclass cls, jlong h, jshort tag) {
    uint64_t bits = get_number(h, tag, 8);
    jdouble v;
    memcpy(&v, &bits, 8);
    return v;
}

JNIEXPORT jboolean JNICALL FN(SendMsgByUdp)(JNIEnv *env, jclass cls, jlong h) {
    static uint8_t buf[MAX_DGRAM];
    pthread_mutex_lock(&lock);
    msg_t *m = get_msg(h);
    struct sockaddr_in to;
    memset(&to, 0, sizeof(to));
    to.sin_family = AF_INET;
    if (m == NULL || sock < 0 || inet_pton(AF_INET, m->remote_ip, &to.sin_addr) != 1) {
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    to.sin_port = htons(m->remote_port);
    if (m->req_ack && m->identify == 0) m->identify = next_identify++;
    if (m->session_id[0] == 0 && !m->received) {
        if (session_base == 0) {
            FILE *r = fopen("/dev/urandom", "rb");
            if (fread(&session_base, sizeof(session_base), 1, r) != 1) session_base = now_ms();
            fclose(r);
        }
        snprintf(m->session_id, sizeof(m->session_id), "%016llx%08x", session_base, ++next_session);
    }
    int len = encode(m, buf);
    if (len < 0 || sendto(sock, buf, len, 0, (struct sockaddr *) &to, sizeof(to)) != len) {
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    st_sent++;
    if (log_on) fprintf(stderr, "yknsp: send type %u identify %u req %d to %s:%u\n", m->msg_type, m->identify, m->req_ack, m->remote_ip, m->remote_port);
    if (m->req_ack && m->retrans > 0) {
        for (int i = 0; i < MAX_PENDING; i++) {
            if (pending[i] == NULL) {
                pending_t *p = malloc(sizeof(pending_t) + len);
                p->to = to;
                p->msg_type = m->msg_type;
                p->identify = m->identify;
                p->retries_left = m->retrans;
                p->timeout_ms = m->sent_timeout > 0 ? m->sent_timeout : 1000;
                p->next_ms = now_ms() + p->timeout_ms;
                p->len = len;
                memcpy(p->data, buf, len);
                pending[i] = p;
                break;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL FN(StatisticsPrint)(JNIEnv *env, jclass cls) {
    char text[512];
    int waiting = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PENDING; i++) waiting += pending[i] != NULL;
    snprintf(text, sizeof(text),
             "yknsp statistics: sent %lu, received %lu, retransmitted %lu, acked %lu, unacked %lu, "
             "waiting for ack %d, undecodable %lu, handles in use %lu",
             st_sent, st_recv, st_retrans, st_acked, st_failed, waiting, st_bad, st_handles);
    pthread_mutex_unlock(&lock);
    /* printed through System.out, so that the JVM's own output stream carries it */
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jstring s = (*env)->NewStringUTF(env, text);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V"), s);
    return s;
}

JNIEXPORT jboolean JNICALL FN(SetLogPrintOn)(JNIEnv *env, jclass cls, jboolean on) {
    log_on = on;
    return JNI_TRUE;
}
