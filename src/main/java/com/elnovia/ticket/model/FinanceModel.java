/*
 * Holds one finance flow record: amount, income and expenditure, bank card, store, pay account and
 * trade number, transaction state, type, summary and time. It can also act as a response wrapper,
 * because result holds a list of records of the same class. It is a getter and setter bean with no
 * validation or derived values.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class FinanceModel {

    /**
     * amount is an int while income and expenditure are longs; they are separate fields, and
     * nothing here keeps amount consistent with either.
     */
    private int amount;
    private String bankCardNo;
    private String bankName;
    private long expenditure;// 支出
    private long id;
    private long income;// 收入
    private int bizType;
    private String payAccount;// 流水相关的帐号
    private String payTradeNo;
    /**
     * Nested list of records; each element is itself a FinanceModel whose own result stays null
     * unless set.
     */
    private ArrayList<FinanceModel> result;
    private String storeName;// 店铺名称
    /**
     * transState, bizType and transType are int codes with no constants defined in this class, so
     * their meanings are fixed elsewhere.
     */
    private int transState;
    private String transSummary; // 流水摘要
    /**
     * Stored as a raw long with no unit or time zone conversion in this class.
     */
    private long transTime;
    private int transType;

    public int getAmount() {
        return amount;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public int getBizType() {
        return bizType;
    }

    public long getExpenditure() {
        return expenditure;
    }

    public long getId() {
        return id;
    }

    public long getIncome() {
        return income;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getPayTradeNo() {
        return payTradeNo;
    }

    public ArrayList<FinanceModel> getResult() {
        return result;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getTransState() {
        return transState;
    }

    public String getTransSummary() {
        return transSummary;
    }

    public long getTransTime() {
        return transTime;
    }

    public int getTransType() {
        return transType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setExpenditure(long expenditure) {
        this.expenditure = expenditure;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setPayTradeNo(String payTradeNo) {
        this.payTradeNo = payTradeNo;
    }

    public void setResult(ArrayList<FinanceModel> result) {
        this.result = result;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTransState(int transState) {
        this.transState = transState;
    }

    public void setTransSummary(String transSummary) {
        this.transSummary = transSummary;
    }

    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

}
