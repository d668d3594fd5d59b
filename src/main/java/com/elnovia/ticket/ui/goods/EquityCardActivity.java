/*
 * Shows the user's equity card page: a header whose unequipped or equipped section is chosen from
 * the login level, above a two-column grid of goods. initView builds the header views and the grid
 * adapter, then sends two requests whose replies come back through handleResponse, keyed 256 for
 * the header and 257 for the goods. The header reply fills in the card name, validity date,
 * fee-waiver counts and an attribute list. The goods reply is appended to goodsList, which backs
 * the adapter. The title bar's right icon opens an explanation dialog, but only once header data
 * has arrived.
 */
package com.elnovia.ticket.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.goods.EquityCardHeaderInfo;
import com.elnovia.ticket.model.goods.EquityCardListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.lifeservices.BaseRecyclerAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.StretchedListView;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

public class EquityCardActivity extends BaseActivity {
    private View headerView;
    private LinearLayout unequippedLayout;
    private LinearLayout equippedLayout;
    private TextView equityDescription;
    private TextView unequippedName;
    private TextView equippedName;
    private TextView equippedDate;
    private TextView deductionCount;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView goodsRecycler;
    /**
     * Renders goodsList, with headerView attached as its header, so the header scrolls with the
     * grid.
     */
    private BaseRecyclerAdapter<EquityCardListInfo.GoodsListBean> goodsAdapter;

    private LinearLayout goodsTitleLayout;

    private StretchedListView attributeList;
    //数据
    private ArrayList<EquityCardListInfo.GoodsListBean> goodsList = new ArrayList<>();
    private EquityCardHeaderInfo headerInfo;
    /**
     * Created non-null so the null check in refreshGoodsList passes; it keeps only the most recent
     * goods reply.
     */
    private EquityCardListInfo listInfo = new EquityCardListInfo();


