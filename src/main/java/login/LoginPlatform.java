/*
 * An annotation type with no elements that holds two login platform name strings.
 */
package login;

public @interface LoginPlatform {
    String WECHAT_PLATFORM = "WECHAT";
    String GOOGLE_PLATFORM = "GOOGLE";
}
