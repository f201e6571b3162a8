// Plain stand-in for the host's web container (com.solnorix.websupport): a fragment that only shows the "url" argument in a TextView.
package com.solnorix.websupport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class HtmlWebFragment extends Fragment {

    public static HtmlWebFragment newInstance(Bundle args) {
        HtmlWebFragment fragment = new HtmlWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView urlView = new TextView(inflater.getContext());
        urlView.setText(getArguments() == null ? null : getArguments().getString("url"));
        return urlView;
    }
}
