/*
 * Settings screen with three actions: close, open PasswordChangeActivity, and log out after
 * confirmation. Logging out stores N under AUTO and returns to MainActivity with CLEAR_TOP,
 * SINGLE_TOP and FinishSelf, the same hand-off PasswordChangeActivity uses after a successful
 * change.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.dratatix.mcomaster.util.Common;

public class SettingActivtiy extends Activity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingactivity);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_logout = (Button) findViewById(R.id.btn_logout);
        Button btn_close = (Button) findViewById(R.id.btn_close);
        Button btn_password_change = (Button) findViewById(R.id.btn_password_change);

        btn_logout.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_password_change.setOnClickListener(this);
    }


    /**
     * Applies hold and slide_out_top as the exit transition for every finish, including the close
     * button.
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
                // This screen stays beneath PasswordChangeActivity and is shown again when that
                // one finishes, unless its success flow clears it with CLEAR_TOP.
                startActivity(new Intent(this, PasswordChangeActivity.class));
                overridePendingTransition(R.anim.slide_in_top, R.anim.hold);
                break;
            case R.id.btn_logout:
                new AlertDialog.Builder(this)
                        .setTitle("로그아웃 하시겠습니까?")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // AUTO is already stored as N when MainActivity receives
                                // FinishSelf. CLEAR_TOP removes this screen and anything else
                                // above an existing MainActivity.
                                Common.Shared(SettingActivtiy.this,"AUTO","N");
                                Intent intent=new Intent(SettingActivtiy.this,MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("FinishSelf",true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_top, R.anim.hold);
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, and the settings screen stays
                                // open.
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

                break;
        }
    }
}
