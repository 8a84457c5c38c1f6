/*
 * Constants are spelled exactly as the server's form names, so name() and valueOf() convert
 * directly between constant and string.
 */
package net.selsavan.eisdigital.enums;

/**
 * Forms of the institute's config, as the server names them.
 */
public enum ConfigFormName {
    api_key_setting,
    chat_setting,
    coin_referral_setting,
    common_setting,
    default_setting,
    extra_module_setting,
    live_streaming_setting,
    lms_module_setting,
    student_app_setting
}
