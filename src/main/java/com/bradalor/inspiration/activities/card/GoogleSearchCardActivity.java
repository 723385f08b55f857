/*
 * Searches for locations matching a topic string and lets the user add one as a custom point to a
 * destination's plan. onCreate reads destinationId, dayId and topic, attaches an adapter with no
 * contents and starts getData, whose response goes through fillData into the adapter. Tapping a
 * row's add view calls back into the activity through ItemViewClickImpl, and addCustomPoint posts
 * the point, then either attaches it to the day and returns to the plan map or opens the plan
 * list. Both paths post events this activity listens for, so it finishes itself.
 */
package com.bradalor.inspiration.activities.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.v2.plan.OnResponseCallBack;
import com.bradalor.inspiration.activities.v2.plan.PlanMapUtils;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.JSONRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.GoogleResultItem;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.GoToPlanListActivity;
import com.bradalor.inspiration.model.event.UserWishListUpdate;
import com.bradalor.inspiration.ui.listitem.ItemViewClickImpl;
import com.bradalor.inspiration.ui.listitem.ListBaseItem4;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSearchCardActivity extends BaseActivity implements ItemViewClickImpl {

	@InjectView(R.id.mListView)
	public ListView mListView;
	@InjectView(R.id.emptyView)
	public View emptyView;

	@InjectView(R.id.loadingView)
	public View loadingView;

	public long destinationId;
	public long dayId;

	private String topic;

	private GoogleSearchCardListAdapter mAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_search);
		ButterKnife.inject(this);
		EventBus.getDefault().register(this);
		configToolBar();
		this.destinationId = this.getLongFromBundle("destinationId");
		this.dayId = this.getLongFromBundle("dayId");
		this.topic = this.getStringFromBundle("topic");
		this.setTitle("自定义添加地点");
		mAdapter = new GoogleSearchCardListAdapter(this, null);
		mAdapter.setItemViewClick(this);
		mListView.setAdapter(mAdapter);
		// The empty view stays hidden until fillData has results to judge, so no empty message
		// shows while loading.
		emptyView.setVisibility(View.GONE);
		getData();
	}

	public class GoogleSearchCardListAdapter extends AbstractListAdapter<GoogleResultItem> {

		private ItemViewClickImpl itemViewClick;

		public GoogleSearchCardListAdapter(Context context, List<GoogleResultItem> content) {
			super(context, content);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListBaseItem4       holder;
			// Rows are recycled: a new ListBaseItem4 is stored as the view's tag and taken back
			// from the tag when convertView is reused.
			if (convertView == null) {
				holder = ListBaseItem4.createItem(mContext);
				convertView = holder.view;
				convertView.setTag(holder);
			} else {
				holder = (ListBaseItem4) convertView.getTag();
			}

			GoogleResultItem item = getItem(position);
			holder.titleView.setText(item.name);
			holder.detailView.setText(item.address);
			// The listener is set on every bind, so it carries the row's current position, not the
			// one a recycled view last showed.
			holder.addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getItemViewClick().onItemViewClick(position);
				}
			});
			return convertView;
		}

		public ItemViewClickImpl getItemViewClick() {
			return itemViewClick;
		}

		public void setItemViewClick(ItemViewClickImpl itemViewClick) {
			this.itemViewClick = itemViewClick;
		}
	}

	private void addCustomPoint(GoogleResultItem item) {
		showLoadingView();

		// Coordinates come from item.geometry.location; the callback receives the server JSON or
		// null, and null is handled as a network error.
		PlanMapUtils.addGooglePointPoint(destinationId, dayId, item.name, item.geometry.location.lat, item.geometry.location.lng, new OnResponseCallBack() {
			@Override
			public void back(JSONObject jsonObject) {
				LogUtils.d("add addGooglePointPoint success");
				if (jsonObject != null) {
					long inspirationId = 0;
					try {
						JSONObject data = jsonObject.getJSONObject("data");
						// The new point's id is read from data.id; if it is missing, the loading
						// view is hidden, an error toast is shown and nothing else happens.
						inspirationId = data.getLong("id");
					} catch (JSONException e) {
						e.printStackTrace();
						hiddenLoadingView();
						ToastUtil.show(R.string.network_error);
						return;
					}
					if (dayId > 0) {
						// inspirationId is reassigned inside the try block, so the inner callback
						// needs this effectively final copy.
						final long finalInspirationId = inspirationId;
						PlanMapUtils.addNearByPoint(destinationId, dayId, inspirationId, new OnResponseCallBack() {
							@Override
							public void back(JSONObject jsonObject) {
								hiddenLoadingView();
								EventBus.getDefault().post(new UserWishListUpdate(finalInspirationId));
								// Both this activity and DestinationCategoryActivity finish when
								// they receive this event.
								EventBus.getDefault().post(new BackToPlanMapActivity());
							}
						});

					} else {
						hiddenLoadingView();
						EventBus.getDefault().post(new UserWishListUpdate(inspirationId));
						// Only the id is set on this Destination before it is handed to the plan
						// list.
						Destination destination = new Destination();
						destination.id = destinationId;
						ActivityController.openPlanListActivity(GoogleSearchCardActivity.this, destination, inspirationId);
						// Posted after the plan list is opened; this activity's own onEvent for it
						// finishes this screen.
						EventBus.getDefault().post(new GoToPlanListActivity());
					}

				} else {
					hiddenLoadingView();
					ToastUtil.show(R.string.network_error);
				}
			}
		});
	}

	private void getData() {
		try {
			// The topic is URL-encoded as UTF-8 for the query, e.g. city park becomes city+park.
			String encode = URLEncoder.encode(topic,"utf-8");
			JSONRequest request = AppClientManager.doBaseRequest(Request.Method.GET, AppClientManager.BASE_API + "maps/search.json?q=" + encode, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					fillData(response);
					loadingView.setVisibility(View.GONE);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingView.setVisibility(View.GONE);
					ToastUtil.show(R.string.network_error);
				}
			});
			AppClientManager.addToRequestQueue(request, "search_google_card" + destinationId);

		} catch (UnsupportedEncodingException e) {
			LogUtils.d("encode error");
		}
	}

	private void fillData(JSONObject response) {

		// A response without results leaves the adapter and the empty view untouched.
		if (response.has("results")) {
			try {
				JSONArray results = response.getJSONArray("results");
				List<GoogleResultItem> googleResultItems = GsonHelper.jsonArrayToTypeList(results, GoogleResultItem.class);
				mAdapter.setContents(googleResultItems);
				mAdapter.notifyDataSetChanged();
				// Judged from the adapter count after setContents, so an empty results array shows
				// the empty view.
				boolean isEmpty = mAdapter.getCount() == 0;
				emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEvent(BackToRootActivity event) {
		this.finish();
	}

	public void onEvent(BackToPlanMapActivity event) {
		this.finish();
	}

	public void onEvent(GoToPlanListActivity event) {
		this.finish();
	}

	@Override
	public void onItemViewClick(int position) {
		GoogleResultItem googleResultItem = mAdapter.getItem(position);
		addCustomPoint(googleResultItem);
	}
}
