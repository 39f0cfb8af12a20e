/*
 * Lets a member change their password. Three fields are checked on the UI thread, then ChangeTask
 * posts the current and new password, with company code and member ID from shared preferences, to
 * Common.urlPwChange. A JSON reply with res true leads, after the user confirms, back to
 * MainActivity with N stored under AUTO; otherwise the reply's msg is toasted. The progress dialog
 * shown before the task is dismissed in onProgressUpdate or onPostExecute.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.dratatix.mcomaster.util.Common;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PasswordChangeActivity extends Activity implements View.OnClickListener {
	private InputMethodManager ipm;
	private LinearLayout lin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordchangeactivity);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ipm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		lin = (LinearLayout)findViewById(R.id.ll_password);

		// Touching the layout background hides the soft keyboard. Returning false leaves the touch
		// unconsumed so other handling still runs.
		lin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ipm.hideSoftInputFromWindow(lin.getWindowToken(), 0);
				return false;
			}
		});


		Button btn_change = (Button) findViewById(R.id.btn_password_change);
        Button btn_close = (Button) findViewById(R.id.btn_close);

        btn_close.setOnClickListener(this);
        btn_change.setOnClickListener(this);
	}

	/**
	 * Every call to finish, including the close button, gets the hold and slide_out_top exit
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
	}

	@Override
	public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_password_change:
                EditText et_pw = (EditText) findViewById(R.id.et_pw);
                EditText et_new_pw1 = (EditText) findViewById(R.id.et_new_pw1);
                EditText et_new_pw2 = (EditText) findViewById(R.id.et_new_pw2);

                // Values are trimmed, so a field of only spaces counts as empty, and "pw1 " and
                // "pw1" compare equal below.
                String Tx_pw = et_pw.getText().toString().trim();
                String Tx_new_pw1 = et_new_pw1.getText().toString().trim();
                String Tx_new_pw2 = et_new_pw2.getText().toString().trim();

                    // Checks stop at the first failure in this order: current, new, confirmation,
                    // then match, each with its own toast.
                    if (Tx_pw.equals("")) {
                        Toast.makeText(PasswordChangeActivity.this, "현재 비밀번호가 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    } else if (Tx_new_pw1.equals("")) {
                        Toast.makeText(PasswordChangeActivity.this, "새 비밀번호가 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    } else if (Tx_new_pw2.equals("")) {
                        Toast.makeText(PasswordChangeActivity.this, "비밀번호 확인이 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!Tx_new_pw1.equals(Tx_new_pw2)) {
                            Toast.makeText(PasswordChangeActivity.this, "변경할 비밀번호가 동일하지 않습니다. ", Toast.LENGTH_SHORT).show();
                        } else {

                            // The progress dialog goes up before the task starts. The task
                            // dismisses it in every outcome.
                            Common.showDialog(PasswordChangeActivity.this,"");
                            // args[0] is the current password and args[1] the new one, and
                            // doInBackground reads them by these positions.
                            new ChangeTask().execute(new String[]{Tx_pw, Tx_new_pw1});
                        }
                    }
                break;
        }


	}



	public void showMsg(String msg) {
		new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage(msg)
				.setNeutralButton("확인", null)
				.show();
	}


    private class ChangeTask extends AsyncTask<String,String,String> {
        boolean result = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the POST synchronously on the worker thread and returns the raw body. On any
         * exception it reports the message through publishProgress and returns the empty string.
         */
        @Override
        protected String doInBackground(String... args) {

            String res = "";
			try {
				RequestBody requestBody = new FormBody.Builder()
						.add("compCD",Common.getShared(PasswordChangeActivity.this,"COMP_CD"))
						.add("memberID",Common.getShared(PasswordChangeActivity.this,"MEMBER_ID"))
						.add("memberPW",args[0])
						.add("changePW",args[1])
						.build();

				res = new OkHttpClient().newCall(new Request.Builder()
						.addHeader("Authorization", "TEST AUTH")
						.post(requestBody)
						.url(Common.urlPwChange)
						.build()).execute().body().string();
				Log.e(">>>","result"+res);
			} catch (Exception e) {
				publishProgress(e.getMessage());
			}
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            Common.dismissDialog();
            try {
                // An empty res, as after a failed request, makes the JSONObject constructor throw.
                // The catch then shows nothing more, since onProgressUpdate already showed the
                // error.
                JSONObject json = new JSONObject(res);
                // optBoolean gives false when res is absent, so such replies fall to the msg
                // branch.
                if (json.optBoolean("res")==true){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(PasswordChangeActivity.this)
                            .setTitle("알림")
                            .setMessage("비밀번호 변경이 완료되어 로그인화면으로 이동합니다.")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // N is stored under AUTO first. CLEAR_TOP with SINGLE_TOP
                                    // reuses an existing MainActivity and removes the activities
                                    // above it, and FinishSelf is passed for it to read.
                                    Common.Shared(PasswordChangeActivity.this,"AUTO","N");
                                    Intent intent=new Intent(PasswordChangeActivity.this,MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("FinishSelf",true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_top, R.anim.hold);
                                }
                            });
                    dialog.create().show();
                }else{
                    // getString throws when msg is absent. The catch then shows the generic
                    // failure alert because res is non-empty.
                    Toast.makeText(PasswordChangeActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                Log.e("Login", "e :" + e.getMessage());
                e.printStackTrace();
                if (res.length() > 0)
                    showMsg("비밀번호 변경 결과를 확인할 수 없습니다.");
            }
            super.onPostExecute(res);
        }


        /**
         * Fires only from the catch in doInBackground, so the dialog is dismissed here before the
         * alert, and onPostExecute dismisses it again afterwards.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            Common.dismissDialog();
            showMsg(values[0]);
        }
    }
}
