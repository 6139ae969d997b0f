/*
 * Stand-in for the game's native engine liblom2-jni, which is not part of this source.
 * It implements every native method of com.prisario.lom2jni.lom2jni, keeps what it is
 * given, fills each frame plainly (a background and a mark where the last pointer event
 * landed), returns a frame time, prints what it is told (not each frame) and calls
 * nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FRAME_MS 50
#define MARK 8

static char dataDir[512];
static int tele, dev;
static int width, height;
static int lastX = -1, lastY = -1;
static int netStateValue, netRoom, netTmp;
static jbyte received[1024], input[16];

static void say(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	printf("engine: ");
	vprintf(fmt, ap);
	printf("\n");
	fflush(stdout);
	va_end(ap);
}

/* Copies at most size bytes of data into keep; returns the array's length, -1 for null. */
static int keep(JNIEnv *env, jbyteArray data, jbyte *keep, int size)
{
	int n = data ? (*env)->GetArrayLength(env, data) : -1;
	if (n > 0) (*env)->GetByteArrayRegion(env, data, 0, n < size ? n : size, keep);
	return n;
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_initJni(JNIEnv *env, jobject act, jbyteArray fname, jint t, jint d)
{
	int n = keep(env, fname, (jbyte *)dataDir, sizeof(dataDir) - 1);
	dataDir[n < 0 ? 0 : n < (int)sizeof(dataDir) ? n : (int)sizeof(dataDir) - 1] = 0;
	tele = t;
	dev = d;
	say("initJni dir=%s tele=%d dev=%d", dataDir, tele, dev);
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_startC(JNIEnv *env, jobject act, jint w, jint h)
{
	width = w;
	height = h;
	say("startC %dx%d", width, height);
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_eventC(JNIEnv *env, jobject act, jint ev0, jint ev1, jint ev2)
{
	if (ev0 >= 1 && ev0 <= 3) {
		lastX = ev1;
		lastY = ev2;
	}
	say("eventC %d %d %d", ev0, ev1, ev2);
}

JNIEXPORT jint JNICALL Java_com_prisario_lom2jni_lom2jni_runC(JNIEnv *env, jobject act, jshortArray pixels)
{
	int n = pixels ? (*env)->GetArrayLength(env, pixels) : 0;
	jshort *p;
	int x, y;

	if (n == 0 || width <= 0 || n < width * height) return FRAME_MS;
	p = (*env)->GetShortArrayElements(env, pixels, NULL);
	for (x = 0; x < width * height; x++) p[x] = 0x0010;	/* dark blue, RGB 565 */
	if (lastX >= 0) {
		for (y = lastY - MARK; y <= lastY + MARK; y++)
			for (x = lastX - MARK; x <= lastX + MARK; x++)
				if (x >= 0 && y >= 0 && x < width && y < height)
					p[y * width + x] = (jshort)0xFFE0;	/* yellow */
	}
	(*env)->ReleaseShortArrayElements(env, pixels, p, 0);
	return FRAME_MS;
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_netTmpSet(JNIEnv *env, jobject act, jint state)
{
	netTmp = state;
	say("netTmpSet %d", netTmp);
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_netState(JNIEnv *env, jobject act, jint state, jint room)
{
	netStateValue = state;
	netRoom = room;
	say("netState %d %d", netStateValue, netRoom);
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_netRecv(JNIEnv *env, jobject act, jbyteArray data)
{
	say("netRecv %d bytes", keep(env, data, received, sizeof(received)));
}

JNIEXPORT void JNICALL Java_com_prisario_lom2jni_lom2jni_inputData(JNIEnv *env, jobject act, jbyteArray data)
{
	say("inputData %d bytes", keep(env, data, input, sizeof(input)));
}
