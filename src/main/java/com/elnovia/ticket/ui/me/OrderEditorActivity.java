/*
 * Shows the orders passed in the "orders" extra as a selectable list, lets the user tick some, and
 * deletes or cancels the ticked ones after a confirmation dialog. The "type" extra chooses the
 * adapter, the model class used to read rows and the server endpoint that receives the selected
 * ids. Every request uses reply code 1, so each success reaches the same branch of handleResponse.
 * That branch shows a toast, posts a DelResultEvent on the default EventBus and finishes. The
 * delete button stays disabled until at least one row is selected.
 */
package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CommonOrderModel;
import com.elnovia.ticket.model.ConcertCommonInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SeatOrderModel;
import com.elnovia.ticket.model.eventbus.DelResultEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.adapter.MyOrderAdapter;
import com.elnovia.ticket.ui.me.adapter.OrderListAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/***
 * 订单编辑界面
 */

public class OrderEditorActivity extends BaseActivity
{
    /**
     * Row data lives in adapter, which is an OrderListAdapter for types 1, 2 and 3 and a
     * MyOrderAdapter for types 5, 6, 7, 8 and 10. Every cast of adapter below depends on orderType
     * matching that choice.
     */
    ListView orderListView;
    TextView deleteButton;
    BaseAdapter adapter;
    int orderType;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_editor_order;
    }

    /**
     * Beyond hiding the dialog, a null message or a null ResultObject is ignored.
     */
    @Override
    public void handleResponse(Message msg)
    {
        hideWaitingDialog();
        if (msg != null)
        {
            ResultObject result = (ResultObject) msg.obj;
            if (result != null)
            {
                switch (msg.what)
                {
                case 1:
                    CommonUtils.showToast(R.string.order_del_success);
                    // Posted before finish, so subscribers learn of the change while this screen
                    // is closing.
                    EventBus.getDefault().post(
                            new DelResultEvent(true));
                    finish();
                    break;

                default:
                    break;
                }
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg)
    {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View mainView)
    {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.order_editor);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        orderListView = (ListView) findViewById(R.id.content_list);
        deleteButton = (TextView) findViewById(R.id.del);

        // A missing extra defaults to 1. Types 1, 2 and 3 pass the same number to
        // OrderListAdapter; types 5, 6, 7, 8 and 10 share MyOrderAdapter.
        orderType = getIntent().getIntExtra("type", 1);
        switch (orderType)
        {
        case 1:
            initSeatAdapter();
            break;
        case 2:
            initGroupAdapter();
            break;
        case 3:
            initCommonAdapter();
            break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 10:
            initConcertAdapter();
            break;
        default:
            break;
        }

        // Starts disabled because no row is selected yet; the item click handler below enables it.
        deleteButton.setEnabled(false);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            // Flips the tapped row's selected flag on the model itself and redraws. It then scans
            // every row, so the button is enabled exactly when at least one row is selected.
            // Example: ticking row 0 and then un-ticking it leaves none selected, so the button is
            // disabled again. The three blocks differ only in their model and adapter classes.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                if (orderType == 1)
                {
                    SeatOrderModel seatOrderModel = (SeatOrderModel) ((OrderListAdapter) adapter)
                            .getItem(position);
                    seatOrderModel.setSelected(!seatOrderModel.isSelected());
                    adapter.notifyDataSetChanged();
                    // 重新设置按钮状态
                    int count = ((OrderListAdapter) adapter).getCount();
                    boolean isSelected = false;
                    for (int i = 0; i < count; i++)
                    {
                        seatOrderModel = (SeatOrderModel) ((OrderListAdapter) adapter)
                                .getItem(i);
                        if (seatOrderModel.isSelected())
                        {
                            isSelected = true;
                        }
                    }
                    deleteButton.setEnabled(isSelected);
                }
                if (orderType == 3
                        || orderType == 2)
                {
                    CommonOrderModel commonOrderModel = (CommonOrderModel) ((OrderListAdapter) adapter)
                            .getItem(position);
                    commonOrderModel
                            .setSelected(!commonOrderModel.isSelected());
                    adapter.notifyDataSetChanged();
                    // 重新设置按钮状态
                    int count = ((OrderListAdapter) adapter).getCount();
                    boolean isSelected = false;
                    for (int i = 0; i < count; i++)
                    {
                        commonOrderModel = (CommonOrderModel) ((OrderListAdapter) adapter)
                                .getItem(i);
                        if (commonOrderModel.isSelected())
                        {
                            isSelected = true;
                        }
                    }
                    deleteButton.setEnabled(isSelected);
                }

                if (orderType == 10
                        || orderType == 7
                        || orderType == 5
                        || orderType == 6
                        || orderType == 8)
                {
                    ConcertCommonInfo concertCommonInfo = ((MyOrderAdapter) adapter)
                            .getItem(position);
                    concertCommonInfo.setSelected(!concertCommonInfo
                            .isSelected());
                    adapter.notifyDataSetChanged();
                    // 重新设置按钮状态
                    int count = ((MyOrderAdapter) adapter).getCount();
                    boolean isSelected = false;
                    for (int i = 0; i < count; i++)
                    {
                        concertCommonInfo = ((MyOrderAdapter) adapter)
                                .getItem(i);
                        if (concertCommonInfo.isSelected())
                        {
                            isSelected = true;
                        }
                    }
                    deleteButton.setEnabled(isSelected);
                }
            }
        });

        // Deleting always goes through the confirmation dialog first.
        deleteButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showDeleteConfirm();
            }
        });
    }

    /**
     * Only the confirm button leads to submitSelected. Cancel just dismisses, so the ticked rows
     * stay ticked.
     */
    private void showDeleteConfirm()
    {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleRes(R.string.tip);
        dialog.addContentText(mContext.getString(R.string.confirm_del_order),
                Gravity.CENTER);
        dialog.setButtonStyle(0);
        dialog.setConfirmButton(R.string.confirm, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismissDialog();
                submitSelected();
            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Joins the ids of the selected rows with commas. A comma goes before every id except the
     * first, because index counts the ids already written: selected ids 12 and 15 give "12,15".
     * The string then goes to the sender for the type: types 1, 2, 3 and 5 use deleteOrder, 6 uses
     * cancelOrder, 7 uses deleteConcertOrders and 8 uses cancelOrders. orderType has one value, so
     * only one block runs.
     */
    private void submitSelected()
    {
        if (orderType == 1)
        {
            int count = ((OrderListAdapter) adapter).getCount();
            int index = 0;
            SeatOrderModel model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = (SeatOrderModel) ((OrderListAdapter) adapter)
                        .getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    // Seat and common models supply getOrderId, while the concert-style rows below
                    // supply getId.
                    sb.append(model.getOrderId());
                    index++;
                }
            }
            deleteOrder(sb.toString());
        }
        if (orderType == 3
                || orderType == 2)
        {
            int count = ((OrderListAdapter) adapter).getCount();
            int index = 0;
            CommonOrderModel model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = (CommonOrderModel) ((OrderListAdapter) adapter)
                        .getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    sb.append(model.getOrderId());
                    index++;
                }
            }
            deleteOrder(sb.toString());
        }

        if (orderType == 5)
        {
            int count = ((MyOrderAdapter) adapter).getCount();
            int index = 0;
            ConcertCommonInfo model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = ((MyOrderAdapter) adapter).getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    sb.append(model.getId());
                    index++;
                }
            }
            deleteOrder(sb.toString());
        }

        if (orderType == 6)
        {
            int count = ((MyOrderAdapter) adapter).getCount();
            int index = 0;
            ConcertCommonInfo model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = ((MyOrderAdapter) adapter).getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    sb.append(model.getId());
                    index++;
                }
            }
            cancelOrder(sb.toString());
        }

        if (orderType == 7)
        {
            int count = ((MyOrderAdapter) adapter).getCount();
            int index = 0;
            ConcertCommonInfo model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = ((MyOrderAdapter) adapter).getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    sb.append(model.getId());
                    index++;
                }
            }
            deleteConcertOrders(sb.toString());
        }

        if (orderType == 8)
        {
            int count = ((MyOrderAdapter) adapter).getCount();
            int index = 0;
            ConcertCommonInfo model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = ((MyOrderAdapter) adapter).getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    sb.append(model.getId());
                    index++;
                }
            }
            cancelOrders(sb.toString());
        }

        // For type 10, each selected id goes to the goods order state endpoint as its own
        // "orderIds" parameter, together with a fixed "state" value.
        if (orderType == 10)
        {
            ApiRequest request = new ApiRequest(1,
                    ApiEndpoints.goodsOrderStateAltUrl,
                    getSuccessListener(1, ResultObject.class),
                    getErrorListener(1));
            int count = ((MyOrderAdapter) adapter).getCount();
            int index = 0;
            ConcertCommonInfo model = null;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++)
            {
                model = ((MyOrderAdapter) adapter).getItem(i);
                if (model.isSelected())
                {
                    if (index != 0)
                    {
                        sb.append(",");
                    }
                    sb.append(model.getId());
                    // a separate key instance per id, so each id is sent as its own parameter
                    request.addParam(new String("orderIds"), model.getId());
                    index++;
                }
            }
            request.addParam("state", "71");
            executeRequest(request);
            showWaiting();
        }

    }

    /**
     * The 1 passed here is the same type code; the click handler and submitSelected read this
     * adapter's rows as SeatOrderModel.
     */
    private void initSeatAdapter()
    {
        ArrayList<Object> orderList = (ArrayList<Object>) getIntent()
                .getSerializableExtra("orders");
        adapter = new OrderListAdapter(this, orderList, 1,
                true);
        orderListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Type 2 rows are read as CommonOrderModel, the same as type 3.
     */
    private void initGroupAdapter()
    {
        ArrayList<Object> orderList = (ArrayList<Object>) getIntent()
                .getSerializableExtra("orders");
        adapter = new OrderListAdapter(this, orderList, 2,
                true);
        orderListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by types 5, 6, 7, 8 and 10. MyOrderAdapter.getItem returns ConcertCommonInfo
     * directly, so reading rows needs no cast.
     */
    private void initConcertAdapter()
    {
        ArrayList<ConcertCommonInfo> orderList = (ArrayList<ConcertCommonInfo>) getIntent()
                .getSerializableExtra("orders");

        adapter = new MyOrderAdapter(this, orderList, true);

        orderListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Type 3 rows are read as CommonOrderModel.
     */
    private void initCommonAdapter()
    {
        ArrayList<Object> orderList = (ArrayList<Object>) getIntent()
                .getSerializableExtra("orders");
        adapter = new OrderListAdapter(this, orderList,
                3, true);
        orderListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /***
     * 取消订单
     * 
     * @param ids
     */
    private void cancelOrder(String ids)
    {
        // Used for type 6. The joined ids go under the singular "orderId" key, even when there are
        // several.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.cancelTravelOrderUrl,
                getSuccessListener(1, ResultObject.class), getErrorListener(1));
        request.addParam("orderId", ids);
        executeRequest(request);
        showWaiting();
    }

    private void cancelOrders(String ids)
    {
        // Used for type 8. It posts the joined ids to the ubox delete endpoint under "orderIds".
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.deleteUboxOrderUrl,
                getSuccessListener(1, ResultObject.class), getErrorListener(1));
        request.addParam("orderIds", ids);
        executeRequest(request);
        showWaiting();
    }

    public void deleteOrder(String id)
    {
        // Used for types 1, 2, 3 and 5, each passing a comma-joined id string.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.deleteOrderUrl,
                getSuccessListener(1,
                        ResultObject.class),
                getErrorListener(1));
        request.addParam("orderId", id);
        executeRequest(request);
        showWaiting();
    }

    /**
     * 订单列表删除接口
     * 
     * @param id
     */
    public void deleteConcertOrders(String id)
    {
        // Used for type 7. Unlike the other senders, it shows the waiting dialog before executing,
        // and its success listener is given no result class.
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.cancelShopOrderUrl, getSuccessListener(1),
                getErrorListener(1));
        request.addParam("orderIds", id);
        executeRequest(request);
    }
}
