/*
 * Each constant's name() is the property key itself, mixed spelling included (snake case beside
 * showAllYouTubeOption). Renaming a constant would change the string it yields and break its
 * match.
 */
package net.selsavan.eisdigital.enums;

/**
 * Properties of the institute's config, as the server names them.
 */
public enum ConfigPropName {
    allow_chat,
    allow_invite_and_earn,
    allow_open_lms,
    allow_study_material_topic_based,
    assignment_label,
    coin_referral_setting_status,
    course_details_filepath,
    heading_font_color,
    hide_apply_leave_in_app,
    hide_choose_goal_subscription,
    hide_logout_button_in_app,
    hide_payment_details,
    hide_video_library_in_app,
    list_font_color,
    live_streaming_setting_status,
    scholership_details_filepath,
    showAllYouTubeOption,
    show_course_details_pdf,
    show_lms_module,
    show_offline_assignment,
    show_scholership_details_pdf,
    youtube_api_key
}
