package com.app.model.response;

import java.util.List;

/**
 * The questions asked after registration (kept in YYApplication).
 */
public class GetRegisterQAResponse {
    /**
     * Has no getter; nothing in this class exposes it.
     */
    private List<String> listQuestion;
}
