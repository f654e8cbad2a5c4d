/*
 * appcore: the app's native library, this project's own code. It holds only getSignHash, which
 * signs a request: the params joined as key=value pairs with '&' in the map's order, then the
 * salt, hashed with java.security.MessageDigest MD5 and returned as lowercase hex.
 */
#include <jni.h>
#include <stdio.h>

#define CHECK() do { if ((*env)->ExceptionCheck(env)) return NULL; } while (0)

/* Appends obj to the StringBuilder sb. Returns 0 when a Java exception is pending. */
static int append(JNIEnv *env, jobject sb, jmethodID app, jobject obj) {
    jobject r = (*env)->CallObjectMethod(env, sb, app, obj);
    if ((*env)->ExceptionCheck(env)) return 0;
    (*env)->DeleteLocalRef(env, r);
    return 1;
}

JNIEXPORT jstring JNICALL
Java_com_briretix_studio_common_api_config_AppConfig_getSignHash(JNIEnv *env, jclass cls,
        jobject context, jobject params, jstring salt) {
    if (params == NULL) return NULL;
    jclass mapCls = (*env)->FindClass(env, "java/util/Map");
    jclass setCls = (*env)->FindClass(env, "java/util/Set");
    jclass itCls = (*env)->FindClass(env, "java/util/Iterator");
    jclass entryCls = (*env)->FindClass(env, "java/util/Map$Entry");
    jclass sbCls = (*env)->FindClass(env, "java/lang/StringBuilder");
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    CHECK();
    jmethodID entrySet = (*env)->GetMethodID(env, mapCls, "entrySet", "()Ljava/util/Set;");
    jmethodID iterator = (*env)->GetMethodID(env, setCls, "iterator", "()Ljava/util/Iterator;");
    jmethodID hasNext = (*env)->GetMethodID(env, itCls, "hasNext", "()Z");
    jmethodID next = (*env)->GetMethodID(env, itCls, "next", "()Ljava/lang/Object;");
    jmethodID getKey = (*env)->GetMethodID(env, entryCls, "getKey", "()Ljava/lang/Object;");
    jmethodID getValue = (*env)->GetMethodID(env, entryCls, "getValue", "()Ljava/lang/Object;");
    jmethodID sbInit = (*env)->GetMethodID(env, sbCls, "<init>", "()V");
    jmethodID app = (*env)->GetMethodID(env, sbCls, "append",
            "(Ljava/lang/Object;)Ljava/lang/StringBuilder;");
    jmethodID toStr = (*env)->GetMethodID(env, sbCls, "toString", "()Ljava/lang/String;");
    jmethodID getBytes = (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, mdCls, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, mdCls, "digest", "([B)[B");
    CHECK();
    /* key1=value1&key2=value2..., a null value as empty, then the salt. */
    jobject sb = (*env)->NewObject(env, sbCls, sbInit);
    jstring amp = (*env)->NewStringUTF(env, "&");
    jstring eq = (*env)->NewStringUTF(env, "=");
    jstring empty = (*env)->NewStringUTF(env, "");
    CHECK();
    jobject set = (*env)->CallObjectMethod(env, params, entrySet);
    CHECK();
    jobject it = (*env)->CallObjectMethod(env, set, iterator);
    CHECK();
    for (int first = 1;; first = 0) {
        jboolean more = (*env)->CallBooleanMethod(env, it, hasNext);
        CHECK();
        if (!more) break;
        jobject entry = (*env)->CallObjectMethod(env, it, next);
        CHECK();
        jobject key = (*env)->CallObjectMethod(env, entry, getKey);
        CHECK();
        jobject value = (*env)->CallObjectMethod(env, entry, getValue);
        CHECK();
        if ((!first && !append(env, sb, app, amp)) || !append(env, sb, app, key)
                || !append(env, sb, app, eq)
                || !append(env, sb, app, value != NULL ? value : empty)) return NULL;
        (*env)->DeleteLocalRef(env, key);
        if (value != NULL) (*env)->DeleteLocalRef(env, value);
        (*env)->DeleteLocalRef(env, entry);
    }
    if (salt != NULL && !append(env, sb, app, salt)) return NULL;
    jobject text = (*env)->CallObjectMethod(env, sb, toStr);
    CHECK();
    /* MD5 of the UTF-8 bytes through java.security.MessageDigest, as lowercase hex. */
    jobject bytes = (*env)->CallObjectMethod(env, text, getBytes,
            (*env)->NewStringUTF(env, "UTF-8"));
    CHECK();
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls, getInstance,
            (*env)->NewStringUTF(env, "MD5"));
    CHECK();
    jobject out = (*env)->CallObjectMethod(env, md, digest, bytes);
    CHECK();
    jbyte d[16];
    char buf[33];
    (*env)->GetByteArrayRegion(env, (jbyteArray) out, 0, 16, d);
    CHECK();
    for (int i = 0; i < 16; i++) snprintf(buf + 2 * i, 3, "%02x", (unsigned char) d[i]);
    return (*env)->NewStringUTF(env, buf);
}
