/*
 * Startup screen that chains background tasks before sending the user on to the next screen. It
 * first loads XML data, then checks a remote version file, then either offers an update or
 * continues to login routing. onCreate resets the message counters and records in isLogin whether
 * a saved login exists, and that flag later decides the route. If the user accepts an update, the
 * package is downloaded with a progress dialog, its signatures and package name are checked
 * against this app, and it is handed to the installer. Declining the update, a failed check or a
 * failed download all fall back to login(), which either re-authenticates with stored credentials
 * or opens the login screen after a one-second delay.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.MsgCountTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DXWXmlNode;
import com.syvaria.ying.xml.DXWXmlParser;
import com.syvaria.ying.xml.DYJXmlData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Suppresses the lint warning for mDialogHandler, an anonymous Handler subclass that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SyvaRiaInitActivity extends SyvaRiaBaseActivity {
    /**
     * Set once in onCreate from the stored login state. login() reads it to choose between
     * automatic re-login and the login screen.
     */
    private boolean isLogin = false;
    /**
     * Created only when the user accepts the update. downloadApk's progress and completion
     * callbacks both use it, so they rely on it having been shown first.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_init);
        // Index 0 of the stored login data is the account key whose counters are reset. When there
        // is no login data, only the place counter is reset.
        String[] userinfo = DyjBussinessLogic.getInstance().getLoginData(getApplicationContext());
        if(userinfo != null){
            MsgCountTools.resetCount(getApplicationContext(), userinfo[0]);
        }
        MsgCountTools.resetPlace(getApplicationContext());
        isLogin = DyjBussinessLogic.getInstance().isLogined(getApplicationContext());
        // Starts the asynchronous chain. onCreate returns before any navigation happens.
        initXmlData();
    }

    /**
     * Downloads version.xml into the Android folder on external storage and compares it with the
     * installed version. The task returns -1 on download failure, 0 when the download succeeds and
     * nothing is newer, and 1 when a newer version exists. For example, a remote versioncode of
     * "12" against an installed 10 gives 1. An exception after a successful download, such as a
     * non-numeric versioncode, leaves the result at 0, so startup still proceeds to login.
     */
    private void downloadFile() {
        AsyncTask<Void, Void, Integer> versionTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
               int resultCode = -1;
                try {
                    String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "Android";
                    resultCode = NetTool.downloadFile("http://www.vendor.example:80/app/Android/ver/version.xml", dir, "version.xml");
                    if(resultCode == 0){
                        // Rebuilds the path from the same directory and file name that were passed
                        // to NetTool.downloadFile.
                        FileInputStream is = new FileInputStream(new File(dir + "/version.xml"));
                        DXWXmlParser dxwp = new DXWXmlParser(new String[]{"versioncode"});
                        List<DXWXmlNode> nodes = dxwp.parse(is);
                        is.close();
                        // Every versioncode node is checked, and any single newer value is enough
                        // to set the result to 1.
                        for(DXWXmlNode node : nodes){
                            String vercode = node.getContent();
                            if(Integer.parseInt(vercode) > getVerCode()){
                                resultCode = 1;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return resultCode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Both -1 and 0 go to login(), so a failed version check never blocks startup.
                if(result == 1){
                    //发送更新提示窗口
                    Message msg = new Message();
                    // The handler does not read the message contents. Its arrival alone triggers
                    // the update dialog.
                    mDialogHandler.sendMessage(msg);
                }else {
                    login();
                }
            }
        };
        versionTask.execute();
    }

    /**
     * DYJXmlData.getInstance runs on a worker thread and its return value is discarded. Only its
     * completion matters: onPostExecute starts the version check, so the check never begins before
     * this call returns.
     */
    private void initXmlData(){
        AsyncTask<Void,Void,Void> xmlTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DYJXmlData.getInstance(getApplicationContext());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                downloadFile();
            }
        };
        xmlTask.execute();
    }

    /**
     * Logs in again with the stored credentials; it is called only from login() when isLogin is
     * true. A result of 1 with status 1 saves the account with flag "1" and opens the main screen.
     * A result of 1 with any other status opens the auth screen with the user's mobile. Any other
     * result saves null credentials with flag "0" and opens the login screen. Every branch waits
     * 1000 ms before navigating and then calls close().
     */
    private void executeLogin() {
        AsyncTask<Void,Void, Integer> loginTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                String[] userinfo = DyjBussinessLogic.getInstance().getLoginData(getApplicationContext());
                return DyjBussinessLogic.getInstance().login(userinfo[0],userinfo[1]);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(result == 1){
                    final UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
                    if(bean.getStatus() == 1){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String[] userinfo = DyjBussinessLogic.getInstance().getLoginData(getApplicationContext());
                                DyjBussinessLogic.getInstance().persistentAccount(getApplicationContext(), userinfo[0], userinfo[1],"1");
                                startIntent(SyvaRiaInitActivity.this, SyvaRiaActivity.class);
                                close();
                            }
                        }, 1000);
                    }else{
                        // Copied into a final local so the delayed Runnable can pass it under the
                        // AUTH_MOBILE extra.
                        final String smobile = bean.getMobile();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startIntent(SyvaRiaInitActivity.this, SyvaRiaAuthActivity.class, "AUTH_MOBILE",smobile);
                                close();
                            }
                        },1000);
                    }
                }else{
                    DyjBussinessLogic.getInstance().persistentAccount(getApplicationContext(),null, null,"0");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startIntent(SyvaRiaInitActivity.this, SyvaRiaLoginActivity.class);
                            close();
                        }
                    }, 1000);
                }
            }
        };
        loginTask.execute();
    }

    //获得当前 verCode
    private int getVerCode() {
        int appVersionCode = 1;
        //1.获得包管理器
        PackageManager manager = getPackageManager();
        try {
            //2. 获得包的基本信息
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * Created during construction on the UI thread, so its messages are handled on the main
     * thread. It builds a two-button dialog. Confirm shows a horizontal progress dialog and then
     * starts downloadApk; cancel continues to login().
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Dialog alertDialog = new AlertDialog.Builder(SyvaRiaInitActivity.this).
            setTitle("有新的版本").
            setMessage("是否要更新新的版本？").
            setIcon(R.drawable.ic_launcher).
            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    progressDialog = new ProgressDialog(SyvaRiaInitActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.show();
                    downloadApk();
                }
            }).
            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    login();
                }
            }).create();
            alertDialog.show();
        }
    };

    /**
     * Streams the package over HTTP GET in 256-byte chunks to DyjBussinessLogic.SD_CARD_APK and
     * publishes the percent written. The result is 0 only when the response is HTTP 200 and
     * isSignedLikeThisApp accepts the file. Otherwise it is -1, including when an IOException
     * occurs.
     */
    private void downloadApk() {
        AsyncTask<Void,Integer,Integer> downloadTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int result = -1;
                try {
                    URL url = new URL("http://www.vendor.example:80/app/Android/SyvaRiaV3.apk");
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(9000);
                    conn.connect();
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        // getContentLength returns -1 when the server sends no length, and in that
                        // case nothing is written here. The length is also the denominator for the
                        // progress percentage.
                        int length = conn.getContentLength();
                        if(length >= 0){
                            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android");
                            if(!dir.exists()){
                                // mkdir creates only this single Android folder, not missing
                                // parent folders.
                                dir.mkdir();
                            }
                            File file = new File(DyjBussinessLogic.SD_CARD_APK);
                            file.createNewFile();
                            FileOutputStream output = new FileOutputStream(file);
                            InputStream is = conn.getInputStream();
                            byte[] temp = new byte[256];
                            int readLen = 0;
                            int destPos = 0;
                            while((readLen = is.read(temp)) != -1){
                                destPos += readLen;
                                output.write(temp,0,readLen);
                                // The percentage is truncated to an int. For example, with a
                                // length of 1000, two 256-byte reads give destPos 512, so 51.2
                                // becomes 51.
                                publishProgress((int) ((destPos / (float)length) * 100));
                            }
                            output.flush();
                            if(output != null){
                                output.close();
                            }
                        }
                        // The installer is offered only when the archive's package name and
                        // signatures match this app's.
                        if(isSignedLikeThisApp(DyjBussinessLogic.SD_CARD_APK)){
                            result = 0;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The progress dialog is dismissed on both outcomes.
                progressDialog.dismiss();
                if(result == 0){
                    Intent intent = new Intent();
                    // ACTION_VIEW with the package-archive MIME type hands the file to the system
                    // installer. This branch calls neither login() nor close(), so this screen
                    // stays open.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(DyjBussinessLogic.SD_CARD_APK)), "application/vnd.android.package-archive");
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(),"安装的时候出错!", Toast.LENGTH_SHORT).show();
                    login();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is a percentage from 0 to 100, which matches the ProgressDialog's
                // default maximum of 100.
                progressDialog.setProgress(values[0]);
            }
        };
        downloadTask.execute();
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has a signature array equal element by element, in the same order,
     * to the installed app's. A parse failure or a failed lookup returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)){
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With a saved login it re-authenticates through executeLogin. Otherwise it waits 1000 ms on
     * the inherited mHandler, then opens the login screen and closes this one.
     */
    private void login(){
        if(isLogin){
            executeLogin();
        }else{
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startIntent(SyvaRiaInitActivity.this, SyvaRiaLoginActivity.class);
                    close();
                }
            }, 1000);
        }
    }
}
