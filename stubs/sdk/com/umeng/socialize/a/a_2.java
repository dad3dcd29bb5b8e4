// Stand-in for Umeng social's obfuscated com.umeng.socialize.a.a: the exception handed to
// UMAuthListener's error callback.
package com.umeng.socialize.a;

public class a_2 extends Exception {
}
