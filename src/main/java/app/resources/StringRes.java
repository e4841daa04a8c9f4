/*
 * Maps text resource names to fixed int identifiers, one per string. Fields with initializers are
 * compile-time constants copied into the classes that read them. The others are blank finals that
 * the static block sets when the class is first used.
 */
package app.resources;

/**
 * Resources for text.
 */
public final class StringRes {
  public static final int abc_action_bar_home_description = 2131492867;
  /**
   * Blank final set to 2131492868 in the static block, filling the slot between 2131492867 and
   * 2131492869.
   */
  public static final int abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = 2131492869;
  public static final int abc_action_mode_done = 2131492870;
  public static final int abc_activity_chooser_view_see_all = 2131492871;
  public static final int abc_activitychooserview_choose_application = 2131492872;
  public static final int abc_capital_off = 2131492873;
  public static final int abc_capital_on = 2131492874;
  /**
   * This run of blank finals takes 2131492875 to 2131492884 in declaration order.
   */
  public static final int abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label;
  public static final int abc_search_hint = 2131492885;
  public static final int abc_searchview_description_clear = 2131492886;
  public static final int abc_searchview_description_query = 2131492887;
  public static final int abc_searchview_description_search;
  public static final int abc_searchview_description_submit = 2131492889;
  public static final int abc_searchview_description_voice = 2131492890;
  public static final int abc_shareactionprovider_share_with = 2131492891;
  public static final int abc_shareactionprovider_share_with_application = 2131492892;
  public static final int abc_toolbar_collapse_description = 2131492893;
  /**
   * Jumps from 2131492893 to 2131493121, so values past here are not contiguous with those above.
   */
  public static final int search_menu_title = 2131493121;
  public static final int status_bar_notification_info_overflow = 2131493134;

  static {
    // Each blank final must be assigned here exactly once, or the class will not compile.
    abc_action_bar_up_description = 2131492868;
    abc_menu_alt_shortcut_label = 2131492875;
    abc_menu_ctrl_shortcut_label = 2131492876;
    abc_menu_delete_shortcut_label = 2131492877;
    abc_menu_enter_shortcut_label = 2131492878;
    abc_menu_function_shortcut_label = 2131492879;
    abc_menu_meta_shortcut_label = 2131492880;
    abc_menu_shift_shortcut_label = 2131492881;
    abc_menu_space_shortcut_label = 2131492882;
    abc_menu_sym_shortcut_label = 2131492883;
    abc_prepend_shortcut_label = 2131492884;
    abc_searchview_description_search = 2131492888;
  }
}
