/*
 * Login screen that collects a company code, user ID and password, then checks them against a
 * server before opening MainActivity. The two toggles, the text watchers and the login tasks share
 * flags and saved credentials through Common's key/value storage: IDSAVE, AUTO, ID, PW and
 * COMP_CD. When AUTO is saved as Y, onCreate refills the fields and posts a delayed handler
 * message, which starts LoginTask without the button's empty-field checks. LoginTask posts the
 * form with OkHttp on a background thread, parses the JSON reply on the UI thread, stores profile
 * fields and opens the main screen. A separate path compares a server version string with
 * Common.version and can download and launch an APK, while RegisterGcm stores the push token in
 * Common.pushRegId.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import kr.dratatix.mcomaster.util.Common;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

/**
 * Acts as its own click listener for the login button and its own checked-change listener for both
 * toggles.
 */
public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * tb_id mirrors the saved IDSAVE flag and tb_auto mirrors the saved AUTO flag;
     * onCheckedChanged keeps AUTO=Y from coexisting with IDSAVE=N.
     */
    ToggleButton tb_id, tb_auto;

    EditText et_id, et_pw, et_company;
    /**
     * Created only in DownloadTask.onPreExecute; writeFile uses it, so writeFile must not run
     * before a DownloadTask has started.
     */
    ProgressDialog mDialog;
    private LinearLayout lin;
    private InputMethodManager ipm;
    /**
     * Built on the thread that constructs the activity, so handleMessage runs on the UI thread and
     * may read the EditTexts; message what 0 is the delayed auto-login trigger.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String id = et_id.getText().toString().trim();
                String pw = et_pw.getText().toString().trim();
                String company = et_company.getText().toString().trim();
                System.out.println("===================== 1");
                // Unlike onClick, no empty-field checks run here, so an auto-login with a blank
                // saved field still goes to the server.
                new LoginTask().execute(company, id, pw);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);
        ipm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lin = (LinearLayout) findViewById(R.id.ll_login);
        lin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the layout still gets normal
                // touch handling after the keyboard is hidden.
                ipm.hideSoftInputFromWindow(lin.getWindowToken(), 0);
                return false;
            }
        });

        // Asks for both permissions together when either one is missing; 22 is the request code
        // passed back with the result. External storage is where DownloadTask writes the APK.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, 22);
        }

        et_id = (EditText) findViewById(R.id.et_id);
        et_pw = (EditText) findViewById(R.id.et_pw);
        et_company = (EditText) findViewById(R.id.et_company);
        // Prefills the company code that LoginTask saved under COMP_CD after the last successful
        // login.
        et_company.setText(Common.getShared(this, "COMP_CD"));
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        tb_id = (ToggleButton) findViewById(R.id.tb_id);
        tb_auto = (ToggleButton) findViewById(R.id.tb_auto);
        // The listeners are attached before the restore block below, so the setChecked calls there
        // run onCheckedChanged and rewrite the AUTO and IDSAVE flags.
        tb_id.setOnCheckedChangeListener(this);
        tb_auto.setOnCheckedChangeListener(this);
        et_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both checks write the same ID key, so the ID is saved on each edit when either
                // flag is Y. With both set, it is simply written twice.
                if (Common.getShared(LoginActivity.this, "IDSAVE").equals("Y")) {

                    Common.Shared(LoginActivity.this, "ID", s.toString());
                }
                if (Common.getShared(LoginActivity.this, "AUTO").equals("Y")) {

                    Common.Shared(LoginActivity.this, "ID", s.toString());
                }

            }
        });

        et_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password is saved while typing only when auto-login is on; LoginTask clears
                // PW after a successful login otherwise.
                if (Common.getShared(LoginActivity.this, "AUTO").equals("Y")) {
                    Common.Shared(LoginActivity.this, "PW", s.toString());
                }

            }
        });
        // Starts the asynchronous token fetch; the result arrives later in the listener inside
        // RegisterGcm.
        RegisterGcm();
        // Restoring with AUTO=Y also turns on tb_id. Setting et_id and et_pw text fires the
        // watchers above, which write the same values back.
        if (Common.getShared(this, "AUTO").equals("Y")) {
            tb_id.setChecked(true);// 자동로그인체크박스 세팅
            tb_auto.setChecked(true);// 자동로그인체크박스 세팅
            et_id.setText(Common.getShared(this, "ID"));
            et_pw.setText(Common.getShared(this, "PW"));
            // The 500 ms delay lets onCreate finish and the screen show before mHandler starts
            // LoginTask with the restored fields.
            mHandler.sendEmptyMessageDelayed(0, 500);
        } else if (Common.getShared(this, "IDSAVE").equals("Y")) {
            tb_id.setChecked(true);

            et_id.setText(Common.getShared(this, "ID"));

        } else {
            tb_id.setChecked(false);
            tb_auto.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:// 로그인 버튼 클릭
                String id = et_id.getText().toString().trim();
                String pw = et_pw.getText().toString().trim();
                String company = et_company.getText().toString().trim();
                // The fields are checked in the order ID, company code, then password. Only the
                // first empty one is reported in a dialog, and no request is sent.
                if (id.trim().equals("")) {
                    showMsg("아이디를 입력해주세요.");
                    return;
                }
                if (company.trim().equals("")) {
                    showMsg("회사 코드를 입력해주세요.");
                    return;
                }
                if (pw.trim().equals("")) {
                    showMsg("비밀번호를 입력해주세요.");
                    return;
                }

                new LoginTask().execute(company, id, pw);
                break;


        }

    }

    /**
     * A null listener on the neutral button means a tap only dismisses the dialog.
     */
    public void showMsg(String msg) {// 다이어 로그로 메세지표시

        new AlertDialog.Builder(this).setTitle("알림").setMessage(msg).setNeutralButton("확인", null).show();
    }


    /**
     * Saves toggle state as "Y"/"N" strings. Turning auto-login on forces ID saving on, and
     * tb_id.setChecked(true) calls this method again for the tb_id case.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tb_auto:
                if (isChecked) {
                    Common.Shared(this, "AUTO", "Y");
                    Common.Shared(this, "IDSAVE", "Y");
                    tb_id.setChecked(true);
                } else {
                    Common.Shared(this, "AUTO", "N");
                }
                break;
            case R.id.tb_id:
                if (isChecked) {
                    System.out.println(">>>>isChecked  Y");
                    Common.Shared(this, "IDSAVE", "Y");
                } else {
                    // ID saving can only be turned off while AUTO is not Y. Otherwise a toast is
                    // shown and the toggle is rechecked, which calls this method again and
                    // rewrites IDSAVE=Y.
                    if (!Common.getShared(this, "AUTO").equals("Y")) {
                        System.out.println(">>>>isChecked  N");
                        Common.Shared(this, "IDSAVE", "N");
                    } else {
                        Toast.makeText(this, "자동로그인이 설정되어 있습니다.", Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(true);
                    }
                }
                break;
        }

    }


    /**
     * Reads the whole response body as UTF-8 and compares it with Common.version. A different,
     * non-empty value makes the user confirm a download; an empty or equal value repeats
     * onCreate's token fetch and auto-login restore. For example, a body of "2" with
     * Common.version "1" shows the dialog.
     */
    private void checkVersion(HttpEntity entity)
            throws IllegalStateException, IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
        String total = "";
        String line;
        while ((line = r.readLine()) != null) {
            // Lines are joined with no separator, so a body such as "1.0\n" compares as "1.0".
            total += line;
        }
        if (!(total.equals(Common.version)) && !(total.equals(""))) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("새로운 버전으로  다운로드 합니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new DownloadTask().execute();

                }

            }).setCancelable(false).create().show();
        } else {
            RegisterGcm();
            if (Common.getShared(this, "AUTO").equals("Y")) {
                tb_id.setChecked(true);// 자동로그인체크박스 세팅
                tb_auto.setChecked(true);// 자동로그인체크박스 세팅
                et_id.setText(Common.getShared(this, "ID"));
                et_pw.setText(Common.getShared(this, "PW"));
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }

    }

    /**
     * Sends a GET to params[0] with a 10-second connection timeout, then hands the response to
     * checkVersion on the UI thread only if the status is 200.
     */
    private class RetriveTweetTask extends AsyncTask<String, Void, HttpResponse> {

        @Override
        protected HttpResponse doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout
            HttpResponse response = null;
            HttpGet getRequest = new HttpGet(params[0]);
            try {
                response = client.execute(getRequest);

            } catch (ClientProtocolException cpe) {

                cpe.printStackTrace();
            } catch (IOException ioe) {

            }

            // If execute failed, response is still null; the exception from reading its status is
            // caught here and null is returned.
            try {
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

                    return null;
                }
            } catch (Exception e) {
            }


            return response;
        }

        @Override
        protected void onPostExecute(HttpResponse response) {
            super.onPostExecute(response);


            // A null response means failure or a non-200 status; in that case there is no version
            // check and no auto-login from this path.
            if (response != null)
                try {
                    checkVersion(response.getEntity());

                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }



        }

    }

    /**
     * Login through the phos ParameterList client instead of HTTP form posting. It sends company,
     * ID and password as command parameters "1" to "3" and reports each failure message through
     * publishProgress, so it shows as a dialog on the UI thread.
     */
    private class LoginTask_bak extends AsyncTask<String, String, Boolean> {
        boolean result = false;

        @Override
        protected void onPreExecute() {
            System.out.println("===================== 2");
            Common.showDialog(LoginActivity.this, "");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            System.out.println("===================== 3");
            ParameterList in_param = new ParameterList();
            in_param.addCommandParameter("1", params[0]);
            in_param.addCommandParameter("2", params[1]);
            in_param.addCommandParameter("3", params[2]);
            try {

                // The company code is passed again as the last argument to execute.
                ParameterList rtnParam = Common.getInstance().mc_main.execute(50, "MOBILE-MAIN_0005", in_param, params[0]);

                if (rtnParam == null) {
                    throw new Exception("접속정보가 올바르지 않습니다.");
                }
                Table tbl = rtnParam.getTable("RESULT");
                // A missing RESULT table throws nothing, so result stays false and no message is
                // shown.
                if (tbl != null) {
                    if (!(tbl.getNumRow() > 0)) {
                        throw new Exception("접속정보가 올바르지 않습니다.");
                    }
                    try {
                        Row successRow = tbl.getRow(0);
                        System.out.println("===================== 4");
                        if (successRow.getValue("USE_YN").equals("N")) {
                            throw new Exception("사용 권한이 없습니다.");
                        }
                        if (successRow.getValue("GRADE").equals("D")) {
                            throw new Exception("접속 권한이 없습니다.");
                        }
                        System.out.println("===================== 5");
                        Common.Shared(LoginActivity.this, "COMP_CD", successRow.getValue("COMP_CD"));
                        Common.Shared(LoginActivity.this, "MEMBER_ID", successRow.getValue("MEMBER_ID"));
                        Common.Shared(LoginActivity.this, "HANDPHONE", successRow.getValue("HANDPHONE"));
                        Common.Shared(LoginActivity.this, "GRADE", successRow.getValue("GRADE"));
                        Common.Shared(LoginActivity.this, "BRANCH_CD", successRow.getValue("BRANCH_CD"));
                        Common.Shared(LoginActivity.this, "CONTROL_TYPE", successRow.getValue("CONTROL_TYPE"));
                        result = true;
                        System.out.println("===================== 6");
                    } catch (Exception e) {
                        // Wrapping with toString prefixes the class name, so the user sees
                        // "java.lang.Exception: " followed by the original text.
                        throw new Exception(e.toString());
                    }
                }


            } catch (Exception e) {
                publishProgress(e.getMessage());

            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            System.out.println("===================== 7");
            Common.dismissDialog();
            if (result) {
                System.out.println("===================== 8");
                try {
                    System.out.println("===================== 9");
                    // The ID and PW keys are set from the flags. With IDSAVE=Y and AUTO=N, the ID
                    // is kept and PW is cleared. With AUTO=Y, both are kept. With neither flag,
                    // both are cleared.
                    if (Common.getShared(LoginActivity.this, "IDSAVE").equals("Y")) {
                        Common.Shared(LoginActivity.this, "ID", et_id.getText().toString().trim());
                    } else {
                        Common.Shared(LoginActivity.this, "ID", "");
                    }
                    if (Common.getShared(LoginActivity.this, "AUTO").equals("Y")) {
                        Common.Shared(LoginActivity.this, "ID", et_id.getText().toString().trim());
                        Common.Shared(LoginActivity.this, "PW", et_pw.getText().toString().trim());
                    } else {
                        if (Common.getShared(LoginActivity.this, "IDSAVE").equals("N")) {
                            Common.Shared(LoginActivity.this, "ID", "");
                        }
                        Common.Shared(LoginActivity.this, "PW", "");
                    }
                    System.out.println("===================== 10");
                    // Dividing by 1048576 (2^20) gives whole megabytes with integer truncation;
                    // for example, 52,428,800 bytes logs as 50MB.
                    Log.d("TAG", "TOTAL MEMORY : " + Runtime.getRuntime().totalMemory() / 1048576 + "MB");
                    Log.d("TAG", "MAX MEMORY : " + Runtime.getRuntime().maxMemory() / 1048576 + "MB");
                    Log.d("TAG", "FREE MEMORY : " + Runtime.getRuntime().freeMemory() / 1048576 + "MB");
                    Log.d("TAG", "ALLOCATION MEMORY : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB");
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                    startActivity(intent);
                    // finish removes this screen, so Back from MainActivity does not return to the
                    // login form.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showMsg(values[0]);

        }
    }

    /**
     * Current login path. It posts the credentials as a form to Common.urlLogin, returns the raw
     * body text and decides success in onPostExecute from the JSON fields.
     */
    private class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            System.out.println("===================== 2");
            Common.showDialog(LoginActivity.this, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // On any failure the result stays ""; onPostExecute then fails to parse it, and the
            // exception is only logged after the dialog is dismissed.
            String result = "";
            try {
                // The field order matches the execute arguments: company, ID, password.
                FormBody formBody = new FormBody.Builder()
                        .add("compCD", params[0])
                        .add("memberID", params[1])
                        .add("memberPW", params[2])
                        .build();
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .addHeader("Authorization", "TEST AUTH")
                        .post(formBody)
                        .url(Common.urlLogin)
                        .build();

                // A blocking call, run only because doInBackground is off the UI thread; string()
                // reads the whole body into memory.
                result = httpClient.newCall(request).execute().body().string();
                Log.e(">>>","result"+result);

            } catch (Exception e) {
                // Routed to onProgressUpdate, so the error dialog appears on the UI thread while
                // doInBackground returns "".
                publishProgress(e.getMessage());

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Common.dismissDialog();

            try {
                JSONObject json = new JSONObject(result);
                // optBoolean gives false when "res" is missing or not a boolean, so such a reply
                // counts as a failure. The server's msg is toasted, and the thrown exception only
                // reaches the log.
                if (json.optBoolean("res") == false) {
                    Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    throw new Exception(json.getString("msg"));

                } else {
                    // A rejected account (useYN N or grade D) is only logged; no toast or dialog
                    // tells the user.
                    if (json.getString("useYN").equals("N")) {
                        throw new Exception("사용 권한이 없습니다.");
                    }
                    if (json.getString("grade").equals("D")) {
                        throw new Exception("접속 권한이 없습니다.");
                    }
                    // COMP_CD saved here is what onCreate prefills into the company field next
                    // time.
                    Common.Shared(LoginActivity.this, "COMP_CD", json.getString("company"));
                    Common.Shared(LoginActivity.this, "MEMBER_ID", json.getString("memberID"));
                    Common.Shared(LoginActivity.this, "HANDPHONE", json.getString("handPhone"));
                    Common.Shared(LoginActivity.this, "GRADE", json.getString("grade"));
                    Common.Shared(LoginActivity.this, "BRANCH_CD", json.getString("branchCD"));
                    Common.Shared(LoginActivity.this, "CONTROL_TYPE", json.getString("controlType"));

                    // Same flag-based ID/PW handling as in LoginTask_bak.onPostExecute: the ID is
                    // kept when IDSAVE or AUTO is Y, and PW only when AUTO is Y.
                    if (Common.getShared(LoginActivity.this, "IDSAVE").equals("Y")) {
                        Common.Shared(LoginActivity.this, "ID", et_id.getText().toString().trim());
                    } else {
                        Common.Shared(LoginActivity.this, "ID", "");
                    }
                    if (Common.getShared(LoginActivity.this, "AUTO").equals("Y")) {
                        Common.Shared(LoginActivity.this, "ID", et_id.getText().toString().trim());
                        Common.Shared(LoginActivity.this, "PW", et_pw.getText().toString().trim());
                    } else {
                        if (Common.getShared(LoginActivity.this, "IDSAVE").equals("N")) {
                            Common.Shared(LoginActivity.this, "ID", "");
                        }
                        Common.Shared(LoginActivity.this, "PW", "");
                    }
                    Log.d("TAG", "TOTAL MEMORY : " + Runtime.getRuntime().totalMemory() / 1048576 + "MB");
                    Log.d("TAG", "MAX MEMORY : " + Runtime.getRuntime().maxMemory() / 1048576 + "MB");
                    Log.d("TAG", "FREE MEMORY : " + Runtime.getRuntime().freeMemory() / 1048576 + "MB");
                    Log.d("TAG", "ALLOCATION MEMORY : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB");
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                    startActivity(intent);
                    finish();
                }


            } catch (Exception e) {
                Log.e("Login", "e :" + e.getMessage());
                e.printStackTrace();

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showMsg(values[0]);

        }
    }

    /**
     * Fetches the Firebase instance ID token asynchronously and stores it in Common.pushRegId when
     * the task succeeds. On failure it only logs, and pushRegId is left unchanged.
     */
    private void RegisterGcm() {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("mco", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Common.pushRegId = token;
                        Log.e(">>>>mco", "pushRegId" + token);
                    }
                });
    }

    /**
     * Copies is to os in chunks and advances mDialog by the bytes written. A separate connection
     * to strUrl is opened only to read the content length for the progress maximum. Any
     * IOException is printed and rethrown to the caller.
     */
    public void writeFile(InputStream is, OutputStream os, String strUrl) throws IOException {
        int total = 0;
        int count = 0;
        try {
            URL url = new URL(strUrl);
            url.openConnection();
            int lengthOfFile = url.openConnection().getContentLength();
            count = is.available();
            // available() may return 0 before data arrives; in that case a 1024-byte buffer is
            // used.
            count = count > 0 ? count : 1024;
            byte[] buffer = new byte[count];
            int length = 0;
            mDialog.setMax(lengthOfFile);
            while ((length = is.read(buffer)) != -1) {
                total += length;
                mDialog.setProgress(total);
                os.write(buffer, 0, length);
            }
            // Sets the bar to full at the end, even when the byte count and the reported length
            // differ.
            mDialog.setProgress(lengthOfFile);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Downloads Common.urlinstallUpdate + Common.apkProgram to the root of external storage behind
     * a non-cancelable horizontal progress dialog. If that succeeds, it opens the file with the
     * package installer intent.
     */
    private class DownloadTask extends AsyncTask<String, String, Boolean> {
        Boolean downloaded = false;

        @Override
        protected void onPreExecute() {

            mDialog = new ProgressDialog(LoginActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setTitle("다운로드중....");
            mDialog.setMessage("잠시만 기다려 주시기 바랍니다.");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(false);
            mDialog.setProgress(0);
            mDialog.setMax(1);
            mDialog.setSecondaryProgress(0);
            mDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {

            File dir = null;
            File updateFile = null;
            String DownLoadPath = null;
            // The download goes to the top of external storage, which needs the
            // WRITE_EXTERNAL_STORAGE permission asked for in onCreate.
            DownLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            dir = new File(DownLoadPath);
            if (!dir.exists())
                dir.mkdirs();

            updateFile = new File(DownLoadPath + Common.apkProgram);
            InputStream in = null;
            OutputStream out = null;
            try {

                // Any earlier copy is removed first, so FileOutputStream writes a fresh file.
                if (updateFile.exists())
                    updateFile.delete();
                in = new URL(Common.urlinstallUpdate + Common.apkProgram).openStream();
                out = new FileOutputStream(updateFile);
                writeFile(in, out, Common.urlinstallUpdate + Common.apkProgram);
                out.close();
                downloaded = true;
            } catch (Exception e) {
                System.out.println(">>>>>>>e" + e.getMessage());
                downloaded = false;
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                }
            }


            return downloaded;
        }

        @Override
        protected void onProgressUpdate(String... progress) {


        }

        @Override
        protected void onPostExecute(Boolean result) {

            mDialog.dismiss();
            if (!result)
                return;
            File apkFile = null;
            String DownLoadPath = null;
            // The path is rebuilt the same way as in doInBackground and must stay identical, or
            // the installer is pointed at a different file.
            DownLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

            apkFile = new File(DownLoadPath + Common.apkProgram);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The APK MIME type makes the system offer the package installer for the downloaded
            // file.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
