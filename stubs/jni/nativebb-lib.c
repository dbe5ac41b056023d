/* Stand-in for the engine's native library nativebb-lib, built for this machine's JVM. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_torsaren_hpc_hpcbu_MainActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "nativebb-lib stand-in");
}
