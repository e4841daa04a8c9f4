/*
 * Hosts a WebView that loads the "url" argument with JavaScript, zoom, DOM storage and file and
 * content access turned on. It shows a progress bar until a page finishes and keeps link clicks
 * inside the same WebView. SSL errors are turned into a readable message and passed, together with
 * their handler, to MainActivity.showSslWarning. Page upload requests reach onShowFileChooser,
 * which stores the WebView's callback and opens the image picker with request code 100;
 * onActivityResult then delivers the picked URIs to that stored callback and clears it. onDestroyView
 * detaches and tears down the WebView.
 */
package com.ixtadex.aicn.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.MainActivity;

public class WebFragment extends BaseFragment {

    private FragmentActivity hostActivity;
    private RelativeLayout rootView;
    private ProgressBar progressBar;
    private WebView webView;
    
    /**
     * The pending chooser callback from onShowFileChooser. At most one is held, and it is cleared
     * after a result is delivered or when the picker cannot be opened.
     */
    public ValueCallback<Uri[]> filePathCallbackArray;
    /**
     * Read only by the pre-21 branch of onActivityResult, which returns at once while it is null.
     */
    private ValueCallback<Uri> singleFileCallback;


    /**
     * Bundle(1) is only an initial capacity hint; the Bundle still holds all five entries. Of
     * these, this class reads only "url".
     */
    public static final WebFragment newInstance(String url, String parent, int parentfacilityid, int selected_nops, int actid) {
        WebFragment f = new WebFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", url);
        bundle.putString("parent", parent);
        bundle.putInt("parentid", parentfacilityid);
        bundle.putInt("selected_nops", selected_nops);
        bundle.putInt("actid", actid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On API 21 and above only request code 100 is handled, and other codes are ignored
        // without a message. The code-1 branch and the failure toast apply only below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

        {
            Uri[] results = null;

            if (requestCode == (100)) {

                if (null == filePathCallbackArray) return;

                // parseResult gives null for a cancelled or empty pick. Delivering that null still
                // answers the WebView's request, so the page can ask for a file again.
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

                filePathCallbackArray.onReceiveValue(results);

                // Cleared so a later result cannot be delivered to a callback that has already
                // been answered.
                filePathCallbackArray = null;

            }

        } else if (requestCode == (1)) {

            if (null == singleFileCallback) return;

            Uri result = null;

            // Only an OK result that carries data yields a URI; in every other case null is
            // delivered.
            if (data != null && resultCode == Activity.RESULT_OK) {

                result = data.getData();

            }

            singleFileCallback.onReceiveValue(result);

            singleFileCallback = null;

        } else {
            // Below API 21, any request code other than 1 ends up here.
            Toast.makeText(hostActivity, "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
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

            Log.d("YOUR-TAG-NAME", "url string: " + URL);

            // Set settings
            WebSettings webSettings = webView.getSettings();

            //set javascript enable
            webSettings.setJavaScriptEnabled(true);

            // A wide viewport combined with overview mode scales the page so its full width fits
            // the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            //enable file
            webSettings.setAllowFileAccess(true);

            //setJavaScriptCanOpenWindowsAutomatically
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // Zoom
            webSettings.setBuiltInZoomControls(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setSupportZoom(true);

            webSettings.setAllowContentAccess( true );

            // Enables localStorage and sessionStorage for pages that use them.
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setJavaScriptEnabled(true);


            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("YOUR-TAG-NAME", "url string: " + url);
                    // Runs for every finished page, including pages reached through links, and
                    // hides the spinner shown in onCreateView.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                    // This older four-argument callback shows the error description as a short
                    // toast.
                    Toast.makeText(hostActivity, description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    String message = "SSL Certificate error.";
                    // Only these four primary errors get a specific text; any other error keeps
                    // the generic message.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }

                    // The host must be a MainActivity for this cast; that activity's dialog
                    // decides through the handler whether to proceed or cancel.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showSslWarning(message, handler);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("YOUR-TAG-NAME", "url string: " + url);
                    progressBar.setVisibility(View.GONE);
                    // The link is loaded in this same WebView and true is returned, so navigation
                    // stays inside the app.
                    view.loadUrl(url);
                    return true;
                }


            });


            webView.loadUrl(URL);

            // The request goes through the host activity with request code 1, so the answer is
            // delivered to the activity's permission callback, not to this fragment.
            if (ContextCompat.checkSelfPermission( hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // Request the camera permission
                ActivityCompat.requestPermissions( hostActivity, new String[] { Manifest.permission.CAMERA }, 1);
            }

            webView.setWebChromeClient(new WebChromeClient() {

                //For Android 5.0+
                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
                {

                    // If an earlier chooser request is still open, it is answered with null first,
                    // so only one callback is ever pending.
                    if (filePathCallbackArray != null) {

                        filePathCallbackArray.onReceiveValue(null);

                        filePathCallbackArray = null;

                    }

                    filePathCallbackArray = filePathCallback;

                    // ACTION_PICK on external image content, so only images can be chosen,
                    // whatever the page asked for.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    try {

                        // Code 100 matches the API 21+ branch of onActivityResult.
                        startActivityForResult(intent, 100);

                    } catch (ActivityNotFoundException e) {

                        // When no picker app exists the stored callback is dropped; returning
                        // false tells the WebView that no chooser was shown.
                        filePathCallbackArray = null;

                        Toast.makeText(hostActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();

                        return false;

                    }

                    return true;

                }
            });


        }

        // Looked up after the WebView is configured; the spinner stays visible until
        // onPageFinished hides it.
        progressBar = rootView.findViewById(R.id.progressBar1);

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown order: detach from the layout, load a blank page, drop both clients, stop
        // loading, destroy, then clear the field. It assumes onCreateView found the WebView.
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
