package com.cg.cgsw.communication.mail;

/**
 * Interface to the JNIMapi32 native (jni) library
 */
public class Mapi32Mail {  
  static {
	// Runs once when the class is first used. It throws UnsatisfiedLinkError if the native library
	// is not on java.library.path.
	System.loadLibrary("JNIMapi32"); 
  }
  
  public static native int sendMail(String senderName, String senderAdress, String message, String[] pathnamesToAttachmentFiles);
}
