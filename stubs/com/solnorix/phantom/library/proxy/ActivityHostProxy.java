// Replacement of the phantom plug-in framework's host proxy activity (com.solnorix.phantom.library.proxy.ActivityHostProxy),
// looked up by reflection (HcbDialog, CommonHcbDialog). No proxy hosts the plug-in's activities here, so none is an instance.
package com.solnorix.phantom.library.proxy;

import android.content.ComponentName;

import androidx.fragment.app.FragmentActivity;

public class ActivityHostProxy extends FragmentActivity {

    public ComponentName getPluginComponentName() {
        return getComponentName();
    }
}
