/*
 * Collects a delivery address and posts it to the add-address endpoint. On start it parses a
 * bundled asset into three parallel lists: provinces, the cities of each province, and the areas
 * of each city. It then prefills name and phone from login info, and the region from the current
 * location when that can be matched in the lists. Tapping province, city or area opens
 * ChoseAddressActivity with the matching sublist, using 1, 2 or 3 as both the selection type and
 * the request code; onActivityResult maps the returned position back into the lists. Saving
 * validates the form and sends the request; on the 256 reply every field goes back to the caller
 * and the screen closes.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.EmojiFilter;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity {

    /** 收件人姓名 */
    private EditText etName;
    /** 手机号码 */
    private EditText etPhone;
    /** 省 */
    private TextView tvProvince;
    /** 市 */
    private TextView tvCity;
    /** 区 */
    private TextView tvArea;
    /** 详细地址 */
    private EditText etAddress;
    /** 保存 */
    private TextView tvSave;

    /** 选中的省对应下标 */
    private int provinceIndex;
    /** 选中的市对应下标 */
    private int cityIndex;
    /** 选中的地址集合对应的下标 */
    private int areaIndex;
    /** 标识是否选中了省市区 */
    private boolean regionSelected;

    /** 省的集合 */
    private ArrayList<String> provinces = new ArrayList<String>();
    /** 省对应的市的集合 */
    private ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
    /** 市对应的区的集合 */
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<ArrayList<ArrayList<String>>>();

    @Override
    public int getLayoutId() {
        return R.layout.add_address_layout;
    }

    /**
     * Only the waiting dialog is closed; the save is not retried and the form keeps its input.
     */
    @Override
    public void onLoginFail(boolean isCancel) {
        hideWaitingDialog();
    }

    /**
     * After login succeeds the save click is replayed, so validation and submission run again with
     * the current form contents.
     */
    @Override
    public void onLoginSuccess(boolean isCancel) {
        tvSave.performClick();
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        // 256 is the tag given to both listeners in submitAddress, so the save reply lands in this
        // branch; other tags fall through untouched.
        switch (msg.what) {
        // 保存收货地址成功
        case 256:
            CommonUtils.showToast("");
            // The result carries the displayed texts read from the same views submitAddress used,
            // not the list indices.
            Intent intent = new Intent();
            intent.putExtra("user_name", etName.getText().toString());
            intent.putExtra("user_phone", etPhone.getText().toString());
            intent.putExtra("user_province", tvProvince.getText().toString());
            intent.putExtra("user_city", tvCity.getText().toString());
            // The area text goes out under the key user_country.
            intent.putExtra("user_country", tvArea.getText().toString());
            intent.putExtra("user_address", etAddress.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        // The waiting dialog is closed first; the base class still decides how the error is
        // handled and what is returned.
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources("添加收货地址");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        etName = (EditText) findViewById(R.id.et_user_name);
        etPhone = (EditText) findViewById(R.id.et_user_phone);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvArea = (TextView) findViewById(R.id.tv_area);
        etAddress = (EditText) findViewById(R.id.et_user_address);
        tvSave = (TextView) findViewById(R.id.tv_save_address);

        // fillDefaults loads the region lists that the click listeners index into.
        fillDefaults();
        bindListeners();
    }

    /**
     * 填充收件人原始数据
     */
    private void fillDefaults() {
        // The region lists must be loaded before the location lookup below, because province, city
        // and area are matched by indexOf in them.
        loadAddressData();

        // Name and phone are written only when present, and the phone only when isPhoneNumber
        // accepts it, so an invalid stored number leaves the field empty.
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();

        // 收件人姓名
        String userName = loginSuccessInfo.getRealName();
        // 收件人手机号
        String userPhone = loginSuccessInfo.getBindingMobile();
        if (!TextUtils.isEmpty(userName)) {
            etName.setText(userName);
        }
        if (!TextUtils.isEmpty(userPhone) && CommonUtils.isPhoneNumber(userPhone)) {
            etPhone.setText(userPhone);
        }

        String province = LocationUtil.getProvince();
        String city = LocationUtil.getCity();
        if (city.lastIndexOf("") == -1) {
            city = city + "";
        }
        String area = LocationUtil.getDistrict();

        // A province not found in the list leaves regionSelected false and all three region views
        // untouched, so the user must pick one before saving.
        int proIndex = provinces.indexOf(province);
        if (proIndex == -1) {
            return;
        } else {
            // Once the province matches, the region counts as selected even if city or area do
            // not; an unmatched level shows the first entry of its sublist. Example: province
            // found at index 3 but city not found shows cities[3][0] and areas[3][0][0], with
            // cityIndex left at its current value (0 on the first fill).
            regionSelected = true;
            provinceIndex = proIndex;
            tvProvince.setText(province);

            // This local shadows the field, which is why the field is written through
            // this.cityIndex.
            int cityIndex = cities.get(provinceIndex).indexOf(city);

            if (cityIndex != -1) {
                this.cityIndex = cityIndex;
                tvCity.setText(city);
                int areaIndex = areas.get(provinceIndex).get(this.cityIndex).indexOf(area);
                if (areaIndex != -1) {
                    this.areaIndex = areaIndex;
                    tvArea.setText(area);
                } else {
                    tvArea.setText(areas.get(provinceIndex).get(this.cityIndex).get(0));
                }
            } else {
                tvCity.setText(cities.get(provinceIndex).get(0));
                tvArea.setText(areas.get(provinceIndex).get(0).get(0));
            }
        }
    }

    /**
     * 跳转到省市区选择页面
     *
     * @param selectedType
     *            选择的类型
     * @param addressList
     *            地址集合
     */
    private void startChoseActivity(int selectedType, ArrayList<String> addressList) {
        // The type travels as the selected_type extra and also as the request code, which
        // onActivityResult uses to tell which level was chosen.
        Intent intent = new Intent(AddAddressActivity.this, ChoseAddressActivity.class);
        intent.putExtra("selected_type", selectedType);
        intent.putStringArrayListExtra("selected_item", addressList);
        startActivityForResult(intent, selectedType);
    }

    /**
     * 绑定控件事件
     */
    private void bindListeners() {
        // 选择省
        tvProvince.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Provinces can always be chosen; city and area require regionSelected so that
                // provinceIndex points at a real entry.
                startChoseActivity(1, provinces);
            }
        });

        // 选择市
        tvCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!regionSelected) {
                    CommonUtils.showToast("");
                } else {
                    // Only the current province's cities are passed, so the returned position is
                    // relative to that sublist.
                    startChoseActivity(2, cities.get(provinceIndex));
                }
            }
        });

        // 选择区
        tvArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!regionSelected) {
                    CommonUtils.showToast("");
                } else {
                    // Areas are looked up by both provinceIndex and cityIndex, the pair
                    // onActivityResult keeps in step.
                    startChoseActivity(3, areas.get(provinceIndex).get(cityIndex));
                }
            }
        });

        // 保存地址
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });
    }

    /**
     * 加载地区类别
     */
    private void loadAddressData() {
        // Each asset line is classified by pattern: a province line opens new city and area lists,
        // a city line opens a new area list under the current province, and any other line is an
        // area of the current city.
        InputStream is = null;
        BufferedReader br = null;
        String fileName = "address";// 地区配置文件名称
        try {
            is = getResources().getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            String regex_P = "";// 省
            String regex_C = "";// 市
            String regex_D = "";// 名称
            Pattern p3 = Pattern.compile(regex_P);
            Pattern p4 = Pattern.compile(regex_C);
            Pattern p5 = Pattern.compile(regex_D);
            String addressProItem = "";
            String line = "";
            // 省下各市的区集合
            ArrayList<ArrayList<String>> proItẹms = null;
            // 城市一维数组集合
            ArrayList<String> cityItem = null;
            // 地区数组集合
            ArrayList<String> areaItems = null;
            while ((line = br.readLine()) != null) {

                Matcher m3 = p3.matcher(line);
                Matcher m4 = p4.matcher(line);
                Matcher m5 = p5.matcher(line);

                // The stored name is the latest match of the name pattern, carried over from
                // earlier lines when the current line has none.
                if (m5.find()) {
                    addressProItem = m5.group();
                }

                // Adding to all three lists together keeps them parallel: index i in provinces,
                // cities and areas refers to the same province.
                if (m3.find()) { // 第一层 省
                    provinces.add(addressProItem);
                    cityItem = new ArrayList<String>();
                    cities.add(cityItem);
                    proItẹms = new ArrayList<ArrayList<String>>();
                    areas.add(proItẹms);
                    continue;
                }

                // A city adds its name to the current province's city list and an empty area list
                // at the same position in that province's area lists.
                if (m4.find()) {// 第二层 市
                    cityItem.add(addressProItem);
                    areaItems = new ArrayList<String>();
                    proItẹms.add(areaItems);
                    continue;
                }

                // Lines matching neither level are taken as areas of the most recently opened
                // city.
                areaItems.add(addressProItem);

            }
        } catch (Exception e) {
            // A failure is only logged; the lists keep whatever was parsed before it, possibly
            // nothing, and the screen goes on with them.
            e.printStackTrace();
        } finally {
            // Only the asset stream is closed here.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 提交收货地址信息
     */
    private void submitAddress() {
        // Nothing is sent unless every check passes; the first failed check is shown as a toast.
        if (validateInput()) {
            showWaiting();
            // 256 tags both listeners so handleResponse can recognize this request's reply.
            ApiRequest request = new ApiRequest(0, ApiEndpoints.addAddrUrl, getSuccessListener(256),
                    getErrorListener(256));

            // Region values are sent as the displayed texts of the three views.
            request.addParam("name", etName.getText().toString());
            request.addParam("phoneNo", etPhone.getText().toString());
            request.addParam("province", tvProvince.getText().toString());
            request.addParam("city", tvCity.getText().toString());
            request.addParam("area", tvArea.getText().toString());
            request.addParam("addrInfo", etAddress.getText().toString());
            executeRequest(request);
        }
    }

    /**
     * 检验输入信息准确性
     */
    private boolean validateInput() {
        // Emoji are stripped and written back into the fields before checking, so both the checks
        // and the submitted values use the filtered text.
        etName.setText(EmojiFilter.stripEmoji((etName.getText().toString())));
        etAddress.setText(EmojiFilter.stripEmoji((etAddress.getText().toString())));

        if (TextUtils.isEmpty(etName.getText())) {
            CommonUtils.showToast("收件人姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(etPhone.getText())) {
            CommonUtils.showToast("收件人手机不能为空");
            return false;
        }

        if (!CommonUtils.isPhoneNumber(etPhone.getText().toString())) {
            CommonUtils.showToast("手机号码不正确");
            return false;
        }

        // regionSelected only proves a province was set; the city and area views hold whatever
        // default or choice was last shown.
        if (!regionSelected) {
            CommonUtils.showToast("省市区信息不能为空");
            return false;
        }

        if (TextUtils.isEmpty(etAddress.getText())) {
            CommonUtils.showToast("收件人地址不能为空");
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a position other than -1 changes state; a cancelled picker or a
        // missing extra leaves everything as it was.
        if (resultCode == RESULT_OK) {
            int position = data.getIntExtra("selected_item", -1);
            if (position != -1) {
                // Picking a province resets the city to index 0 and shows its first city and first
                // area, so lower levels never point into another province's lists. Example:
                // choosing position 5 sets provinceIndex 5 and cityIndex 0, and shows cities[5][0]
                // and areas[5][0][0].
                if (requestCode == 1) {
                    regionSelected = true;
                    provinceIndex = position;
                    cityIndex = 0;
                    tvProvince.setText(provinces.get(position));
                    tvCity.setText(cities.get(position).get(0));
                    tvArea.setText(areas.get(position).get(0).get(0));
                } else if (requestCode == 2) {
                    // A new city shows its first area; provinceIndex stays as it was.
                    cityIndex = position;
                    tvCity.setText(cities.get(provinceIndex).get(position));
                    tvArea.setText(areas.get(provinceIndex).get(position).get(0));
                } else if (requestCode == 3) {
                    // An area choice only updates areaIndex and the area text.
                    areaIndex = position;
                    tvArea.setText(areas.get(provinceIndex).get(cityIndex).get(position));
                }
            }
        }
    }
}
