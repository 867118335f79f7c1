package com.app.model.response;

import com.app.model.RegPkLabel;
import com.app.model.UserBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The register answer as the register PK dialog reads it. setResponse keeps the answer itself
 * (not a copy) until the next registration; getResponse is null before any.
 */
public class RegisterPkResponse {
    /**
     * Static, so it lasts for the process; null until setResponse gets a non-null answer.
     */
    private static RegisterPkResponse response;
    private final RegisterResponse register;

    private RegisterPkResponse(RegisterResponse register) {
        this.register = register;
    }

    public static void setResponse(RegisterResponse register) {
        // A null answer clears the stored one, so getResponse returns null again.
        response = register == null ? null : new RegisterPkResponse(register);
    }

    public static RegisterPkResponse getResponse() {
        return response;
    }

    /**
     * Each getter reads through the kept answer, so later changes to it show here.
     */
    public List<RegPkLabel> getListRegPkLabel() {
        return register.getListRegPkLabel();
    }

    public List<String> getSearchLabelList() {
        return register.getSearchLabelList();
    }

    public String getRegSucTitle() {
        return register.getRegSucTitle();
    }

    public ArrayList<UserBase> getListRegUser() {
        return register.getListRegUser();
    }
}
