/*
 * Turns requests for app screens into explicit Intents. Each static method builds an Intent for
 * one target screen, packs its arguments into a Bundle under fixed string keys and starts it from
 * the given Context. Two guards sit in front of some launches: checkAuthorization sends the user
 * to the login screen when nobody is logged in, and isNetWorkConnected reports connectivity and
 * shows a toast when offline. Many overloads fill in defaults such as a dayId of 0 and then call a
 * fuller variant. A few methods leave the app and hand a URL or geo location to whichever external
 * app handles ACTION_VIEW.
 */
package com.bradalor.inspiration.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.AlbumActivity;
import com.bradalor.inspiration.activities.WebActivity;
import com.bradalor.inspiration.activities.card.CardCategoryActivity;
import com.bradalor.inspiration.activities.card.CardDetailActivity;
import com.bradalor.inspiration.activities.card.CardListActivity;
import com.bradalor.inspiration.activities.card.DestinationCategoryActivity;
import com.bradalor.inspiration.activities.card.GoogleSearchCardActivity;
import com.bradalor.inspiration.activities.card.SearchCardActivity;
import com.bradalor.inspiration.activities.good.GoodCategoryActivity;
import com.bradalor.inspiration.activities.image.SingleImageActivity;
import com.bradalor.inspiration.activities.image.wiki.WikiSingleImageActivity;
import com.bradalor.inspiration.activities.login.LoginActivity;
import com.bradalor.inspiration.activities.map.MapActivity;
import com.bradalor.inspiration.activities.search.SearchActivity;
import com.bradalor.inspiration.activities.search.v1.SearchUserActivity;
import com.bradalor.inspiration.activities.search.v1.SearchUserActivityActivity;
import com.bradalor.inspiration.activities.share.TripShareActivity;
import com.bradalor.inspiration.activities.trip.TripDetailActivity;
import com.bradalor.inspiration.activities.trip.TripFilterActivity;
import com.bradalor.inspiration.activities.trip.TripListActivity;
import com.bradalor.inspiration.activities.user.EditUserActivity;
import com.bradalor.inspiration.activities.user.PeopleActivity;
import com.bradalor.inspiration.activities.user.UserFansActivity;
import com.bradalor.inspiration.activities.user.trip.CreateTripActivity;
import com.bradalor.inspiration.activities.user.trip.TripTagsActivity;
import com.bradalor.inspiration.activities.v2.destination.DestinationYellowPageActivity;
import com.bradalor.inspiration.activities.v2.destination.HomeDestinationActivity;
import com.bradalor.inspiration.activities.v2.destination.SearchDestinationActivity;
import com.bradalor.inspiration.activities.v2.destination.SubDestinationActivity;
import com.bradalor.inspiration.activities.v2.plan.ClassicsPlanActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanListActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanMapActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanWishActivity;
import com.bradalor.inspiration.activities.v2.plan.SearchHotelActivity;
import com.bradalor.inspiration.activities.v2.plan.SortPlanListActivity;
import com.bradalor.inspiration.activities.v2.wiki.DestinationWikiDetailActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiAttractionMapActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiListActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiRelatedContentActivity;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.model.V1.destination.District;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.model.V1.plan.PlanModel;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.MapPoint;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.bradalor.inspiration.model.V2.wiki.WikiPhoto;
import com.bradalor.inspiration.model.V2.wiki.WikiSection;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.NetWorkManager;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and keeps no state; every member is static. The Bundle key strings written here
 * are the only contract with the receiving screens. Renaming a key, or changing whether it is put
 * as a long, int, boolean, String or Parcelable, breaks whichever screen reads it.
 */
public class ActivityController {

	/**
	 * Checks the network through the application instance, so it needs no caller Context. When
	 * there is no network it also shows the network error toast before returning false. A caller
	 * only has to test the result and stop; the user has already been told why.
	 */
	public static boolean isNetWorkConnected() {
		boolean isConnected = NetWorkManager.isNetworkValid(MyApplication.getInstance());
		if (!isConnected) {
			ToastUtil.show(R.string.network_error);
		}
		return isConnected;
	}

