/*
 * Serializable bean describing one task entry: per-platform target URLs, descriptive texts,
 * counts, reward value and dates, the user's submission state and screenshot lists. Every member
 * is a private field with a plain getter and setter, so no value is validated, derived from
 * another or kept in step with another. Unset strings and lists stay null, ints and longs stay 0
 * and booleans stay false, so callers must handle those defaults themselves.
 */
package com.elnovia.ticket.model.offerwall;

import java.io.Serializable;
import java.util.List;

public class TaskDetailModel implements Serializable {

    private String androidTargetUrl; //安卓目标URL
    private String dataRemarkText;  //填写数据备注
    private String detail;       //描述
    private int getCount;       //领取次数
    /**
     * Read through isGetTaskState, so bean-style tools see the property as getTaskState, and it is
     * false until set.
     */
    private boolean getTaskState;
    private int id;           //id
    private String iosTargetUrl;   //IOS目标URL
    private int taskCount;    //数量
    private List<String> taskImgs;  //图片url
    private String name;
    /**
     * Numeric code kept beside the separate text in taskTypeName, and setting one never updates
     * the other.
     */
    private int taskType;
    private String taskTypeName; //任务名称
    private String uploadDataText;
    private String taskMobileNo;
    private String headImg;
    private String rule;
    private String productDetail;
    /**
     * Independent of androidTargetUrl and iosTargetUrl, and nothing in this class chooses between
     * the three.
     */
    private String redirectUrl;

    /**
     * Held as a raw long with no unit or time zone applied here, so it reads 0 when the value was
     * never set.
     */
    private long taskEndDate;
    /**
     * Integer kept apart from rewardValText, because the text is never built from this number and
     * a sender must set both for them to agree.
     */
    private int rewardVal;
    /**
     * Long counterpart of rewardGiveDateText, and like the reward value, the two are set
     * independently.
     */
    private long rewardGiveDate;

    private String rewardGiveDateText;
    private String rewardValText;
    /**
     * Kept as a string, unlike the integer id field, so the two identifiers cannot be compared
     * directly.
     */
    private String thirdPartyTaskId;


    private String userVoucherRemark;   // 用户上传凭证备注
    private String taskFailReason;     // 任务失败原因
    private int rewardWay; //给予方式
    /**
     * Like rewardWay and taskType, this is an integer code whose allowed range is not enforced
     * anywhere in this class.
     */
    private int userTaskState; //用户任务状态
    private List<String> screenshotExampleImgList;  //截图示例列表
    private List<String> userScreenshotImgList;    //用户截图列表

    /**
     * A true value neither checks nor fills userScreenshotImgList, because the flag and the list
     * are set separately.
     */
    private boolean needScreenshot;     //用户是否需要截图

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }


    public String getAndroidTargetUrl() {
        return androidTargetUrl;
    }

    public void setAndroidTargetUrl(String androidTargetUrl) {
        this.androidTargetUrl = androidTargetUrl;
    }

    public String getDataRemarkText() {
        return dataRemarkText;
    }

    public void setDataRemarkText(String dataRemarkText) {
        this.dataRemarkText = dataRemarkText;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getGetCount() {
        return getCount;
    }

    public void setGetCount(int getCount) {
        this.getCount = getCount;
    }

    public boolean isGetTaskState() {
        return getTaskState;
    }

    public void setGetTaskState(boolean getTaskState) {
        this.getTaskState = getTaskState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIosTargetUrl() {
        return iosTargetUrl;
    }

    public void setIosTargetUrl(String iosTargetUrl) {
        this.iosTargetUrl = iosTargetUrl;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public List<String> getTaskImgs() {
        return taskImgs;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTaskImgs, and
     * every other list setter here behaves the same way.
     */
    public void setTaskImgs(List<String> taskImgs) {
        this.taskImgs = taskImgs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public String getUploadDataText() {
        return uploadDataText;
    }

    public void setUploadDataText(String uploadDataText) {
        this.uploadDataText = uploadDataText;
    }

    public String getTaskMobileNo() {
        return taskMobileNo;
    }

    public void setTaskMobileNo(String taskMobileNo) {
        this.taskMobileNo = taskMobileNo;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }


    public long getTaskEndDate() {
        return taskEndDate;
    }

    public void setTaskEndDate(long taskEndDate) {
        this.taskEndDate = taskEndDate;
    }


    public int getRewardVal() {
        return rewardVal;
    }

    public void setRewardVal(int rewardVal) {
        this.rewardVal = rewardVal;
    }

    public long getRewardGiveDate() {
        return rewardGiveDate;
    }

    public void setRewardGiveDate(long rewardGiveDate) {
        this.rewardGiveDate = rewardGiveDate;
    }


    public String getRewardGiveDateText() {
        return rewardGiveDateText;
    }

    public void setRewardGiveDateText(String rewardGiveDateText) {
        this.rewardGiveDateText = rewardGiveDateText;
    }

    public String getRewardValText() {
        return rewardValText;
    }

    public void setRewardValText(String rewardValText) {
        this.rewardValText = rewardValText;
    }


    public String getThirdPartyTaskId() {
        return thirdPartyTaskId;
    }

    public void setThirdPartyTaskId(String thirdPartyTaskId) {
        this.thirdPartyTaskId = thirdPartyTaskId;
    }

    public String getUserVoucherRemark() {
        return userVoucherRemark;
    }

    public void setUserVoucherRemark(String userVoucherRemark) {
        this.userVoucherRemark = userVoucherRemark;
    }

    public Object getTaskFailReason() {
        return taskFailReason;
    }

    public void setTaskFailReason(String taskFailReason) {
        this.taskFailReason = taskFailReason;
    }

    public int getRewardWay() {
        return rewardWay;
    }

    public void setRewardWay(int rewardWay) {
        this.rewardWay = rewardWay;
    }

    public int getUserTaskState() {
        return userTaskState;
    }

    public void setUserTaskState(int userTaskState) {
        this.userTaskState = userTaskState;
    }

    public List<String> getScreenshotExampleImgList() {
        return screenshotExampleImgList;
    }

    public void setScreenshotExampleImgList(List<String> screenshotExampleImgList) {
        this.screenshotExampleImgList = screenshotExampleImgList;
    }

    public boolean isNeedScreenshot() {
        return needScreenshot;
    }

    public void setNeedScreenshot(boolean needScreenshot) {
        this.needScreenshot = needScreenshot;
    }

    public List<String> getUserScreenshotImgList() {
        return userScreenshotImgList;
    }

    /**
     * The same reference rule as setTaskImgs applies, so clearing the passed list also empties
     * what getUserScreenshotImgList returns.
     */
    public void setUserScreenshotImgList(List<String> userScreenshotImgList) {
        this.userScreenshotImgList = userScreenshotImgList;
    }
}
