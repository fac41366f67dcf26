/*
 * Stand-in for the Windows MAPI library behind JNIMapi32 (Mapi32Mail.sendMail): these machines
 * have no MAPI. Checks that every attachment exists and writes the message (name, address,
 * attachments, then the message text) to a new file JNIMapi32_XXXXXX.txt in the outbox folder:
 * system property mapi.outbox, default java.io.tmpdir.
 * Returns 0 when written, 11 (MAPI_E_ATTACHMENT_NOT_FOUND) for a missing attachment and
 * 2 (MAPI_E_FAILURE) when the outbox file cannot be written.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* Reads a system property through System.getProperty; NULL when unset. */
static jstring property(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

/* Writes "<label><text>\n" for a Java string (null written as empty). */
static void put(JNIEnv *env, FILE *out, const char *label, jstring text)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : "";
	fprintf(out, "%s%s\n", label, chars);
	if (text)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT jint JNICALL Java_com_cg_cgsw_communication_mail_Mapi32Mail_sendMail(JNIEnv *env, jclass cls,
		jstring senderName, jstring senderAdress, jstring message, jobjectArray attachments)
{
	jsize count = attachments ? (*env)->GetArrayLength(env, attachments) : 0;
	for (jsize i = 0; i < count; i++) {
		jstring path = (jstring) (*env)->GetObjectArrayElement(env, attachments, i);
		const char *chars = path ? (*env)->GetStringUTFChars(env, path, NULL) : "";
		int missing = access(chars, R_OK) != 0;
		if (path)
			(*env)->ReleaseStringUTFChars(env, path, chars);
		if (missing)
			return 11;
	}

	jstring outbox = property(env, "mapi.outbox");
	if (outbox == NULL)
		outbox = property(env, "java.io.tmpdir");
	const char *dir = (*env)->GetStringUTFChars(env, outbox, NULL);
	char file[4096];
	snprintf(file, sizeof file, "%s/JNIMapi32_XXXXXX.txt", dir);
	(*env)->ReleaseStringUTFChars(env, outbox, dir);
	int fd = mkstemps(file, 4);
	FILE *out = fd < 0 ? NULL : fdopen(fd, "w");
	if (out == NULL)
		return 2;

	put(env, out, "Name: ", senderName);
	put(env, out, "Address: ", senderAdress);
	for (jsize i = 0; i < count; i++)
		put(env, out, "Attachment: ", (jstring) (*env)->GetObjectArrayElement(env, attachments, i));
	put(env, out, "\n", message);
	return fclose(out) == 0 ? 0 : 2;
}
