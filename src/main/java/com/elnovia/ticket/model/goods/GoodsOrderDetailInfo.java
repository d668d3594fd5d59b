/*
 * Serializable model of one goods order that also fills the ConcertCommonInfo contract, so goods
 * orders can be read through the same overridden accessors as other orders. It stores order state,
 * fees, consignee data, timing, redeem codes and a list of order lines. The overrides map the
 * shared contract onto these fields: status comes from baseState, both price getters return
 * totalFee, and the image, title, quantity and model text all come from the first order line. A
 * local flag holds the selection state, which the contract reads and writes.
 */
package com.elnovia.ticket.model.goods;

import com.elnovia.ticket.model.ConcertCommonInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field, including the nested lists, holds Serializable types, which Java serialization of
 * this object needs.
 */
public class GoodsOrderDetailInfo extends ConcertCommonInfo  implements Serializable{
    /**
     * id : 订单Id
     * baseState : 基础状态
     * freightFee : 运费
     * consigneeAddress : 收货地址全称
     * consigneeTel : 收货人电话
     * consigner : 收货人
     * rmbFee : 现金抵扣额度
     * totalFee : 总金额
     * baoQFee : 宝Q抵扣额度
     * note : 用户备注
     * createTime : 创建时间
     * restSec : 剩余支付时间（秒）
     * baseStateText : 基础状态文字
     */

    private String id;
    private int baseState;
    /**
     * A long, while the other fees below are ints; arithmetic that mixes them widens the result to
     * long.
     */
    private long freightFee;
    private String consigneeAddress;
    private String consigneeTel;
    private String consigner;
    /**
     * rmbFee, totalFee and baoQFee are ints here but longs in GoodsDiscountFeeInfo, so copying
     * values from there needs a narrowing cast.
     */
    private int rmbFee;
    private int totalFee;
    private int baoQFee;
    private String note;
    private long createTime;
    /**
     * Stored as given; nothing in this class decrements it over time.
     */
    private int restSec;
    private String baseStateText;

    private int orderType;
    private String idCardNumber;

    private boolean onLineSendCode;

    /**
     * These accessors sit above the field they serve and pass the list reference through
     * unchanged.
     */
    public ArrayList<RedeemCodesBean> getRedeemCodes() {
        return redeemCodes;
    }

    public void setRedeemCodes(ArrayList<RedeemCodesBean> redeemCodes) {
        this.redeemCodes = redeemCodes;
    }

    private ArrayList<RedeemCodesBean> redeemCodes;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }
    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public boolean isOnLineSendCode() {
        return onLineSendCode;
    }
    public void setOnLineSendCode(boolean onLineSendCode) {
        this.onLineSendCode = onLineSendCode;
    }

    /**
     * One redeem code with start and end times as longs and an integer state; nothing checks that
     * start precedes end.
     */
    public static class RedeemCodesBean implements Serializable{
        private String code;
        private long endDate;
        private long startDate;
        private int state;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }


    /**
     * Order lines; several overrides read only element 0, so a null list makes them throw
     * NullPointerException and an empty one IndexOutOfBoundsException.
     */
    private List<GoodsOrderDetailsBean> goodsOrderDetails;
    /**
     * Local flag behind the isSelected and setSelected overrides; false on a new object.
     */
    private boolean isSelected;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBaseState() {
        return baseState;
    }

    public void setBaseState(int baseState) {
        this.baseState = baseState;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public void setFreightFee(long freightFee) {
        this.freightFee = freightFee;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public void setConsigneeTel(String consigneeTel) {
        this.consigneeTel = consigneeTel;
    }

    public String getConsigner() {
        return consigner;
    }

    public void setConsigner(String consigner) {
        this.consigner = consigner;
    }

    public int getRmbFee() {
        return rmbFee;
    }

    public void setRmbFee(int rmbFee) {
        this.rmbFee = rmbFee;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getBaoQFee() {
        return baoQFee;
    }

    public void setBaoQFee(int baoQFee) {
        this.baoQFee = baoQFee;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns createTime under the name getCreatTime, while the setter is spelled setCreateTime.
     */
    public long getCreatTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRestSec() {
        return restSec;
    }

    public void setRestSec(int restSec) {
        this.restSec = restSec;
    }

    public String getBaseStateText() {
        return baseStateText;
    }

    public void setBaseStateText(String baseStateText) {
        this.baseStateText = baseStateText;
    }

    public List<GoodsOrderDetailsBean> getGoodsOrderDetails() {
        return goodsOrderDetails;
    }

    public void setGoodsOrderDetails(List<GoodsOrderDetailsBean> goodsOrderDetails) {
        this.goodsOrderDetails = goodsOrderDetails;
    }

    /**
     * The shared status is the raw baseState integer, with no mapping between code sets.
     */
    @Override
    public int getStatus() {
        return getBaseState();
    }

    /**
     * Always false, so goods orders never report as overdue, whatever restSec holds.
     */
    @Override
    public boolean isOverdue() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Takes the first order line's image: for an order with lines A and B, only A's image shows.
     */
    @Override
    public String getShowImgUrl() {
        return goodsOrderDetails.get(0).getGoodsImg();
    }

    @Override
    public String getTitle() {
        return goodsOrderDetails.get(0).getGoodsName();
    }

    /**
     * Returns baseStateText, not createTime, so callers that read this value through the shared
     * contract get the state label.
     */
    @Override
    public String getCreatetime() {
        return getBaseStateText();
    }

    /**
     * Both price overrides return totalFee, so the pay price and the total price are equal here
     * even when baoQFee or rmbFee is nonzero.
     */
    @Override
    public int getPayTotalPrice() {
        return getTotalFee();
    }

    @Override
    public int getTotalPrice() {
        return getTotalFee();
    }

    /**
     * Quantity of the first line only: an order with lines of qty 2 and 3 reports 2, not 5.
     */
    @Override
    public int getTicketNum() {
        return goodsOrderDetails.get(0).getQty();
    }

    /**
     * Prefixes the first line's skuName with a fixed label; a null skuName yields the label
     * followed by "null".
     */
    @Override
    public String getXHType() {
        return "型号："+goodsOrderDetails.get(0).getSkuName();
    }

    /**
     * One order line; price and qty are ints, and nothing here multiplies them into a line total.
     */
    public static class GoodsOrderDetailsBean implements Serializable{
        private int goodsId;
        private String goodsName;
        private String skuName;
        private int qty;
        private String goodsImg;
        private int price;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
