/*
 * Holds the evaluateID returned by both table-update calls, which stays null until it is set.
 */
package com.evvilor.eli.javabean;

public class UpdateTableResult {
    private String evaluateID;

    public void setEvaluateID(String evaluateID) {
        this.evaluateID = evaluateID;
    }

    public String getEvaluateID() {
        return evaluateID;
    }
}
