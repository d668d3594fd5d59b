/*
 * Serializable data holder for a card header: level, explanation text, end date as a string, two
 * integer counts and a goods name, plus a list of nested attribute entries that each hold a title,
 * a description and an image string. All fields are private and exposed through plain getters and
 * setters that do no validation.
 */
package com.elnovia.ticket.model.goods;

import java.io.Serializable;
import java.util.List;

public class EquityCardHeaderInfo implements Serializable {

    private int level;
    private String explain;
    /**
     * Kept as a raw string; no date parsing or formatting happens in this class.
     */
    private String endDate;
    private int deductionNum;
    private int deductibleNum;

    private String goodsName;

    /**
     * Its accessors are named getAddAttribute and setAddAttribute, in the singular, so tools that
     * map by getter names see a different property name than tools that map by field names.
     */
    private List<AddAttributeBean> addAttributes;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getDeductionNum() {
        return deductionNum;
    }

    public void setDeductionNum(int deductionNum) {
        this.deductionNum = deductionNum;
    }

    public int getDeductibleNum() {
        return deductibleNum;
    }

    public void setDeductibleNum(int deductibleNum) {
        this.deductibleNum = deductibleNum;
    }
    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
    public List<AddAttributeBean> getAddAttribute() {
        return addAttributes;
    }

    public void setAddAttribute(List<AddAttributeBean> addAttribute) {
        this.addAttributes = addAttribute;
    }

    /**
     * Nested entries are Serializable too, which Java serialization of the outer object needs
     * because they sit inside its list.
     */
    public static class AddAttributeBean implements Serializable {
        private String title;
        private String describe;
        private String signImg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getSignImg() {
            return signImg;
        }

        public void setSignImg(String signImg) {
            this.signImg = signImg;
        }
    }
}
