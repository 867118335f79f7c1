package com.app.model.response;

/**
 * Answer of withdraw-deposit: fails when the counts exceed the user's roses.
 */
public class WithdrawDepositResponse extends SendIsSucceedResponse {
}
