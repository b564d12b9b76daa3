#include <jni.h>

/* The ABI this library was compiled for, named as in an APK's lib/<abi>/ folders. */
#if defined(__aarch64__)
#define CURRENT_ABI "arm64-v8a"
#elif defined(__arm__)
#define CURRENT_ABI "armeabi-v7a"
#elif defined(__x86_64__)
#define CURRENT_ABI "x86_64"
#elif defined(__i386__)
#define CURRENT_ABI "x86"
#else
#error "unsupported ABI"
#endif

JNIEXPORT jstring JNICALL Java_com_htc_vr_sdk_NativeHelper_nativeCurrentABI( JNIEnv *env, jclass clazz )
{
  return ( *env )->NewStringUTF( env, CURRENT_ABI );
}
