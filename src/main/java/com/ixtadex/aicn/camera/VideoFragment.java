/*
 * Plays one video by loading the URL in column 0 of its ContentDatabase record into a WebView with
 * JavaScript enabled and a plain WebChromeClient. The video id comes from the arguments set by
 * newInstance. onPause and onResume forward to the WebView so it stops and restarts while hidden,
 * and onDestroy tears it down. All three return early when no WebView was created because the
 * record or the view was missing.
 */
package com.ixtadex.aicn.camera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;

public class VideoFragment extends BaseFragment {

    private FragmentActivity hostActivity;
    private RelativeLayout rootView;
    private WebView webView;

    public static final VideoFragment newInstance(int videoid) {
        VideoFragment f = new VideoFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("videoid", videoid);
        f.setArguments(bundle);
        return f;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivity = super.getActivity();

        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_video, container, false);
        MainActivity.setHeaderImage(hostActivity, rootView);

        // Get the videoid from the Bundle
        final int videoid = getArguments().getInt("videoid");
        // When no record exists, the method returns before webView is assigned, so it stays null
        // for the lifecycle methods below.
        Object[] videoRecord = ContentDatabase.getVideo(hostActivity, videoid);
        if (videoRecord == null) return rootView;
        
        webView = rootView.findViewById(R.id.fragment_video_webview);
        if (webView != null) {
            
            webView.setWebChromeClient(new WebChromeClient());
            
            webView.getSettings().setJavaScriptEnabled(true);
            
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            
            // In a single video record, column 0 holds the URL; in the list records used by
            // VideosFragment, column 0 is the id.
            String videourl = (String) videoRecord[0];
            webView.loadUrl(videourl);            
        }
            
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // No WebView when the video record was not found
        if (webView == null) return;

        // Remove WebView from parent
        rootView.removeView(webView);

        // Destroy Webview
        webView.removeAllViews();
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }


    @Override
    public void onPause() {
        super.onPause();

        if (webView == null) return;
        webView.onPause();
        // pauseTimers pauses JavaScript timers and layout for all WebViews in the process, not
        // just this one, so it is paired with resumeTimers in onResume.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView == null) return;
        webView.onResume();
        webView.resumeTimers();
    }
}
