/*
 * Drives the profile editor end to end as the seeded user. It waits for a fresh upload token,
 * opens the editor with the current user in its intent, and feeds a temp file back as the photo
 * picker's result. It then waits for the upload's loading overlay to hide, checks that a blank
 * name is refused with a toast, and confirms a real name and female gender. Finally it reads the
 * user back from the server. The avatar must finish uploading before the confirm click, so that
 * the server record ends with the uploaded file's path.
 */
package com.bradalor.inspiration.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.image.PhotoPickerActivity;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.server.ReplacementServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the signed-in user's profile: a picked photo is uploaded as the avatar, and the name,
 * gender and avatar reach the server when the change is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserActivityTest extends Screens {

    @Test
    public void pickedAvatarNameAndGenderReachTheServer() throws Exception {
        String token = signIn();
        // The home screen asks for the upload token at start (one of an earlier run is void).
        String oldToken = MyApplication.getUploadToken();
        MyApplication.getPhotoUploadToken();
        // Comparing against oldToken, not just testing for non-null, keeps a token left from an
        // earlier test from ending the wait before the new request answers.
        pumpUntil(() -> MyApplication.getUploadToken() != null && !MyApplication.getUploadToken().equals(oldToken));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class)
                .putExtra("UserModel", UserManager.getInstance().getCurrentUser()).putExtra("hasBack", true);
        EditUserActivity activity = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.edit_name);
        assertEquals("小明", name.getText().toString());

        activity.findViewById(R.id.edit_avatar).performClick();
        // The avatar tap must start the picker for a result; the captured intent is what
        // receiveResult later uses to route the reply back to the editor.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File file = File.createTempFile("avatar", ".jpg");
        // Four bytes give the upload a non-empty file to send.
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        Photo photo = new Photo();
        photo.originalUrl = Uri.fromFile(file).toString();
        ArrayList<Photo> picked = new ArrayList<Photo>();
        picked.add(photo);
        // The picker's reply is a list of Photo under RESULT_DATA, with only originalUrl set to a
        // file URI, so the editor has to upload from that URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_DATA", picked));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The loading view covers the screen while the photo goes up.
        pumpUntil(() -> content.getChildCount() > 1 && content.getChildAt(content.getChildCount() - 1).getVisibility() == View.GONE);

        // Two spaces count as no name, so the name must be trimmed before the empty check for the
        // toast below to appear.
        name.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.upload);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // A refused confirm must leave the editor open.
        assertFalse(activity.isFinishing());

        name.setText("小明同学");
        ((RadioGroup) activity.findViewById(R.id.edit_gender)).check(R.id.gender_female);
        shadowOf(activity).clickMenuItem(R.id.upload);
        pumpUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The changed user is kept as the signed-in one at once, for the screens showing it.
        assertEquals("小明同学", UserManager.getInstance().getCurrentUser().name);
        JsonObject me = JsonParser.parseString(ReplacementServer.call("GET", "users/me.json", token, null))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("小明同学", me.get("name").getAsString());
        // Checking the female radio button must reach the server as gender 2.
        assertEquals(2, me.get("gender").getAsInt());
        // Only the path suffix is checked, so the host part of the avatar URL may differ.
        assertTrue(me.get("avatar").getAsString().endsWith("/uploads/1.jpg"));
    }
}
