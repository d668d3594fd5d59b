/*
 * Lets the user pick a city and announces the choice. initView wires the pinned-header list, the
 * letter index and the empty view, reads the intent, then calls loadCityList. handleResponse
 * flattens location, hot, recently visited and supported cities into cityInfos and groups them
 * into cityGroups, which the adapter displays. A tap ends in onCitySelected, which saves,
 * broadcasts and records the city, then finishes. fromShowList selects the keys, broadcast action
 * and recent-city type used.
 */
package com.elnovia.ticket.ui.city;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.db.RecentlyVisitedCity;
import com.elnovia.ticket.db.RecentlyVisitedCityDao;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.CityInfo;
import com.elnovia.ticket.model.CityInfoGroup;
import com.elnovia.ticket.model.CityList;
import com.elnovia.ticket.model.HotCityInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.LocationUtils;
import com.elnovia.ticket.widget.BladeView;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CitySelectAvtivity extends BaseActivity implements AdapterView.OnItemClickListener,CityListAdapter.CitySelectListener,
        BladeView.OnLetterSelectedListener,EmptyViewLayout.ButtonClickListener{

    private EmptyViewLayout emptyView;

    /**
     * Shared with cityAdapter by reference, so handleResponse rebuilds it in place and calls
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private ArrayList<CityInfoGroup> cityGroups = new ArrayList<CityInfoGroup>();

    private CityListAdapter cityAdapter;

    /**
     * Flat, ordered list of every entry before grouping; each entry's first letter becomes its
     * group title.
     */
    private ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();

    private CityList cityList;

    private PinnedHeaderListView cityListView;

    private BladeView bladeView;

    private RecentlyVisitedCityDao recentlyVisitedDao;
    
    /**
     * Read from the is_from_show_list extra. When set, the screen uses the show_ preference keys
     * and the city_change_nationwide action, records recent cities as type 1, and adds the 全国 hot
     * entry.
     */
    private boolean fromShowList; //是否来自演出列表

    /**
     * Sent as the hotCityType request parameter; a hotCityType intent extra replaces this default
     * when present.
     */
    private String hotCityType = "1";
    
    protected void loadCityList(){
        // Any exception while building or sending the request, for example when
        // LocationUtils.location is null, is printed and swallowed. In that case no request goes
        // out and the empty view keeps its current state.
        try {
            ApiRequest req = new ApiRequest(1, ApiEndpoints.supportCitiesUrl, getSuccessListener(1, CityList.class), getErrorListener(1));
            req.addParam("lat", LocationUtils.location.latitude + "");
            req.addParam("lng", LocationUtils.location.longitude + "");
            req.addParam("hotCityType", hotCityType);
            executeRequest(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLetterSelected(String letter) {
        // Jumps to the first group whose title starts with the letter. Index 0 is selected as is,
        // while later groups are offset by the list's header view count; with no match, nothing
        // moves.
        for (int i = 0; i < cityGroups.size(); i++) {
            CityInfoGroup group = cityGroups.get(i);
            if (group.getTitle().startsWith(letter)) {
                if (i == 0) {
                    cityListView.setSelection(i);
                } else {
                    cityListView.setSelection(i + cityListView.getHeaderViewsCount());
                }
                break;
            }
        }

    }

    @Override
    public void onCitySelected(String cityName, String cityId,String defaultCityId) {
        // Both branches do the same steps under different keys. Each saves the city to the client
        // preferences, broadcasts the name and ids, records the visit with type 1 or 0 (the type
        // handleResponse queries), then finishes.
        if (fromShowList) {
            PrefsHelper ph = PrefsHelper.open("client");
            ph.putString2("show_city_name", cityName);
            ph.putString2("show_city_id", cityId);
            ph.putString2("show_defaultCityId", defaultCityId);
            Intent intent = new Intent();
            intent.putExtra("show_city_name", cityName);
            intent.putExtra("show_city_id", cityId);
            intent.putExtra("show_defaultCityId", defaultCityId);
            intent.setAction("city_change_nationwide");
            sendBroadcast(intent);
            recentlyVisitedDao.add(new RecentlyVisitedCity(cityName, cityId, System.currentTimeMillis(),defaultCityId, 1));
            finish();
        }else {
            PrefsHelper ph = PrefsHelper.open("client");
            ph.putString2("city_name", cityName);
            ph.putString2("city_id", cityId);
            ph.putString2("defaultCityId", defaultCityId);
            Intent intent = new Intent();
            intent.putExtra("city_name", cityName);
            intent.putExtra("city_id", cityId);
            intent.putExtra("defaultCityId", defaultCityId);
            intent.setAction("city_change");
            sendBroadcast(intent);
            recentlyVisitedDao.add(new RecentlyVisitedCity(cityName, cityId, System.currentTimeMillis(),defaultCityId, 0));
            finish();
        }
    }

    @Override
    public void buttonClickListener(View v, int index) {
        // Resets the empty view to state 0 before reloading.
        emptyView.setState(0);
        loadCityList();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.city_select_activity;
    }

    @Override
    public void handleResponse(Message msg) {

        // A failed result only shows its message as a toast; the list keeps whatever it already
        // held.
        ResultObject resultObject = (ResultObject)msg.obj;
        if (resultObject.isSuccess()) {
            cityList = (CityList)resultObject.getData();
            // cityInfos is cleared only when the server returned a supported-city list; otherwise
            // the size check below sees the previous content.
            if (cityList != null && cityList.getSupportCitys() != null) {
                cityInfos.clear();
                String locationCityName = cityList.getLocalName();
                // The first entry always stands for the current location. It is a placeholder name
                // when no local name came back; otherwise it is the local city, with a suffix
                // appended when isSupported is false.
                if(TextUtils.isEmpty(locationCityName)){
                    CityInfo locationCityInfo = new CityInfo();
                    locationCityInfo.setFirstLetter("当前城市");
                    locationCityInfo.setCityName("城市定位失败");
                    cityInfos.add(locationCityInfo);
                } else {
                    CityInfo locationCityInfo = new CityInfo();
                    locationCityInfo.setFirstLetter("当前城市");
                    locationCityInfo.setCityId(cityList.getLocalId());
                    locationCityInfo.setDefaultCityId(cityList.getDefaultCityId());
                    if (cityList.isSupported()) {
                        locationCityInfo.setCityName(locationCityName);
                    }else {
                        locationCityInfo.setCityName(locationCityName+"(尚未开通购票)");
                    }
                    cityInfos.add(locationCityInfo);
                }
                
                ArrayList<HotCityInfo> hotCityInfolist = new ArrayList<HotCityInfo>();
                // For show listings, a nationwide entry with id and default id -1 goes ahead of
                // the server's hot cities.
                if (fromShowList) {
                    HotCityInfo mHotCityInfo = new HotCityInfo();
                    mHotCityInfo.setName("全国");
                    mHotCityInfo.setId("-1");
                    mHotCityInfo.setDefaultCityId("-1");
                    hotCityInfolist.add(mHotCityInfo);
                }
                
                hotCityInfolist.addAll(cityList.getHotCitys());
                // Every hot entry gets the same first letter so they all land in one group. The
                // index's hot entry is enabled only when this list is non-empty.
                for (HotCityInfo c : hotCityInfolist) {//hot city no tag,use '热门城市' as default
                    c.setFirstLetter("热门城市");
                }
                if (hotCityInfolist.size() > 0) {
                	bladeView.setHotEnabled(true);
				}else {
					bladeView.setHotEnabled(false);
				}
                cityInfos.addAll(hotCityInfolist);

                // Recent cities are read for the same type that onCitySelected writes: 1 for show
                // listings and 0 otherwise.
                List<RecentlyVisitedCity> recentlyVisitedCities = recentlyVisitedDao.queryForAll(fromShowList ? 1 : 0);
                if (recentlyVisitedCities != null && recentlyVisitedCities.size() > 0) {
                    for(RecentlyVisitedCity recentlyVisitedCity : recentlyVisitedCities){
                        CityInfo c = new CityInfo();
                        c.setCityName(recentlyVisitedCity.getName());
                        c.setCityId(recentlyVisitedCity.getId());
                        c.setFirstLetter("常用城市");
                        c.setDefaultCityId(recentlyVisitedCity.getDefaultCityId());
                        cityInfos.add(c);
                    }
                }

                List<CityInfo> supportedCityList = cityList.getSupportCitys();
                List<CityInfo> tempList = new ArrayList<CityInfo>();

                // Cities with no first letter are moved, in their original order, to the end under
                // "#". This removes them from the server's list in place, then appends them back.
                Iterator<CityInfo> it= supportedCityList.iterator();
                while(it.hasNext()){
                    CityInfo cc = it.next();
                    if (TextUtils.isEmpty(cc.getFirstLetter())) {
                        cc.setFirstLetter("#");
                        tempList.add(cc);
                        it.remove();

                    }
                }
                supportedCityList.addAll(tempList);
                cityInfos.addAll(supportedCityList);


                cityGroups.clear();
                // letter holds the title of the open group and hotCities its members; this
                // starting value is replaced at i == 0.
                String letter = "title";
                List<CityInfo> hotCities = new ArrayList<CityInfo>();
                // Groups come from runs of equal first letters, so order matters. Letters [当前城市,
                // 热门城市, 热门城市, A, A, B] give 当前城市(1), 热门城市(2), A(2), B(1), and a letter that
                // reappears after another starts a second group. If the last item joins the open
                // run, the group is closed inside the loop.
                for (int i = 0; i < cityInfos.size(); i++) {
                    CityInfo hotCityInfo = cityInfos.get(i);
                    if (i == 0) {
                        letter = hotCityInfo.getFirstLetter();
                        hotCities.add(hotCityInfo);
                    } else {
                        if (letter.equals(hotCityInfo.getFirstLetter())) {
                            hotCities.add(hotCityInfo);
                            if (i == cityInfos.size() - 1) {
                                CityInfoGroup group = new CityInfoGroup();
                                group.setTitle(letter);
                                group.setCityInfoList(hotCities);
                                cityGroups.add(group);
                                letter = hotCityInfo.getFirstLetter();
                                hotCities = new ArrayList<CityInfo>();
                            }
                        } else {
                            CityInfoGroup group = new CityInfoGroup();
                            group.setTitle(letter);
                            group.setCityInfoList(hotCities);
                            cityGroups.add(group);
                            letter = hotCityInfo.getFirstLetter();
                            hotCities = new ArrayList<CityInfo>();
                            hotCities.add(hotCityInfo);
                        }
                    }
                }
                // the last group is still open when it started at the final item
                if (!hotCities.isEmpty()) {
                    CityInfoGroup group = new CityInfoGroup();
                    group.setTitle(letter);
                    group.setCityInfoList(hotCities);
                    cityGroups.add(group);
                }

                // Redraws the list from the rebuilt cityGroups.
                cityAdapter.notifyDataSetChanged();
                bladeView.setVisibility(View.VISIBLE);
            }
            // After a successful build, cityInfos holds at least the location entry, so state 2 is
            // reached only when nothing was built.
            if (cityInfos.size() == 0) {
                emptyView.setState(2);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        } else {
            CommonUtils.showToast(resultObject.getMessage());
        }
    }

    @Override
    public boolean handleResponseError(Message msg){
        // Network errors put the empty view in state 1; the retry path later resets it to 0.
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }



    @Override
    public void initView(View v) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1116);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        emptyView.setButtonClickListener(this);
        TitleBarLayout city_select_title = (TitleBarLayout) findViewById(R.id.city_select_title);
        city_select_title.setDefaultMiddResources("选择城市");
        city_select_title.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        city_select_title.setOnMainLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bladeView = (BladeView) findViewById(R.id.bv);
        bladeView.setOnItemClickListener(this);

        cityListView = (PinnedHeaderListView) findViewById(R.id.pinnedLv_city_selecte);
        // The empty view replaces the list while cityGroups is empty.
        cityListView.setEmptyView(emptyView);
        // The header is inflated with the list as parent only to get layout params, and is not
        // attached; PinnedHeaderListView measures and draws it itself.
        View header = getLayoutInflater().inflate(R.layout.item_city_select_header, cityListView, false);
        cityListView.setPinnedHeader(header);
        // The adapter shares cityGroups, and as the scroll listener it keeps the pinned header in
        // step with the first visible row.
        cityAdapter = new CityListAdapter(mContext, cityGroups);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);
        cityListView.setOnScrollListener(cityAdapter);

        // Created before loadCityList because handleResponse queries it.
        recentlyVisitedDao = new RecentlyVisitedCityDao(this);
        
        // Extras are read before loading, since hotCityType is a request parameter and
        // fromShowList changes how the response is built.
        Intent intent = getIntent();
        if (intent != null) {
            fromShowList = intent.getBooleanExtra("is_from_show_list", false);
            String type = intent.getStringExtra("hotCityType");
            if (type != null) hotCityType = type;
        }

        loadCityList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 is ignored. Otherwise the first city of the group at the tapped position is
        // chosen, as if it had been tapped in its grid.
        if (position>0) {
            CityInfo cityInfo = cityGroups.get(position).getCityInfoList().get(0);
            onCitySelected(cityInfo.getCityName(), cityInfo.getCityId(),cityInfo.getDefaultCityId());

        }
    }




}
