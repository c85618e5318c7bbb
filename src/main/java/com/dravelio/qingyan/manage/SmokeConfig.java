/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.dravelio.qingyan.manage;

public class SmokeConfig {
}
