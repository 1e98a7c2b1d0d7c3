/*
 * STAND-IN for the native 3D renderer library: the JNI side of the native methods that RenderComponent,
 * RenderBuffer and NativeImage declare. The real library is not rebuilt; the surface buffer calls are handed to
 * the Java stand-in melvotra.nb3d.NativeRenderer, which keeps what the Java side reads back and draws nothing;
 * the other calls change nothing the Java side reads back and are taken here.
 * Built by the stubs module's build (gcc) and loaded by NativeRenderer.load().
 */
#include <jni.h>

static jclass renderer(JNIEnv *env)
{
	return (*env)->FindClass(env, "melvotra/nb3d/NativeRenderer");
}

#define METHOD(name, sig) (*env)->GetStaticMethodID(env, cls, name, sig)

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_RenderComponent_lock(JNIEnv *env, jobject self, jint key)
{
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_RenderComponent_unlock(JNIEnv *env, jobject self, jint key)
{
}

JNIEXPORT jboolean JNICALL Java_melvotra_scene3d_nativebuffered_RenderComponent_initResources(JNIEnv *env, jobject self,
	jint key, jint sharingKey)
{
	return JNI_TRUE; /* a drawing context is always possible here */
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_RenderComponent_freeResources(JNIEnv *env, jobject self, jint key)
{
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_NativeImage_associateBuffer(JNIEnv *env, jobject self, jint key,
	jobject buffer, jboolean supportEncrypted, jboolean direct)
{
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_NativeImage_associateFilename(JNIEnv *env, jobject self, jint key,
	jstring filename, jboolean supportEncrypted)
{
}

JNIEXPORT jobject JNICALL Java_melvotra_scene3d_nativebuffered_RenderBuffer_getBuffer(JNIEnv *env, jobject self, jint cptr)
{
	jclass cls = renderer(env);
	return (*env)->CallStaticObjectMethod(env, cls, METHOD("getBuffer", "(I)Ljava/nio/ByteBuffer;"), cptr);
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_RenderBuffer_setBuffer(JNIEnv *env, jobject self, jint cptr,
	jobject buffer, jint pitch)
{
	jclass cls = renderer(env);
	(*env)->CallStaticVoidMethod(env, cls, METHOD("setBuffer", "(ILjava/nio/ByteBuffer;I)V"), cptr, buffer, pitch);
}
