package com.elnovia.ticket.model.recommend;

/**
 * 注册成功Model
 */
public class RegisterSuccessModel
{

}
