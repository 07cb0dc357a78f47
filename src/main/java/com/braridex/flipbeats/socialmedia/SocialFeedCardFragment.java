/*
 * Shows one web page per pager position inside a full-size WebView. getInstance stores the
 * position in the argument bundle so it survives fragment re-creation; onCreate reads it back and
 * loads the URL string array from resources. onCreateView then builds a FrameLayout holding a
 * configured WebView that loads the URL at that position. Links the page opens go to the nested
 * client, which loads them in place and also starts a view intent for them.
 */
package com.braridex.flipbeats.socialmedia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

public class SocialFeedCardFragment extends Fragment {

    public static final String ARG_POSITION = "position";

    public int mPostion;

    public String[] socialFeedUrl;

    public WebView mWebView;

    /**
     * The framework re-creates fragments through this empty constructor, so any state must be
     * passed through getInstance's arguments.
     */
    public SocialFeedCardFragment() {
    }

    public static SocialFeedCardFragment getInstance(int position) {
        SocialFeedCardFragment f = new SocialFeedCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 if the key is missing. The position must be below the URL array's length,
        // or onCreateView throws ArrayIndexOutOfBoundsException.
        mPostion = getArguments().getInt(ARG_POSITION, 0);

        if (FlipBeatsGlobals.isBlackEditionActive) {
            socialFeedUrl = Utilities.getResourceStringArray(RootApplication.getAppContext(),
                    R.array.social_media_feeds_link);
        } else {
            socialFeedUrl = Utilities.getResourceStringArray(RootApplication.getAppContext(),
                    R.array.social_media_feeds_link);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the view will not be attached, so no WebView is created or
        // loaded.
        if (container == null) {
            return null;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout mainLayout = new FrameLayout(getActivity());
        mainLayout.setLayoutParams(params);

        mWebView = new WebView(getActivity());
        configureWebView();
        // configureWebView runs first, so JavaScript and the client are in place before the first
        // load starts.
        mWebView.loadUrl(socialFeedUrl[mPostion]);
        mainLayout.addView(mWebView);

        return mainLayout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // A wide viewport together with overview mode makes the page honour its own viewport width
        // and open zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // amazon device optimizations
        if (CommonUtils.isAmazonDevice()) {
            // Software rendering switches off hardware acceleration for this view only.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new AppWebViewClient());
    }

    public class AppWebViewClient extends WebViewClient {

        /**
         * The enclosing fragment can still call this private constructor because members of an
         * inner class are visible to its outer class.
         */
        private AppWebViewClient() {
        }

        /**
         * Returning true tells the WebView that this method has handled the navigation. The URL is
         * loaded in the same view and also sent to whatever app handles ACTION_VIEW for it; if no
         * app does, startActivity throws ActivityNotFoundException.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            webView.loadUrl(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

            return true;
        }
    }

}
