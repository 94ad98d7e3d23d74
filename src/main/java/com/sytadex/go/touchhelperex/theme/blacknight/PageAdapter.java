/*
 * Backs a ViewPager with a fixed list of views that are already built. Each view is its own page
 * key, which is why isViewFromObject compares identity.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per view in the list. A page joins the container when instantiated and leaves it when
 * destroyed.
 */
public class PageAdapter extends PagerAdapter {
	private final List<View> pageViews;

	public PageAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		// The list is read on every call, so a change to it needs notifyDataSetChanged before the
		// pager sees it.
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
