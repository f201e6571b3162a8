/*
 * Shows a paged, pull-to-refresh list of gas orders, filtered by the status codes given to
 * newInstance. Each onResume, pull-down or event 1002 reloads page 1, and pulling the footer asks
 * for the next page of 15 orders. Requests are numbered through requestSeq, and a reply changes
 * the list only if its number is still the latest, so an older reply cannot overwrite newer data.
 * The fragment stays registered with IntegerHolder for its whole lifetime and posts 1002 itself
 * after handling result code 10000.
 */
package com.solnorix.plugin.gasstation.module.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.base.GasBaseActivity;
import com.solnorix.plugin.gasstation.module.gasstation.activity.WaitingForPayActivity;
import com.solnorix.uranus.common.bean.DataList;
import com.solnorix.plugin.gasstation.module.gasstation.manager.IntegerHolder;
import com.solnorix.plugin.gasstation.module.order.adapter.OrderListAdapter;
import com.solnorix.plugin.gasstation.module.order.bean.GasOrderListBeanV2;
import com.solnorix.plugin.gasstation.module.order.model.OrderListType;
import com.solnorix.plugin.gasstation.module.order.request.OrderListRequest;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.utils.ArrayJoiner;
import com.solnorix.plugin.gasstation.widget.NearBySwipeMenuListView;
import com.solnorix.swipemenulistview.FooterRefreshListener;
import com.solnorix.swipemenulistview.HeaderRefreshListener;
import com.solnorix.utils.event.EventObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GasOrderListFragment extends Fragment implements EventObserver<Integer> {
    private GasBaseActivity activity;
    private NearBySwipeMenuListView listView;
    private OrderListAdapter adapter;
    private View emptyView;
    private int[] orderStatuses;
    /**
     * Page number sent as pn, where 1 is the first page.
     */
    private int pageNo = 1;
    /**
     * True while the latest load is a refresh and false for a load-more; the callbacks read it to
     * choose between replacing and appending items.
     */
    private boolean refreshing = false;
    /**
     * Goes up by one per request; a reply whose captured id differs from it belongs to a
     * superseded load.
     */
    private int requestSeq = 0;
    private View rootView;

    public static GasOrderListFragment newInstance(int... orderStatuses) {
        GasOrderListFragment fragment = new GasOrderListFragment();
        Bundle bundle = new Bundle();
        // The varargs array is stored under orderStatus and read back in onCreateView; a call with
        // no codes stores an empty array.
        bundle.putIntArray("orderStatus", orderStatuses);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's lifetime, from onCreate to onDestroy, not the lifetime
        // of its view.
        IntegerHolder.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            orderStatuses = args.getIntArray("orderStatus");
        }

        // The inflated view is kept across view recreations, so views are bound and listeners set
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gas_order_list, container, false);
            bindViews(rootView);
            initListeners();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntegerHolder.getInstance().unregister(this);
    }

    private void initListeners() {
        listView.setOnHeaderRefreshListener(new HeaderRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listView.setOnFooterRefreshListener(new FooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                loadMore();
            }
        });
    }

    private void bindViews(View view) {
        listView = view.findViewById(R.id.lv_gas_order);
        emptyView = view.findViewById(R.id.emptyView);
    }

    private void showEmptyView(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            showEmptyMessage(isStatusFilterEmpty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen always reloads the first page.
        setupAdapter();
    }

    private void setupAdapter() {
        activity = (GasBaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        if (adapter == null) {
            adapter = new OrderListAdapter(activity);
            listView.setAdapter(adapter);
        }
        refresh();
    }

    private void showEmptyMessage(boolean noStatus) {
        TextView messageV = emptyView.findViewById(R.id.tv_msg);
        View gotoTaskHallV = emptyView.findViewById(R.id.tv_btn);
        if (noStatus) {
            messageV.setText(R.string.no_order_yet);
            gotoTaskHallV.setVisibility(View.VISIBLE);
            gotoTaskHallV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            messageV.setText(R.string.no_this_kind_order);
            gotoTaskHallV.setVisibility(View.GONE);
        }
    }

    private boolean isStatusFilterEmpty() {
        // Null or empty means no status filter, which picks the no-orders message with a button
        // that finishes the activity.
        return orderStatuses == null || orderStatuses.length < 1;
    }

    private void refresh() {
        // Resetting to page 1 before the request makes a refresh always replace the list from the
        // start.
        pageNo = 1;
        refreshing = true;
        listView.prepareHeaderRefresh();
        loadOrders();
    }

    private void loadMore() {
        // pageNo moves ahead before the request, and onError steps it back if this load fails.
        pageNo++;
        refreshing = false;
        loadOrders();
    }

    private void loadOrders() {
        // The id and mode are captured here because refreshing and requestSeq may change before
        // the reply arrives.
        final int requestId = ++requestSeq;
        final boolean isRefresh = refreshing;
        Map<String, Object> params = new HashMap<>();
        params.put("pn", pageNo);
        // Page size 15, the same value onSucceed compares the returned count with.
        params.put("ps", 15);
        params.putAll(PageParams.pageParamsFromPage(activity));

        // The orderStatus parameter is added only when the filter holds at least one code.
        if (orderStatuses.length > 0) {
            ArrayJoiner.putJoined(params, "orderStatus", orderStatuses);
        }

        new OrderListRequest(params, new TypeToken<DataList<GasOrderListBeanV2>>() {
        }.getType()) {
            @Override
            public void onSucceed(DataList<GasOrderListBeanV2> orderBeans) {
                if (isDetached()) {
                    return;
                }
                super.onSucceed(orderBeans);
                if (requestId != requestSeq) {
                    finishStale(isRefresh);
                    return;
                }
                if (orderBeans.datas != null) {
                    int size = orderBeans.datas.size();
                    // A full page keeps load-more enabled; e.g. 9 returned items means the last
                    // page, so the footer is turned off.
                    listView.setRefreshFooterEnable(size >= 15);

                    // At this point requestId equals requestSeq, so the refreshing field still
                    // matches this request's captured mode.
                    if (refreshing) {
                        showEmptyView(size == 0);
                        adapter.setItems(orderBeans.datas);
                    } else {
                        adapter.appendItems(orderBeans.datas);
                    }
                }
                finishLoading();
            }

            @Override
            public void onError() {
                if (isDetached()) {
                    return;
                }
                if (requestId != requestSeq) {
                    finishStale(isRefresh);
                    return;
                }
                // A failed refresh clears the list and shows the empty view; a failed load-more
                // keeps the items already shown and steps pageNo back so the page is asked again.
                if (refreshing) {
                    adapter.clear();
                    showEmptyView(true);
                } else {
                    pageNo--;
                }
                finishLoading();
            }
        }.execute();
    }

    private void finishLoading() {
        if (refreshing) {
            listView.onHeaderRefreshComplete();
        } else {
            listView.onFooterRefreshComplete();
        }
    }

    private void finishStale(boolean staleRefresh) {
        // A superseded load-more still closes its footer indicator once a refresh has taken over.
        if (!staleRefresh && refreshing) {
            listView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onEvent(Integer type) {
        // 1002: order list needs to be reloaded
        if (1002 == type) {
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 10000 the order number is read from the JSON in the result extra.
        // RESULT_OK opens WaitingForPayActivity and finishes the host activity; any other result
        // opens that order's detail under the PAY list type.
        if (10000 == requestCode) {
            String resultOrderNo = parseOrderNo(data != null ? data.getStringExtra("result") : null);
            if (Activity.RESULT_OK == resultCode) {
                WaitingForPayActivity.start(getContext(), resultOrderNo);
                getActivity().finish();
            } else {
                GasRouter.openOrderDetail(getContext(), resultOrderNo, "order_waiting_pay_cashier", OrderListType.PAY.typeId);
            }
            // Event 1002 is posted in both cases; onEvent answers that code with refresh().
            IntegerHolder.getInstance().post(Integer.valueOf(1002));
        }
    }

    private static String parseOrderNo(String igm) {
        // Any exception while parsing, such as for a non-JSON result, makes this return null,
        // while a JSON object without orderNo gives "" from optString.
        try {
            JSONObject ja = new JSONObject(igm);
            return ja.optString("orderNo");
        } catch (Exception e) {
        }
        return null;
    }
}
