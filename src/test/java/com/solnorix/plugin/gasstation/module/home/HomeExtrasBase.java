package com.solnorix.plugin.gasstation.module.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solnorix.backend.BackendStandIn;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterCache;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.oil.EditionManager;

import com.solnorix.utils.io.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared part of the home-screen "extras" tests: the backend data is the folder
 * data/home-extras/base with the given job folders laid over it, the user is logged in, has given
 * location consent and is located in Shanghai; the screen is opened by its route.
 */
abstract class HomeExtrasBase {

    static final String DATA = "src/test/resources/data/home-extras/";
    static final String STATION = "East Gate Station";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    BackendStandIn backend;
    File data;
    MainActivity home;
    ActivityController<MainActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        System.setProperty("gas.login", "true");
        System.setProperty("gas.location", "31.23,121.47");
        resetPlugin();
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        // The first-use guide of the MYB station is taken as seen (HomeExtrasTest shows it).
        PreferenceHelper.of(RuntimeEnvironment.getApplication()).putBoolean("guide_myb", false);
    }

    /** Singletons of the plug-in outlive a test: start each one afresh. */
    static void resetPlugin() throws Exception {
        Field instance = LocationAuthHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EditionManager.getInstance().reset();
        FilterState.reset();
        FilterCache.getInstance().clear();
        SPUtils.getInstance().clear();
    }

    @After
    public void tearDownHost() {
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("gas.login");
        System.clearProperty("gas.location");
        System.clearProperty("gas.backend");
    }

    /** Opens the home route as GasScreens.open does, keeping the controller to drive the page's life. */
    MainActivity openHomeOnly() {
        Application app = RuntimeEnvironment.getApplication();
        GasRouter.openRoute(app, "ymm://gas/gas_home");
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        home = controller.get();
        return home;
    }

    /** Starts the backend on base + the job folders and opens the home route; waits for the station list. */
    MainActivity openHome(String... jobFolders) throws IOException {
        startBackend(jobFolders);
        openHomeOnly();
        waitForText(STATION);
        return home;
    }

    void startBackend(String... jobFolders) throws IOException {
        data = tmp.newFolder();
        copy(new File(DATA + "base").toPath(), data.toPath());
        for (String folder : jobFolders) {
            copy(new File(DATA + folder).toPath(), data.toPath());
        }
        backend = GasScreens.backend(data.getPath());
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    void waitForText(String text) {
        if (!GasScreens.waitFor(() -> GasScreens.texts(home).contains(text), 5000)) {
            throw new AssertionError("\"" + text + "\" not shown; screen: " + GasScreens.texts(home)
                    + "; requests: " + backend.requests());
        }
    }

    List<BackendStandIn.Request> waitForRequest(String path) {
        GasScreens.waitFor(() -> !backend.requests(path).isEmpty(), 5000);
        return backend.requests(path);
    }

    /** Clicks the view of the given id in the home window. */
    void clickId(int id) {
        View view = home.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("view " + id + " not shown: " + GasScreens.texts(home));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        GasScreens.settle(50);
    }

    Dialog waitForDialog() {
        GasScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the shown view that holds the text (or the view itself when it is clickable). */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\": " + GasScreens.texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // A device's uptime is long; the plug-in drops clicks closer than 500 ms to the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        GasScreens.settle(50);
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the plug-in asked the host to open next: a web page's url, else the route itself. */
    static String nextPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri uri = intent.getData();
        String url = "common_web".equals(uri.getLastPathSegment()) ? uri.getQueryParameter("url") : null;
        return url != null ? url : uri.toString();
    }
}
