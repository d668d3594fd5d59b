package com.elnovia.ticket.ui.concert;

import android.content.Intent;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.IDInfo;
import com.elnovia.ticket.model.concert.IDModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名购票人：列出用户的常用购票人，勾选后以 RESULT_OK 带回 "list"（ArrayList&lt;IDInfo&gt;）。
 * 传入 "coi" 为当前订单：realNameLimitNum 为 1 时一票一证，须选满购票张数，否则只选一人。
 */
public class ManageIDActivity extends BaseActivity {

    private static final int REQUEST_ID_LIST = 256;
    private static final int REQUEST_ADD_ID = 1;

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<IDInfo> idInfos = new ArrayList<IDInfo>();
    private int needCount = 1;

    @Override
    public int getLayoutId() {
        return R.layout.shows_manage_list;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources("选择购票人");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainText("添加", getResources().getColor(R.color.color_525252));
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ManageIDActivity.this, AddIdActivity.class), REQUEST_ADD_ID);
            }
        });
        ConcertOrderInfo orderInfo = (ConcertOrderInfo) getIntent().getSerializableExtra("coi");
        if (orderInfo != null && orderInfo.getRealNameLimitNum() == 1) {
            needCount = orderInfo.getCount();
        }
        listView = (ListView) findViewById(R.id.list_address);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        requestIds();
    }

    /**
     * 请求用户的常用购票人
     */
    private void requestIds() {
        showWaiting();
        ApiRequest request = new ApiRequest(0, ApiEndpoints.frequentContactUrl,
                getSuccessListener(REQUEST_ID_LIST, IDModel.class), getErrorListener(REQUEST_ID_LIST));
        executeRequest(request);
    }

    private void showIds(IDModel model) {
        idInfos.clear();
        if (model != null && model.getListData() != null) {
            idInfos.addAll(model.getListData());
        }
        adapter.clear();
        for (IDInfo info : idInfos) {
            adapter.add(info.getRealName() + "\n" + (info.getIdType() == 1 ? "身份证：" : "护照：")
                    + info.getIdNumber());
        }
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    private void returnSelected() {
        ArrayList<IDInfo> selected = new ArrayList<IDInfo>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < idInfos.size(); i++) {
            if (checked.get(i)) {
                selected.add(idInfos.get(i));
            }
        }
        if (selected.size() != needCount) {
            CommonUtils.showToast("请选择" + needCount + "位购票人");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("list", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        if (msg.what == REQUEST_ID_LIST) {
            showIds((IDModel) ((ResultObject) msg.obj).getData());
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_ID && resultCode == RESULT_OK) {
            requestIds();
        }
    }
}
