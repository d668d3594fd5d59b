/*
 * Summarises an account's funds: balance, the amount frozen from withdrawal and the freeze period
 * in days, today's income and order count, and the withdrawable amount. Money fields are longs and
 * counts are ints. The class only stores and returns them, so no relation between balance, frozen
 * and withdrawable amounts is enforced here.
 */
package com.elnovia.ticket.model;

public class FinanceResult {

    private long balance;
    /**
     * 冻结余额
     */
    private long drawalFreezeAmount;
    /**
     * 冻结天数
     */
    private int frozenDays;
    /**
     * todayIncome is a long money value and todayOrderCount an int count; both are kept exactly as
     * set.
     */
    private long todayIncome;
    private int todayOrderCount;
    private long withdrawAmount;

    public long getBalance() {
        return balance;
    }

    public long getDrawalFreezeAmount() {
        return drawalFreezeAmount;
    }

    public int getFrozenDays() {
        return frozenDays;
    }

    public long getTodayIncome() {
        return todayIncome;
    }

    public int getTodayOrderCount() {
        return todayOrderCount;
    }

    public long getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setDrawalFreezeAmount(long drawalFreezeAmount) {
        this.drawalFreezeAmount = drawalFreezeAmount;
    }

    public void setFrozenDays(int frozenDays) {
        this.frozenDays = frozenDays;
    }

    public void setTodayIncome(long todayIncome) {
        this.todayIncome = todayIncome;
    }

    public void setTodayOrderCount(int todayOrderCount) {
        this.todayOrderCount = todayOrderCount;
    }

    public void setWithdrawAmount(long withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

}
