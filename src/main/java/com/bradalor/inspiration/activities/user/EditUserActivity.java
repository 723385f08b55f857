/*
 * Hosts EditUserFragment to edit the user profile, with the boolean extra "hasBack" deciding the
 * title, the up button and whether back exits. The menu's upload item asks the fragment to save. A
 * photo pick result with REQUEST_CODE_PICK is read in a background task, and the first photo's
 * originalUrl is posted as a MessageUserPhoto on EventBus through handler_.
 */
package com.bradalor.inspiration.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseToolBarActivity;
import com.bradalor.inspiration.fragment.user.EditUserFragment;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.model.event.MessageUserPhoto;
import com.bradalor.inspiration.utils.background.BackgroundExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 修改个人信息
 */
public class EditUserActivity extends BaseToolBarActivity {

    private EditUserFragment mEditUserFragment;

    /**
     * The request code this activity expects back from the photo picker; other codes are ignored
     * in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK = 100;

    /**
     * False when the extra is absent, which hides the up button and makes the back key do nothing.
     */
    private boolean hasBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasBack = getBooleanFromBundle("hasBack");
        disAbleSwipLayout();
        getSupportActionBar().setDisplayHomeAsUpEnabled(hasBack);
        setTitle(hasBack ? "修改个人资料" : "完善个人资料");
        // All intent extras are passed unchanged to the fragment.
        mEditUserFragment = (EditUserFragment) EditUserFragment.newInstance(getIntent().getExtras());
        replaceFragment(mEditUserFragment);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, such as the up button, go on to the superclass.
        if (item.getItemId() == R.id.upload) {
            mEditUserFragment.updateUserInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request does nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        saveData(data);
                    } catch (Throwable e) {
                        // Any failure in the background task goes to the default uncaught handler
                        // as if it had been thrown there.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
        }
    }

    private void saveData(Intent data) {
        if (data != null && data.hasExtra("RESULT_DATA")) {
            // Only the first selected photo is used; a missing extra or an empty list posts no
            // event.
            ArrayList<Photo> selectedArray = (ArrayList<Photo>) data.getExtras().get("RESULT_DATA");
            if (selectedArray != null && selectedArray.size() > 0) {
                saveFinished(selectedArray.get(0));
            }
        }
    }

    public void saveFinished(final Photo photo) {
        // The EventBus post goes through handler_ rather than from the background task that called
        // this method.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageUserPhoto(photo.originalUrl));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Without hasBack the back key is ignored, so the user must finish the form to leave.
        if (hasBack) {
            super.onBackPressed();
        }
    }
}
