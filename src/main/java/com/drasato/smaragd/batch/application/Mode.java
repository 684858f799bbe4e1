/*
 * Contract for a runnable batch mode with a single execute step.
 */
package com.drasato.smaragd.batch.application;

public interface Mode {
    public void execute() throws Exception;
}
