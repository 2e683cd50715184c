/*
 * Shows the string given to newInstance in a WebView with JavaScript enabled. The string is kept
 * in the fragment arguments and read in onCreateView: an http or https URL is loaded, any other
 * non-null string is rendered as HTML, and null leaves the view blank. A WebViewClient reports
 * finished loads and URL overrides to the host activity when it implements WebViewListener.
 * mListener is set in onAttach and cleared in onDetach.
 */
package com.galrafen.u.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrafen.u.R;

/**
 * Shows a web page with JavaScript on: the data is loaded as a URL when it is one, otherwise as
 * HTML. Page loads are reported to the activity when it implements WebViewListener.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_DATA = "data";

    private WebViewListener mListener;

    public interface WebViewListener {
        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public static WebViewFragment newInstance(String data) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface get the WebView's default behaviour.
        if (context instanceof WebViewListener) {
            mListener = (WebViewListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) {
                    mListener.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener this returns false, and the WebView loads the link itself.
                return mListener != null && mListener.shouldOverrideUrlLoading(view, url);
            }
        });

        String data = getArguments() != null ? getArguments().getString(ARG_DATA) : null;
        if (URLUtil.isNetworkUrl(data)) {
            webView.loadUrl(data);
        } else if (data != null) {
            // Any string that is not an http or https URL is treated as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
        return view;
    }
}
