/* Stand-in for the app's native-lib: baseUrlFromJNI() answers the API base URL from the setting
 * "shortly.api.url" (a JVM system property), or the environment variable SHORTLY_API_URL. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_bellaren_shortly_network_APIClient_baseUrlFromJNI(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "shortly.api.url"));
    if (value != NULL) return value;
    const char *url = getenv("SHORTLY_API_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "http://127.0.0.1:18080/");
}
