package com.sp.model;

/**
 * Third-party advert settings of the register answer, kept in YYApplication.
 */
public class ThirdAdConfig {
}
