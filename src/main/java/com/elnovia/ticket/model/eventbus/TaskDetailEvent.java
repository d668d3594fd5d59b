/*
 * Carries one public string id, null until the sender assigns it.
 */
package com.elnovia.ticket.model.eventbus;

public class TaskDetailEvent {
    public String id;
}
