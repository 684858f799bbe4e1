/*
 * Unchecked exception that carries only a message, for reporting invalid input.
 */
package com.drasato.smaragd.batch.exception;

public class InvalidInputException  extends RuntimeException {

  private static final long serialVersionUID = -3058124808128909388L;

  public InvalidInputException(String ex) {
    super(ex);
  }
}
