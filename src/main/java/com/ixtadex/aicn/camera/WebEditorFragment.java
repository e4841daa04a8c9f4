/*
 * Shows a web page inside a WebView and lets that page pick an image from the device's media store
 * for its file inputs. The URL comes from the fragment arguments set by newInstance. onCreateView
 * configures the WebView and installs a page client that hides the progress bar and handles
 * navigation and certificate errors. It also installs a chrome client that opens the image picker
 * with request code 100. The pending picker callback is kept in a field until onActivityResult
 * answers it and clears it, and onDestroyView detaches and destroys the WebView.
 */
package com.ixtadex.aicn.camera;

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
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.BaseFragment;

public class WebEditorFragment extends BaseFragment {
	
	private FragmentActivity activity;
	private RelativeLayout rootLayout;
	private WebView webView;
	private ValueCallback<Uri> singleFileCallback;
	private ProgressBar progressBar;
	public ValueCallback<Uri[]> multiFileCallback;
	
	/**
	 * Stores the URL and four ints under the keys "url", "parent", "parentid", "selected_nops" and
	 * "actid"; of these, onCreateView reads only "url".
	 */
	public static final WebEditorFragment newInstance(String url, String parent, int parentId, int selectedNops, int actId) {
        WebEditorFragment f = new WebEditorFragment();
        Bundle args = new Bundle(1);
        args.putString("url", url);
        args.putString("parent", parent);
        args.putInt("parentid", parentId);
        args.putInt("selected_nops", selectedNops);
        args.putInt("actid", actId);
        f.setArguments(args);
        
        return f;
    }
	
	
	 /**
	  * On API 21 and later only request code 100, which onShowFileChooser uses, is answered.
	  * parseResult turns the result code and intent into a Uri array, or null when the pick was
	  * cancelled. Below 21, request code 1 is answered with the picked Uri only on RESULT_OK, and
	  * with null otherwise.
	  */
	 @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	 if (requestCode != 100 || multiFileCallback == null) {
                 return;
             }
        	 multiFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
             // The callback is cleared once answered, so a later result cannot reach a chooser
             // that is already closed.
             multiFileCallback = null;
         
        }
        else
        {
        	if (requestCode == 1) {
                if (singleFileCallback == null) {
                    return;
                }
                
                Uri result=null;
                if(intent != null && resultCode == Activity.RESULT_OK)
                {
                    result=intent.getData();
                }
                
                singleFileCallback.onReceiveValue(result);
                singleFileCallback = null;
        	}
            else
            {
                // Below API 21 any request code other than 1 lands here and shows the failure
                // toast, even for results not meant for this fragment.
                Toast.makeText(activity, "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }
	
	/**
	 * The activity is cached because the toasts in the WebView callbacks run later and use it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		
		activity = super.getActivity();
		 rootLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_editoo, container, false);
		MainActivity.setHeaderImage(activity, rootLayout);
		String url = getArguments().getString("url");
		
		webView = rootLayout.findViewById(R.id.fragment_web_editoo);
	
			      // If the layout has no WebView, nothing is loaded, no permission is asked and no
			      // clients are installed; only the progress bar is still shown.
			      if(webView != null){
		        Log.d("YOUR-TAG-NAME", "url string: " + url);
		         WebSettings webSettings = webView.getSettings();
		         webSettings.setJavaScriptEnabled(true);
		         webSettings.setUseWideViewPort(true);
		         webSettings.setLoadWithOverviewMode(true);
		         webSettings.setAllowFileAccess(true);
		         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		         webSettings.setBuiltInZoomControls(true);
		         webSettings.setPluginState(WebSettings.PluginState.ON);
		         webSettings.setSupportZoom(true);
		            webSettings.setAllowContentAccess(true);
		         webSettings.setDomStorageEnabled(true);
		         webSettings.setAllowFileAccess(true);
		         webSettings.setAllowContentAccess(true);
		         webSettings.setJavaScriptEnabled(true);
		         webView.setWebViewClient(new WebViewClient() {
		
		         @Override
		         public void onPageFinished(WebView view, String url) {
		             Log.d("YOUR-TAG-NAME", "url string: " + url);
		             // Every finished page hides the bar, and nothing here shows it again, so
		             // later navigations run without a visible indicator.
		             progressBar.setVisibility(View.GONE);
		         }
		
		     @Override
		     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		             // The WebView's own error description is shown as is, in a short toast.
		             Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
		     }
		            @Override
		            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		
		                String message;
		                // Maps the primary error to a user message; date-invalid, invalid and
		                // unrecognised codes all get the generic text.
		                switch (error.getPrimaryError()) {
		                    case SslError.SSL_DATE_INVALID:
		                        message = "SSL Certificate error.";
		                        break;
		                    case SslError.SSL_EXPIRED:
		                        message = "The certificate has expired.";
		                        break;
		                    case SslError.SSL_INVALID:
		                        message = "SSL Certificate error.";
		                        break;
		                    case SslError.SSL_IDMISMATCH:
		                        message = "The certificate Hostname mismatch.";
		                        break;
		                    case SslError.SSL_NOTYETVALID:
		                        message = "The certificate is not yet valid.";
		                        break;
		                    case SslError.SSL_UNTRUSTED:
		                        message = "The certificate authority is not trusted.";
		                        break;
		                    default:
		                        message = "SSL Certificate error.";
		                        break;
		                }
		
		                progressBar.setVisibility(View.GONE);
		                // the activity decides through the handler whether to proceed
		                ((MainActivity)getActivity()).showSslWarning(message, handler);
		            }
		         @Override
		         public boolean shouldOverrideUrlLoading(WebView view, String url) {
		             Log.d("YOUR-TAG-NAME", "url string: " + url);
		             progressBar.setVisibility(View.GONE);
		             // Every link is loaded in this same WebView instead of another app, and
		             // returning true tells the WebView that this method has taken over the load.
		             view.loadUrl(url);
		             return true;
		         }
		        });
		        webView.loadUrl(url);
			        // Camera permission is only requested, not awaited: the page is already
			        // loading, and the grant result with code 1 goes to the activity.
			        if (ContextCompat.checkSelfPermission(activity, 
			                android.Manifest.permission.CAMERA
			                )!= PackageManager.PERMISSION_GRANTED) {
			                String[] PERMISSIONS = {
			                        android.Manifest.permission.CAMERA
			                };

			                ActivityCompat.requestPermissions(
			                        activity,
			                        PERMISSIONS,
			                        1
			                );
			            }
			            
		        webView.setWebChromeClient(new WebChromeClient() {
			
		         @Override
		         public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		             // A chooser that is still pending is answered with null first, so only one
		             // callback is ever held.
		             if(multiFileCallback != null)
		             {
		                 multiFileCallback.onReceiveValue(null);
		                 multiFileCallback=null;
		             }
		             multiFileCallback=filePathCallback;
		
		             // Always opens a single-image pick from external media; the accept types and
		             // multiple-selection flag in fileChooserParams are not consulted.
		             Intent intent = new Intent(Intent.ACTION_PICK,   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		             // Started from the fragment, so the result with code 100 arrives in this
		             // fragment's onActivityResult.
		             try {startActivityForResult(intent, 100);}
		             catch (ActivityNotFoundException e) {
		                 multiFileCallback = null;
		                 Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
		                 // Returning false after clearing the field tells the WebView that this
		                 // callback will not be answered.
		                 return false;
		             }
		
		             return true;
		         }
        	});
		}
			      // The bar is found and shown last, after loadUrl; it stays visible until a page
			      // finishes, a link is followed or a certificate error arrives.
			      progressBar = rootLayout.findViewById(R.id.progressBar1);
			      if(progressBar!=null)
			     {
			         progressBar.setVisibility(View.VISIBLE);
			     }
			
		return rootLayout;
	}
	

	 /**
	  * Removes the WebView from the layout, blanks it and unhooks both clients before stopLoading
	  * and destroy, so no client callback reaches this fragment afterwards. The field is then
	  * nulled.
	  */
	 @Override
    public void onDestroyView() {
        super.onDestroyView();
      rootLayout.removeView(webView);

          webView.removeAllViews();
          webView.loadUrl("about:blank");

          webView.setWebChromeClient(null);
          webView.setWebViewClient(null);

          webView.stopLoading();
          webView.destroy();
          webView = null;
    }

}
