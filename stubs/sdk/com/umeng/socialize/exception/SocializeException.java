// Stand-in for Umeng social's SocializeException: the exception handed to UMAuthListener's error
// callback.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
