/*
 * Empty class with no fields or methods, so its instances carry only their type.
 */
package com.elnovia.ticket.model.offerwall;

public class TaskEvent {
}
