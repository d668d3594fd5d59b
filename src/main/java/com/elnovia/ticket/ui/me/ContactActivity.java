/*
 * Shows the followed users and the fans of the user named by the "userId" extra as two pages,
 * switched either by a pair of radio buttons or by swiping. initView builds the title and fragment
 * lists, then wires the radio group and the ViewPager to each other so that choosing one moves the
 * other. The fragments can later call setAttentionCount and setFansCount to put counts into the
 * radio labels. Those calls need initView to have filled titles first.
 */
package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {

    private RadioGroup tabGroup;
    private RadioButton attentionRadio;
    private RadioButton fansRadio;
    private ViewPager viewPager;

    private List<String> titles = new ArrayList<>();
    /**
     * Position 0 is the followed-users list and position 1 the fans list, matching titles and the
     * two radio buttons.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public static void startWithIndex(Activity activity, int index, String userId) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * No "index" extra is added, so the screen opens on the first page.
     */
    public static void startForUser(Activity activity, String userId) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public  void setAttentionCount(int count){
        // Replaces the stored title; for example, count 12 gives " 关注的人(12) " ("followed users
        // (12)"). titles must already hold two entries or List.set throws.
        titles.set(0," 关注的人(" + count + ") ");
        attentionRadio.setText(titles.get(0));
    }

    public  void setFansCount(int count){
        titles.set(1," 粉丝(" + count + ") ");
        fansRadio.setText(titles.get(1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initView(View contentView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1151);
        // Both starters supply this extra, and the equals call below needs it to be non-null.
        final String userId = getIntent().getStringExtra("userId");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources(R.string.contact);
        // The blacklist entry in the title bar appears only when the shown user id equals the one
        // LoginSuccessInfo returns.
        if(userId.equals(new LoginSuccessInfo().getUserId())) {
            titleBarLayout.setDefaultRightMainContent(R.string.blacklist, TitleBarLayout.ContentType.TEXT);
            titleBarLayout.getRightButton().setTextColor(getResources().getColor(R.color.color_999999));
            titleBarLayout.getRightLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlacklistActivity.start(ContactActivity.this);
                }
            });
        }

        tabGroup = (RadioGroup) findViewById(R.id.rg_contact);
        attentionRadio = (RadioButton) findViewById(R.id.rb_attention);
        fansRadio = (RadioButton) findViewById(R.id.rb_fans);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titles.add(getResources().getString(R.string.contact_attention));
        titles.add(getResources().getString(R.string.contact_fans));
        fragments.add(ContactListFragment.newInstance(userId));
        fragments.add(ContactListBasicFragment.newInstance(userId));
        // The radio choice drives the pager, and the page listener below drives the radio back,
        // keeping the two in step whichever one the user touches.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_attention) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_fans) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a radio here also fires onCheckedChanged, which asks for the page
                // already shown. Each page selection records its own statistics event.
                if (position == 0) {
                    tabGroup.check(R.id.rb_attention);
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1152);
                } else if (position == 1) {
                    tabGroup.check(R.id.rb_fans);
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1153);
                }

            }
        });

        ContactPagerAdapter adapter = new ContactPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so both fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        int index = getIntent().getIntExtra("index", 0);
        // Runs after both listeners are set, so opening on index 1 selects the fans radio through
        // onPageSelected.
        viewPager.setCurrentItem(index);
    }

    class ContactPagerAdapter extends FragmentStatePagerAdapter {
        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
