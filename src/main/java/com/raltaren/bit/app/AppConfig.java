/*
 * Exposes app-wide configuration as public static strings: the first five are filled by
 * codec.StringDecryptor.decrypt when the class loads, and the last five start as empty strings.
 */
package com.raltaren.bit.app;

/**
 * Holds decoded configuration strings.
 */
public class AppConfig {
    /**
     * settingOne is the only final field; every other field is a mutable static that any caller
     * can reassign after class loading.
     */
    public static final String settingOne = codec.StringDecryptor.decrypt(new byte[]{}, "");

    public static String settingTwo = codec.StringDecryptor.decrypt(new byte[]{}, "");

    public static String settingThree = codec.StringDecryptor.decrypt(new byte[]{}, "");

    public static String sdkConfig = codec.StringDecryptor.decrypt(new byte[]{}, "");

    public static String settingFive = codec.StringDecryptor.decrypt(new byte[]{}, "");

    public static String settingSix = "";

    public static String settingSeven = "";

    public static String feedbackContact = "";

    public static String ironSourceAppKey = "";

    public static String tapjoySdkKey = "";

}
