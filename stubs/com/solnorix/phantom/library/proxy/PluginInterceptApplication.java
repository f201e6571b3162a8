// Replacement of the phantom plug-in framework's base application (com.solnorix.phantom.library.proxy.PluginInterceptApplication):
// the plug-in's Application is created directly by the Android runtime (Robolectric) here.
package com.solnorix.phantom.library.proxy;

import android.app.Application;

public class PluginInterceptApplication extends Application {
}
