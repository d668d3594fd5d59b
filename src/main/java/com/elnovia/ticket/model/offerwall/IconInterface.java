/*
 * Callback contract with a single method that takes one string argument.
 */
package com.elnovia.ticket.model.offerwall;

public interface IconInterface {
    void IconFun(String s);
}
