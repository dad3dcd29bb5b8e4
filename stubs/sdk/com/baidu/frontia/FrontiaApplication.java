// Stand-in for Baidu Frontia's FrontiaApplication, the Application base class of the Baidu SDKs.
// The stand-in SDKs need no set-up, so it is a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
