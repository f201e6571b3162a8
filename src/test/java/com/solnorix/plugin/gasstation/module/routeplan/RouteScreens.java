package com.solnorix.plugin.gasstation.module.routeplan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.impl.MapViewStandIn;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.routehistory.PoiPointCache;
import com.solnorix.plugin.gasstation.module.routehistory.RouteHistoryCache;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the route planning tests: the host's part, finding and tapping views, reading toasts. */
final class RouteScreens {
    static final String DATA = "src/test/resources/data/route";
    /** The longest wait for a reply to show (ms); a wait ends as soon as its condition holds. */
    static final long WAIT = 10000;
    /** My position (gas.location): near 人民广场, Shanghai. */
    static final String HERE = "31.2304,121.4737";
    static final MapPoint HONGQIAO = new MapPoint("上海虹桥站", new MBLatLng(31.1942, 121.3203));
    static final MapPoint SUZHOU = new MapPoint("苏州站", new MBLatLng(31.3306, 120.6103));
    static final MapPoint KUNSHAN = new MapPoint("昆山", new MBLatLng(31.385, 120.98));

    private RouteScreens() {
    }

    /** The host's part for every test: backend, position, location consent, empty histories. */
    static BackendStandIn start(String data) throws IOException {
        BackendStandIn backend = GasScreens.backend(data);
        System.setProperty("gas.location", HERE);
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        RouteHistoryCache.getInstance().clear();
        PoiPointCache.getInstance().clear();
        return backend;
    }

    static void stop(BackendStandIn backend) {
        backend.stop();
        System.clearProperty("gas.backend");
        System.clearProperty("gas.location");
        System.clearProperty("gas.login");
        System.clearProperty("gas.userId");
        System.clearProperty("gas.permission.denied");
    }

    static String json(MapPoint p) {
        return "{\"name\":\"" + p.name + "\",\"latlng\":{\"latitude\":" + p.latlng.latitude + ",\"longitude\":"
                + p.latlng.longitude + "}}";
    }

    /** Opens ymm://gas/gas_nav with the route as JSON (the "route" extra). */
    static GasNavigationRouteActivity openJson(MapPoint start, MapPoint end) {
        String route = "{\"start\":" + json(start) + ",\"end\":" + json(end) + "}";
        return (GasNavigationRouteActivity) GasScreens.open("ymm://gas/gas_nav?route="
                + URLEncoder.encode(route, StandardCharsets.UTF_8));
    }

    /** Opens the page as the plug-in's other screens do: openRoutePage with a Parcelable RoutePoints. */
    static GasNavigationRouteActivity openParcelable(RoutePoints route, String model) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GasNavigationRouteActivity.openRoutePage(caller, route, model);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(GasNavigationRouteActivity.class, intent).setup().get();
    }

    /** Waits until the station line of the estimate panel shows the text. */
    static boolean stationLine(Activity a, String text) {
        return GasScreens.waitFor(() -> {
            TextView line = a.findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.tv_station_count);
            return line.isShown() && text.equals(line.getText().toString());
        }, WAIT);
    }

    /** The route rows of the address title, start first: the text, or "?" and the hint when empty. */
    static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.nv_frag_route_title_address_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.EditText row = list.getChildAt(i).findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.tv_item_route_point_name);
            rows.add(row.length() > 0 ? row.getText().toString() : "?" + row.getHint());
        }
        return rows;
    }

    /** The row's text field (0 = start). */
    static android.widget.EditText row(Activity a, int index) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.nv_frag_route_title_address_view);
        return list.getChildAt(index).findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.tv_item_route_point_name);
    }

    /** Copies the data folder, so that a test can change its replies. */
    static java.io.File copyData(java.io.File to) throws IOException {
        java.nio.file.Path from = java.nio.file.Paths.get(DATA);
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = to.toPath().resolve(from.relativize(p).toString());
                if (java.nio.file.Files.isDirectory(p)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    java.nio.file.Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to;
    }

    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MapViewStandIn map(Activity a) {
        return find(a.getWindow().getDecorView(), MapViewStandIn.class);
    }

    /** The shown view whose text equals text, or null. */
    static TextView shownText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the nearest view holding it that takes clicks. */
    static void tap(View root, String text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new AssertionError("no shown text " + text + " in " + GasScreens.texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        GasScreens.settle(0);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Whether a toast (CustomToast or a plain one) showed the text. */
    static boolean toasted(String text) {
        if (org.robolectric.shadows.ShadowToast.showedToast(text)) {
            return true;
        }
        return GasScreens.toastTexts().contains(text);
    }

    /** The map's markers that carry a MarkerEntity of a gas station, by name. */
    static List<String> stationMarkers(Activity a) {
        List<String> names = new ArrayList<>();
        for (MapViewStandIn.Marker m : map(a).getMarkers()) {
            if (m.getObject() instanceof MarkerEntity && ((MarkerEntity) m.getObject()).isGasStation) {
                names.add(((MarkerEntity) m.getObject()).gasStationName);
            }
        }
        return names;
    }

    static MapViewStandIn.Marker marker(Activity a, String name) {
        for (MapViewStandIn.Marker m : map(a).getMarkers()) {
            if (m.getObject() instanceof MarkerEntity && name.equals(((MarkerEntity) m.getObject()).gasStationName)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + name);
    }
}
