package com.galrarel.qianbao.sdk.logic.chat;

/**
 * 数据包字段名
 */
public enum KEY {
    I("I"), // 包序号
    V("V"), // 版本
    AT("AT"), // 登录类型
    AP("AP"); // 登录参数

    private final String tag;

    KEY(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
