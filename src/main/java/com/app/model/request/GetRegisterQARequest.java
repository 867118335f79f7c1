package com.app.model.request;

/**
 * Asks for the questions shown after registration.
 */
public class GetRegisterQARequest {
}
