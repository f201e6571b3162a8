package com.solnorix.plugin.gasstation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.plugin.gasstation.app.GasRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. Starts the backend stand-in on -Dgas.data, lets Robolectric create
 * GasApplication from the manifest, opens -Dgas.route through GasRouter, lets the looper run and prints
 * the screen it reached; the window is saved as target/gas-start.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GasStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(new File(System.getProperty("gas.data", "stubs/sample-data")));
        System.setProperty("gas.backend", backend.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        String route = System.getProperty("gas.route", "ymm://gas/gas_home");
        System.out.println("route " + route + " opened: " + GasRouter.openRoute(app, route));
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            System.out.println("no screen of the plug-in: " + intent);
            return;
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        GasScreens.settle(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getName());
        for (String text : GasScreens.texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/gas-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.stop();
    }
}
