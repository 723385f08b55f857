/*
 * Checks two ways plan models are rebuilt: a PlanDay written to an Android Parcel and read back
 * through its CREATOR, and a plan detail parsed from server-shaped JSON by the app's shared Gson
 * instance. The JSON is parsed twice, once on its own and once nested as the models of a search
 * section. Robolectric supplies the Parcel implementation, so the round trip runs on the JVM.
 */
package com.bradalor.inspiration.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanDetailModel;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.search.SearchSection;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.bradalor.inspiration.model.V3.GoodsEntry;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlanModelsTest {

    @Test
    public void parcelKeepsNullPositionAndTheDayLists() {
        // The first point leaves position null and the second sets it to 0, so the round trip must
        // keep null apart from zero and not turn either into the other.
        PlanPoint unplaced = new PlanPoint();
        unplaced.inspiration_activity = new InspirationActivity();
        unplaced.inspiration_activity.topic = "外滩夜景";
        POIModel poi = new POIModel();
        poi.lat = 31.24;
        unplaced.inspiration_activity.pois = Collections.singletonList(poi);
        PlanPoint placed = new PlanPoint();
        placed.position = 0L;
        Destination shanghai = new Destination();
        shanghai.id = 1;
        PlanDay day = new PlanDay(shanghai);
        day.points.add(unplaced);
        day.points.add(placed);
        Hotel hotel = new Hotel();
        hotel.name_zh_cn = "和平饭店";
        day.hotels = Collections.singletonList(hotel);
        GoodsEntry goods = new GoodsEntry();
        goods.summary = Arrays.asList("丝巾", "茶叶");
        day.goods_entries = Collections.singletonList(goods);
        PageObject page = new PageObject();
        page.wiki_destination = new WikiDestination();
        page.wiki_destination.name_zh_cn = "上海";
        day.wiki_pages = Collections.singletonList(page);
        day.destination_names = new String[]{"上海"};

        Parcel parcel = Parcel.obtain();
        day.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end; rewinding to 0 lets createFromParcel read
        // from the first field written.
        parcel.setDataPosition(0);
        PlanDay copy = PlanDay.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // day.id is never set above, so the copy must read it back as null, not as 0.
        assertNull(copy.id);
        assertNull(copy.points.get(0).position);
        assertEquals(Long.valueOf(0), copy.points.get(1).position);
        assertEquals("外滩夜景", copy.points.get(0).inspiration_activity.topic);
        // The lat has to survive inside the nested activity's poi list; getFirstPoi is expected to
        // return the single poi, compared with zero tolerance.
        assertEquals(31.24, copy.points.get(0).inspiration_activity.getFirstPoi().lat, 0);
        // Compared with equals against the destination that was written into the parcel.
        assertEquals(shanghai, copy.destination);
        assertEquals("和平饭店", copy.hotels.get(0).name_zh_cn);
        // List equals compares element by element, so both summary strings must come back in the
        // same order.
        assertEquals(goods.summary, copy.goods_entries.get(0).summary);
        assertEquals("上海", copy.wiki_pages.get(0).getWikiDestination().name_zh_cn);
        assertArrayEquals(day.destination_names, copy.destination_names);
    }

    @Test
    public void gsonReadsAPlanDetailAsTheServerSendsIt() {
        // One full plan reply: a day holding one point with both a poi and an activity, and one
        // hotel.
        String plan = "{\"id\":3,\"title\":\"上海三日\",\"days_count\":\"1\","
                + "\"destination\":{\"id\":1,\"name\":\"上海\",\"photo_url\":\"http://img/sh.jpg\",\"lat\":31.23,\"lng\":121.47},"
                + "\"days\":[{\"id\":11,\"description\":\"<b>外滩</b>\",\"destinations\":[\"上海\"],"
                + "\"points\":[{\"id\":21,\"candidate\":false,\"poi\":{\"id\":31,\"name\":\"外滩\",\"lat\":31.24,\"lng\":121.49},"
                + "\"inspiration_activity\":{\"id\":41,\"topic\":\"外滩夜景\",\"icon_type\":1,\"destination\":{\"id\":1,\"name\":\"上海\"}}}],"
                + "\"hotels\":[{\"id\":51,\"name_zh_cn\":\"和平饭店\",\"lat\":31.24,\"lng\":121.49}]}]}";
        Gson gson = GsonHelper.getGsonInstance();
        PlanDetailModel model = gson.fromJson(plan, PlanDetailModel.class);

        assertEquals("上海三日", model.title);
        assertEquals("http://img/sh.jpg", model.destination.photo_url);
        PlanDay day = model.days.get(0);
        assertEquals(Long.valueOf(11), day.id);
        // The JSON key is "destinations" but the field is destination_names, so the helper's Gson
        // must map that key onto it.
        assertArrayEquals(new String[]{"上海"}, day.destination_names);
        PlanPoint point = day.points.get(0);
        // The point's JSON has no position key, so position stays null.
        assertNull(point.position);
        // location() is expected to combine lat 31.24 and lng 121.49 into one LatLng.
        assertEquals(new LatLng(31.24, 121.49), point.poi.location());
        assertEquals(1, point.inspiration_activity.destination.id);
        // This nested destination carries only id and name, and location() is expected to return
        // null rather than a point at 0,0.
        assertNull(point.inspiration_activity.destination.location());
        assertEquals("和平饭店", day.hotels.get(0).name_zh_cn);

        // The destination home page sends the same plans as the models of a "Plan" section.
        SearchSection section = gson.fromJson("{\"type\":\"plan\",\"models\":[" + plan + "]}", SearchSection.class);
        // A section of type "plan" is expected to expose its models through getPlanDetailModels
        // while getDestinations stays null.
        assertEquals("上海三日", section.getPlanDetailModels().get(0).title);
        assertNull(section.getDestinations());
    }
}
