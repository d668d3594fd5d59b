package com.elnovia.ticket.db.im;

/**
 * Base of the IM tables' rows (messages, chat list, vcards).
 */
public abstract class IMBaseColumn {
}
