/*
 * Builds the offer wall's popup dialogs: a questionnaire that collects province, city, age and
 * sex, two wheel pickers that it opens, and message dialogs for register, fail and alert text.
 * Every dialog inflates its layout with the held Context, wraps it in a PopupDialog, and reports
 * the user's choice through OfferWallCallback. The questionnaire first reloads the address asset
 * into three parallel lists, and the area picker reads those lists, so the load must have run on
 * the same helper. Picker results flow back into a UserQuestionInfo held by the questionnaire. The
 * questionnaire calls onSelected only once province, city and age are all set.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.offerwall.UserQuestionInfo;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.wx.wheelview.a.a_2;
import com.wx.wheelview.widget.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfferWallDialogHelper {
    private static OfferWallDialogHelper instance;
    /**
     * Used to inflate every layout, open the address asset and build the wheel adapters.
     */
    private Context context;
    /**
     * Index i here lines up with index i in cities and areas; loadAddressData keeps the three
     * lists the same length by appending to all of them together on each province line.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    /**
     * cities.get(i) holds the city names for provinces.get(i); buildCityMap hands these same list
     * objects to the city wheel.
     */
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    /**
     * areas.get(i).get(j) holds the district names under city j of province i.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();


    public OfferWallDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new helper. The static instance is not set, so no helper is held here.
     */
    public static OfferWallDialogHelper create(Context context) {
        return new OfferWallDialogHelper(context);
    }

    /**
     * Reads the "address" asset line by line into three parallel lists: provinces[i], its cities
     * cities[i], and areas[i][j], the districts of city j in province i. The lists are cleared
     * first and then appended to here.
     */
    private void loadAddressData() {
        // Clearing first lets showQuestionnaireDialog call this every time it opens without
        // duplicating entries.
        provinces.clear();
        cities.clear();
        areas.clear();

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("address");
            String line;
            // 载入内容
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // Province lines have six digits, exactly one whitespace character, a run of CJK
            // characters, whitespace, then 0.
            String reg = "\\d{6}\\s[一-龥]+\\s0";
            Pattern p = Pattern.compile(reg);
            // City lines have three whitespace characters after the digits. For a line of six
            // digits, three spaces, a name, a space and 0, the province pattern fails, because
            // after its single whitespace the next character is a space rather than a CJK
            // character, so the line falls through to this pattern.
            String reg1 = "\\d{6}\\s{3}[一-龥]+\\s0";
            Pattern pCity = Pattern.compile(reg1);
            // Takes the first run of CJK characters on the line as the name, whatever level the
            // line turns out to be.
            String reg2 = "[一-龥]+";
            Pattern pAll = Pattern.compile(reg2);
            String addr2 = "";
            ArrayList<ArrayList<String>> aList1 = null;
            ArrayList<String> aList2 = null;
            ArrayList<String> aList3 = null;
            // Lines that match neither pattern, for example with more than three whitespace
            // characters before the name, are treated as districts of the most recent city.
            while ((line = reader.readLine()) != null) {
                Matcher matcher = p.matcher(line);
                Matcher matcher1 = pCity.matcher(line);
                Matcher matcher2 = pAll.matcher(line);

                // If a line has no CJK run, addr2 keeps the previous line's name, and that name is
                // added again at this line's level.
                if (matcher2.find()) {
                    addr2 = matcher2.group();
                }

                // The province check comes first. A new province opens a fresh city list and a
                // fresh per-city district list, and later city lines append to these through
                // aList2 and aList1.
                if (matcher.find()) {  // 增加一个省
                    provinces.add(addr2);
                    aList2 = new ArrayList<>();  //增加一个省份市的集合
                    cities.add(aList2);
                    aList1 = new ArrayList<>();  //增加一个城市下区县的集合
                    areas.add(aList1);
                } else if (matcher1.find()) {  //增加一个市
                    aList2.add(addr2);   //增加一个市到对应的省份中
                    aList3 = new ArrayList<>();  //新建一个城市下面区县集合
                    aList1.add(aList3);     //增加一个市下的区县
                } else {   //增加一个区县
                    aList3.add(addr2);   //增加一个区县到对应的城市中
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether reading ended normally or by exception; the readers wrap this same
            // stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Ages 12 to 75 inclusive, as strings: 75 - 12 + 1 = 64 entries, from "12" to "75".
     */
    private ArrayList<String> buildAgeList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 12; i <= 75; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * Returns the live field rather than a copy, so the province wheel shows whatever the last
     * loadAddressData left in it.
     */
    private List<String> getProvinces() {

        return provinces;
    }

    /**
     * Maps each province name to its city list by walking the parallel lists by index. If two
     * provinces share a name, the later one's cities win, because put replaces the earlier value.
     * Each call builds a new map.
     */
    private HashMap<String, List<String>> buildCityMap() {
        HashMap<String, List<String>> map = new HashMap<>();

        for (int i = 0; i <provinces.size(); i++) {
            map.put(provinces.get(i), cities.get(i));
        }

        return map;
    }


    /**
     * The argument order of onSelected is fixed by each caller. The alert dialog passes no
     * arguments and the register dialog passes one empty string, so receivers should check
     * strings.length.
     */
    public interface OfferWallCallback {
        void onSelected(String... strings);

        void onCancel();
    }

    /**
     * Reloads the address data, then shows the form. Selections from the area and age pickers are
     * stored in userInfo. Sex starts at the same value the first radio button sets, so it never
     * blocks confirm.
     */
    public void showQuestionnaireDialog(final OfferWallCallback callback) {
        loadAddressData();
        final UserQuestionInfo userInfo = new UserQuestionInfo();
        userInfo.setSex("男");
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_offer_wall_questionnaire_dialog, null);
        final TextView age = (TextView) contentView.findViewById(R.id.offer_wall_question_age_tv);
        final TextView area = (TextView) contentView.findViewById(R.id.offer_wall_question_area);
        TextView cancel = (TextView) contentView.findViewById(R.id.offer_wall_question_cancel);
        TextView confirm = (TextView) contentView.findViewById(R.id.offer_wall_question_confrim);
        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.offer_wall_question_rg);
        // The listeners are attached after the dialog is shown; they capture dialog and userInfo
        // as finals shared across all of them.
        final PopupDialog dialog = new PopupDialog(context);
        dialog.setContentView(contentView);
        dialog.showWithGravity(Gravity.CENTER);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
                callback.onCancel();
            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定按钮  判断选中的值是否为空   为空就提示用户  不为空就调用接口   回调
                String province = userInfo.getProvince();
                String age = userInfo.getAge();
                String city = userInfo.getCity();
                String sex = userInfo.getSex();
                // Checks run province, city, then age, and stop at the first empty one, so only
                // one message shows. Sex is not checked because it always holds a value.
                if (TextUtils.isEmpty(province)) {
                    CommonUtils.showMessage("请填写完整信息");
                    return;
                }

                if (TextUtils.isEmpty(city)) {
                    CommonUtils.showMessage("请填写完整信息");
                    return;
                }

                if (TextUtils.isEmpty(age)) {
                    CommonUtils.showMessage("请填写完整信息");
                    return;
                }


                // Order is province, city, age, sex, and receivers read the values by position.
                // The dialog is dismissed only after the callback returns.
                callback.onSelected(province, city, age, sex);
                dialog.dismissIfShowing();
            }
        });


        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the area picker on top of this dialog. Its onCancel does nothing, so an
                // earlier choice stays.
                showAreaPicker(new OfferWallCallback() {
                    @Override
                    public void onSelected(String... strings) {
                        area.setBackgroundResource(R.drawable.offer_wall_select);
                        area.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        // Province and city are joined with no separator for display, while
                        // userInfo keeps them apart.
                        area.setText(strings[0] + strings[1]);
                        userInfo.setProvince(strings[0]);
                        userInfo.setCity(strings[1]);

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the area picker: confirming writes the chosen age to both the
                // label and userInfo.
                showAgePicker(new OfferWallCallback() {
                    @Override
                    public void onSelected(String... strings) {
                        age.setBackgroundResource(R.drawable.offer_wall_select);
                        age.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        age.setText(strings[0]);
                        userInfo.setAge(strings[0]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });


            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known radio ids change sex; any other id leaves the previous value.
                if (checkedId == R.id.offer_wall_question_rb) {
                    userInfo.setSex("男");
                } else if (checkedId == R.id.offer_wall_question_rb1) {
                    userInfo.setSex("女");
                }
            }
        });


    }

    /**
     * Shows param in a centred dialog whose single button only closes it.
     */
    public void showFailDialog(String param, OfferWallCallback callback) {


        View contentView = LayoutInflater.from(context).inflate(R.layout.offer_wall_fail_dialog, null);
        TextView dialog_des = (TextView) contentView.findViewById(R.id.offer_wallfail_dialog_des);
        TextView offer_wall_register_btn = (TextView) contentView.findViewById(R.id.offer_wall_register_btn);
        dialog_des.setText(param);
        final PopupDialog dialog = new PopupDialog(context);
        dialog.setContentView(contentView);
        dialog.showWithGravity(Gravity.CENTER);

        offer_wall_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });


    }


    /**
     * param fills a scrollable description and time fills a second label. The close icon reports
     * onCancel and the button reports onSelected with one empty string; both dismiss first.
     */
    public void showRegisterDialog(String param, String time, final OfferWallCallback callback) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.offer_wall_register_dialog, null);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView offer_wall_register_btn = (TextView) contentView.findViewById(R.id.offer_wall_register_btn);
        TextView dialog_time = (TextView) contentView.findViewById(R.id.offer_wall_register_dialog_time);
        TextView dialog_des = (TextView) contentView.findViewById(R.id.offer_wall_register_dialog_des);
        dialog_des.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog_des.setText(param);
        dialog_time.setText(time);
        final PopupDialog dialog = new PopupDialog(context);
        dialog.setContentView(contentView);
        dialog.showWithGravity(Gravity.CENTER);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
                callback.onCancel();
            }
        });

        offer_wall_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
                callback.onSelected("");
            }
        });

    }

    /**
     * Needs provinces already loaded by loadAddressData, as showQuestionnaireDialog does. With an
     * empty list, getting the province at the current selection would throw.
     */
    public void showAreaPicker(final OfferWallCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.offer_wall_wheel_dialog, null);
        final WheelView provWheelView = (WheelView) contentView.findViewById(R.id.wheel_prov_dialog);
        provWheelView.setWheelAdapter(new a_2(context));
        provWheelView.setWheelSize(5);

        provWheelView.setSkin(WheelView.c.Holo);
        provWheelView.setWheelData(getProvinces());

        final WheelView cityWheelView = (WheelView) contentView.findViewById(R.id.wheel_city_dialog);
        cityWheelView.setWheelAdapter(new a_2(context));
        cityWheelView.setWheelSize(5);

        cityWheelView.setSkin(WheelView.c.Holo);
        // The city wheel starts on the cities of whichever province the province wheel currently
        // selects, looked up by name through a freshly built map.
        cityWheelView.setWheelData(buildCityMap().get(getProvinces().get(provWheelView.getSelection())));

        TextView cancle = (TextView) contentView.findViewById(R.id.wheel_cancel_tv);
        TextView confirm = (TextView) contentView.findViewById(R.id.wheel_comfir_tv);

        //自定义配置
        WheelView.d style = new WheelView.d();
        style.f = 18;
        style.e = 15;
        style.a = Color.parseColor("#ffffff");

        style.b = Color.parseColor("#e1e1e1");
        style.d = Color.parseColor("#323232");
        style.c = Color.parseColor("#b8b8b8");
        style.h = 1.5f;
        style.g = 0.8f;

        provWheelView.setStyle(style);
        cityWheelView.setStyle(style);


        provWheelView.a(cityWheelView); //省改变 改变市
        // A second map is built here instead of reusing the one above; both hold the same list
        // objects from cities.
        provWheelView.a(buildCityMap());


        final PopupDialog dialog = new PopupDialog(context);
        dialog.setContentView(contentView);
        // Shown at the bottom, passing the screen width truncated to int.
        dialog.showAt(Gravity.BOTTOM, (int) ScreenUtils.getScreenWidth());

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections become strings through "" +, so a null item gives "null" rather than
                // throwing. Order is province, then city.
                callback.onSelected("" + provWheelView.getSelectionItem(), "" + cityWheelView.getSelectionItem());
                dialog.dismissIfShowing();
            }
        });

        // Cancel only dismisses; this picker never calls callback.onCancel.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });


    }

    /**
     * Shows param in a text view made multi-line and vertically scrollable, so long text stays
     * inside the dialog.
     */
    public void showAlertDialog(String param, final OfferWallCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.offer_wall_alert_dialog, null);
        ImageView close = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        tv_content.setText(param);

        //text可以滚动
        tv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_content.setSingleLine(false);
        tv_content.setLayoutParams(params);
        // 开启滚动条
        tv_content.setHorizontallyScrolling(false);
        tv_content.setVerticalScrollBarEnabled(true);
        // 加上滚动
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        final PopupDialog dialog = new PopupDialog(context);
        dialog.setContentView(contentView);
        dialog.showWithGravity(Gravity.CENTER);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These listeners call dismiss directly rather than dismissIfShowing as the other
                // dialogs do.
                dialog.dismiss();
                callback.onCancel();
            }
        });


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Called with no arguments, so strings is an empty array here.
                callback.onSelected();
            }
        });


    }

    /**
     * Reuses the two-wheel layout and hides the second wheel, leaving one wheel of ages from
     * buildAgeList.
     */
    public void showAgePicker(final OfferWallCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.offer_wall_wheel_dialog, null);
        final WheelView provWheelView = (WheelView) contentView.findViewById(R.id.wheel_prov_dialog);

        provWheelView.setWheelAdapter(new a_2(context));
        provWheelView.setWheelSize(5);

        provWheelView.setSkin(WheelView.c.Holo);
        provWheelView.setWheelData(buildAgeList());

        final WheelView cityWheelView = (WheelView) contentView.findViewById(R.id.wheel_city_dialog);
        cityWheelView.setVisibility(View.GONE);
        TextView cancle = (TextView) contentView.findViewById(R.id.wheel_cancel_tv);
        TextView confirm = (TextView) contentView.findViewById(R.id.wheel_comfir_tv);

        //自定义配置
        WheelView.d style = new WheelView.d();
        style.f = 18;
        style.e = 15;
        style.a = Color.parseColor("#ffffff");
        style.b = Color.parseColor("#e1e1e1");
        style.d = Color.parseColor("#323232");
        style.c = Color.parseColor("#b8b8b8");
        style.h = 1.5f;
        style.g = 0.8f;

        provWheelView.setStyle(style);
        // The hidden wheel still gets the style, though it has no data set.
        cityWheelView.setStyle(style);

        final PopupDialog dialog = new PopupDialog(context);
        dialog.setContentView(contentView);
        dialog.showAt(Gravity.BOTTOM, (int) ScreenUtils.getScreenWidth());

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the chosen age string. Cancel below dismisses without calling the
                // callback.
                callback.onSelected("" + provWheelView.getSelectionItem());
                dialog.dismissIfShowing();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });
    }


}
