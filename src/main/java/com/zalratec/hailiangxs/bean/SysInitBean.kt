package com.zalratec.hailiangxs.bean

/**
 * Everything the app needs at start: settings, open modules, account, reading time, hot words,
 * free reading time, sign-in state, menu entries and the upgrade offer.
 */
class SysInitBean {
    /**
     * Every part is nullable, so check each one before use; one missing part doesn't mean the
     * others are.
     */
    var sys_conf: SysConfBean? = null
    var open_status: List<OpenStatusBean>? = null
    var login_info: LoginBean? = null
    var user_info: UserInfoResp.UserInfo? = null
    var readtime_info: WeekReadtimelenResp.WeekReadtimelen? = null
    var hot_info: List<WordsResp.Word>? = null
    var free_time: FreeTimeResp.FreeTime? = null
    var switch: String? = null
    var sign_info: SignResp.SignBean? = null
    var menu_list: List<MenuItem>? = null
    var upgrade_info: UpgradeBean? = null

    /**
     * An entry of the mine page menu; shown when status is 1.
     */
    class MenuItem {
        /**
         * The 0 default hides the entry; only 1 shows it.
         */
        val status: Int = 0
        val title: String = ""
        val icon_url: String? = null
        val describe: String? = null
        val jump_url: String = ""
    }
}
