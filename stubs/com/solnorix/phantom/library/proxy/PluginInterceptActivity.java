// Replacement of the phantom plug-in framework's base activity (com.solnorix.phantom.library.proxy.PluginInterceptActivity):
// the plug-in's activities run as ordinary FragmentActivities here.
package com.solnorix.phantom.library.proxy;

import androidx.fragment.app.FragmentActivity;

public class PluginInterceptActivity extends FragmentActivity {
}