    public static void start(Context context) {
        Intent intent = new Intent(context, EquityCardActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_equity_card;
    }

    @Override
    public void handleResponse(Message msg) {
        // msg.what is the id given to getSuccessListener or getErrorListener, and msg.obj wraps
        // the body parsed into the type that request declared.
        int requestQueueId = msg.what;
        ResultObject resultObject = (ResultObject) msg.obj;
        switch (requestQueueId) {
            // Header reply, parsed as EquityCardHeaderInfo; its request does not show the waiting
            // dialog, so nothing is hidden here.
            case 256:
                //有权益卡头部接口
                headerInfo = (EquityCardHeaderInfo) resultObject.getData();
                bindHeader();
                break;
            // Goods reply: this request is the one that showed the waiting dialog, so the dialog
            // is closed before the list is parsed and shown.
            case 257:
                hideWaitingDialog();
                ArrayList<EquityCardListInfo.GoodsListBean> goodsListBeans = (ArrayList<EquityCardListInfo.GoodsListBean>) resultObject.getData();
                listInfo.setGoodsList(goodsListBeans);
                refreshGoodsList();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Any failed request closes the waiting dialog before the base class handles the error, so
        // a failed goods request does not leave the dialog open.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void onLoginSuccess(boolean isShowMessage) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean isShowMessage) {
        hideWaitingDialog();
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("我的权益卡");
        titleBarLayout.setDefaultRightMainContent(R.drawable.my_qb_coupon_description,
                TitleBarLayout.ContentType.IMAGE);

        goodsRecycler = (RecyclerView) $(R.id.equity_card_rcy);
        // Two columns; bindGoodsItem sizes each image to half the screen width to match.
        gridLayoutManager = new GridLayoutManager(this, 2);
        goodsRecycler.setLayoutManager(gridLayoutManager);
        goodsRecycler.setHasFixedSize(true);

        // Inflated without a parent and not part of the activity layout, so its children are
        // looked up through headerView rather than the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_equitycard, null);
        unequippedLayout = (LinearLayout) $(headerView, R.id.header_equity_linear);  //没有权益卡
        equippedLayout = (LinearLayout) $(headerView, R.id.header_equityed_linear);  //有权益卡
        equityDescription = (TextView) $(headerView, R.id.header_equity_des);   // 没有权益卡下面的小字
        unequippedName = (TextView) $(headerView, R.id.header_equity_name);
        equippedName = (TextView) $(headerView, R.id.header_equityed_name); // 有权益卡名称
        goodsTitleLayout = (LinearLayout) $(headerView, R.id.header_equity_title);
        equippedDate = (TextView) $(headerView, R.id.header_equityed_date);
        deductionCount = (TextView) $(headerView, R.id.header_equityed_count);
        attributeList = (StretchedListView) $(headerView, R.id.header_equity_list);

        // Must run after the header views above are found, because it sets their visibility and
        // text.
        updateLevelViews();

        goodsAdapter = new BaseRecyclerAdapter<EquityCardListInfo.GoodsListBean>(this, goodsList, R.layout.item_good_home_item) {
            @Override
            public void convert(int position, BaseRecyclerAdapter.ViewHolder holder, EquityCardListInfo.GoodsListBean item, int viewType) {
                bindGoodsItem(position, holder, item, viewType);
            }

            public void bindGoodsItem(int position, BaseRecyclerAdapter.ViewHolder holder, EquityCardListInfo.GoodsListBean item, int viewType) {
                View root_layout_item = holder.rootView;
                // viewType parity picks the side margin: even items get a 2dp right margin and odd
                // items a 2dp left margin, so adjacent columns are 4dp apart. Both get a 5dp
                // bottom margin.
                if (viewType % 2 == 0) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, (int) (ScreenUtils.dpToPx(2.0F)), (int) (ScreenUtils.dpToPx(5.0F)));
                    root_layout_item.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int) (ScreenUtils.dpToPx(2.0F)), 0, 0, (int) (ScreenUtils.dpToPx(5.0F)));
                    root_layout_item.setLayoutParams(lp);
                }

                NetworkImageView ivPic = (NetworkImageView) holder.getView(R.id.item_good_home_gv_image);//图片
                // Square image half of the screen width less the 4dp gap; for example, a 1080px
                // screen at 3x density gives (1080 - 12) * 0.5 = 534px.
                ivPic.getLayoutParams().width = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(4.0F)) * 0.5);
                ivPic.getLayoutParams().height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(4.0F)) * 0.5);
                ivPic.setImageUrl(item.getPicUrl(), QBaoApplication.getInstance().getImageLoader());

                holder.setText(R.id.item_good_home_gv_title, item.getGoodsName());//标题

                TextView tvOldMoney = (TextView) holder.getView(R.id.item_good_home_money1);
                TextView tvMoney = (TextView) holder.getView(R.id.item_good_home_money);//现售价
                String priceString = CommonUtils.formatPrice(item.getOriginalPrice(), true, false);
                String goodsMoney = CommonUtils.formatPrice(item.getPromotionPrice(), true, false);
                tvMoney.setText(CommonUtils.getString(R.string.str_movie_price, new Object[]{goodsMoney}));
                tvOldMoney.setText(ViewInitHelper.getOldPrice(priceString));

                // The old price is shown only when it differs from the promotion price.
                if (item.getOriginalPrice() == item.getPromotionPrice()) {
                    tvOldMoney.setVisibility(View.GONE);
                } else {
                    tvOldMoney.setVisibility(View.VISIBLE);
                }

                TextView tvSale = (TextView) holder.getView(R.id.item_good_home_sales);
                // Sales count is always hidden on this page.
                tvSale.setVisibility(View.GONE);

                ImageView ivIcon = (ImageView) holder.getView(R.id.item_good_home_gv_icon);
                // The icon is shown only when the flag is exactly 1; any other value hides it.
                if (item.getIsSupportBaoq() == 1) {
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }


            }
        };

        // The header is added before setAdapter so the first layout already includes it.
        goodsAdapter.addHeaderView(headerView);
        goodsRecycler.setAdapter(goodsAdapter);

        // Must come after the adapter is created, because initListeners sets the item click
        // listener on goodsAdapter.
        initListeners();
        requestHeader();
        requestGoodsList();
    }

    // 请求头部数据
    private void requestHeader() {
        //有权益卡头部接口
        ApiRequest request = new ApiRequest(1, ApiEndpoints.myEquityCardUrl, getSuccessListener(256, EquityCardHeaderInfo
                .class), getErrorListener(256));
        // Id 256 routes both the parsed reply and any error to the header branches.
        executeRequest(request);
    }

    // 请求商品list接口
    private void requestGoodsList() {
        // Shown only for this request; it is closed by the 257 branch of handleResponse or by
        // handleResponseError.
        showWaiting();
        // The TypeToken carries the full generic type ArrayList<GoodsListBean>, which a plain
        // class literal cannot express, so the reply parses into that list.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.equityGoodsListUrl,
                getSuccessListener(257, new TypeToken<ArrayList<EquityCardListInfo.GoodsListBean>>() {
                }.getType()),
                getErrorListener(257));
        executeRequest(request);
    }

    // 处理商品list数据，刷新列表
    private void refreshGoodsList() {
        // A null or empty goods list hides the goods title section and leaves the grid as it was.
        if (listInfo != null) {
            if (listInfo.getGoodsList() != null && listInfo.getGoodsList().size() > 0) {
                goodsTitleLayout.setVisibility(View.VISIBLE);
                goodsList.addAll(listInfo.getGoodsList());
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    // 绑定头部数据
    private void bindHeader() {
        if (headerInfo != null) {
            // Level comes from a fresh LoginSuccessInfo. Level 6 replaces the default description
            // set in updateLevelViews with a date line built from getEndDate.
            int currLevel = new LoginSuccessInfo().getLevel();
            if (currLevel == 6) {
                equityDescription.setText("生效日期：" + headerInfo.getEndDate());
            } else {
                equityDescription.setText("开通权益卡享更多优惠");
            }
            String goodsName = headerInfo.getGoodsName();
            String endDate = headerInfo.getEndDate();
            // Appending "" turns a null goods name into the text "null" instead of passing null to
            // setText.
            equippedName.setText(goodsName + "");
            equippedDate.setText("有效期至" + "\n" + endDate);
            // The remainder is the total minus the deductible count; for example, deductionNum 10
            // and deductibleNum 3 display "总:10  余:7".
            deductionCount.setText("免服务费次数" + " 总:"
                    + headerInfo.getDeductionNum() + "  余:"
                    + (headerInfo.getDeductionNum() - headerInfo.getDeductibleNum()));

            // The cast requires getAddAttribute to return an ArrayList instance.
            ArrayList<EquityCardHeaderInfo.AddAttributeBean> addAttribute = (ArrayList<EquityCardHeaderInfo.AddAttributeBean>) headerInfo.getAddAttribute();

            // The attribute list is shown only when it has entries; each row binds the sign image,
            // title and description.
            if (addAttribute != null && addAttribute.size() > 0) {
                attributeList.setVisibility(View.VISIBLE);
                attributeList.setAdapter(new CommonAdapter<EquityCardHeaderInfo.AddAttributeBean>(this, addAttribute, R.layout
                        .item_header_equity_property) {
                    @Override
                    public void convert(ViewHolder viewHolder, EquityCardHeaderInfo.AddAttributeBean item, int position) {
                        NetworkImageView view = (NetworkImageView) viewHolder.getView(R.id.item_equity_image);
                        view.setImageUrl(item.getSignImg(), QBaoApplication.getInstance().getImageLoader());
                        viewHolder.setText(R.id.item_equity_name, item.getTitle());
                        viewHolder.setText(R.id.item_equity_money, item.getDescribe());
                    }
                });
            } else {
                attributeList.setVisibility(View.GONE);
            }
        }
    }

    //初始化权益卡显示
    private void updateLevelViews() {
        // Levels 0, 5 and 6 show the unequipped section, and any other level shows the equipped
        // one. Neither section is hidden here, so the other keeps whatever visibility the layout
        // gives it.
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        int currLevel = loginSuccessInfo.getLevel();
        if (currLevel == 0 || currLevel == 5 || currLevel == 6) { //未开通有权益卡
            unequippedLayout.setVisibility(View.VISIBLE);

        } else {
            equippedLayout.setVisibility(View.VISIBLE);
        }

        // Level 6 sets only the name here; its description is filled in later by bindHeader with
        // the date.
        if (currLevel == 0) {
            unequippedName.setText("还未开通有票权益卡");
            equityDescription.setText("开通权益卡享更多优惠");
        } else if (currLevel == 5) {
            unequippedName.setText("权益卡已过期");
            equityDescription.setText("开通权益卡享更多优惠");
        } else if (currLevel == 6) {
            unequippedName.setText("您的有票权益卡未生效");
        }
    }

    private void initListeners() {
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //显示说明
                // Does nothing until the header reply has arrived, since the explanation text
                // comes from headerInfo.
                if (headerInfo != null) {
                    showExplainDialog();
                }
            }
        });
        goodsAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes goodsList directly, and the numeric id is turned
                // into a String for GoodsDetailActivity.
                String goodsId = goodsList.get(position).getId() + "";
                GoodsDetailActivity.start(EquityCardActivity.this, goodsId);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void showExplainDialog() {
        // No dialog is shown when the explanation is null or empty; the confirm button only
        // dismisses the dialog.
        if (!TextUtils.isEmpty(headerInfo.getExplain())) {
            final CustomAlertDialog dialog = new CustomAlertDialog(this);
            dialog.setTitle("有票权益卡说明");
            dialog.showMessage(headerInfo.getExplain());
            dialog.setButtonStyle(2);
            dialog.setConfirmButton(R.string.str_i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
        }
    }
}
