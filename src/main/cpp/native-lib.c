/*
 * native-lib: keeps the session's login log id and SSO token for
 * com.lorsatix.lib.network.utils.TokenManager (its external functions), outside the Java heap.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *login_log_id;
static char *sso_token;

static void store(JNIEnv *env, jstring value, char **slot) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars == NULL) return;
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    pthread_mutex_lock(&lock);
    free(*slot);
    *slot = copy;
    pthread_mutex_unlock(&lock);
}

static jstring load(JNIEnv *env, char **slot) {
    pthread_mutex_lock(&lock);
    jstring result = (*env)->NewStringUTF(env, *slot != NULL ? *slot : "");
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_lorsatix_lib_network_utils_TokenManager_getLoginLogId(JNIEnv *env, jobject self) {
    return load(env, &login_log_id);
}

JNIEXPORT void JNICALL Java_com_lorsatix_lib_network_utils_TokenManager_setLoginLogId(JNIEnv *env, jobject self, jstring value) {
    store(env, value, &login_log_id);
}

JNIEXPORT jstring JNICALL Java_com_lorsatix_lib_network_utils_TokenManager_getSsoToken(JNIEnv *env, jobject self) {
    return load(env, &sso_token);
}

JNIEXPORT void JNICALL Java_com_lorsatix_lib_network_utils_TokenManager_setSsoToken(JNIEnv *env, jobject self, jstring value) {
    store(env, value, &sso_token);
}
