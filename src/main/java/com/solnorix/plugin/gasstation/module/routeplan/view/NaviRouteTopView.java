/*
 * Shows an ordered, editable list of map points as a RecyclerView: the first row is the start, the
 * last is the end, and any rows between are way points. The list given to setPoints is kept by
 * reference and changed in place by the add, insert, replace, remove and reverse methods. Each
 * change refreshes the adapter and then calls dispatchRouteChanged, which passes start, end, way
 * points and a refresh flag to the RouteEventListener. Row edits and focus reach the same listener
 * through a text watcher and focus listener owned by each holder. setPoints must run before any
 * change method, because it creates the adapter they all use.
 */
package com.solnorix.plugin.gasstation.module.routeplan.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.utils.EditTextUtils;
import com.solnorix.plugin.reporter.CommonTraceV2;
import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.utils.text.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Collections;
import java.util.List;

public class NaviRouteTopView extends RecyclerView {

    /**
     * Same list instance the caller passed to setPoints, so every change here is visible to the
     * caller and every change there is visible here.
     */
    private List<MapPoint> points;
    private PointAdapter adapter;
    private RouteEventListener callback;
    /**
     * When false, the next afterTextChanged call does not forward text and then sets this back to
     * true, so one text change is suppressed after a refresh with needRoute false.
     */
    private boolean textWatcherEnabled = true;

    // Join point of the way point delete click, handed to the click reporters.
    private static JoinPoint.StaticPart deleteClickJoinPoint = null;

    static {
        initPointcuts();
    }

    /**
     * Runs once from the static initializer, so deleteClickJoinPoint is set before any delete
     * click passes it to Factory.makeJP.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("NaviRouteTopView.java", NaviRouteTopView.class);
        deleteClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.solnorix.plugin.gasstation.module.routeplan.view.NaviRouteTopView$PointAdapter$1",
                "android.view.View", "v", "", "void"), 216);
    }

    public interface RouteEventListener {
        void onPointTextChanged(String name, int index);

        void onRouteChanged(MapPoint newStart, MapPoint newEnd, List<MapPoint> newWayPoints, boolean changed);

        void onPointFocused(int index);
    }

    public NaviRouteTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNaviRouteTopViewCallBack(RouteEventListener callback) {
        this.callback = callback;
    }

    /**
     * Points match only when both have coordinates and both longitude and latitude are exactly
     * equal; names are ignored, and points without coordinates never match.
     */
    private boolean samePoint(MapPoint a, MapPoint b) {
        return a.latlng != null && b.latlng != null
                && a.latlng.longitude == b.latlng.longitude && a.latlng.latitude == b.latlng.latitude;
    }

    /**
     * Needs at least one point, since it reads the first and last index. Way points are a subList
     * view of the rows between them, or null with two or fewer points; with four points they are
     * indices 1 and 2.
     */
    private void dispatchRouteChanged(boolean refreshRoute) {
        if (callback != null) {
            MapPoint start = points.get(0);
            MapPoint end = points.get(points.size() - 1);
            List<MapPoint> wayPoint = null;
            if (points.size() > 2) {
                wayPoint = points.subList(1, points.size() - 1);
            }
            callback.onRouteChanged(start, end, wayPoint, refreshRoute);
        }
    }

    /**
     * Acts only with 2 to 4 points, so the list never grows past 5 this way. The blank point goes
     * just before the end, e.g. [S, E] becomes [S, blank, E], and the route flag is false because
     * the blank has no coordinates.
     */
    public void addEmptyWayPoint() {
        if (points == null || points.size() < 2 || points.size() > 4) {
            return;
        }

        int lastWayIdx = points.size() - 1;
        points.add(lastWayIdx, new MapPoint());
        adapter.notifyDataSetChanged();
        dispatchRouteChanged(false);
    }

    /**
     * The index must be below the current size, so the end point stays last; with 3 points, index
     * 3 is ignored. Later points shift down one place.
     */
    public void insertPoint(int index, MapPoint point) {
        if (points == null || points.size() <= index) {
            return;
        }

        points.add(index, point);
        refreshRoute(true);
    }

    /**
     * Keeps the count unchanged by removing and re-adding at the same index.
     */
    public void replacePoint(int index, MapPoint point, boolean needRoute) {
        if (points == null || points.size() < 2) {
            return;
        }

        points.remove(index);
        points.add(index, point);
        adapter.notifyDataSetChanged();
        dispatchRouteChanged(needRoute);
        // The flag is set here, and the rows rebind on the next layout pass, so with needRoute
        // false the text set during rebinding is not reported as user input.
        textWatcherEnabled = needRoute;
    }

    /**
     * Removes only the first point that matches by coordinates and returns at once, so the loop
     * never reads past the shrunken list; with no match nothing changes.
     */
    public void removePoint(MapPoint point) {
        int size = this.points.size();
        for (int i = 0; i < size; i++) {
            if (samePoint(points.get(i), point)) {
                points.remove(i);
                refreshRoute(true);
                return;
            }
        }
    }

    /**
     * Each call makes a fresh adapter over the given list and a vertical LinearLayoutManager, with
     * all item animations set to 500 ms.
     */
    public void setPoints(List<MapPoint> points) {
        this.points = points;
        adapter = new PointAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(500);
        animator.setMoveDuration(500);
        animator.setRemoveDuration(500);
        animator.setChangeDuration(500);
        setItemAnimator(animator);
    }

    /**
     * Sets the suppression flag before notifying, so the rebinding that follows sees it.
     */
    public void refreshRoute(boolean needRoute) {
        textWatcherEnabled = needRoute;
        adapter.notifyDataSetChanged();
        dispatchRouteChanged(needRoute);
    }

