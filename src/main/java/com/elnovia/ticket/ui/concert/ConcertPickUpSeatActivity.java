/*
 * Lets a user pick seats in one concert area and turn them into an order. launch passes the area
 * and concert detail as intent extras, and initView reads them and, 500 ms later, requests the
 * area's seat session. buildSeats flattens the session response into seatList row by row, records
 * each row's ranges of short free runs, and hands the list to ConcertSeatView. Seat taps come back
 * through onSeatSelected, which keeps selectedPositions sorted and posts a redraw of the
 * selected-seat chips and total price. Tapping the operation area checks the selection against the
 * gap rules and posts the seat ids as an order; on success it opens the pay confirmation screen
 * and finishes.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.activities.ConcertOrderFromServer;
import com.elnovia.ticket.model.activities.ConcertSeatInfo;
import com.elnovia.ticket.model.activities.ConcertSessionInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.ConcertPayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the operation area and as the seat view's selection callback.
 * Message codes 2 and 3 tie network results back to the session step and the order step.
 */
public class ConcertPickUpSeatActivity extends BaseActivity implements View.OnClickListener, ConcertSeatView.SeatSelectListener {

    /**
     * Replaced by the intent extra in readIntentAndBind; the empty instance only covers use before
     * that runs.
     */
    private ConcertDetailInfo concertDetail = new ConcertDetailInfo();
    private ConcertAreaInfo.Area selectedArea;
    private ConcertSessionInfo sessionInfo;
    private ConcertSeatView seatView;
    private NetworkImageView bannerImage;
    private LinearLayout hallLayout, noSeatLayout, seatTypeLayout, operationLayout, priceLayout;
    private TextView noSeatPromptView, areaNameView, priceView, areaNameSecondView, concertNameView;
    /**
     * Flat seatList indices held as strings, toggled by onSeatSelected and kept in ascending
     * numeric order. They drive the chips, the price, joinSeatIds and the order count.
     */
    private List<String> selectedPositions = new ArrayList<String>();
    /**
     * Filled by validateSelectedSeats with the selected positions that lie outside every short
     * free run, then read by checkNoSingleGap.
     */
    private List<String> invalidPositions = new ArrayList<String>();
    private List<Integer> rowFreeCounts = new ArrayList<Integer>();
    /**
     * Row-major: the seat at row r and cell c sits at index r * cellCount + c, because every row
     * adds exactly cellCount entries.
     */
    private List<ConcertSeatInfo> seatList = new ArrayList<ConcertSeatInfo>();
    /**
     * Keyed by the row number as a string, the same value stored as each seat's row content, so
     * isSeatAvailable can look up a seat's row.
     */
    private Map<String, SeatRowRanges> rowRanges;
    private int rowCount = 0;
    /**
     * Set once from the first row's column list and then used as the width of every row.
     */
    private int cellCount = 0;

    /**
     * Row number of the row being built; it only has meaning during buildSeats.
     */
    private String currentRow;
    private FlowLayout seatsLayout;

    /** Cell ranges of a row that hold short runs of free seats. */
    private class SeatRowRanges {
        /**
         * Each entry is {first cell, last cell}, both inclusive, as built in buildSeats.
         */
        private List<int[]> ranges;

        public SeatRowRanges(List<int[]> ranges) {
            this.ranges = ranges;
        }

