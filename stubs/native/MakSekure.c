/*
 * Stand-in for the MakSekure native library, which the project does not hold. MitAdsService()
 * answers the ad server's base URL (ending in '/') from the system property "mitads.url", else
 * the environment variable MITADS_URL, else the ad-server stand-in on this machine. xsdjzfrop()
 * is called by nothing and stays unbound.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_mirirex_glare_photo_effect_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "mitads.url"));
    if (value != NULL) {
        return value;
    }
    const char *url = getenv("MITADS_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "http://127.0.0.1:8089/");
}
