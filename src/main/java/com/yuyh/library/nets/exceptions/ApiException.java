package com.yuyh.library.nets.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed request: the server's envelope code, or one of the local codes below, and the text to
 * show for it.
 */
public class ApiException extends Exception {

    public static final int UNKNOWN_ERROR = 1000;
    public static final int NETWORK_ERROR = 1002;

    private final int code;
    private final String displayMessage;

    public ApiException(int code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    /** The server's text for the failure: data.info of the error body, else the message itself. */
    public String getInfo() {
        try {
            return new JSONObject(displayMessage).getJSONObject("data").getString("info");
        } catch (JSONException e) {
            return displayMessage;
        }
    }
}
