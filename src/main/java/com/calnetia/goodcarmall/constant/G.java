/*
 * Holds the app's fixed settings as string constants: nested Host holds base origins and endpoint
 * URLs, and nested SP holds key names for shared preferences. Each endpoint URL appends a path to
 * one of three bases: HOST, HOST_ERP or CAR_PATHS. CAR_PATHS also prefixes car image paths in
 * SortAdapter. Every value is a compile-time constant expression, so changing a base changes all
 * endpoints built on it, but only in code rebuilt afterwards.
 */
package com.calnetia.goodcarmall.constant;

/**
 * Only static nested classes are declared, so callers refer to values as G.Host.X or G.SP.X.
 */
public final class G {
    /*huanjing*/
    public static final class Host{
        //        域名


        public static final String HOST = "https://api.example:10080";
        /**
         * Second base origin; which endpoints use it is fixed per constant below, mainly in the
         * new-car group.
         */
        public static final String HOST_ERP = "https://erp.example:10080";

//        图片域名

       public static final String CAR_PATHS = "https://images.example";
       //        项目接口路径
        //二手车
        public static final String BANNER=HOST+"/mobile/get_latest_car_list/";//首页轮播图
        /**
         * Every Host endpoint ends with a slash except CITYLIST, whose path is used exactly as
         * written.
         */
        public static final String HOTCITYLIST=HOST+ "/mobile/get_hot_user_city/";//热门城市
        /**
         * Unlike its neighbours, CARTYPE is built on the image base CAR_PATHS, as are CITYLIST,
         * GETDISP_NAME and GETCARBRANDORTYPE. Changing that base therefore also moves these four
         * endpoints.
         */
        public static final String CARTYPE=CAR_PATHS+"/basic_info/car_vendor_info/";//品牌
        public static final String BRANDLIST=HOST+"/mobile/get_car_brand_from_garage/";
        public static final String CARDETAILINFO=HOST+ "/mobile/get_car_info/";//车详情
        public static final String BUYCARLIST=HOST+"/mobile/get_car_list/";//购车列表
        public static final String HOTBRAND=HOST+"/mobile/get_hot_search_brands/";//热门品牌
        public static final String CONFIGURE=HOST+"/mobile/get_h5_single_car_parameter/";//车配置信息
        public static final String GET_CARDETAIL=HOST+"/mobile/get_h5_single_car_info/";//车三图详情
        public static final String LOGIN=HOST+"/mobile/login/";//登录接口
        public static final String LOGOUT=HOST+"/mobile/logout/";//登出接口
        public static final String CITYLIST=CAR_PATHS+"/datacenter/city_list";//城市列表
        public static final String REGISTER=HOST+"/mobile/register/";//注册
        public static final String QUICKLOGIN=HOST+"/mobile/quick_login/";//一键登录
        public static final String FORGETPWD=HOST+"/mobile/forget_password/";//忘记密码
        public static final String GETCODE=HOST+"/mobile/get_sms_code/";//获取验证码
        public static final String SETPWD=HOST+"/mobile/set_quick_login_password/";//使用验证码忘记密码
        public static final String CHANGEPWD=HOST+"/mobile/update_password/";//修改密码
        public static final String GET_VERSION_INFO=HOST+"/mobile/get_version_info/";//获取最新版本
        public static final String CLEAR_RECORD=HOST+"/mobile/drop_all_browser_history/";//清空浏览记录
        public static final String GET_RECORD=HOST+"/mobile/get_browser_history_list/";//浏览记录
        public static final String GET_COLLECT=HOST+"/mobile/get_marked_car_list/";//收藏列表
        public static final String COLLECT=HOST+"/mobile/mark_car/";//收藏
        public static final String STORECITY=HOST+"/mobile/get_citys_with_ab/";//AB站城市
        public static final String STORENAMES=HOST+"/mobile/get_stores/";//AB站分店
        public static final String SETSTORE=HOST+"/mobile/set_store/";//点击保存AB站城市和分店
        public static final String SELL_CARINFO=HOST+"/mobile/sell_car_order/";//卖车信息
        public static final String JPUSHINFO=HOST+"/mobile/set_jpush_info/";//极光推送
        public static final String FRRDBACK=HOST+"/mobile/commit_app_comments/";//意见反馈
        public static final String AGREEMENT=HOST+"/mobile/get_sign_in_protocol/";//用户协议
        public static final String SUBSCRIBE =HOST+ "/mobile/subscribe_car/";//订阅接口
        public static final String CLEAR_COLLECT=HOST+"/mobile/drop_all_marked_car/";//清空收藏记录
        public static final String PHONE_REG=HOST+"/mobile/get_regs/";//获取注册机构
       public static final String LAUNCH_URL=HOST+"/mobile/openscreen/";

