/*
 * onCreate reads the trip, the district and the local trip id, registers for EventBus events,
 * shows a summary line and wires the tag and submit buttons. The tag button first fetches themes
 * and then opens the tag screen. When a TripTagsUpdate arrives, onEvent replaces the trip's
 * categories and redraws the summary. Submit builds a JSON body from the text and the current trip
 * fields and posts it; on success it posts BackToRootActivity and closes.
 */
package com.bradalor.inspiration.activities.user.trip;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.BaseModel;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V1.destination.District;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.TripTagsUpdate;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a trip about the sent "USERACTIVITY" (its topic, card and categories), in the optional
 * "district", and posts it for the signed-in user (the launchers only start this screen behind
 * sign-in). A "localTripId" is sent along, so posting a local trip again replaces its earlier
 * post. An empty text is refused with a message. The tag step offers the themes of the
 * travellers' trips; the tags chosen there (TripTagsUpdate) become the trip's categories.
 */
public class CreateTripActivity extends BaseActivity {

    /**
     * Required, since showAbout reads it during onCreate. onEvent changes its categories in place,
     * and submit sends them.
     */
    private UserActivityModel userActivity;
    /**
     * Optional: district_id is added to the body only when a district is sent.
     */
    private District district;
    /**
     * A value of zero or less means no local trip, and only positive values are sent.
     */
    private long localTripId;
    private EditText textView;

    private void injectExtras_() {
        userActivity = extras_.getParcelable("USERACTIVITY");
        district = extras_.getParcelable("district");
        localTripId = getLongFromBundle("localTripId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_trip);
        configToolBar();
        setTitle(R.string.create_trip);
        injectExtras_();
        // Registered so onEvent receives the TripTagsUpdate from the tag screen.
        EventBus.getDefault().register(this);
        showAbout();
        findView(R.id.create_trip_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTags();
            }
        });
        textView = (EditText) findView(R.id.create_trip_text);
        findView(R.id.create_trip_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so text made only of spaces counts as empty.
                submit(textView.getText().toString().trim());
            }
        });
    }

    private void showAbout() {
        // Builds the topic followed by each category as a hashtag: topic T with categories A and B
        // gives "T #A #B", and with no topic the trim drops the leading space, giving "#A #B".
        StringBuilder about = new StringBuilder(userActivity.topic == null ? "" : userActivity.topic);
        if (userActivity.categories != null) {
            for (Category category : userActivity.categories) {
                about.append(" #").append(category.name);
            }
        }
        ((TextView) findView(R.id.create_trip_about)).setText(about.toString().trim());
    }

    /** Opens the tag screen with the themes of the travellers' trips. */
    private void chooseTags() {
        // Each theme's id and aliasName become a Category, so the tag screen works with the same
        // type the trip stores.
        AppClientManager.addToRequestQueue(AppClientManager.getHighlights("", new ObjectArrayRequest.ObjectArrayListener<BaseModel>() {
            @Override
            public void onResponse(List<BaseModel> themes) {
                ArrayList<Category> tags = new ArrayList<>();
                for (BaseModel theme : themes) {
                    Category tag = new Category();
                    tag.id = theme.id;
                    tag.name = theme.aliasName;
                    tags.add(tag);
                }
                ActivityController.openTripTagActivity(CreateTripActivity.this, tags);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<BaseModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                ToastUtil.show(R.string.network_error);
            }
        }), "getHighlights");
    }

    /**
     * Called by EventBus with the chosen tags, which replace the current categories rather than
     * being added to them.
     */
    public void onEvent(TripTagsUpdate event) {
        userActivity.categories = event.tags;
        showAbout();
    }

    private void submit(String text) {
        if (text.isEmpty()) {
            ToastUtil.show(R.string.create_trip_empty);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("desc", text);
            body.put("topic", userActivity.topic);
            body.put("inspiration_activity_id", userActivity.inspiration_activity_id);
            if (userActivity.categories != null) {
                // Categories go through Gson and then JSONArray so they nest as a real array
                // rather than as a quoted string.
                body.put("categories", new JSONArray(GsonHelper.getGsonInstance().toJson(userActivity.categories)));
            }
            if (district != null) {
                body.put("district_id", district.id);
            }
            if (localTripId > 0) {
                body.put("local_trip_id", localTripId);
            }
        } catch (JSONException e) {
            // the values are plain strings, numbers and Gson's own JSON
        }
        // The loading view stays up until one of the two listeners hides it.
        showLoadingView();
        AppClientManager.addToRequestQueue(AppClientManager.createUserActivity(body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hiddenLoadingView();
                ToastUtil.show(R.string.create_trip_done);
                // Back to the home screen's trips tab: the screens that led here close on this event.
                EventBus.getDefault().post(new BackToRootActivity());
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen stays open with the text kept, so the user can submit
                // again.
                hiddenLoadingView();
                ToastUtil.show(R.string.network_error);
            }
        }), "createUserActivity");
    }
}
