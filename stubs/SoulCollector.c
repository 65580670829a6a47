/*
 * Stand-in for the game's native engine (libSoulCollector), which is not part of this code.
 * It holds only the native methods that the Java side calls, and each one prints what it
 * received through Java's System.out, so a run and a test both see it. It draws nothing and
 * runs no game.
 */
#include <jni.h>
#include <stdio.h>

static void PrintLine(JNIEnv *env, const char *text)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	jstring line = (*env)->NewStringUTF(env, text);

	(*env)->CallVoidMethod(env, out, println, line);
	(*env)->DeleteLocalRef(env, line);
	(*env)->DeleteLocalRef(env, streamClass);
	(*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, systemClass);
}

JNIEXPORT void JNICALL Java_com_shiftup_renderer_OpenGLRenderer_nativeResize(JNIEnv *env, jclass clazz, jint width, jint height)
{
	char text[96];
	snprintf(text, sizeof(text), "[engine] nativeResize %d x %d", (int)width, (int)height);
	PrintLine(env, text);
}

JNIEXPORT void JNICALL Java_com_DalbeVel_DestinyChild_MainActivity_nativeOnPressBackButton(JNIEnv *env, jclass clazz)
{
	PrintLine(env, "[engine] nativeOnPressBackButton");
}

JNIEXPORT void JNICALL Java_com_DalbeVel_DestinyChild_MainActivity_nativeOnCreateTextImage(JNIEnv *env, jclass clazz, jint width, jint height, jbyteArray data)
{
	char text[128];
	jsize length = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	long drawn = 0;
	jsize i;

	for (i = 0; i < length; i++)
	{
		if (bytes[i] != 0)
		{
			drawn++;
		}
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);

	snprintf(text, sizeof(text), "[engine] nativeOnCreateTextImage %d x %d, %d bytes, %ld non-zero",
		(int)width, (int)height, (int)length, drawn);
	PrintLine(env, text);
}
