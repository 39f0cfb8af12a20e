/*
 * Shows a pushed message as a dialog-style screen, even over the lock screen, with text and an
 * image named in the launching intent's extras. MyFirebaseMessagingService starts it with PUSHMSG
 * and IMG_SRC, and the OK button closes it, first opening LoginActivity when MainActivity.AppOn is
 * false.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.dratatix.mcomaster.util.Common;
import kr.dratatix.mcomaster.util.ImageDownloader;

public class MessageDialog extends Activity implements View.OnClickListener {
    LocationManager locManager = null;
    ImageView iv_imag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the screen appear over the keyguard, dismiss it and wake the display, so
        // an incoming push is seen without unlocking.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messagedialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (getIntent().getExtras() != null) {
            TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
            tv_msg.setText(getIntent().getStringExtra("PUSHMSG"));

            iv_imag = (ImageView) findViewById(R.id.iv_img);

            ImageDownloader downloader = new ImageDownloader();
            // The image URL is Common.urlPushImage with IMG_SRC appended as-is, and the download
            // fills iv_imag.
            downloader.download(Common.urlPushImage + getIntent().getStringExtra("IMG_SRC"),
                    iv_imag);

        }

        Button btn_ok=(Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Login is opened by class name with SINGLE_TOP only when AppOn is false, and this
                // dialog finishes in both cases.
                if (!MainActivity.AppOn){
                    Intent intent=new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClassName("kr.dratatix.mcomaster", "kr.dratatix.mcomaster.LoginActivity");
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}
