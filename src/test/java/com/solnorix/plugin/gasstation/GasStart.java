package com.solnorix.plugin.gasstation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solnorix.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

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
        BackendStandIn backend = GasScreens.backend(System.getProperty("gas.data", "stubs/sample-data"));
        String route = System.getProperty("gas.route", "ymm://gas/gas_home");
        Activity activity = GasScreens.open(route);
        if (activity == null) {
            System.out.println("route " + route + " led to no screen of the plug-in");
            return;
        }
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
