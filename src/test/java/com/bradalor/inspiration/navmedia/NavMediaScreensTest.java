/*
 * Starts each media and detail screen under Robolectric the way its launcher would, reads the rows
 * its list shows once the replacement server's data arrives, taps a row and checks the Intent that
 * tap starts. Often the next screen is then started from that very Intent, so both ends of a hop
 * are tested together. The helpers share one pattern: start builds and sets up an activity, rows
 * waits on the list adapter through the inherited pumpUntil and reads each row's first text, and
 * tapRow clicks a row counted past the headers and pops the recorded start. One check reads the
 * WiKiDataAuxiliaryUtils singleton after the wiki tap.
 */
package com.bradalor.inspiration.navmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.AlbumActivity;
import com.bradalor.inspiration.activities.WebActivity;
import com.bradalor.inspiration.activities.card.CardDetailActivity;
import com.bradalor.inspiration.activities.good.GoodCategoryActivity;
import com.bradalor.inspiration.activities.image.SingleImageActivity;
import com.bradalor.inspiration.activities.share.CardShareActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanWishActivity;
import com.bradalor.inspiration.activities.v2.wiki.DestinationWikiDetailActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiListActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiRelatedContentActivity;
import com.bradalor.inspiration.model.V1.CardDetailModel;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.V2.wiki.WiKiDataAuxiliaryUtils;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The album, goods, wiki, wish, web, photo and share screens, started with the extras their
 * launchers send, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NavMediaScreensTest extends Screens {

    /**
     * Wraps the extras in an Intent and runs setup, which takes the activity through create, start
     * and resume so its views and first requests exist before the test reads them.
     */
    private static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * Replays an Intent recorded from another screen, so this screen sees exactly the extras the
     * first one put in it.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent sent) {
        return Robolectric.buildActivity(screen, sent).setup().get();
    }

    /**
     * The list sits inside the pull-to-refresh view; its inner ListView holds the adapter and
     * header count used below.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.mPullToRefreshListView)).getListView();
    }

    /** The first line of each row, once the list has rows. */
    private static List<String> rows(Activity activity) throws InterruptedException {
        final ListView list = list(activity);
        // Waits until the adapter holds more entries than headers, meaning at least one data row
        // has arrived; with one header and no data the count is 1 and the wait goes on.
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        List<String> texts = new ArrayList<>();
        // Starting at the header count skips the header views, so the result has one entry per
        // data row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built with a null convertView; a row without text1 adds an empty
            // string so the size still matches the row count.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
            texts.add(text == null ? "" : text.getText().toString());
        }
        return texts;
    }

    private static Intent tapRow(Activity activity, int row) {
        ListView list = list(activity);
        // Rows are counted after the headers: with one header, row 1 is adapter position 2.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position), position, position);
        // getNextStartedActivity removes the Intent it returns, so each tap's Intent is read once;
        // it is null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void albumShowsItsPhotosAndOpensThePagerAtTheTappedOne() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("albumId", 1);
        AlbumActivity album = start(AlbumActivity.class, extras);
        assertEquals(3, rows(album).size());

        Intent sent = tapRow(album, 1);
        assertEquals(SingleImageActivity.class.getName(), sent.getComponent().getClassName());
        SingleImageActivity pager = start(SingleImageActivity.class, sent);
        // The pager opens at index 1, the second of three photos, and the label counts from one,
        // so it reads 2/3.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.indexView)).getText().toString());
    }

    @Test
    public void goodsOfADestinationOpenTheirPageInTheWebScreen() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("destinationId", 1);
        extras.putString("title", "当地商品");
        extras.putString("entry", "destination");
        extras.putBoolean("from_day", false);
        // These four extras are the ones the goods launcher sends for a destination entry.
        GoodCategoryActivity goods = start(GoodCategoryActivity.class, extras);
        assertEquals(Arrays.asList("东京地铁72小时券", "日本随身WiFi"), rows(goods));

        Intent sent = tapRow(goods, 0);
        assertEquals(WebActivity.class.getName(), sent.getComponent().getClassName());
        WebActivity web = start(WebActivity.class, sent);
        assertEquals("东京地铁72小时券", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // The WebView shadow records the last url loaded, which must be the tapped good's page.
        assertEquals("http://shop.example/metro72", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void wikiListOpensTheDetailAtTheTappedPage() throws Exception {
        WikiDestination tokyo = new WikiDestination();
        tokyo.id = 1;
        tokyo.name_zh_cn = "东京";
        Bundle extras = new Bundle();
        extras.putParcelable("wiki_destination", tokyo);
        WikiListActivity wiki = start(WikiListActivity.class, extras);
        assertEquals(Arrays.asList("东京概览", "住在哪里", "购物"), rows(wiki));

        // Row 1 is the second page, and its index reaches the detail screen as currentPage.
        Intent sent = tapRow(wiki, 1);
        assertEquals(DestinationWikiDetailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("currentPage", -1));
        // The pages are also expected in the shared WiKiDataAuxiliaryUtils singleton, all three of
        // them.
        assertEquals(3, WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().size());
    }

    @Test
    public void wikiPageShowsItsContentAndCards() throws Exception {
        PageObject page = new PageObject();
        page.id = 1;
        page.title = "东京概览";
        Bundle extras = new Bundle();
        extras.putParcelable("pageObject", page);
        extras.putBoolean("showMenu", true);
        WikiRelatedContentActivity related = start(WikiRelatedContentActivity.class, extras);
        // rows skips the list header, so these are only the cards related to the page.
        assertEquals(Arrays.asList("在浅草寺求一支签", "登晴空塔看东京夜景"), rows(related));
        ListView list = list(related);
        // Adapter position 0 is the header itself, a TextView holding the page content.
        assertEquals("日本的首都，由二十三个区组成。", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        Intent sent = tapRow(related, 1);
        assertEquals(CardDetailActivity.class.getName(), sent.getComponent().getClassName());
        // Row 1 is the second card, whose id is 2.
        assertEquals(2, sent.getLongExtra("cardId", 0));
    }

    @Test
    public void planWishListsTheSentPoints() throws Exception {
        ArrayList<PlanPoint> points = new ArrayList<>();
        for (String topic : new String[]{"新宿御苑赏樱", "深夜吃一兰拉面"}) {
            PlanPoint point = new PlanPoint();
            // Ids come out as 3 and 4 because points.size() is 0 and then 1 as each point is
            // built; each activity reuses its point's id.
            point.id = points.size() + 3;
            point.inspiration_activity = new InspirationActivity();
            point.inspiration_activity.id = point.id;
            point.inspiration_activity.topic = topic;
            points.add(point);
        }
        Bundle extras = new Bundle();
        extras.putLong("destination_id", 1);
        extras.putParcelableArrayList("invalid_points", points);
        PlanWishActivity wish = start(PlanWishActivity.class, extras);
        assertEquals(Arrays.asList("新宿御苑赏樱", "深夜吃一兰拉面"), rows(wish));
        // Row 1 is the second point, so the card opened is its activity, id 4.
        assertEquals(4, tapRow(wish, 1).getLongExtra("cardId", 0));
    }

    @Test
    public void cardShareGoesOutAsAnAndroidShare() {
        CardDetailModel card = new CardDetailModel();
        card.id = 2;
        card.topic = "登晴空塔看东京夜景";
        card.introduce = "天望甲板可以望见整个东京。";
        Bundle extras = new Bundle();
        extras.putParcelable("CardDetailModel", card);
        CardShareActivity share = start(CardShareActivity.class, extras);
        share.findViewById(R.id.shareTimelineView).performClick();

        // The share goes out through a chooser: its title names the target and its EXTRA_INTENT
        // holds the ACTION_SEND.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("登晴空塔看东京夜景", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text ends with the card's share link, built from its id 2.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/inspiration_activities/2.html"));
    }
}
