/*
 * Returns the password field of a login request unchanged.
 */
package com.elnovia.ticket.utils;

import com.elnovia.ticket.model.LoginRequestInfo;

public class PasswordUtils {
    public static String getPassword(LoginRequestInfo loginRequestInfo) {
        return loginRequestInfo.password;
    }
}