        public static final String GET_SUBSCRIBE =HOST+ "/mobile/get_subscribe_list/";//订阅列表接口
        public static final String DEL_SUB =HOST+ "/mobile/drop_single_subscription/";//删除某个订阅的接口
        public static final String DEL_ALL_SUB =HOST+ "/mobile/drop_all_subscriptions/";//清空所有订阅的接口

        public static final String HOME_DIALOG=HOST+"/mobile/popupwindow/";//首页推广活动的接口
        public static final String GETDISP_NAME=CAR_PATHS+"/basic_info/get_car_display_name/";//接口根据用户选择的品牌自动补全车款名称:
        public static final String GETCARBRANDORTYPE=CAR_PATHS+"/basic_info/carvendor_new/";//获取品牌或车型接口
        public static final String UPLOAD_HEADIMG=HOST+"/mobile/upload_account_head_image/";//上传头像的接口
        public static final String SEARCHKEY=HOST+"/mobile/get_search_conditions/";//搜索条件接口

        public static final String SHAREBACK=HOST+"/mobile/get_share_number/";//分享返现开关接口

        public static final String ACTIVITY_SHARE=HOST+"/mobile/share_success/";//分享返现,分享接口

        //获取支付接口路径
        public static final String PAYINFO=HOST+"/payment/get_prepay_order_info/";//获取支付参数
        /**
         * This group shares HOST but uses the payment path, except BUYREPORT, which sits under the
         * third-party path, and RESERVELIST, which sits under the mobile path.
         */
        public static final String  BANKLIST=HOST+"/payment/banks/";
        public static final String GETPAYINFO=HOST+"/payment/gen_payment_info/";//获取支付后返回的参数
        public static final String WITHDRAWALBYBANKCARD=HOST+"/payment/withdraw_balance/";//用户提出钱
        public static final String HISTORYBANACCOUNT=HOST+"/payment/get_withdraw_account_list/";//提钱到账户的列表
        public static final String TOP_UP_BALANCE=HOST+"/payment/top_up_balance/";//去充值页面
        public static final String SETPAYMENTPASSWORD=HOST+"/payment/set_payment_password/";//设置支付密码
        public static final String CHANGEPAYMENTPASSWORD=HOST+"/payment/modify_payment_password/";//修改支付密码
        /**
         * Differs from GETCODE only in the payment path prefix.
         */
        public static final String FORGETPAYMENTPASSWORD=HOST+"/payment/get_sms_code/";//忘记支付密码发验证码的接口
        public static final String FINDPAYMENTPASSWORD =HOST+"/payment/forget_payment_password/";  //忘记支付密码，点击完成重置密码
        public static final String MONEYDETAIL=HOST+"/payment/get_wallet_detail_list/";//钱包明细
        public static final String JIAOYIJILUMONEY=HOST+"/payment/get_transaction_list/";//交易记录list
        public static final String BUYREPORT=HOST+"/third_party/cbs/buy_report/";//试车报告

        public static final String CANCELRESERVE=HOST+"/payment/cancel_book_car/";//取消预定车
        public static final String RESERVELIST=HOST+"/mobile/get_book_car_list/";//预定车列表




