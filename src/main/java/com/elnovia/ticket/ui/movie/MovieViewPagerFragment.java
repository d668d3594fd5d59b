/*
 * Hosts the film and cinema pages in a ViewPager whose tabs sit in the title bar. The two page
 * fragments are built once with this object and the pager adapter always returns those same
 * instances, so calls like selectTab and onReload reach the pages it shows. The title bar opens
 * city select on the left and a search on the right whose type follows the current page. onReload
 * updates the shown city name and passes the reload on to both pages.
 */
package com.elnovia.ticket.ui.movie;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.ui.cinema.CinemaListFragment;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.RedTitleBarLayout;

public class MovieViewPagerFragment extends BaseFragment {

    private RedTitleBarLayout titleBar;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    /**
     * Index of the page last selected; onPageSelected keeps it current for the search button.
     */
    private int currentTab = 0;

    /**
     * Index 0 must stay MovieMainFragment, since selectTab and setViewFlow cast it to that type.
     */
    private BaseFragment[] fragments = new BaseFragment[]{new MovieMainFragment(), new CinemaListFragment()};

    private String[] titles = new String[]{"影片", "影院"};

    private void setListeners() {
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySelectAvtivity.class);
                startActivity(intent);
            }
        });

        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search type 1 is used on the film page (0) and type 2 on any other page.
                if (currentTab == 0){
                    SearchBaseActivity.startWithType(getActivity(), 1);
                } else {
                    SearchBaseActivity.startWithType(getActivity(), 2);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;

                if (position == 0) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1124);
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1125);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void selectTab(MovieTab tab) {
        // Does nothing before initView has created the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.code);

            // Choosing the film page also switches it to its now showing tab.
            if (tab == MovieTab.MOVIE) {
                ((MovieMainFragment) fragments[0]).triggerShowingTab();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_viewpager_fragment;
    }

    @Override
    public void initView(View view) {
        // The tab strip is inflated from its own layout and set as the title bar's middle view.
        View customNav = LayoutInflater.from(getActivity()).inflate(R.layout.movie_top, null);

        titleBar = (RedTitleBarLayout) view.findViewById(R.id.rtbl_title);
        titleBar.setLeftResources(R.drawable.arrow_down_black_new, AppConstants.cityName, RedTitleBarLayout.ContentType.ALL);
        titleBar.setRightResources(R.drawable.cinema_search, RedTitleBarLayout.ContentType.IMAGE);
        tabLayout = (SmartTabLayout) customNav.findViewById(R.id.stl_indicator);
        titleBar.setMiddleView(customNav);

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        tabLayout.setViewPager(viewPager);

        setListeners();
    }

    @Override
    public void onReload() {
        // The title bar may not exist yet if the view was never built, so the city name is only
        // updated when it does.
        if (titleBar != null) {
            titleBar.setLeftResources(R.drawable.arrow_down_black_new, AppConstants.cityName, RedTitleBarLayout.ContentType.ALL);
        }

        fragments[0].onReload();
        fragments[1].onReload();
    }

    @Override
    public void setViewFlow() {
        super.setViewFlow();

        ((MovieMainFragment)fragments[0]).setViewFlow();
    }

    public enum MovieTab {
        MOVIE(0), CINEMA(1);

        /**
         * Pager index for the tab, used by selectTab.
         */
        private int code;

        MovieTab(int code) {
            this.code = code;
        }
    }
}
