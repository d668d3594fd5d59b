/*
 * Shows two swipeable tabs backed by DiscountListFragment and BcListFragment, plus a right title
 * button that shows a note text fetched from the server. initView sets up the title bar and the
 * pages, then sends one request for the note. handleResponse stores the reply in discountNote, and
 * the click handler reads that field at tap time. A tap therefore shows a toast rather than the
 * note until the reply has been stored.
 */
package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.PhotonMsg;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MineDiscountActivity extends BaseActivity {
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<String>();
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Null until a 103 reply with a non-null PhotonMsg arrives.
     */
    private String discountNote;

    @Override
    public int getLayoutId() {
	return R.layout.activity_discount;
    }

    @Override
    public void initView(View view) {
	titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
	titleBarLayout.setDefaultMiddResources(R.string.mine_discount);
	titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
	titleBarLayout.setDefaultRightMainText("票券说明", getResources().getColor(R.color.color_ff9600));
	titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        	if (!TextUtils.isEmpty(discountNote)) {
        	    // Builds a CustomAlertDialog with the note as its content, and its confirm button
        	    // dismisses it.
        	    final CustomAlertDialog dialog = new CustomAlertDialog(MineDiscountActivity.this);
        	    dialog.setTitleRes(R.string.discount_hint);
        	    dialog.addContentText(discountNote, 3);
        	    dialog.setButtonStyle(2);
        	    dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    dialog.dismissDialog();
			}
        	    });
        	}
        	// This test is the opposite of the one above, so each tap runs exactly one of the two
        	// branches.
        	if (TextUtils.isEmpty(discountNote)) {
        	    CommonUtils.showToast("暂无票券说明");
        	}
            }
	});

	tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
	viewPager = (ViewPager) findViewById(R.id.viewpager);

	// Titles and fragments are added in matching order, because the adapter reads both lists by
	// the same position. Position 0 is the first title with DiscountListFragment, and position 1
	// is the second with BcListFragment.
	titles.add(" 票券码兑换 ");
	titles.add(" 宝购份额兑换 ");
	fragments.add(new DiscountListFragment());
	fragments.add(new BcListFragment());

	DiscountPagerAdapter adapter = new DiscountPagerAdapter(getSupportFragmentManager());
	viewPager.setAdapter(adapter);
	// The limit equals the page count, so both tabs stay attached while swiping.
	viewPager.setOffscreenPageLimit(fragments.size());
	tabIndicator.setViewPager(viewPager);

	requestDiscountInfo();
    }

    private void requestDiscountInfo() {
        executeRequest(new ApiRequest(1, ApiEndpoints.billUseDescUrl,
                getSuccessListener(103, PhotonMsg.class),
                getErrorListener(103)));
    }


    @Override
    public void handleResponse(Message msg) {
        ResultObject resultObj;
        // A null message, a null result object or any what other than 103 is ignored and leaves
        // discountNote unchanged.
        if (msg != null) {
            if ((resultObj = (ResultObject) msg.obj) != null) {
                switch (msg.what) {
                    case 103: {
                        PhotonMsg photonMsg = (PhotonMsg) resultObj.getData();
                        if (photonMsg != null) {
                            discountNote = photonMsg.getMsg();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    class DiscountPagerAdapter extends FragmentStatePagerAdapter {
	public DiscountPagerAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public Fragment getItem(int i) {
	    return fragments.get(i);
	}

	@Override
	public int getCount() {
	    return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
	    return titles.get(position);
	}
    }
}
