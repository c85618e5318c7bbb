/*
 * Declares an empty class with no fields or methods.
 */
package com.dravelio.qingyan.entity;

public class SmokeType {
}
