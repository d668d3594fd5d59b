package com.elnovia.ticket.model.offerwall;

import java.io.Serializable;

/**
 * The user's questionnaire answers that narrow the offer-wall tasks.
 */
public class UserQuestionInfo implements Serializable {
    private String province;
    private String city;
    private String age;
    private String sex;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
