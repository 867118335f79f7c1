package com.app.model;

/**
 * A message box of the loop answer: a message from another user.
 */
public class MsgBox {
    /**
     * Only userBase has a getter. Gson fills the rest from the answer's field names.
     */
    private String id;
    private String time;
    private String content;
    private UserBase userBase;

    public UserBase getUserBase() {
        return userBase;
    }
}
