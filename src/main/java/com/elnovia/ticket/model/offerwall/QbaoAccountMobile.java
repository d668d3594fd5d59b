/*
 * Serializable holder for one mobile string field, which starts empty rather than null.
 */
package com.elnovia.ticket.model.offerwall;

import java.io.Serializable;

public class QbaoAccountMobile implements Serializable {
    public String mobile = "";
}
