/*
 * Shows a single app-wide loading dialog and removes it again, either on request or on its own
 * after ten seconds. showDialog keeps one instance in a static field. Creating that instance shows
 * it and starts a timer whose task posts message 0 to a handler that calls dismissDialog.
 * dismissDialog closes the shared dialog, cancels the shared timer and clears the field, so the
 * next showDialog builds a fresh one.
 */
package kr.dratatix.mcomaster.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import kr.dratatix.mcomaster.R;

public class ProgressDialog extends Dialog {
    private boolean progressFlag = false;
    private int progressDismiss = 0;
    private static Timer timer;
    private static ProgressDialog dialog = null;

    public ProgressDialog(Context context) {
        super(context, R.style.Dialog);
    }
    @SuppressWarnings("unused")
    public ProgressDialog(Context context, String title, String message, boolean isCancel){

        super(context,R.style.Dialog);
        progressFlag = true;
        this.setCancelable(isCancel);

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.getWindow().setGravity(Gravity.CENTER);

        this.show();

        ProgressCheck();

    }

    public static void showDialog(Context context, String title, String message, boolean isCancel) {
        Log.e( "testLog", "showDialog>>>>>>>>>>>>>>>>>>>>>>>>>dialog : " + dialog );
        // A second call while a dialog is up does nothing, so the first dialog's cancel setting
        // and timer stay in effect.
        if (dialog == null) {
            dialog = new ProgressDialog(context, title, message, isCancel);
        }
    }

    private void ProgressCheck(){

        timer = new Timer();
        /*
         * Progress가 무한대로 떠 있는 것을 방지해기 위해 10초 후에 Progress가
         * 	떠 있는 것을 제거해준다.
         */
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                try{
                    // The timer runs on its own thread, so it posts to mhandler, which handles the
                    // message on the thread that built the dialog; progressDismiss is 0, the value
                    // handleMessage checks.
                    mhandler.sendEmptyMessage(progressDismiss);
                } catch (Exception e) {
                    timer.cancel();
                    timer = null;

                    e.printStackTrace();
                }
            }
        };
        timer.schedule(timertask, 10000); //10Sec
    }

    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ProgressDialog.dismissDialog();
            }
        }
    };

    public static void dismissDialog() {
        // Guards repeated calls, such as the timer firing after a manual dismiss. A dialog the user
        // cancelled is still cleared here, with its timer.
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if dismiss threw, so a later showDialog can create a new dialog.
        dialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("DUER", "progressFlag = false;");
        progressFlag = false;
    }
}
