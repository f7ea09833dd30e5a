/*
 * Task-tier team response: level number and display name, team counts, share text and
 * father_mobile.
 */
package com.ixsavo.resource.net.response

class PageTaskFamily(
    var task_level: Int,//: "3",任务等级
    var task_level_display_name: String,//"普通用户"以下等级
    var family_num: Int,//:"1", 总人数
    var valid_son_num: Int,//"0",子团队人数
    var valid_grandson_num: Int,//"0",孙团队
    var family_bio: String,//"这里是分享文案这里是分享文案\n这里是分享文案这里是分享文案\n这里是分享文案这里是分享文案\n这..."
    var father_mobile: String,

    )
