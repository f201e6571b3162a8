/*
 * Shows the web page passed as the url extra inside an HTML web fragment and clears the background
 * of its web view. onCreate adds the fragment once, onActivityResult forwards results to it, and
 * the first onResume removes the background, because the fragment's view hierarchy only exists
 * once it has been created.
 */
package com.solnorix.plugin.gasstation.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnorix.phantom.communication.PhantomUtils;
import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.websupport.fragment.HtmlWebFragment;

/**
 * 用于持有一个透明背景的webview。
 */
public class GasTransparentWebActivity extends PluginInterceptActivity {

    private HtmlWebFragment webFragment;

    private boolean backgroundApplied;

    /**
     * The url extra is required; onCreate throws when it is absent.
     */
    public static void start(Activity context, String url) {
        Intent intent = new Intent(context, GasTransparentWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gas_transparent_web);
        if (getIntent() != null && getIntent().hasExtra("url")) {
            // After the activity is recreated the fragment manager already holds the fragment, so
            // it is looked up first and a new one is added only when none is found.
            webFragment = (HtmlWebFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
            if (webFragment == null) {
                String url = getIntent().getStringExtra("url");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                webFragment = HtmlWebFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, webFragment).commit();
            }
        } else {
            // A missing url extra is treated as a programming error and crashes the activity.
            throw new AssertionError("url can't be null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set even when the transparency pass returns early, so it runs at most once
        // and is not retried on later resumes.
        if (!backgroundApplied) {
            makeWebViewTransparent();
            backgroundApplied = true;
        }
    }

    private void makeWebViewTransparent() {
        if (webFragment == null) {
            return;
        }

        View fragmentView = webFragment.getView();
        if (fragmentView == null) {
            return;
        }
        Context hostContext = PhantomUtils.getHostContext(this);
        // 容器布局属于宿主，通过宿主资源按名称web_view_container查找id
        RelativeLayout container = fragmentView.findViewById(
                hostContext.getResources().getIdentifier("web_view_container", "id",
                hostContext.getPackageName()));
        // Any missing piece (fragment, its view, the container or a matching child) leaves the
        // background unchanged without error.
        if (container == null) {
            return;
        }

        if (container.getChildCount() != 0) {
            View root = container.getChildAt(0);
            // Matched by class name, and only the container's first child is changed, and only
            // when it is that web view class.
            if ("com.solnorix.websupport.widget.WLWebView".equals(root.getClass().getName())) {
                // Color 0 is fully transparent; the alpha of the resulting background drawable is
                // also set to 0.
                root.setBackgroundColor(0);
                root.getBackground().setAlpha(0);
            }
        }
    }
}
