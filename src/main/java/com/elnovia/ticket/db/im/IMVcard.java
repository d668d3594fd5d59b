/*
 * Maps one user's profile card to a row of table t_imVcard through ORMLite, with a generated id as
 * primary key and userId as the lookup column. It defines the integer codes for relationship and
 * sex. copyFromIMVcard copies the identity, relationship, block, report and location fields from
 * another card, while counters, profile text and version stay local.
 */
package com.elnovia.ticket.db.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息表
 */
@DatabaseTable(tableName = "t_imVcard")
public class IMVcard extends IMBaseColumn {

    /**
     * Column name for lookups by user; it must equal the userId field name, which ORMLite uses as
     * the column name by default.
     */
    public static final String COLUMN_USERID = "userId";
    /**
     * Codes for relationship; the int field starts at 0, so a new card reads as a stranger until
     * it is set.
     */
    public static final int RELATIONSHIP_ATTENTION = 1;

    public static final int RELATIONSHIP_FANS = 2;
    public static final int RELATIONSHIP_FRIEND = 3;

    public static final int RELATIONSHIP_STRANGER = 0;
    /**
     * Codes for sex; the field's int default of 0 equals SEX_FEMALE, so a card whose sex was never
     * set reads as female, not SEX_UNKNOW.
     */
    public static final int SEX_FEMALE = 0;

    public static final int SEX_MALE = 1;

    public static final int SEX_UNKNOW = 2;

    /**
     * Age and birthday are stored separately; nothing in this class derives one from the other.
     */
    @DatabaseField
    // 年龄
    private int age;

    /**
     * A text value, unlike the int relationship code; this class does not keep the two in step.
     */
    @DatabaseField
    // 关注状态
    private String attention;

    @DatabaseField
    // 关注数
    private int attentionCount;

    /**
     * Plain int with no codes defined in this class.
     */
    @DatabaseField
    // 头像状态
    private int avatarStatus;

    @DatabaseField
    // 头像url
    private String avatarUrl;

    @DatabaseField
    // 生日
    private long birthday;

    @DatabaseField
    //魅力值
    private int charmValue;

    @DatabaseField
    // 动态
    private String dynamic;

    @DatabaseField
    //动态个数
    private int dynamicCount;

    @DatabaseField
    // 粉丝数
    private int fansCount;

    /**
     * Stored as given; this class does not compute it from any name.
     */
    @DatabaseField
    // 首字母
    private String firstLetter;

    // 好友关注数
    @DatabaseField
    private int followUserCount;

    @DatabaseField
    // 礼物
    private String gift;

    @DatabaseField
    // 爱好
    private String hobby;

    // id 表的id 主键自增
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * isBlackList and the isReport field below are int flags rather than booleans; copyFromIMVcard
     * copies both.
     */
    @DatabaseField
    // 是否被屏蔽
    private int isBlackList;

    @DatabaseField
    // 是否被举报
    private int isReport;

    /**
     * Stored as a long number, the same type as birthday.
     */
    @DatabaseField
    // 上一次在线时间
    private long lastOnlineTime;

    /**
     * Latitude and longitude are kept as strings, so no numeric range is checked here;
     * copyFromIMVcard copies both.
     */
    @DatabaseField
    // 纬度
    private String latitude;

    // 地理位置
    @DatabaseField
    private String localPlace;
    
    @DatabaseField
    // 经度
    private String longitude;

    @DatabaseField
    // 用户昵称
    private String nickName;

    // 好友访客数
    @DatabaseField
    private long visitorCount;

    @DatabaseField
    // 好友关系
    private int relationship;

    /**
     * copyFromIMVcard does not copy it, so a local remark survives a refresh from another card.
     */
    @DatabaseField
    // 备注名称
    private String remarkName;

    @DatabaseField
    // 性别
    private int sex;

    @DatabaseField
    // 签名
    private String signature;

    @DatabaseField
    private String userId;

    // 用户名称
    @DatabaseField
    private String userName;

    // 名片版本
    @DatabaseField
    private long vcardVersion;

    @DatabaseField
    // 访客状态
    private String visitor;

    /**
     * Copies exactly ten fields: userId, userName, nickName, sex, avatarUrl, relationship,
     * isBlackList, isReport, latitude and longitude. id is left alone, so applying a fresh card to
     * a loaded row keeps its primary key; a null imVcard throws NullPointerException.
     */
    public void copyFromIMVcard(IMVcard imVcard) {
        this.userId = imVcard.getUserId();
        this.userName = imVcard.getUserName();
        this.nickName = imVcard.getNickName();
        this.sex = imVcard.getSex();
        this.avatarUrl = imVcard.getAvatarUrl();
        this.relationship = imVcard.getRelationship();
        this.isBlackList = imVcard.getIsBlackList();
        this.isReport = imVcard.getIsReport();
        this.latitude = imVcard.getLatitude();
        this.longitude = imVcard.getLongitude();
    }

    public int getAge() {
        return age;
    }

    public String getAttention() {
        return attention;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getAvatarStatus() {
        return avatarStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public String getDynamic() {
        return dynamic;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public int getFollowUserCount() {
        return followUserCount;
    }

    public String getGift() {
        return gift;
    }

    public String getHobby() {
        return hobby;
    }

    public int getId() {
        return id;
    }

    public int getIsBlackList() {
        return isBlackList;
    }

    public int getIsReport() {
        return isReport;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocalPlace() {
        return localPlace;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRelationship() {
        return relationship;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getVcardVersion() {
        return vcardVersion;
    }

    public String getVisitor() {
        return visitor;
    }

    public long getVisitorCount() {
        return visitorCount;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setAvatarStatus(int avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setFollowUserCount(int followUserCount) {
        this.followUserCount = followUserCount;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsBlackList(int isBlackList) {
        this.isBlackList = isBlackList;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocalPlace(String localPlace) {
        this.localPlace = localPlace;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVcardVersion(long vcardVersion) {
        this.vcardVersion = vcardVersion;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    /**
     * Takes a long to match visitorCount, unlike setFollowUserCount and the other int counters.
     */
    public void setVisitorCount(long visitorCount) {
        this.visitorCount = visitorCount;
    }
}
