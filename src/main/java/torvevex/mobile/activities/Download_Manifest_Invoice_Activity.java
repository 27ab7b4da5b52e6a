/*
 * Shows an invoice page in a WebView and lets the user save the invoice PDF through the system
 * DownloadManager. onCreate copies the intent extras into fields, then webViewLoad opens the page
 * and shows the download button only once the page has finished loading. A tap on that button
 * checks connectivity and the write-storage permission. callDownloadMethod then reports a file
 * already saved, enqueues a new download, or reports the state of the earlier one. If permission
 * has to be asked first, onRequestPermissionsResult resumes the same call, and leaving the screen
 * hands the list position back to the caller.
 */
package torvevex.mobile.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class Download_Manifest_Invoice_Activity extends AppCompatActivity implements View.OnClickListener {
    private String flag = "";
    private String title = "";
    private String orderno = "";
    private String link;
    private TextView tv_download;
    private ImageView img;
    /**
     * Keeps this default unless the intent carries a "format" extra.
     */
    private String format = "notJpg";
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private TextView tv_email;
    private TextView textView;
    private WebView webView;
    private TextView tv_filetitle;
    private TextView tv_toolBartitle;
    /**
     * URL handed to DownloadManager, separate from link, which is the page shown in the WebView.
     */
    private String invoicePdfUrl = "";
    boolean downloadFlag = false;
    boolean flag_file_exist = false;
    /**
     * Zero means nothing has been enqueued from this screen yet; a failed enqueue also returns 0,
     * so the next tap tries again.
     */
    private long downloadId = 0;
    Random rand = new Random();
    private int recycleItemPosition = 0;
    /**
     * nextInt(10) yields 0 to 9, so id falls between 1 and 10.
     */
    int id = rand.nextInt(10) + 1;
    /**
     * Null until the first enqueue; checkStatus is reached only when downloadId is non-zero, which
     * means this has already been assigned.
     */
    private DownloadManager manager = null;
    private Context context;
    private File file;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_toolBartitle = (TextView) findViewById(R.id.tv_title);
        tv_toolBartitle.setText("The Green Farms");
        setSupportActionBar(toolbar);
        // The built-in title is hidden because tv_toolBartitle carries the toolbar text instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        img = (ImageView) findViewById(R.id.img);
        // The image view stays hidden on this screen.
        img.setVisibility(View.GONE);

        tv_download = (TextView) findViewById(R.id.tv_download);

        tv_filetitle = (TextView) findViewById(R.id.tv_filetitle);
        tv_download.setOnClickListener(this);
        // Hidden until onPageFinished, so a download cannot start before the invoice page has
        // loaded.
        tv_download.setVisibility(View.GONE);

        textView = (TextView) findViewById(R.id.textView);

        webView = (WebView) findViewById(R.id.webView);
        // This plain client is replaced by the one set in webViewLoad.
        webView.setWebViewClient(new WebViewClient());
        webView.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // The hasExtra check keeps the "notJpg" default when the caller sends no format.
            if (getIntent().hasExtra("format")) {
                format = bundle.getString("format");
            }
            // The caller must supply "link", because webViewLoad trims it without a null check.
            link = bundle.getString("link");
            orderno = bundle.getString("orderId");
            invoicePdfUrl = bundle.getString("downloadlink");
            title = bundle.getString("title");
            // getInt gives 0 when "position" is absent, and that 0 is then echoed back on exit.
            recycleItemPosition = bundle.getInt("position");
            Utils.printValue("URL", "- " + link);
        }
        tv_filetitle.setText("RETAIL INVOICE");
        webViewLoad();
    }

    // loading webView
    private void webViewLoad() {
        // The blinking text marks the loading state until the page finishes, fails, or the device
        // is found offline.
        Animation blink = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        textView.startAnimation(blink);
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {

            webView.setLongClickable(true);
            WebSettings settings = webView.getSettings();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);

            // Loading every followed URL in this view and returning true keeps navigation inside
            // the activity instead of opening a browser.
            webView.setWebViewClient(new WebViewClient() {
                // Set when the invoice page itself fails, so the onPageFinished that follows keeps
                // the error text.
                private boolean pageFailed = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    view.loadUrl(link);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Swaps the loading text for the page and the download button once loading
                    // ends, unless the page itself failed.
                    super.onPageFinished(view, url);
                    if (pageFailed) {
                        return;
                    }
                    textView.setVisibility(View.GONE);
                    textView.clearAnimation();
                    webView.setVisibility(View.VISIBLE);
                    tv_download.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Utils.printValue("onReceviederrro", "---" + error);
                    if (request.isForMainFrame()) {
                        pageFailed = true;
                    }
                    webView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.clearAnimation();
                    textView.setText("Server could not respond, please try again");
                    tv_download.setVisibility(View.GONE);
                }
            });
            Utils.printValue("url Link", "=$$$$$$$$$$===" + link.trim());
            webView.loadUrl(link.trim());

        } else {
            // Offline: stops the blink and shows a network message instead of loading.
            webView.setVisibility(View.GONE);
            tv_download.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.clearAnimation();
            textView.setText("Please check your network connection");
        }
    }//webViewLoad

    @Override
    public void onClick(View v) {

        // Only tv_download registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.tv_download:
                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    // When permission has to be requested this returns false, and the download is
                    // resumed from onRequestPermissionsResult.
                    if (isStoragePermissionGranted()) {
                        callDownloadMethod();
                    }
                } else {
                    Utils.showShortToast(this, "Please check your network connection");
                }
                break;
        }
    }   //end onClick

    /**
     * Matches each saved name with its 13-digit millisecond suffix taken off. For example, orderno
     * "A7" checks "invoice_File_A7", which matches "invoice_File_A71700000000000" but not order
     * "A71"'s "invoice_File_A711700000000000". Returns false when the folder is missing or empty.
     */
    private boolean checkFileExists(String fileName) {

        Utils.printValue("filename ", "filename>>>>" + fileName);
        // This must stay the same folder as the destination set in downloadByDownloadManager, or
        // existing files will not be found.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TorveVex";
        Utils.printValue("Folder ", "download folder>>>>" + path);
        Log.d("Files", "Path: " + path);
        File folder = new File(path);
        if (folder.exists()) {

            File[] files = folder.listFiles();
            if (files.length > 0) {
                Utils.printValue("Files", "Size: " + files.length);
                for (int i = 0; i < files.length; i++) {
                    Utils.printValue("Files", "FileName:" + files[i].getName());
                    if (files[i].getName().replaceAll("\\d{13}$", "").equals(fileName)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }// end for method

    private void downloadMethodStart() {

    }

    private void callDownloadMethod() {

        // A file already on disk wins over any download state, so the user is told about it even
        // if a download is still recorded.
        if (checkFileExists("invoice_File_" + orderno)) {
            Utils.showShortToast(this, "Already in TorveVex folder");
        } else {
            if (downloadId == 0) {
                // The millisecond suffix keeps each saved name unique, while the "invoice_File_" +
                // orderno prefix stays the same so checkFileExists can find it.
                downloadId = downloadByDownloadManager(invoicePdfUrl, "invoice_File_" + orderno + String.valueOf(System.currentTimeMillis()), "A Invoice Slip is downloading.", "Invoice");
            } else {
                // After the first enqueue, further taps only report progress and never start a
                // second download.
                String status = checkStatus(context);
                if (status.equalsIgnoreCase("Paused")) {
                    Utils.showShortToast(this, "Downloading is running");
                } else if (status.equalsIgnoreCase("Pending")) {
                    Utils.showShortToast(this, "Downloading is pending");
                } else if (status.equalsIgnoreCase("Running")) {
                    Utils.showShortToast(this, "Downloading is running");
                } else if (status.equalsIgnoreCase("Successful")) {
                    Utils.showShortToast(this, "Downloading is successful,please check downloads/TorveVex folder");
                } else if (status.equalsIgnoreCase("Failed")) {
                    Utils.showShortToast(this, "Downloading is failed");
                } else {
                    Utils.showShortToast(this, "Please go back to and try again.");
                }
            }
        }
    }

    /**
     * Returns a word for the status of this screen's download, downloadId. Returns "None" when no
     * row comes back.
     */
    public String checkStatus(Context context) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED |
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL);

        // manager is set by the enqueue that made downloadId non-zero, which is the only path that
        // reaches this query.
        Cursor cursor = manager.query(query);

        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_SUCCESSFUL:
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Utils.printValue("AUTOMATION_DOWNLOAD", "PAUSED");
                            return "Paused";
                        case DownloadManager.STATUS_PENDING:
                            Utils.printValue("AUTOMATION_DOWNLOAD", "PENDING");
                            return "Pending";
                        case DownloadManager.STATUS_RUNNING:
                            Utils.printValue("AUTOMATION_DOWNLOAD", "RUNNING");
                            return "Running";
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Utils.printValue("AUTOMATION_DOWNLOAD", "SUCCESSFUL");
                            return "Successful";
                        case DownloadManager.STATUS_FAILED:
                            Utils.printValue("AUTOMATION_DOWNLOAD", "FAILED");
                            return "Failed";

                    }

            }
        }
        cursor.close();
        Utils.printValue("AUTOMATION_DOWNLOAD", "DEFAULT");
        return "None";
    }


    //Custom method to check download manager status and return true or false
    public boolean checkStatus(Context context, int statusCode) {
        boolean status = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(statusCode);
        Cursor c = manager.query(query);
        if (c.moveToFirst()) {
            c.close();
            status = true;
            Utils.printValue("DOWNLOAD_STATUS", String.valueOf(statusCode));
        } else {
            Utils.printValue("AUTOMATION_DOWNLOAD", "DEFAULT");
            status = false;
        }
        return status;
    }

    /**
     * Rebuilds link as the base URL followed by its URL-encoded remainder. For example, the base
     * plus "a b/c" becomes the base plus "a+b%2Fc". link must contain the base, or reading
     * urlParts[1] throws ArrayIndexOutOfBoundsException.
     */
    private String formURL() {
        String mainWebURL = "http://seller.example/";

        // split treats the base URL as a regular expression, and index 1 is the text after its
        // first match.
        String[] urlParts = link.trim().split(mainWebURL);
        Utils.printValue("FormlUrl", "- " + urlParts[1]);
        String linkUrl = "";
        try {
            // URLEncoder also encodes slashes, so any path under the base becomes a single encoded
            // segment.
            linkUrl = mainWebURL + URLEncoder.encode(urlParts[1], "UTF-8");
            Utils.printValue("linkUrl", "- " + linkUrl);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return linkUrl;
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permission checks exist only from API 23; on older versions the manifest grant
        // is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Utils.printValue("Permission", "Permission is granted");
                return true;
            } else {
                Utils.printValue("Permission", "Permission is revoked");
                // The request code 1 is not checked in onRequestPermissionsResult, which treats
                // any result as this request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Utils.printValue("Permission", "Permission is granted");
            return true;
        }
    }

    //Handle permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, and that case takes the
        // denial branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("Permission", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            callDownloadMethod();
        } else {
            // The rationale check is true after a plain denial and false when the user chose not
            // to be asked again, though both branches show the same settings message.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // user rejected the permission
                showAlert();
            } else {
                Utils.showShortToast(this, "Please on WRITE_EXTERNAL_STORAGE permission from settings");
            }
        }
    }

    //show alert
    private void showAlert() {
        Utils.showShortToast(this, "Please on WRITE_EXTERNAL_STORAGE permission from settings");
    }

    //downloading invoice from Api using download manager
    public long downloadByDownloadManager(String url, String outputFileName, String decription, String title) {
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(decription);
            request.setTitle(title);
            // The system notification stays visible while the download runs and after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner(); // if you want to be available from media scanner
            // Saves in Download/TorveVex, the folder that checkFileExists scans (DownloadManager
            // takes only a standard public directory here).
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TorveVex/" + outputFileName);

            Utils.printValue("MainActivity: ", "download folder>>>>" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            Utils.printValue("MainActivity: ", "picture folder>>>>" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());

            // Get download service and enqueue file
            manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is stored in downloadId by callDownloadMethod and marks that a
            // download has been started.
            return manager.enqueue(request);
        } catch (Exception E) {
            Utils.printValue("DOWNLOADED_INFO", "startDownload =" + E.getMessage());
            E.printStackTrace();
            Utils.showShortToast(this, "Downloading is failed");
        }
        return 0;
    }

    // checking file already exists in the folder or not
    private void getAllFilesList(File file, String file_name) {

        String[] list = file.list();

        for (int i = 0; i < list.length; i++) {

            if (list[i].contains(file_name)) {
                flag_file_exist = true;
                break;
            }
        }

    }// end list file

    /**
     * <p> checking folder already exists or not </p>
     *
     * @return true or false
     */
    private boolean checkFolderExistOrNot() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory, "/ShopNShopFiles");
        return folder.exists();
    }   //end checkFolderExistOrNot

    /**
     * The up arrow returns the same result as the back button, so the caller receives the position
     * either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent returnIntent = new Intent();
                returnIntent.putExtra("position", recycleItemPosition);
                // Result code 1003 and the "position" extra tell the calling screen which list
                // item this invoice belongs to.
                setResult(1003, returnIntent);
                finish();
                break;
        }
        // Returning true marks every menu item as handled, including ones other than home.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sets the result before finish so the caller receives the position when the user goes
        // back.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("position", recycleItemPosition);
        setResult(1003, returnIntent);
        finish();
    }
}
