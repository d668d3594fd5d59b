/*
 * Declares an empty model class with no fields or behavior.
 */
package com.elnovia.ticket.model;

public class ThridModel  {
}
