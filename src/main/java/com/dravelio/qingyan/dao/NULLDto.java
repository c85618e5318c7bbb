/*
 * Adds nothing to BaseDTO, so an instance carries only the inherited StatusEntity head.
 */
package com.dravelio.qingyan.dao;

public class NULLDto extends BaseDTO {
}