	/**
	 * Returns whether a user is logged in. When nobody is, it starts LoginActivity as a side
	 * effect before returning false. Callers must treat false as "stop here", because the login
	 * screen is already opening. The openCreateTripActivity overloads follow that pattern.
	 */
	public static boolean checkAuthorization(Context activity) {
		boolean isLogin = UserManager.getInstance().isLogined();
		if (!isLogin) {
			Intent intent = new Intent(activity, LoginActivity.class);
			// Starting an activity from a Context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK. The flag lets this guard run from any Context the callers
			// pass.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		return isLogin;
	}

	/**
	 * Opens the profile screen for the given user id, stored under the upper-case key "USER_ID".
	 * Other launchers use lower-case or camel-case keys for similar ids, so the receiving screen
	 * must read exactly this spelling.
	 */
	public static void openPeopleActivity(Context activity, long user_id) {
			Intent intent = new Intent(activity, PeopleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("USER_ID", user_id);
			intent.putExtras(bundle);
			activity.startActivity(intent);
	}

	/**
	 * Calls the title/id overload further down with item.name as the title, item.id as the
	 * destination id and a dayId of 0. It does not touch the Destination in any other way, so item
	 * must not be null.
	 */
	public static void openCardCategoryActivity(Context activity, Destination item, boolean needDisplaySuffix, int index) {
		openCardCategoryActivity(activity, item.name, item.id, 0);
	}

    /**
     * Convenience overload that passes an index of 0 and lands in the four-argument Destination
     * variant.
     */
    public static void openCardCategoryActivity(Context activity, Destination item, boolean needDisplaySuffix) {
        openCardCategoryActivity(activity, item, needDisplaySuffix, 0);
    }
	
	/**
	 * Shortest form: passes needDisplaySuffix as true and then chains through the overloads above.
	 * It ends at the call with the name, the id and a dayId of 0.
	 */
	public static void openCardCategoryActivity(Context activity, Destination item) {
		openCardCategoryActivity(activity, item, true);
	}

    /**
     * Opens the card list with a dayId of 0. Other launchers in this class also use 0 for the
     * dayId when the caller supplies none.
     */
    public static void openCardListActivity(Context activity, InspirationCategory item) {
        openCardListActivity(activity, item, 0);
    }

	/**
	 * The category is passed whole as a Parcelable under "InspirationCategory", together with the
	 * long dayId. Both keys are always put, even when dayId is 0.
	 */
	public static void openCardListActivity(Context activity, InspirationCategory item, long dayId) {
		Intent intent = new Intent(activity, CardListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("InspirationCategory", item);
        bundle.putLong("dayId", dayId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens a URL with no title. It delegates to the three-argument form, where a null title
	 * simply leaves the "title" key out.
	 */
	public static void openWebView(Context activity, String url) {
		openWebView(activity, null, url);
	}

	/**
	 * A null or empty URL makes this method do nothing, with no toast or log. A URL with the
	 * prefix checked below leaves the app through a generic ACTION_VIEW intent. Every other URL
	 * opens in the in-app WebActivity.
	 */
	public static void openWebView(Context activity, String title, String url) {
		if (!StringUtil.isEmptyOrNull(url)) {
			// The match uses startsWith on the raw string, so it is case-sensitive and
			// scheme-specific. An https form of the same host fails the test and falls through to
			// the in-app WebActivity.
			if (url.startsWith("http://m.ctrip")) {
				// An implicit ACTION_VIEW intent lets the system choose the handling app. If no
				// app can handle it, startActivity throws, and nothing here catches the exception.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, WebActivity.class);
				Bundle bundle = new Bundle();
				// The title is only put when it is non-empty. A null or blank title therefore
				// reaches WebActivity as an absent "title" key rather than an empty string.
				if (StringUtil.isNotEmpty(title)) {
					bundle.putString("title", title);
				}
				bundle.putString("url", url);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Opens the trip filter screen for one category. The hiddenRight flag is passed through
	 * unchanged. All of the openTripListActivityBy* methods share TripFilterActivity and differ
	 * only in which id key they put.
	 */
	public static void openTripListActivityByCategoryId(Context activity, long id, String name, boolean hiddenRight) {
		Intent intent = new Intent(activity, TripFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", name);
		bundle.putLong("category_id", id);
		bundle.putBoolean("hiddenRight", hiddenRight);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Defaults hiddenRight to false.
	 */
	public static void openTripListActivityByCategoryId(Context activity, long id, String name) {
		openTripListActivityByCategoryId(activity, id, name, false);
	}

	/**
	 * Filters trips by month. The value is stored as a long under "month", so the receiver must
	 * read it with getLong, not getInt.
	 */
	public static void openTripListActivityByMonth(Context activity, long month, String name) {
		Intent intent = new Intent(activity, TripFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", name);
		bundle.putLong("month", month);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Filters trips by district. The receiver gets the district id, the title and an optional map
	 * point.
	 */
	public static void openTripListActivityByDistrictId(Context activity, long district_id, String name, MapPoint mapPoint) {
		Intent intent = new Intent(activity, TripFilterActivity.class);
		Bundle bundle = new Bundle();
		// The displayed title is the district name with a fixed suffix appended. A null name would
		// be concatenated as the text "null".
		bundle.putString("title", name + "游记");
		bundle.putLong("district_id", district_id);
		// mapPoint may be null. Bundle.putParcelable accepts null and the receiver then reads null
		// back.
		bundle.putParcelable("map_point", mapPoint);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Same as the district variant but keyed by "poi_id". The name is used as the title without
	 * any suffix.
	 */
	public static void openTripListActivityByPOIId(Context activity, long poi_id, String name, MapPoint mapPoint) {
		Intent intent = new Intent(activity, TripFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", name);
		bundle.putLong("poi_id", poi_id);
		bundle.putParcelable("map_point", mapPoint);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Passes only the id and no title. The receiving screen has to derive its heading itself or
	 * show none.
	 */
	public static void openTripListActivityByInspirationActivityId(Context activity, long inspiration_activity_id) {
		Intent intent = new Intent(activity, TripFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("inspiration_activity_id", inspiration_activity_id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens the photo pager at the given position with a fade transition. The Context must be an
	 * Activity, because after starting the screen it is cast to Activity to override the
	 * transition. The list must be an ArrayList, because it is cast before being put into the
	 * Bundle; either cast throws ClassCastException otherwise.
	 */
	public static void openImageViewActivity(Context activity, List<Photo> photos, int position) {
		Intent intent = new Intent(activity, SingleImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("current_position", position);
		// The cast satisfies putParcelableArrayList, which only accepts ArrayList. A List built
		// with Arrays.asList or Collections.unmodifiableList fails here.
		bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) photos);
		intent.putExtras(bundle);
		activity.startActivity(intent);

		((Activity)activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Mirror of openImageViewActivity for WikiPhoto lists. It has the same "current_position" and
	 * "photos" keys and the same need for an Activity Context and an ArrayList.
	 */
	public static void openWikiImageViewActivity(Context activity, List<WikiPhoto> photos, int position) {
		Intent intent = new Intent(activity, WikiSingleImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("current_position", position);
		bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) photos);
		intent.putExtras(bundle);
		activity.startActivity(intent);

		((Activity)activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Goes through the login guard first. When nobody is logged in, only the login screen opens
	 * and the trip model is dropped, so the create screen never starts.
	 */
	public static void openCreateTripActivity(Context activity, UserActivityModel activityModel) {
		if (checkAuthorization(activity)) {
			Intent intent = new Intent(activity, CreateTripActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("USERACTIVITY", activityModel);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Same guard, and it also passes the id of a locally stored trip under "localTripId". The
	 * receiver can use it to tell resuming a local trip apart from starting a new one.
	 */
	public static void openCreateTripActivity(Context activity, UserActivityModel activityModel, long localTripId) {
		if (checkAuthorization(activity)) {
			Intent intent = new Intent(activity, CreateTripActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("USERACTIVITY", activityModel);
			bundle.putLong("localTripId", localTripId);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Guarded variant that attaches a District under "district" next to the trip model.
	 */
	public static void openCreateTripActivity(Context activity, UserActivityModel activityModel, District district) {
		if (checkAuthorization(activity)) {
			Intent intent = new Intent(activity, CreateTripActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("USERACTIVITY", activityModel);
			bundle.putParcelable("district", district);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * All openCardDetailActivity overloads set FLAG_ACTIVITY_NEW_TASK, so they can be called from
	 * a non-Activity Context. This one also passes dayId.
	 */
	public static void openCardDetailActivity(Context activity, long cardId, long dayId) {
		Intent intent = new Intent(activity, CardDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("cardId", cardId);
        bundle.putLong("dayId", dayId);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

    /**
     * The cardId argument is stored under "destinationId", not "cardId". GoogleSearchCardActivity
     * must read it by that key. The topic string is passed as given.
     */
    public static void openGoogleCardDetailActivity(Context activity, long cardId, long dayId, String topic) {
        Intent intent = new Intent(activity, GoogleSearchCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("destinationId", cardId);
        bundle.putLong("dayId", dayId);
        bundle.putString("topic", topic);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

	/**
	 * Passes only "cardId". No "dayId" key is added, so the receiver sees a missing key rather
	 * than 0.
	 */
	public static void openCardDetailActivity(Context activity, long cardId) {
		Intent intent = new Intent(activity, CardDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("cardId", cardId);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Adds an "entry" string for the receiving screen. No dayId is passed.
	 */
	public static void openCardDetailActivity(Context activity, long cardId, String entry) {
		Intent intent = new Intent(activity, CardDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("cardId", cardId);
		bundle.putString("entry", entry);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * The model goes under "UserActivity", a different key from the "USERACTIVITY" used for
	 * CreateTripActivity. Bundle keys are case-sensitive, so the two do not mix.
	 */
	public static void openTripShareActivity(Context activity, UserActivityModel userActivityModel) {
		Intent intent = new Intent(activity, TripShareActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putParcelable("UserActivity", userActivityModel);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

    /**
     * Id-only variant of the share screen. The receiver has to tell which of the two keys is
     * present to decide whether it already has the model or only its id.
     */
    public static void openTripShareActivity(Context activity,long user_activity_id) {
        Intent intent = new Intent(activity, TripShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putLong("user_activity_id", user_activity_id);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

	/**
	 * Opens a single trip by its id under "userActivityId".
	 */
	public static void openTripDetailActivity(Context activity, long id) {
		Intent intent = new Intent(activity, TripDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("userActivityId", id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens the trip pager from an already loaded list. select_index picks the starting page, and
	 * the list must be an ArrayList because of the cast below.
	 */
	public static void openTripDetailActivity(Context activity, String title, int select_index, List<UserActivityModel> userActivityModels) {
		Intent intent = new Intent(activity, TripDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putInt("select_index", select_index);
		bundle.putParcelableArrayList("useractivitys", (ArrayList<? extends Parcelable>) userActivityModels);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * The hasBack flag is passed through for the edit screen.
	 */
	public static void openEditUserInfoActivity(Context activity, UserModel userModel, boolean hasBack) {
		Intent intent = new Intent(activity, EditUserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("UserModel", userModel);
		bundle.putBoolean("hasBack", hasBack);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Defaults "otherUser" to false and "gender" to 2 before calling the full variant.
	 */
	public static void openUserFansActivity(Context activity, int position, long userId) {
		openUserFansActivity(activity, position, userId, false, 2);
	}

	/**
	 * position is put as an int and userId as a long. Mixing up the two numeric arguments
	 * compiles, because an int widens to long, but sends the wrong values.
	 */
	public static void openUserFansActivity(Context activity, int position, long userId, boolean other, int gender) {
		Intent intent = new Intent(activity, UserFansActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putBoolean("otherUser", other);
		bundle.putLong("userId", userId);
		bundle.putInt("gender", gender);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Passes the query text q and a destination id as search scope. A null q is stored as a null
	 * String.
	 */
	public static void openSearchActivity(Context activity,String q,long destinationId) {
		Intent intent = new Intent(activity, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("q", q);
        bundle.putLong("destinationId",destinationId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

    /**
     * Used by openDestination below, which adds a null check before calling this.
     */
    public static void openHomeDestinationDetailActivity(Context activity, long destinationId){
        Intent intent = new Intent(activity, HomeDestinationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("destinationId", destinationId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

	/**
	 * Searches user activities with query q. Compare openSearchUserActivity, which sends the same
	 * "q" key to a different screen.
	 */
	public static void openSearchUserActivityActivity(Context activity, String q) {
		Intent intent = new Intent(activity, SearchUserActivityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("q", q);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Same single "q" key as the method above, but it opens SearchUserActivity.
	 */
	public static void openSearchUserActivity(Context activity, String q) {
		Intent intent = new Intent(activity, SearchUserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("q", q);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens an album by id under "albumId".
	 */
	public static void openAlbumActivity(Context activity, long id) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("albumId", id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Passes the categories under "tags". The list must be an ArrayList because of the cast.
	 */
	public static void openTripTagActivity(Context activity, List<Category> categories) {
		Intent intent = new Intent(activity, TripTagsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("tags", (ArrayList<? extends Parcelable>) categories);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Passes the destination id and the points under "invalid_points". The list must be an
	 * ArrayList because of the cast.
	 */
	public static void openPlanWishActivity(Context mContext, long destination_id, List<PlanPoint> invalid_points) {
		Intent intent = new Intent(mContext, PlanWishActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("destination_id", destination_id);
		bundle.putParcelableArrayList("invalid_points", (ArrayList<? extends Parcelable>) invalid_points);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the plan map for one destination and asks it to show a given day index.
	 */
	public static void openDestinationPlanMapActivity(Context mContext, long destination_id, int displayDayIndex) {
		Intent intent = new Intent(mContext, PlanMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("destination_id", destination_id);
		bundle.putInt("displayDayIndex", displayDayIndex);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

    /**
     * Same screen and destination key as the method above, but it sets "displayType" instead of
     * "displayDayIndex". Which of the two keys is present is what tells the map what to show.
     */
    public static void openPlanMapActivity(Context mContext, long destination_id, int displayType) {
        Intent intent = new Intent(mContext, PlanMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("destination_id", destination_id);
        bundle.putInt("displayType", displayType);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

	/**
	 * Sends the day list under "days" instead of a destination id, with the day index to show
	 * first.
	 */
	public static void openDestinationPlanMapActivity(Context mContext, List<PlanDay> days, int displayDayIndex) {
		Intent intent = new Intent(mContext, PlanMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("days", (ArrayList<? extends Parcelable>) days);
		bundle.putInt("displayDayIndex", displayDayIndex);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Sends the days under "destinations", not "days", so PlanMapActivity can tell this launch
	 * from the one above. It always puts a displayDayIndex of -1 here, while the other overloads
	 * take it from the caller.
	 */
	public static void openDestinationPlanMapActivity(Context mContext, List<PlanDay> destinations, LatLng moveToPosition, int selectIndex) {
		Intent intent = new Intent(mContext, PlanMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("destinations", (ArrayList<? extends Parcelable>) destinations);
		bundle.putInt("displayDayIndex", -1);
        // The position key is only put when a LatLng is given. A null therefore arrives as an
        // absent "moveToPosition" key.
        if (moveToPosition != null){
            bundle.putParcelable("moveToPosition",moveToPosition);
        }
		// selectIndex picks which entry the bottom view scrolls to. The short overload below
		// passes 0.
		bundle.putInt("bottomViewScrollToIndex", selectIndex);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Defaults to no camera target and the first bottom entry.
	 */
	public static void openDestinationPlanMapActivity(Context mContext, List<PlanDay> destinations) {
		openDestinationPlanMapActivity(mContext, destinations, null, 0);
	}

	/**
	 * Shows a single map point under the key "point".
	 */
	public static void openMapActivity(Context mContext, MapPoint mapPoint) {
		Intent intent = new Intent(mContext, MapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("point", mapPoint);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Passes the whole section as a Parcelable under "WikiSection".
	 */
	public static void openWikiMapActivity(Context mContext, WikiSection section) {
		Intent intent = new Intent(mContext, WikiAttractionMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("WikiSection", section);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * "sorted" is always false for PlanListActivity. Only SortPlanListActivity receives a
	 * caller-chosen value for that key.
	 */
	public static void openPlanListActivity(Context mContext, Destination item, boolean showAddPlan) {
		Intent intent = new Intent(mContext, PlanListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("destination", item);
		bundle.putBoolean("showAddPlan",showAddPlan);
		bundle.putBoolean("sorted", false);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * This overload always passes showAddPlan as true and adds "inspirationId". It also fixes
	 * sorted to false.
	 */
	public static void openPlanListActivity(Context mContext, Destination item, long inspirationId) {
		Intent intent = new Intent(mContext, PlanListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("destination", item);
		bundle.putBoolean("showAddPlan",true);
		bundle.putLong("inspirationId", inspirationId);
		bundle.putBoolean("sorted", false);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Opens destination search with a title and the id of the destination to search within.
	 */
	public static void openSearchDestinationActivity(Context mContext, String title, long destinationId) {
		Intent intent = new Intent(mContext, SearchDestinationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title",title);
		bundle.putLong("destinationId",destinationId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Opens TripListActivity, not TripFilterActivity. It carries both a parent district and a user
	 * id.
	 */
	public static void openUserTripListActivity(Context mContext, String title,long parent_district_id, long userId) {
		Intent intent = new Intent(mContext, TripListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("parent_district_id",parent_district_id);
		bundle.putLong("userId",userId);
		bundle.putString("title",title);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Opens wiki details at a given page. currentPage is an int index into whatever pages the
	 * receiver builds.
	 */
	public static void openWikiDetailActivity(Context mContext, WikiDestination destination, int currentPage) {
		Intent intent = new Intent(mContext, DestinationWikiDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("wiki_destination", destination);
		bundle.putInt("currentPage", currentPage);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the wiki list for the destination under the key "wiki_destination".
	 */
	public static void openWikiActivity(Context mContext, WikiDestination destination) {
		Intent intent = new Intent(mContext, WikiListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("wiki_destination", destination);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Passes the page object and a showMenu flag.
	 */
	public static void openWikiRelatedContentActivity(Context mContext, PageObject pageObject,boolean showMenu) {
		Intent intent = new Intent(mContext, WikiRelatedContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("pageObject", pageObject);
		bundle.putBoolean("showMenu",showMenu);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

    /**
     * The destination id is stored under "openId". openWithSection is passed through as given.
     */
    public static void openYellowDestinationDetailActivity(Context mContext, long destination_id, boolean openWithSection){
        Intent intent = new Intent(mContext, DestinationYellowPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("openId",destination_id);
        bundle.putBoolean("openWithSection",openWithSection);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

	/**
	 * Does not put "openWithSection" at all, so the receiver falls back to whatever default it
	 * reads for a missing boolean.
	 */
	public static void openYellowDestinationDetailActivity(Context mContext, long destination_id){
		Intent intent = new Intent(mContext, DestinationYellowPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("openId",destination_id);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Passes the whole plan as a Parcelable under "plan".
	 */
	public static void openClassicsPlanActivity(Context mContext, PlanModel plan){
		Intent intent = new Intent(mContext, ClassicsPlanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("plan",plan);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * The showTopMap argument is stored under the "sorted" key. position is passed as an int.
	 */
	public static void openSortPlanListActivity(Context mContext, Destination item, boolean showAddPlan, boolean showTopMap, int position) {
		Intent intent = new Intent(mContext, SortPlanListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("destination", item);
		bundle.putBoolean("showAddPlan", showAddPlan);
		bundle.putBoolean("sorted",showTopMap);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * A null destination is silently ignored. Otherwise only its id is forwarded to the home
	 * destination screen.
	 */
	public static void openDestination(Context mContext, Destination destination) {
		if(destination != null) {
			openHomeDestinationDetailActivity(mContext, destination.id);
		}
	}

	/**
	 * Opens the sub-destination screen with its title, dayId and destination id.
	 */
	public static void openSubDestination(Context mContext, String title, long dayId, long destination_id){
		Intent intent = new Intent(mContext, SubDestinationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putLong("dayId", dayId);
		bundle.putLong("destinationId", destination_id);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Final target of the Destination-based openCardCategoryActivity overloads near the top. Those
	 * reach it with a dayId of 0.
	 */
	public static void openCardCategoryActivity(Context activity, String title, long destinationId, long dayId) {
		Intent intent = new Intent(activity, CardCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title",title);
		bundle.putLong("destinationId",destinationId);
        bundle.putLong("dayId",dayId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Defaults dayId to 0. It resolves to the (long, long, String) overload because the name is
	 * the last argument.
	 */
	public static void openAliasModelCardCategoryActivity(Context context, long id, String name) {
		openAliasModelCardCategoryActivity(context, id, 0, name);
	}

	/**
	 * Takes the destination id, the dayId and the title.
	 */
	public static void openAliasModelCardCategoryActivity(Context context, long id, long dayId, String name) {
		Intent intent = new Intent(context, DestinationCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", name);
		bundle.putLong("destinationId", id);
		bundle.putLong("dayId", dayId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same target screen, but it puts "categoryId" instead of "dayId". Overloads are chosen by
	 * argument order: the String comes first here and last in the variant above.
	 */
	public static void openAliasModelCardCategoryActivity(Context context, String title, long destinationId, long categoryId) {
		Intent intent = new Intent(context, DestinationCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putLong("destinationId", destinationId);
		bundle.putLong("categoryId", categoryId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Defaults dayId to 0.
	 */
	public static void openSearchCardActivity(Context context, long destinationId) {
		openSearchCardActivity(context, destinationId, 0);
	}

	/**
	 * Opens card search with the destination id and dayId.
	 */
	public static void openSearchCardActivity(Context context, long destinationId, long dayId) {
		Intent intent = new Intent(context, SearchCardActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("destinationId", destinationId);
		bundle.putLong("dayId", dayId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK like the card detail launchers, so it can start from a
     * non-Activity Context.
     */
    public static void openSearchHotelActivity(Context context, long destination_id, long dayId) {
        Intent intent = new Intent(context, SearchHotelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("destinationId", destination_id);
        bundle.putLong("dayId",dayId);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	/**
	 * Hands the point to any installed map app through a geo URI. A null point does nothing.
	 */
	public static void openMobileMapApp(Context context,POIModel poi){
		if(poi != null) {
			try {
				// The geo URI form places a labelled marker at lat,lng, for example
				// "geo:0,0?q=31.2,121.5(Name)". The name is concatenated without encoding. If no
				// app can handle the intent, startActivity throws and the catch shows a toast.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + poi.lat + "," + poi.lng + "(" + poi.name + ")"));
				context.startActivity(intent);
				// The analytics event is recorded only after startActivity returns, so a failed
				// launch is never counted.
				MobclickAgentUtil.onEvent("map_route_in_plan","map");
			} catch (Exception e) {
				ToastUtil.show(R.string.no_map_service);
			}
		}
	}

	/**
	 * Same as the POI variant, but it uses the hotel's name_zh_cn as the marker label and logs the
	 * same analytics event.
	 */
	public static void openMobileMapApp(Context context,Hotel hotel){
		if(hotel != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + hotel.lat + "," + hotel.lng + "(" + hotel.name_zh_cn + ")"));
				context.startActivity(intent);
				MobclickAgentUtil.onEvent("map_route_in_plan", "map");
			} catch (Exception e) {
				ToastUtil.show(R.string.no_map_service);
			}
		}
	}

	/**
	 * Opens the goods category screen. The caller's name becomes "title", and from_day and entry
	 * are passed through unchanged.
	 */
	public static void openGoodCategory(Context context,String name, long destinationId, boolean from_day, String entry){
		Intent intent = new Intent(context, GoodCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("destinationId",destinationId);
		bundle.putString("title",name);
		bundle.putString("entry", entry);
		bundle.putBoolean("from_day",from_day);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
