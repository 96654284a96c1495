/*
 * Immutable, serializable pair of a success flag and a message returned by FileOperations; callers
 * branch on isSuccess and may show the message.
 */
package app.storage;

import java.io.Serializable;

public class OperationResult implements Serializable {
    private boolean success;
    private String message;

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
