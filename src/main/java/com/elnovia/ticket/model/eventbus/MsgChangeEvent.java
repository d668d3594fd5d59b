/*
 * Declares an empty class with no fields or methods, so any use of it relies on its type alone.
 */
package com.elnovia.ticket.model.eventbus;

public class MsgChangeEvent {
}
