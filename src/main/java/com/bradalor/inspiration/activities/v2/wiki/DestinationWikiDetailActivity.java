/*
 * Shows a destination's wiki pages in a ViewPager, one DestinationWikiDetailFragment per page.
 * onCreate reads the "wiki_destination" parcel and the "currentPage" index, derives the watermark,
 * then loadData flattens every WikiModel from the WiKiDataAuxiliaryUtils singleton into pages,
 * tagging each page with its model's category type. Both the initial page and each later selected
 * page set the title and store the page index and title in SharedPreferencesManager under the
 * destination id. A mask view over the pager feeds touches to a pinch detector and passes them on
 * to the pager.
 */
package com.bradalor.inspiration.activities.v2.wiki;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.fragment.wiki.DestinationWikiDetailFragment;
import com.bradalor.inspiration.manager.SharedPreferencesManager;
import com.bradalor.inspiration.model.V2.wiki.WiKiDataAuxiliaryUtils;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.bradalor.inspiration.model.V2.wiki.WikiModel;
import com.bradalor.inspiration.model.V2.wiki.WikiPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DestinationWikiDetailActivity extends BaseActivity {

	ArrayList<WikiPage> pages = new ArrayList<>();

	View loading;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	/**
	 * Stays 0 when no destination was passed, so preferences are then stored under id 0.
	 */
	long currentDestinationID = 0;
	/**
	 * Unchecked here; loadData only uses it if it falls within pages.
	 */
	int currentDestinationPageIndex = 0;
	String currentWaterMark = null;
	String currentTitleName = null;
	boolean currentReLoadDataFlag = false;

	View maskView;
	long totalCount;

	WikiDestination destination;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_destination_wiki_detail);
		configToolBar();
		if (isContainsKey("wiki_destination")) {
			destination = getIntent().getExtras().getParcelable("wiki_destination");
		}
		currentDestinationPageIndex = getIntFromBundle("currentPage");

		if (destination != null) {
			currentDestinationID = destination.id;
			// Chinese and English names joined by a space, passed to fragments as both "title" and
			// "waterMark".
			currentWaterMark = destination.name_zh_cn + " " + destination.name_en;
			currentTitleName = destination.name_zh_cn;
			currentReLoadDataFlag = false;
		}
		initViews();

		loadData(WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems());
	}

	private void initViews() {
		loading = findView(R.id.loading_layout);
		mViewPager = (ViewPager) findView(R.id.destination_detail_pager);
		maskView = findView(R.id.touck_mask_view);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentDestinationPageIndex = position;
				WikiPage wikiPage = pages.get(currentDestinationPageIndex);
				setTitle(String.format("%s | %s", wikiPage.getTitle(), getString(wikiPage.getSelfCategory())));
				SharedPreferencesManager.getInstance().setWikiPageIndexByID(currentDestinationID, currentDestinationPageIndex);
				SharedPreferencesManager.getInstance().setWikiHistoryTextByID(currentDestinationID, wikiPage.getTitle());
				MobclickAgent.onEvent(DestinationWikiDetailActivity.this, "tips_sideslip");
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Pinching in on the mask closes the current page's detail
		final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				// A factor below 1 means the fingers moved closer together.
				if (scale < 1) {
					DestinationWikiDetailFragment currentDetailFragment = getCurrentDisplayFragment();
					currentDetailFragment.onFloatClick();
				}
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}
		});

		maskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScaleDetector.onTouchEvent(event);
				// Forwarding keeps swiping between pages working through the mask.
				mViewPager.dispatchTouchEvent(event);
				return false;
			}
		});
	}

	public void loadData(List<WikiModel> response) {
		// With a null list the pages stay empty and no adapter is attached.
		if(response != null) {

		for (WikiModel wikiModel : response) {
			// The page's category type is taken from the model that holds it.
			for (WikiPage wikiPage : wikiModel.getPages()) {
				wikiPage.setCategoryType(wikiModel.getCategoryType());
				pages.add(wikiPage);
			}
		}

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps up to five pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(5);
		// An out-of-range stored index leaves the pager on its first page and skips the title and
		// preference updates.
		if (currentDestinationPageIndex >= 0 && currentDestinationPageIndex < pages.size()) {
			mViewPager.setCurrentItem(currentDestinationPageIndex);
			final WikiPage wikiPage = pages.get(currentDestinationPageIndex);
			setTitle(String.format("%s | %s", wikiPage.getTitle(), getString(wikiPage.getSelfCategory())));
			SharedPreferencesManager.getInstance().setWikiPageIndexByID(currentDestinationID, currentDestinationPageIndex);
			SharedPreferencesManager.getInstance().setWikiHistoryTextByID(currentDestinationID, wikiPage.getTitle());
		}
		}
		loading.setVisibility(View.GONE);
	}

	private DestinationWikiDetailFragment getCurrentDisplayFragment() {
		// Finds the fragment through the FragmentPagerAdapter tag for the current index.
		return (DestinationWikiDetailFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentName(currentDestinationPageIndex));
	}
	// Tag under which FragmentPagerAdapter stores its fragments
	private static String makeFragmentName(int position) {
		return "android:switcher:" + R.id.destination_detail_pager + ":" + position;
	}
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int currentCategoryType = 0;
			// Linear search for the model whose page list contains this page; if none matches, the
			// type stays 0.
			for (int i = 0; i < WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().size(); i++) {
				WikiModel currentModel = WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().get(i);
				if (currentModel.getPages().contains(pages.get(position))) {
					currentCategoryType = currentModel.getCategoryType();
					break;
				}
			}

			// Only the default branch exists, so every category type builds the same fragment from
			// the page's children.
			switch (currentCategoryType) {
				default:
					// common page
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("wiki_page_children", pages.get(position).getChildren());
					bundle.putString("title", currentWaterMark);
					bundle.putString("waterMark", currentWaterMark);
					return DestinationWikiDetailFragment.newInstance(bundle);

			}
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the end give an empty title instead of throwing.
			if(position >= pages.size()){
				return "";
			}else {
				return pages.get(position).getTitle();
			}
		}
	}
}