    /**
     * Swaps start and end and reverses the way-point order, e.g. [S, A, B, E] becomes [E, B, A,
     * S], and always asks for a new route.
     */
    public void reversePoints() {
        if (points == null || points.size() < 2) {
            return;
        }

        Collections.reverse(points);
        adapter.notifyDataSetChanged();
        dispatchRouteChanged(true);
    }

    /**
     * Reads rows straight from the outer points list without copying, which is why every change
     * above calls notifyDataSetChanged.
     */
    private class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointViewHolder> {
        @Override
        public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PointViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public int getItemCount() {
            return points.size();
        }

        public PointViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_naviroute_topview, parent, false);
            PointViewHolder holder = new PointViewHolder(view);
            return holder;
        }

        /**
         * Picks the row kind from the holder's adapter position: 0 is the start with a green icon,
         * the last is the end with a red icon, and others are way points with a delete icon. An
         * empty name shows the matching required-point hint and clears the text, so a recycled row
         * never keeps the previous row's text.
         */
        public void bindItemView(final PointViewHolder holder, int index) {
            final int position = holder.getAdapterPosition();
            String name = points.get(position).name;
            if (position == 0) {
                if (StringUtils.isEmpty(name)) {
                    holder.nameInput.setHint(
                            getContext().getResources().getString(R.string.err_start_point_required));
                    holder.nameInput.setText("");
                } else {
                    holder.nameInput.setText(name);
                }
                holder.icon.setImageResource(R.drawable.icon_spot_green);
                // Rows are recycled, so a holder last bound as a way point would otherwise keep
                // its delete listener on the start or end icon.
                holder.icon.setOnClickListener(null);
            } else if (position == points.size() - 1) {
                if (StringUtils.isEmpty(name)) {
                    holder.nameInput.setHint(
                            getContext().getResources().getString(R.string.err_end_point_required));
                    holder.nameInput.setText("");
                } else {
                    holder.nameInput.setText(name);
                }
                holder.icon.setImageResource(R.drawable.icon_spot_red);
                holder.icon.setOnClickListener(null);
            } else {
                if (StringUtils.isEmpty(name)) {
                    holder.nameInput.setHint(
                            getContext().getResources().getString(R.string.err_way_point_required));
                    holder.nameInput.setText("");
                } else {
                    holder.nameInput.setText(name);
                }
                holder.icon.setImageResource(R.drawable.icon_route_delete_passby);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the click to both trackers, then removes the point at the
                        // position captured at bind time. A new route is requested only if the
                        // removed point had coordinates, since dropping a blank way point leaves
                        // the route unchanged.
                        JoinPoint joinPoint = Factory.makeJP(deleteClickJoinPoint, this, this, v);
                        CommonTraceV2.getInstance().trackClick(joinPoint);
                        CommonTrace.getInstance().trackClick(joinPoint);
                        MapPoint p = points.get(position);
                        points.remove(p);
                        adapter.notifyDataSetChanged();
                        dispatchRouteChanged(p.latlng != null);
                        EditTextUtils.hideKeyboard(holder.nameInput);
                    }
                });
            }

            // Updated on every bind, so the listeners always report the row index the holder was
            // last bound to.
            holder.textWatcher.setPosition(position);
            holder.focusListener.setPosition(position);
        }

        /**
         * A position of -1 means the holder has not been bound yet, so focus events are ignored
         * until then.
         */
        class PointFocusListener implements OnFocusChangeListener {
            private int position = -1;

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus || callback == null || position == -1) {
                    return;
                }

                // Makes the soft keyboard appear on focus: below Lollipop by setting a text input
                // type, and from Lollipop on with setShowSoftInputOnFocus, which only exists from
                // that level.
                if (view instanceof EditText) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        ((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        ((EditText) view).setShowSoftInputOnFocus(true);
                    }
                }
                callback.onPointFocused(position);
            }
        }

        /**
         * The typed text is not written back into the point; the listener receives it together
         * with the row index.
         */
        class PointTextWatcher implements TextWatcher {
            private final PointViewHolder holder;
            private int position = -1;

            public PointTextWatcher(PointViewHolder holder) {
                this.holder = holder;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips when the row has moved since its last bind, because the stored position
                // would then point at a different point.
                if (position != holder.getAdapterPosition()) {
                    return;
                }

                String oldText = points.get(position).name;
                String newText = s.toString();
                // Forwards only text that differs from the stored name, typed while the field has
                // focus and while suppression is off. Text set during binding therefore does not
                // echo back as a search.
                if (callback != null && !newText.equals(oldText)
                        && textWatcherEnabled && holder.nameInput.hasFocus()) {
                    callback.onPointTextChanged(newText, position);
                }
                // Resetting after every call limits suppression to a single text change.
                textWatcherEnabled = true;
            }
        }

        /**
         * The watcher and focus listener are made and attached once per holder; binding only
         * updates their positions, so recycled rows never build up duplicate listeners.
         */
        public class PointViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final EditText nameInput;
            private final PointTextWatcher textWatcher;
            private final PointFocusListener focusListener;

            public PointViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.iv_item_route_point_icon);
                nameInput = itemView.findViewById(R.id.tv_item_route_point_name);

                textWatcher = new PointTextWatcher(this);
                nameInput.addTextChangedListener(textWatcher);

                focusListener = new PointFocusListener();
                nameInput.setOnFocusChangeListener(focusListener);
            }
        }
    }
}
