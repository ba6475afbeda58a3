/*
 * Stand-in for the app's native "keys" library (not the real one): each getNativeKeyN returns,
 * Base64-encoded, an endpoint or a namespace of this machine's stand-in service. The address is
 * the Java system property "mizan.service" (default http://127.0.0.1:8080).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static const char *PORTAL = "/courts/service.asmx";
static const char *HR = "/hrwebservices/webservice1.asmx";
static const char *NEWS = "/news/service.asmx";
static const char *NAMESPACE = "/";

static jstring key(JNIEnv *env, const char *path) {
    static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char text[512] = "http://127.0.0.1:8080", out[700];
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "mizan.service"));
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(text, 400, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    strncat(text, path, 100);
    size_t n = strlen(text), o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) text[i] << 16;
        if (i + 1 < n) v |= (unsigned char) text[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) text[i + 2];
        out[o++] = abc[v >> 18 & 63];
        out[o++] = abc[v >> 12 & 63];
        out[o++] = i + 1 < n ? abc[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? abc[v & 63] : '=';
    }
    out[o] = 0;
    return (*env)->NewStringUTF(env, out);
}

#define KEY(cls, n, path) \
    JNIEXPORT jstring JNICALL Java_hjc_it_mizan_##cls##_getNativeKey##n(JNIEnv *env, jobject self) { return key(env, path); }

KEY(Connection_WebService, 1, PORTAL)
KEY(Connection_WebService, 2, NAMESPACE)
KEY(Connection_HrWebService, 3, NAMESPACE)
KEY(Connection_HrWebService, 4, HR)
KEY(Hr_Login, 5, NAMESPACE)
KEY(Hr_Login, 6, HR)
KEY(Activity_1News, 7, NEWS)
KEY(Activity_1News, 8, NAMESPACE)
