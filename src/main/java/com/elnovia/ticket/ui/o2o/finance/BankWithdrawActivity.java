/*
 * Shows the merchant's bank cards as a picker and hands the chosen card back to the caller.
 * initView reads the currently chosen card from the "model" extra and then calls loadBankCards,
 * whose reply reaches handleResponse under code 103. Each returned card becomes one inflated row
 * in the flow layout. Only the row whose id matches the passed-in card shows the arrow image.
 * Tapping a row returns that card under the same "model" key with RESULT_OK and closes the screen.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.MerchantCardModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

public class BankWithdrawActivity extends BaseActivity {

    FlowLayout bankLayout;

    /**
     * Card received from the launching intent; it is only used to decide which row shows the
     * arrow.
     */
    MerchantCardModel selectedCard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_withdraw;
    }

    @Override
    public void handleResponse(Message msg) {
        // Closes the dialog opened by loadBankCards before any reply code is examined.
        hideWaitingDialog();
        switch (msg.what) {
            // 103 is the code given to both listeners in loadBankCards, so only the card-list
            // reply lands here.
            case 103:
                ResultObject<ArrayList<MerchantCardModel>> result = (ResultObject<ArrayList<MerchantCardModel>>)msg.obj;
                if (result != null) {
                    ArrayList<MerchantCardModel> results = result.getData();
                    // A missing or empty list adds no rows, leaving the layout blank.
                    if (results != null && results.size() != 0) {
                        for (int i = 0; i < results.size(); i++) {
                            final MerchantCardModel card = results.get(i);
                            // Rows are inflated with no parent, so their layout params come from
                            // the flow layout when addView runs.
                            View item = LayoutInflater.from(BankWithdrawActivity.this).inflate(R.layout.item_bank_withdraw, null);
                            ImageView iconImg = (ImageView)item.findViewById(R.id.icon_bank);
                            ImageView arrawImg = (ImageView)item.findViewById(R.id.arraw_card);
                            TextView cardName = (TextView)item.findViewById(R.id.card_name);
                            TextView cardId = (TextView)item.findViewById(R.id.card_id);
                            // Cards are matched by id rather than by reference, because the card
                            // from the intent and the list entry are separate objects.
                            if (card.getId().equals(selectedCard.getId())) {
                                arrawImg.setVisibility(View.VISIBLE);
                            } else {
                                arrawImg.setVisibility(View.GONE);
                            }
                            cardName.setText(card.getBankName());
                            // The label wraps the value from getBankCard in fixed prefix and
                            // suffix text.
                            cardId.setText("尾号" + card.getBankCard() + "储蓄卡");
                            iconImg.setImageResource(CommonUtils.getBankIconRes(card.getBankName()));
                            bankLayout.addView(item);

                            // The listener captures the final local card, so each row returns its
                            // own card rather than the last one in the loop.
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("model", card);
                                    // The result uses the same "model" extra key that initView
                                    // reads, so the caller can feed it straight back in next time.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }

                    }
                }
                break;
            default:
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Only the dialog is handled here; error reporting is left to the base class.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1510);
        titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("商家提现");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        bankLayout = (FlowLayout)findViewById(R.id.bank_layout);

        // Read before loadBankCards runs, so the comparison in handleResponse has a card to match
        // against.
        selectedCard = (MerchantCardModel) getIntent().getSerializableExtra("model");

        loadBankCards();
    }

    //请求商家银行卡列表
    public void loadBankCards() {
        showWaiting();
        executeRequest(new ApiRequest(1, ApiEndpoints.merchantCardListUrl,
                getSuccessListener(103, new TypeToken<ArrayList<MerchantCardModel>>() {}.getType()),
                getErrorListener(103)));
    }
}
