package com.elnovia.ticket.ui.concert;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.concert.AddressInfo;
import com.elnovia.ticket.model.concert.AddressModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理收货地址：列出用户的收货地址，点选一个带回给下单页；可添加新地址。
 * 传入 "address_id" 为当前选中的地址，选中后以 RESULT_OK 返回
 * address_id、user_name、user_phone、user_province、user_city、user_country、user_address。
 */
public class ManageAddressActivity extends BaseActivity {

    private static final int REQUEST_ADDRESS_LIST = 256;
    private static final int REQUEST_ADD_ADDRESS = 1;

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<AddressInfo> addresses = new ArrayList<AddressInfo>();
    private String selectedId;

    @Override
    public int getLayoutId() {
        return R.layout.shows_manage_list;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources("收货地址");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainText("添加", getResources().getColor(R.color.color_525252));
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ManageAddressActivity.this, AddAddressActivity.class),
                        REQUEST_ADD_ADDRESS);
            }
        });
        findViewById(R.id.tv_save_address).setVisibility(View.GONE);
        selectedId = getIntent().getStringExtra("address_id");
        listView = (ListView) findViewById(R.id.list_address);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnAddress(addresses.get(position));
            }
        });
        requestAddresses();
    }

    /**
     * 请求用户的收货地址（type 1 按用户 id 查询）
     */
    private void requestAddresses() {
        showWaiting();
        ApiRequest request = new ApiRequest(0, ApiEndpoints.getAddrUrl,
                getSuccessListener(REQUEST_ADDRESS_LIST, AddressModel.class),
                getErrorListener(REQUEST_ADDRESS_LIST));
        request.addParam("type", "1");
        request.addParam("id", new LoginSuccessInfo().getUserId());
        executeRequest(request);
    }

    private void showAddresses(AddressModel model) {
        addresses.clear();
        if (model != null && model.getListData() != null) {
            addresses.addAll(model.getListData());
        }
        adapter.clear();
        for (int i = 0; i < addresses.size(); i++) {
            AddressInfo info = addresses.get(i);
            adapter.add(info.getName() + " " + info.getPhoneNo() + "\n" + info.getProvince() + " "
                    + info.getCity() + " " + info.getArea() + " " + info.getAddrInfo());
            if (!TextUtils.isEmpty(selectedId) && selectedId.equals(info.getId())) {
                listView.setItemChecked(i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void returnAddress(AddressInfo info) {
        Intent intent = new Intent();
        intent.putExtra("address_id", info.getId());
        intent.putExtra("user_name", info.getName());
        intent.putExtra("user_phone", info.getPhoneNo());
        intent.putExtra("user_province", info.getProvince());
        intent.putExtra("user_city", info.getCity());
        intent.putExtra("user_country", info.getArea());
        intent.putExtra("user_address", info.getAddrInfo());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        if (msg.what == REQUEST_ADDRESS_LIST) {
            showAddresses((AddressModel) ((ResultObject) msg.obj).getData());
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
        // 新地址保存后重新加载列表，带回服务器给的地址 id
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == RESULT_OK) {
            requestAddresses();
        }
    }
}
