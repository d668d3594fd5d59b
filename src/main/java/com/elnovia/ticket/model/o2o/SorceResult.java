/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.elnovia.ticket.model.o2o;

public class SorceResult {

}