        //新车
        public static final String NEW_CAR_BANNER=HOST_ERP+"/products/new_get_banners/";//新车轮播图
        /**
         * The new-car group mixes bases. Banners, conditions, car lists, details, phone info and
         * the share callback use HOST_ERP. NEW_CAR_PHONE_RESERVATION, NEW_CAR_COLLECT,
         * NEW_CAR_COLLECT_STATE, NEW_CAR_BUY and NEW_CAR_URL use HOST.
         */
        public static final String NEW_CAR_TAB=HOST_ERP+"/products/get_all_conditions/";
        public static final String NEW_CAR_PHONE_RESERVATION=HOST+"/car/count_check_sale_phone/";
        public static final String NEW_CAR_SERCH=HOST_ERP+"/products/get_homepage_conditions/";//首页筛选
        public static final String NEW_CAR_DETAIL_LIST=HOST_ERP+"/products/get_all_new_cars/";//详情车列表
        public static final String NEW_CAR_DETAIL=HOST_ERP+"/products/get_newcar_detial/";//新车详情
        public static final String NEW_CAR_LIST=HOST_ERP+"/products/get_chosen_new_cars/";//精选车列表
        public static final String NEW_CAR_PHONE=HOST_ERP+"/products/get_other_info/";//新车预约电话
        public static final String NEW_CAR_COLLECT=HOST+"/products/car_marked/";//新车收藏
        public static final String NEW_CAR_COLLECT_STATE=HOST+"/products/get_mark_status/";//新车是否收藏
        public static final String NEW_CAR_BUY=HOST+"/products/buy_car/";//app新车购买接口
        public static final String NEW_CAR_SHARE_RESULT=HOST_ERP+"/products/share_res_callback/";//分享接口
        public static final String NEW_CAR_URL=HOST+"/mobile/get_new_products/";//新车购车详情

    }

    /*Sharepreferences*/
    public static final class SP{
        /**
         * SP values are key names, not stored data; changing a string leaves anything saved under
         * the old key unreachable through it.
         */
        public static final String APP_NAME = "CALNETIA";

        public static final String LOGIN_IMG = "LOGIN_IMG";
        /**
         * Key strings mix upper and lower case, and shared preference keys match exactly, so each
         * string must stay as written.
         */
        public static final String USER_PHONE_NUMBER = "user_phone_number";

        public static final String LOGIN_HISTORY = "LOGIN_HISTORY";

        public static final String LOGIN_NAME = "LOGIN_NAME";


        public static final String NEW_CAR_ID = "new_car_id";
        public static final String NEW_CAR_SHARE = "new_car_share";
        public static final String NEW_CAR_SHARE_FROM = "new_car_share_from";
        public static final String ACTIVITY_ID = "activity_id";
        /**
         * This is a key name and is unrelated to Host.ACTIVITY_SHARE, an endpoint constant with
         * the same name.
         */
        public static final String ACTIVITY_SHARE = "activity_share";

        public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
        public static final String LOGIN_ID = "LOGIN_ID";
        public static final String LOGIN_PWD = "LOGIN_PWD";
        public static final String LOGIN_SESSION_ID = "LOGIN_SESSION_ID";
        public static final String IS_PAYMENT_HAVEPWD = "IS_PAYMENT_HAVEPWD";
        public static final String IS_HAVEPWD = "IS_HAVEPWD";
        public static final String REFRESH_PAGE="refresh_page";//刷新页面的开关
        /**
         * The key string carries a LOGIN_ prefix that the constant name lacks, so search by value
         * when tracing stored data.
         */
        public static final String SUBSCRIBEINFO="LOGIN_SUBSCRIBEINFO";//click跳转搜索页面，给搜索页面传递的信息
        public static final String SERCH_STATE="serch_state";//判断跳转搜索页面的状态(二手车详情跳转为1，其他跳转为null)
        /**
         * Shares its name with Host.PHONE_REG, so qualify it with SP or Host where both are in
         * scope.
         */
        public static final String PHONE_REG="phone_reg";
        public static final String PRIVATE_URL="private_url";
    }
}