        /**
         * Linear scan; a row with no short runs has an empty list and returns false for every
         * cell.
         */
        public boolean containsCell(int cell) {
            for (int[] range : ranges) {
                if (cell >= range[0] && cell <= range[1]) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only message 1 is handled. It rebuilds the chip strip from selectedPositions and switches
     * the order controls between their empty and non-empty states.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Chips are rebuilt from scratch each time, so their order follows the sorted
                    // selectedPositions.
                    seatsLayout.removeAllViews();
                    for (String position : selectedPositions) {
                        ConcertSeatInfo seat = seatList.get(Integer.valueOf(position));
                        TextView seatTextView = new TextView(mContext);
                        seatTextView.setGravity(Gravity.CENTER);
                        seatTextView.setBackgroundResource(R.drawable.seat_bg);
                        seatTextView.setTextSize(14);
                        seatTextView.setPadding(5, 5, 5, 5);
                        seatTextView.setTextColor(getResources().getColor(R.color.white));
                        seatTextView.setText(getString(R.string.str_row_cell,
                                seat.getRowContent(), seat.getCellContent()));
                        // The tag carries the flat position, so a chip tap can point back at its
                        // seat in the seat view.
                        seatTextView.setTag(position);
                        seatTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                highlightSeat(v.getTag().toString());
                            }
                        });
                        seatsLayout.addView(seatTextView);
                    }
                    if (!selectedPositions.isEmpty()) {
                        operationLayout.setEnabled(true);
                        priceLayout.setVisibility(View.VISIBLE);
                        noSeatPromptView.setVisibility(View.GONE);
                        seatsLayout.setVisibility(View.VISIBLE);
                        // Worked example: an area price of "38000" with 2 seats gives 38000 * 2 /
                        // 100 = 760. Integer division drops any remainder, and an unparsable price
                        // reads as 0 through the fallback argument.
                        String totalPrice = selectedArea.getPrice();
                        int iPrice = ViewInitHelper.getIntFromString(totalPrice, 0);
                        iPrice = iPrice * selectedPositions.size() / 100;
                        totalPrice = "" + iPrice;
                        priceView.setText(ViewInitHelper.getPrice(totalPrice, 15, 24));
                    } else {
                        // With nothing selected, the submit area is disabled and the price is
                        // hidden, and the prompt is shown instead.
                        operationLayout.setEnabled(false);
                        priceLayout.setVisibility(View.GONE);
                        noSeatPromptView.setVisibility(View.VISIBLE);
                        seatsLayout.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * A selected seat counts as available only when its cell lies inside one of its row's free
     * runs of one to five seats. The row must have an entry in rowRanges, which buildSeats adds
     * for every row it reads.
     */
    private boolean isSeatAvailable(ConcertSeatInfo seat) {
        SeatRowRanges ranges = rowRanges.get(seat.getRowContent());
        if (ranges.containsCell(seat.getCell())) {
            return true;
        }
        return false;
    }

    /**
     * Types 1, 3 and 6 mark the neighbours that must not be stranded. For free seats, mapSeatType
     * produces them from raw types 1, 5 and 6.
     */
    private boolean isLeftSeatType(ConcertSeatInfo seat) {
        int Type = seat.getType();
        if (Type == 1 || Type == 3 || Type == 6) {
            return true;
        }
        return false;
    }

    /**
     * Types 2, 4 and 5 act as the far boundary. mapSeatType gives 2 for status 1 or 2 and for
     * unknown raw types, and gives 4 for raw type 3.
     */
    private boolean isRightSeatType(ConcertSeatInfo seat) {
        int Type = seat.getType();
        if (Type == 2 || Type == 4 || Type == 5) {
            return true;
        }
        return false;
    }

    // Checks that the selection around each invalid position leaves no single free seat behind.
    private boolean checkNoSingleGap() {
        String position;
        int iPosition;
        ConcertSeatInfo seatNearLeft, seatNearLeftLeft, seatNearRight, seatNearRightRight;
        int total = invalidPositions.size();
        boolean isValid = true;
        // Overwrites the field with the seat view's current list before reading neighbour types;
        // later calls that use seatList then see this list.
        seatList = seatView.getSeatList();

        for (int i = 0; i < total; i++) {
            position = invalidPositions.get(i);
            iPosition = Integer.valueOf(position);
            seatNearLeft = null;
            seatNearLeftLeft = null;
            seatNearRight = null;
            seatNearRightRight = null;
            // Neighbours are found by stepping the flat index. The cell bounds checks keep each
            // step inside the same row, because crossing a row edge would land on another row's
            // seats. For example, at cell 1 there is a left neighbour at iPosition - 1 but the
            // left-left one stays null.
            int cellPos = seatList.get(iPosition).getCell();
            if (cellPos - 1 >= 0) {
                seatNearLeft = seatList.get(iPosition - 1);
            }
            if (cellPos - 2 >= 0) {
                seatNearLeftLeft = seatList.get(iPosition - 2);
            }
            if (cellPos + 1 <= cellCount - 1) {
                seatNearRight = seatList.get(iPosition + 1);
            }
            if (cellPos + 2 <= cellCount - 1) {
                seatNearRightRight = seatList.get(iPosition + 2);
            }
            // Fails when the seat just left is type 1, 3 or 6 and beyond it lies the row edge or a
            // type 2, 4 or 5 seat. For example, selecting cell 4 fails when cell 3 is type 1 and
            // cell 2 is type 2.
            if (seatNearLeft != null && isLeftSeatType(seatNearLeft)) {
                if (seatNearLeftLeft == null) {
                    isValid = false;
                    break;
                } else if (isRightSeatType(seatNearLeftLeft)) {
                    isValid = false;
                    break;
                }
            }
            // The right side applies the same type tests, with the row edge at cellCount - 1.
            if (seatNearRight != null && isLeftSeatType(seatNearRight)) {
                if (seatNearRightRight == null) {
                    isValid = false;
                    break;
                } else if (isRightSeatType(seatNearRightRight)) {
                    isValid = false;
                    break;
                }
            }
        }
        // When invalidPositions is empty the loop never runs, and the method returns true.
        return isValid;
    }

    /**
     * Returns true only when every selected seat lies in a short free run; otherwise
     * invalidPositions lists the other seats for checkNoSingleGap to judge.
     */
    private boolean validateSelectedSeats() {
        invalidPositions.clear();
        int total = selectedPositions.size();
        String position;
        int iPosition;
        for (int i = 0; i < total; i++) {
            position = selectedPositions.get(i);
            iPosition = Integer.valueOf(position);
            if (!isSeatAvailable(seatList.get(iPosition))) {
                invalidPositions.add(position);
            }
        }

        if (invalidPositions.size() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Both extras are read back by readIntentAndBind under the keys "area" and "concert_info"
     * through getSerializableExtra.
     */
    public static void launch(Context context, ConcertAreaInfo.Area area, ConcertDetailInfo concertDetailInfo) {
        Intent intent = new Intent();
        intent.setClass(context, ConcertPickUpSeatActivity.class);
        intent.putExtra("area", area);
        intent.putExtra("concert_info", concertDetailInfo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.concert_pick_up_seat_activity;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddleTextAndColor(R.string.str_pickup_seat, getResources().getColor(R.color.white));
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.transparent), false);

        noSeatPromptView = (TextView) findViewById(R.id.tv_no_seat_prompt);
        areaNameView = (TextView) findViewById(R.id.tv_area_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        areaNameSecondView = (TextView) findViewById(R.id.tv_area_name);
        concertNameView = (TextView) findViewById(R.id.tv_concert_name);
        hallLayout = (LinearLayout) findViewById(R.id.ll_hall);
        noSeatLayout = (LinearLayout) findViewById(R.id.ll_no_seat);
        seatTypeLayout = (LinearLayout) findViewById(R.id.ll_seat_type);
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation_area);
        // Starts disabled until the refresh handler sees at least one selected seat.
        operationLayout.setEnabled(false);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price_area);
        seatsLayout = (FlowLayout) findViewById(R.id.fl_seats);
        seatView = (ConcertSeatView) findViewById(R.id.seat_view);
        bannerImage = (NetworkImageView) findViewById(R.id.niv_movie_img);
        // Runs after all views are found, since it writes into them and registers the seat view
        // callback.
        readIntentAndBind();
        bindListeners();
    }

    private void readIntentAndBind() {
        selectedArea = (ConcertAreaInfo.Area) getIntent().getSerializableExtra("area");
        concertDetail = (ConcertDetailInfo) getIntent().getSerializableExtra("concert_info");
        titleBarLayout.setDefaultRightMainContent(R.drawable.detail_info_white, TitleBarLayout.ContentType.IMAGE);
        areaNameView.setText(selectedArea.getAreaName());
        concertNameView.setText(concertDetail.getTitle());
        // Registers this activity so that taps in the seat view reach onSeatSelected.
        seatView.setPickUpSeatCallBack(this);
        // The session request is posted 500 ms later on a new main-thread handler rather than run
        // inline.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestSession();
            }
        }, 500);
        // The prompt dialog opens by itself only while the "isConcertPromptShow" flag in the
        // "client" prefs is unset; the title bar's right icon can still reopen it later.
        PrefsHelper prefs = PrefsHelper.open("client");
        boolean isConcertPromptShow = prefs.getBoolean("isConcertPromptShow",
                false);
        if (!isConcertPromptShow) {
            showSeatPrompt();
            prefs.putBoolean2("isConcertPromptShow", true);
        }
        bannerImage.setDefaultImageResId(R.drawable.default_banner);
        bannerImage.setImageUrl(concertDetail.getImg(), QBaoApplication
                .getInstance().getImageLoader(), true, 10, false);
    }

    private void bindListeners() {
        // Backing out of the loading dialog finishes the whole screen, not just the dialog.
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {

            @Override
            public void onKeyBackListener(int what) {
                finish();
            }
        });
        operationLayout.setOnClickListener(this);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSeatPrompt();
            }
        });
    }

    private void showSeatPrompt() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleRes(R.string.str_buy_prompt);
        dialog.showMessageRes(R.string.str_concert_prompt_content);
        dialog.setButtonStyle(2);
        dialog.setConfirmButton(R.string.str_i_know, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_operation_area:
                // An all-valid selection orders at once. Otherwise the seats outside short runs
                // must pass checkNoSingleGap, or a seat-rule toast is shown and no request is
                // made.
                if (!selectedPositions.isEmpty()) {
                    boolean canAddOrder = validateSelectedSeats();
                    if (!canAddOrder) {
                        canAddOrder = checkNoSingleGap();
                        if (!canAddOrder) {
                            CommonUtils.showToast(R.string.str_seat_rule);
                            break;
                        }
                    }
                    requestOrder(joinSeatIds());
                } else {
                    CommonUtils.showToast(R.string.str_seat_none);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called after a failed or empty session load, so that no seats can be picked or submitted.
     */
    private void disableSelection() {
        seatView.setCanTouch(false);
        operationLayout.setEnabled(false);
    }

    /**
     * Parses each row's parallel comma lists of column labels, seat types, statuses and ids into
     * one ConcertSeatInfo per cell, plus that row's short-run ranges. A null or empty seat list
     * leaves seatList empty, which onSessionLoaded treats as no seats.
     */
    private void buildSeats() {
        seatList.clear();
        rowFreeCounts.clear();
        List<ConcertSessionInfo.Seat> seatData = sessionInfo.getSeatData();
        if (seatData != null && !seatData.isEmpty()) {
            int index;
            rowCount = seatData.size();
            rowRanges = new HashMap<String, SeatRowRanges>(rowCount);
            for (int i = 0; i < rowCount; i++) {
                int freeCount = 0;
                int continueFreeCount = 0;
                int zlUnits = 0;
                List<int[]> ranges = new ArrayList<int[]>();
                ConcertSessionInfo.Seat seat = seatData.get(i);
                currentRow = seat.getRowNo() + "";

                String[] columns = seat.getColumnNo().split(",");
                String[] types = seat.getSeatType().split(",");
                String[] statuses = seat.getSeatStatus().split(",");
                String[] ids = seat.getSeatIds().split(",");
                // Every later row is read up to this length, so each row's four lists are indexed
                // up to the first row's column count.
                if (cellCount == 0) {
                    cellCount = columns.length;
                }
                for (index = 0; index < cellCount; index++) {
                    // Status 0 means free. The string is parsed with 1 passed as the fallback, so
                    // an unparsable status counts as not free.
                    int status = ViewInitHelper.getIntFromString(statuses[index], 1);
                    if (status == 0) {
                        freeCount++;
                    }

                    // Runs of at most five free seats ("ZL" cells included) are recorded per row
                    if (!columns[index].equals("ZL")) {
                        if ((status) == 0) {
                            continueFreeCount++;
                        } else {
                            // Example: cells 0 to 6 with statuses 1,0,0,1,0,0,0 record {1,2} here
                            // at cell 3, and the trailing run of three records {4,6} after the
                            // loop. Runs longer than five are dropped.
                            if (continueFreeCount > 0 && continueFreeCount <= 5) {
                                ranges.add(new int[] { index - continueFreeCount - zlUnits, index - 1 });
                            }
                            continueFreeCount = 0;
                            zlUnits = 0;
                        }
                    } else {
                        // zlUnits is cleared only by a taken non-ZL seat. So ZL cells between a
                        // taken seat and the next run widen that run's start: taken, ZL, free,
                        // free, taken records {1,3}.
                        zlUnits++;
                    }

                    ConcertSeatInfo seatInfo = new ConcertSeatInfo();
                    seatInfo.setSeatId(ids[index]);
                    seatInfo.setRow(i);
                    seatInfo.setCell(index);
                    // The stored type merges status and raw type through mapSeatType, and the same
                    // value is kept as the original type.
                    seatInfo.setType(mapSeatType(ViewInitHelper.getIntFromString(statuses[index], 1),
                            ViewInitHelper.getIntFromString(types[index], 1)));
                    seatInfo.setOriginalType(seatInfo.getType());
                    seatInfo.setRowContent(currentRow);
                    seatInfo.setCellContent(columns[index]);
                    seatList.add(seatInfo);
                }
                // Closes a run that reaches the last cell, using cellCount as the index just past
                // the row end.
                if (continueFreeCount > 0 && continueFreeCount <= 5) {
                    ranges.add(new int[] { cellCount - continueFreeCount - zlUnits, cellCount - 1 });
                }
                rowRanges.put(seat.getRowNo() + "", new SeatRowRanges(ranges));
                rowFreeCounts.add(freeCount);
            }
        }
    }

    /**
     * Example: status 1 or 2 with any type gives 2; status 0 with type 3 gives 4, with type 5
     * gives 3, and with an unknown type gives 2.
     */
    private int mapSeatType(int status, int type) {
        int iType = 1;
        if (status == 1 || status == 2) {
            iType = 2;
        } else {
            if (type == 1) {
                iType = 1;
            } else if (type == 3) {
                iType = 4;
            } else if (type == 5) {
                iType = 3;
            } else if (type == 6) {
                iType = 6;
            } else {
                iType = 2;
            }
        }
        return iType;
    }

    @Override
    public void onSeatSelected(String position) {
        // A second tap on the same position removes it; contains and remove compare the string
        // values.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        } else {
            selectedPositions.add(position);
        }
        // Sorted numerically rather than as text, so "9" comes before "10". This order also fixes
        // the chip order and the order of the ids sent.
        Collections.sort(selectedPositions, new Comparator() {

            public int compareNumeric(String o1, String o2) {
                int o1int = Integer.valueOf(o1);
                int o2int = Integer.valueOf(o2);
                return (o1int < o2int ? -1 : (o1int == o2int ? 0 : 1));
            }

            public int compare(Object o1, Object o2) {
                return compareNumeric((String) o1, (String) o2);
            }
        });
        // The redraw runs through message 1 of refreshHandler.
        refreshHandler.sendEmptyMessage(1);
    }

    private void highlightSeat(String position) {
        // Only the seat view is toggled here; this call does not change selectedPositions itself.
        seatView.toggleSeat(position);
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        // Codes 2 and 3 match the success listeners registered in requestSession and requestOrder.
        if (msg.what == 2) {
            onSessionLoaded(msg);
        } else if (msg.what == 3) {
            onOrderSuccess(msg);
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        ResultObject resultObject = (ResultObject) msg.obj;
        boolean baseHandled = true;
        if (msg.what == 2) {
            // A failed session load also locks the screen, so no order can be made without seat
            // data.
            disableSelection();
        }
        // Code 5001 shows the order-conflict alert and returns false without base handling; every
        // other error goes to the base class.
        if (resultObject.getResponseCode() == 5001) {
            ViewInitHelper.showConcertOrderConflictAlert(this, resultObject.getMessage());
            baseHandled = false;
        }
        if (baseHandled) {
            return super.handleResponseError(msg);
        } else {
            return baseHandled;
        }
    }

    private void onSessionLoaded(Message msg) {
        ResultObject result = (ResultObject) msg.obj;
        sessionInfo = (ConcertSessionInfo) result.getData();
        noSeatPromptView.setVisibility(View.VISIBLE);
        // The prompt text includes the session's seat limit, which is also passed to the seat view
        // below.
        noSeatPromptView.setText(CommonUtils.getFormattedString(R.string.str_concert_pick_no_seat_prompt,
                sessionInfo.getSeatnumLimit()));
        buildSeats();
        // If no rows are parsed, seatList stays empty, and the screen switches to the no-seat
        // layout and disables selection.
        if (!seatList.isEmpty()) {
            seatView.setRowAndColumnCount(rowCount, cellCount);
            seatView.setSeatLimit(sessionInfo.getSeatnumLimit());
            seatView.setSeatList(seatList);
            hallLayout.setVisibility(View.VISIBLE);
            seatTypeLayout.setVisibility(View.VISIBLE);
        } else {
            seatView.setVisibility(View.GONE);
            hallLayout.setVisibility(View.GONE);
            seatTypeLayout.setVisibility(View.GONE);
            noSeatLayout.setVisibility(View.VISIBLE);
            hideWaitingDialog();
            CommonUtils.showToastMessage(CommonUtils.getStringOrDefault(result.getMessage(),
                    getString(R.string.connect_default_error)));
            disableSelection();
        }
    }

    /**
     * Example: selected seats with ids 101 and 102 give "101,102"; an empty selection gives "".
     */
    private String joinSeatIds() {
        int index;
        StringBuffer buffer = new StringBuffer();
        for (String selectedPosition : selectedPositions) {
            index = Integer.valueOf(selectedPosition);
            buffer.append(seatList.get(index).getSeatId());
            buffer.append(",");
        }

        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    private void requestSession() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.showSeatsUrl,
                getSuccessListener(2, ConcertSessionInfo.class), getErrorListener(2));
        // The area id is the only parameter, and the reply returns as message 2.
        request.addParam("areaId", selectedArea.getId());
        executeRequest(request);
    }

    private void requestOrder(String seatIds) {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.addShowOrderUrl,
                getSuccessListener(3, ConcertOrderFromServer.class), getErrorListener(3));
        // The ids come from joinSeatIds, and the reply returns as message 3.
        request.addParam("seatIds", seatIds);
        executeRequest(request);
    }

    private void onOrderSuccess(Message msg) {
        ResultObject result = (ResultObject) msg.obj;
        ConcertOrderFromServer orderFromServer = (ConcertOrderFromServer) result.getData();
        // Null order data leaves the user on this screen; handleResponse has already hidden the
        // waiting dialog.
        if (orderFromServer != null) {
            Intent intent = new Intent();
            ConcertOrderInfo orderInfo = buildConcertOrder(orderFromServer);
            // The finish-self broadcast goes out before the pay screen starts, and this activity
            // also finishes itself.
            FinishSelfReceiver.sendFinishSelfBroadcast(this);
            intent.setClass(this, ConcertPayConfirmActivity.class);
            intent.putExtra("concert_order_info", orderInfo);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Merges the concert detail, the chosen area and the server's reply into the object handed to
     * ConcertPayConfirmActivity. Seat lines come from the server's ticket list, while the count
     * and total come from the local selection.
     */
    private ConcertOrderInfo buildConcertOrder(ConcertOrderFromServer orderFromServer) {
        ConcertOrderInfo orderInfo = new ConcertOrderInfo();
        orderInfo.setSupportPickUp(concertDetail.getSupportPickUp());
        orderInfo.setSupportMail(concertDetail.getSupportMail());
        orderInfo.setCanUseCoupon(orderFromServer.getCanUseCoupon());
        orderInfo.setBusinessType(orderFromServer.getBusinessType());
        orderInfo.setBalance(orderFromServer.getBalance());
        List<com.elnovia.ticket.model.concert.ConcertSeatInfo> concertSeatInfos = new ArrayList<com.elnovia.ticket.model.concert.ConcertSeatInfo>();
        for (ConcertOrderFromServer.ConcertSeatInOrder ticketsInfo : orderFromServer.getTicketsList()) {
            com.elnovia.ticket.model.concert.ConcertSeatInfo seatInfo = new com.elnovia.ticket.model.concert.ConcertSeatInfo();
            seatInfo.setPrice(ticketsInfo.getPrice());
            seatInfo.setSeat(ticketsInfo.getSeat());
            seatInfo.setScale(ticketsInfo.getAreaName());
            concertSeatInfos.add(seatInfo);
        }
        orderInfo.setConcertSeatInfos(concertSeatInfos);
        orderInfo.setCount(selectedPositions.size());
        orderInfo.setIsTradeSet(orderFromServer.getIsTradeSet());
        orderInfo.setLastTime(orderFromServer.getLastTime());
        orderInfo.setOrderId(orderFromServer.getOrderId());
        orderInfo.setPerformanceId(concertDetail.getId());
        orderInfo.setPostFee(orderFromServer.getFare());
        orderInfo.setPostFeeType(orderFromServer.getFareType());
        orderInfo.setPostDescription(orderFromServer.getExpressMsg());
        // The total stays in raw price units without the division by 100 used for display: 2 seats
        // at "38000" give 76000.
        orderInfo.setTotalPrice(selectedPositions.size() * ViewInitHelper.getIntFromString(selectedArea.getPrice(), 0));
        orderInfo.setVenueLatitude(concertDetail.getVenueLatitude());
        orderInfo.setVenueLongitude(concertDetail.getVenueLongitude());
        orderInfo.setPerformanceTime(concertDetail.getPlayTime());
        orderInfo.setSupportLightActive(selectedArea.getLightActive());
        // Fixed values, 0L and 1, rather than values taken from the server.
        orderInfo.setThirdOrderCreateId(0L);
        orderInfo.setCanChangeCoupon(1);
        orderInfo.setBuyTip(concertDetail.getBuyTip());
        orderInfo.setIsRealName(concertDetail.getIsRealName());
        orderInfo.setRealNameLimitNum(concertDetail.getRealNameLimitNum());
        return orderInfo;
    }

    @Override
    public void onLoginSuccess(boolean sendBroadCast) {
        // Repeats the submit click after login, so validation and ordering run again with the
        // current selection.
        operationLayout.performClick();
    }

    @Override
    public void onLoginFail(boolean login) {
        // Only hides the dialog; the selection stays as it was.
        hideWaitingDialog();
    }
}
