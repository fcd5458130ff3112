/*
 * Loads the payment gateway's transaction page in a WebView by posting the form data handed in
 * through the launching intent. Each page load shows a loading dialog, and each finished page
 * hides it. When a finished page's URL contains the response-handler path, the page HTML is read
 * back and matched against status keywords. The status is shown as a toast, and the screen closes
 * with result code 9, carrying the order id. A contact button opens a dialog fragment for the
 * patient passed in the intent's "data" extra.
 */
package com.torvovel.esharapp.activity.ccavenue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.family.ETMODialogFragment;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;

public class WebViewActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate and checked by the contact listener before it builds the
     * dialog fragment.
     */
    private Activity mActivityRef;
    Intent mainIntent;
    String vResponse;
    String encVal;
    /**
     * Read from the "order_id" extra and returned unchanged as both "transactionID" and "order_id"
     * when the payment page finishes.
     */
    String orderId;
/**
 * Request body for the gateway, read from the "postData" extra; postTxnRequest posts its bytes as
 * the form body.
 */
String postData;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mActivityRef = this;
        mainIntent = getIntent();
        try {
            // The dialog is shown before the request starts; from then on onPageStarted and
            // onPageFinished show and hide it for every page, including redirects.
            LoadingDialog.showLoadingDialog(this, "Loading...");
            orderId = mainIntent.getStringExtra("order_id");
             postData = mainIntent.getStringExtra("postData");
            // If the "postData" extra is missing, postData is null and getBytes throws inside
            // postTxnRequest, whose own catch reports the error and cancels the dialog.
            postTxnRequest();
        } catch (Exception e) {
            new ExceptionHandler(this).caughtException(e);
            // Cancelling here keeps the loading dialog from staying on screen when setup fails.
            LoadingDialog.cancelLoading(this);
        }

        findViewById(R.id.contactTv).setOnClickListener(view -> {
            // Does nothing unless the activity was started with a "data" extra, so screens that
            // launch it without a patient get an inert contact button.
            if (getIntent() == null || !getIntent().hasExtra("data")) return;
            if(mActivityRef == null) return;

            ETMODialogFragment newFragment = new ETMODialogFragment(mActivityRef);
            // The extra is cast straight to PatientEntity, so any other serializable type under
            // "data" throws ClassCastException on click.
            PatientEntity data = (PatientEntity) getIntent().getExtras().getSerializable("data");
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            newFragment.setArguments(bundle);
            newFragment.show(getSupportFragmentManager().beginTransaction(), "dialog");

        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void postTxnRequest() {

        try {

            final WebView webview = (WebView) findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);

            // Local class whose processHTML is called directly from the evaluateJavascript
            // callback; the shown code never registers it with addJavascriptInterface.
            class MyJavaScriptInterface {
                @JavascriptInterface
                public void processHTML(String html) {
                    String status = "";
                    // Checks run in order, so a page containing both "Failure" and "Success"
                    // counts as declined; the match is a plain case-sensitive substring search
                    // over the whole HTML.
                    if (html.indexOf("Failure") != -1) {
                        status = "Transaction Declined!";
                    } else if (html.indexOf("Success") != -1) {
                        status = "Transaction Successful!";
                    } else if (html.indexOf("Aborted") != -1) {
                        status = "Transaction Cancelled!";
                    } else {
                        status = "Status Not Known!";
                    }
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();

                    // The intent carries the same extras whatever the status is, so the caller
                    // gets the order id but not the outcome; the outcome reaches the user only
                    // through the toast.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("transactionID", orderId);
                    returnIntent.putExtra("payment_id", "");
                    returnIntent.putExtra("order_id", orderId);
                    setResult(9, returnIntent);
                    finish();
                }
            }

            /* An instance of this class receives the page HTML once the response page has loaded */

            final MyJavaScriptInterface htmlOut = new MyJavaScriptInterface();
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webview, url);
                    LoadingDialog.cancelLoading(WebViewActivity.this);
                    // Only a finished page whose URL contains the response-handler path triggers
                    // reading the HTML; every other page just hides the loading dialog.
                    if (url.indexOf("/ccavResponseHandler.jsp") != -1) {
                        // The callback receives the script's result as a JSON-encoded string, with
                        // quotes and escapes, which is still enough for the keyword search in
                        // processHTML.
                        webview.evaluateJavascript("'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'",
                                html -> htmlOut.processHTML(String.valueOf(html)));
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LoadingDialog.showLoadingDialog(WebViewActivity.this, "Loading...");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            String url = "https://secure.ccavenue.com/transaction/initTrans";
            // The body bytes use the platform default charset; the gateway's response pages then
            // flow through the client callbacks set above.
            webview.postUrl(url, postData.getBytes());
        } catch (Exception e) {
            // Any failure while setting up the WebView or posting hides the dialog before the
            // exception is passed to the app's handler.
            LoadingDialog.cancelLoading(this);
            new ExceptionHandler(this).caughtException(e);
        }
    }

    /**
     * Show error alert and close the screen on OK
     */
    public void show_alert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
        alertDialog.setTitle("Error!!!");
        if (msg.contains("\n")) {
            msg = msg.replaceAll("\\\n", "");
        }
        alertDialog.setMessage(msg);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }


    /**
     * Asynchronous task that loads the payment page once finished
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingDialog.cancelLoading(WebViewActivity.this);
            final WebView webview = (WebView) findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);

            class MyJavaScriptInterface {
                @JavascriptInterface
                public void processHTML(String html) {
                    String status = "";
                    if (html.indexOf("Failure") != -1) {
                        status = "Transaction Declined!";
                    } else if (html.indexOf("Success") != -1) {
                        status = "Transaction Successful!";
                    } else if (html.indexOf("Aborted") != -1) {
                        status = "Transaction Cancelled!";
                    } else {
                        status = "Status Not Known!";
                    }
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("transactionID", orderId);
                    returnIntent.putExtra("payment_id", "");
                    returnIntent.putExtra("order_id", orderId);
                    setResult(9, returnIntent);
                    finish();
                }
            }

            /* An instance of this class receives the page HTML once the response page has loaded */

            final MyJavaScriptInterface htmlOut = new MyJavaScriptInterface();
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webview, url);
                    LoadingDialog.cancelLoading(WebViewActivity.this);
                    if (url.indexOf("/ccavResponseHandler.jsp") != -1) {
                        webview.evaluateJavascript("'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'",
                                html -> htmlOut.processHTML(String.valueOf(html)));
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LoadingDialog.showLoadingDialog(WebViewActivity.this, "Loading...");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            String url = "https://secure.ccavenue.com/transaction/initTrans";
            webview.postUrl(url, postData.getBytes());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

    }
}
