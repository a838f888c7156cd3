/*
 * Gates entry to MainActivity on five runtime permissions. onResume checks them each time the
 * screen returns to the foreground. It forwards straight to MainActivity below Android 6.0 or when
 * all five are held; otherwise it shows the image, whose click starts a combined request through
 * RxPermissions. The result either enters MainActivity, asks again, or opens a dialog offering to
 * quit or open the app's settings page, and onResume re-checks on the way back.
 */
package com.lanbevex.hml;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nuplay.shina.google.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class StartActivity extends AppCompatActivity {
    private ImageView imageView;
    private Context mcontxt;

    /**
     * Checked by onResume through checkpermisson; RequestPerMission lists the same five
     * permissions separately, so both places must change together.
     */
    private String [] requirePermissions={Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //动态申请权限
    private RxPermissions rxPermissions;
    /**
     * Holds the latest dialog from ShowDilog so onDestroy can dismiss it.
     */
    private AlertDialog permissionDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_content);
        mcontxt=this;
        // Created in onCreate, before any click on the image can reach RequestPerMission.
        rxPermissions=new RxPermissions(this);
        imageView=findViewById(R.id.start_permisson);
        MainActivity.Print("手机当前的版本:"+Build.VERSION.SDK_INT);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            MainActivity.Print("点击了图片开始请求授权");
            RequestPerMission();


            }
        });

    }
    //当应用回到前台的时候
    @Override
    protected void onResume() {
        super.onResume();
        //判断权限是否授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            MainActivity.Print("版本低于6.0 直接进入游戏");
            Intent mainpage=new Intent(this,MainActivity.class);
            startActivity(mainpage);
            // Finishing keeps this screen out of the back stack, so Back from MainActivity does
            // not return here.
            finish();
        } else {
            // checkSelfPermission exists from API 23, which is why this call sits in the branch
            // where SDK_INT is at least M.
            if(checkpermisson(requirePermissions)==0){
                MainActivity.Print("检查已经全部授权 直接进入游戏");
                Intent mainpage=new Intent(this,MainActivity.class);
                startActivity(mainpage);
                finish();
            }
            else
            {
                //没有权限直接让图片按钮可以点击

            imageView.setVisibility(View.VISIBLE);
            }
        }


    }

    // The dialog may still show when the activity finishes (quit, or all granted in settings).
    @Override
    protected void onDestroy() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    //弹出窗口退出游戏or设置界面
   public  void ShowDilog(){
       AlertDialog.Builder permission=new AlertDialog.Builder(StartActivity.this);

       View dialog_layout=View.inflate(mcontxt,R.layout.perssion_dialog,null);

       Button gamefinsh=dialog_layout.findViewById(R.id.gamefinsh);
       Button gamesetting=dialog_layout.findViewById(R.id.gamesetting);

       gamefinsh.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               MainActivity.Print("结束游戏");
               finish();
           }
       });


       gamesetting.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               MainActivity.Print("跳设置");
               JumpSettings();
           }
       });

       permission.setView(dialog_layout);
       // Cancelable, so Back or an outside touch closes the dialog and leaves the image visible
       // for another request.
       permission.setCancelable(true);
       permissionDialog = permission.show();
   }

   //跳转设置界面
    private  void JumpSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from this app's own name makes the settings action open this app's
        // details page.
        Uri uri = Uri.fromParts("package",getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @SuppressLint("CheckResult")
    public  void RequestPerMission(){
        // requestEachCombined merges the five results into one Permission: granted only if every
        // permission was granted, and shouldShowRequestPermissionRationale true if at least one
        // was denied without never ask again.
        rxPermissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)

                .subscribe(permission -> { // will emit 1 Permission object
                    if (permission.granted) {
                        // `permission.name` is granted !
                        MainActivity.Print("授权成功");
                        Intent mainpage=new Intent(this,MainActivity.class);
                        startActivity(mainpage);
                        finish();

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        MainActivity.Print("至少一个没有授权  重新申请");
                        // Asks again at once, so the system prompt reappears until the user grants
                        // all five or picks never ask again.
                        RequestPerMission();

                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        MainActivity.Print("至少一个拒绝不在提示");
                        ShowDilog();
                    }
                });
    }



    //新的权限检测
    @TargetApi(Build.VERSION_CODES.M) public int  checkpermisson(String [] permissions ){

        for (String permission:permissions) {
            // Returns on the first missing permission; with all held, or with an empty array, the
            // loop ends and 0 is returned.
            if(mcontxt.checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED)
            return 1;
             }

        return 0;
    }
}
