/*
 * Shows a document or web page in a WebView. A URL that contains "pdf" is wrapped into an embedded
 * online viewer request, and any other URL is loaded directly; both paths apply the same
 * JavaScript, zoom, wide-viewport and DOM storage settings. It takes the same arguments as
 * WebFragment and reuses its layout, but reads only "url". A progress bar shows until a page
 * finishes, links stay inside the WebView, and onDestroyView tears the WebView down.
 */
package com.ixtadex.aicn.camera;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.MainActivity;

import java.util.Locale;

public class DocumentWebFragment extends BaseFragment {

    private FragmentActivity hostActivity;
    private RelativeLayout rootView;
    private ProgressBar progressBar;
    private WebView webView;

    public static final DocumentWebFragment newInstance(String url, String parent, int parentfacilityid, int selected_nops, int actid) {
        DocumentWebFragment f = new DocumentWebFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", url);
        bundle.putString("parent", parent);
        bundle.putInt("parentid", parentfacilityid);
        bundle.putInt("selected_nops", selected_nops);
        bundle.putInt("actid", actid);
        f.setArguments(bundle);
        return f;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivity = super.getActivity();

        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_web, container, false);

        MainActivity.setHeaderImage(hostActivity, rootView);

        String URL = getArguments().getString("url");

        webView = rootView.findViewById(R.id.fragment_web_webview);
        if (webView != null) {

            // contains matches anywhere in the string, in any case. For example,
            // ".../report.pdf", ".../REPORT.PDF" and ".../pdfs/index.html" all take the viewer path.
            if (URL.toLowerCase(Locale.ROOT).contains("pdf")) {
                //If you want to force google docs, you can do like this:
                Log.d("YOUR-TAG-NAME", "url contains: " + URL);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);

                webView.getSettings().setDomStorageEnabled(true);

                //setJavaScriptCanOpenWindowsAutomatically
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                    // The encoded document address becomes the viewer's url parameter, so the viewer page
                    // renders the file rather than the WebView itself.
                    webView.loadUrl( "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(URL) );
                } else {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);

                webView.getSettings().setDomStorageEnabled(true);

                //setJavaScriptCanOpenWindowsAutomatically
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                // Otherwise, load url with web view
                webView.loadUrl(URL);
            }



            // Set after loadUrl has been called, and used for that page and for every link
            // followed afterwards.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    Log.d("YOUR-TAG-NAME", "onPageFinished string: " + url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link here and returning true keeps navigation inside this
                    // WebView.
                    progressBar.setVisibility(View.GONE);
                    view.loadUrl(url);
                    return true;

                }
            });
        }

        // The spinner is shown from view creation until the first onPageFinished hides it.
        progressBar = rootView.findViewById(R.id.progressBar1);

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Same teardown order as WebFragment, and it likewise assumes onCreateView found the
        // WebView.
        super.onDestroyView();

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


}
