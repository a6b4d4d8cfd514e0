/*
 * Fixes the setup order every screen follows and connects screens to EventBus and the system
 * picture picker. onCreate first sets mContext and mActivity, then calls setRootView, which
 * subclasses use to fill rootView through setRootViewId. It then registers on EventBus and only
 * after that calls doSomethingOnCreate, so subclasses can look up views in rootView and receive
 * events from then on. Messages arrive on the main thread in onMessageEvent and are forwarded to
 * eventBusCall, which does nothing unless overridden. A picked picture is copied into app storage
 * in onActivityResult, and its path is handed to hadChoiceSystemPic.
 */
package com.tellerex.countdownday.activitys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of every screen: setRootView() picks the layout, then doSomethingOnCreate() builds the UI.
 * Each screen hears EventBus messages through eventBusCall while it exists.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult match the picker result to gotoChoiceSystemPic.
     */
    private static final int REQUEST_SYSTEM_PIC = 2001;

    protected Context mContext;
    protected AppCompatActivity mActivity;
    protected View rootView;

    public abstract void setRootView();

    public abstract void doSomethingOnCreate();

    public abstract void doSomethingOnStart();

    public abstract void doSomethingOnResume();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setRootView();
        // Every subclass inherits the @Subscribe method onMessageEvent, so registration works even
        // for screens that override nothing.
        EventBus.getDefault().register(this);
        doSomethingOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        doSomethingOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doSomethingOnResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a finished screen, and
        // stops the bus from keeping a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setRootViewId(int layoutId) {
        // rootView is set before setContentView, so subclasses can call rootView.findViewById in
        // doSomethingOnCreate.
        rootView = LayoutInflater.from(this).inflate(layoutId, null);
        setContentView(rootView);
    }

    /**
     * Lets the layout run under the status bar; the screen keeps its own spacer views for it.
     */
    public void hideStatusView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void setStatusViewColorId(int colorId) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        eventBusCall(event);
    }

    public void eventBusCall(MessageEvent event) {
    }

    public void gotoChoiceSystemPic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_SYSTEM_PIC);
    }

    /**
     * Called with the local path of the picture picked in gotoChoiceSystemPic.
     */
    public void hadChoiceSystemPic(String path) {
        LogUtil.i("picked picture: " + path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and empty answers are ignored; a failed copy
        // returns a null path and also skips hadChoiceSystemPic.
        if (requestCode == REQUEST_SYSTEM_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyPicture(data.getData());
            if (path != null) {
                hadChoiceSystemPic(path);
            }
        }
    }

    /**
     * Copies the picked content into the app's files so that the path stays readable.
     */
    private String copyPicture(Uri uri) {
        // A file URI already names a readable path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Time-based fallback name, used when the provider gives no display name or the query
        // throws.
        String name = "pic_" + System.currentTimeMillis();
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            // getColumnIndex returns -1 when the provider has no "_display_name" column, and the
            // fallback name is then kept.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("_display_name") >= 0) {
                name = cursor.getString(cursor.getColumnIndex("_display_name"));
            }
        } catch (RuntimeException e) {
            LogUtil.d("no name for " + uri);
        }
        File dir = new File(getFilesDir(), "pics");
        // If the folder can't be created, opening the output stream below fails, and the method
        // returns null.
        dir.mkdirs();
        // A picture with the same display name overwrites the earlier copy in the pics folder.
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream; if
            // openInputStream gave null, read throws and the catch returns null.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.d("copy picture failed: " + e);
            return null;
        }
    }
}
