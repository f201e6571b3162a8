// Plain stand-in for the host's web container (com.solnorix.websupport): a fragment whose page is a
// RelativeLayout with the id web_view_container holding a WLWebView that loads the "url" argument.
package com.solnorix.websupport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.solnorix.websupport.widget.WLWebView;

public class HtmlWebFragment extends Fragment {

    public static HtmlWebFragment newInstance(Bundle args) {
        HtmlWebFragment fragment = new HtmlWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout webContainer = new RelativeLayout(inflater.getContext());
        webContainer.setId(getResources().getIdentifier("web_view_container", "id", inflater.getContext().getPackageName()));
        WLWebView webView = new WLWebView(inflater.getContext());
        webContainer.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getArguments() == null ? null : getArguments().getString("url"));
        return webContainer;
    }
}
