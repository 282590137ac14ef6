/*
 * ApiPaths collects the relative endpoint paths used to build requests. NetApi appends each path
 * to a base URL. Paths that contain {id} are filled from the "path" parameter JSON before the
 * request is sent, and the unfilled template is also what goes into the request signature.
 */
package com.ralvebex.tech.e;

/**
 * The class only holds string constants, and its constructor stops anyone from creating an
 * instance.
 */
public class ApiPaths {

    /**
     * Like the other paths, this one has no leading slash, so the base URL it is joined to must
     * end with one.
     */
    public static final String INVITE_LIST_INVITED_USER = "qdiandian/invite/listInvitedUser";
    /**
     * 用户信息
     */
    public static final String USER_INFO = "qdiandian/user/info";
    /**
     * 获取评论详情
     */
    public static final String COMMENT_DETAIL = "qdiandian/comment/detail";
    /**
     * 广告分享信息
     */
    public static final String ADVERT_SHARE_INFO = "qdiandian/advert/shareInfo";
    /**
     * 获取文章列表
     */
    public static final String ARTICLE_LIST = "qdiandian/article/list";
    /**
     * 分享信息
     */
    public static final String ARTICLE_SHARE_INFO = "qdiandian/article/shareInfo/{id}";
    /**
     * 提交文章
     */
    public static final String ARTICLE_SUBMIT = "qdiandian/article/submit/{id}";
    /**
     * 分享赠送次数
     */
    public static final String ARTICLE_REMAIN_GIFT_COUNT = "qdiandian/article/remainGiftCount/{id}";
    /**
     * 列表查询
     */
    public static final String MATCH_QUERY_BY_DATE_TIME = "qdiandian/match/querybyDateTime";
    /**
     * 发送消息
     */
    public static final String USER_SEND_MESSAGE = "qdiandian/user/sendMessage";
    /**
     * 绑定手机号码
     */
    public static final String USER_BIND_MOBILE = "qdiandian/user/bandMobile";
    /**
     * 竞数猜球购买
     */
    public static final String MATCH_BUY = "qdiandian/match/buy";
    /**
     * 赛事详情
     */
    public static final String MATCH_QUERY_DETAIL = "qdiandian/match/queryMatchDetail";
    /**
     * 据区域号获取对商城
     */
    public static final String MAINCITY_GET_BY_AREA_NO = "qdiandian/maincity/getByAreaNo";
    /**
     * 获取主题城市列表
     */
    public static final String MAINCITY_QUERY_LIST = "qdiandian/maincity/queryMainCityList";
    /**
     * 主题城市提交入驻
     */
    public static final String MAINCITY_ADD = "qdiandian/maincity/addMainCity";
    /**
     * 抢到红包的列表
     */
    public static final String RED_PACKET_REDPACK_LIST = "qdiandian/red/packet/redpacklist";
    /**
     * 提醒列表
     */
    public static final String RED_PACKET_NOTE_LIST = "qdiandian/red/packet/notelist";
    /**
     * 商城roleStatus
     */
    public static final String MAINCITY_SELLER_OR_OWN = "qdiandian/maincity/mainCitySellorOwn";
    /**
     * 我的账户
     */
    public static final String ACCOUNT_MY_ACCOUNT = "qdiandian/account/myAccount";
    /**
     * 用户提醒通知列表
     */
    public static final String USER_NOTICE_QUERY_BY_USER_ID = "qdiandian/user/notice/queryByUserId";
    /**
     * 保存用户提醒
     */
    public static final String USER_NOTICE_SAVE = "qdiandian/user/notice/saveNotice";
    /**
     * 保存用户提醒
     */
    public static final String USER_NOTICE_SAVE_ALT = "qdiandian/user/notice/saveNotice";
    /**
     * Each major path has a maincity path with the same final segment, such as getByCityNo
     * alongside getByAreaNo and addMainCity in both groups. The prefix decides which group a call
     * reaches.
     */
    public static final String MAJOR_GET_BY_CITY_NO = "qdiandian/major/getByCityNo";
    /**
     * 获取分类列表
     */
    public static final String MAJOR_QUERY_MAIN_CITY_LIST = "qdiandian/major/queryMainCityList";
    /**
     * 提交入驻
     */
    public static final String MAJOR_ADD_MAIN_CITY = "qdiandian/major/addMainCity";
    /**
     * 服务器时间
     */
    public static final String SERVER_TIME = "user/serverTime";
    /**
     * 城市下的分类-提醒
     */
    public static final String USER_NOTICE_QUERY_CITY_BY_USER_ID = "qdiandian/user/notice/queryCityByUserId";
    /**
     * 城市下的分类
     */
    public static final String MAJOR_SELLER_OR_OWN = "qdiandian/major/mainCitySellorOwn";
    /**
     * 保存用户提醒
     */
    public static final String USER_CITY_NOTICE_SAVE = "qdiandian/user/notice/saveCityNotice";
    /**
     * 保存用户提醒
     */
    public static final String USER_CITY_NOTICE_SAVE_ALT = "qdiandian/user/notice/saveCityNotice";
    /**
     * RED_PACKET_LIST differs from RED_PACKET_REDPACK_LIST only in its last segment, so the two
     * names reach different endpoints.
     */
    public static final String RED_PACKET_LIST = "qdiandian/red/packet/list";
    /**
     * 用户登录
     */
    public static final String LOGIN = "user/login";
    /**
     * 我的赏金-- 领取详情
     */
    public static final String ACCOUNT_STAT_RECEIVE = "qdiandian/account/statReceive";
    /**
     * 我的赏金-- 赠送详情
     */
    public static final String ACCOUNT_STAT_SEND = "qdiandian/account/statSend";
    /**
     * Together with ACCOUNT_LIST_SEND on the next line, this pairs with the statReceive and
     * statSend paths above, and the same receive and send split runs through both pairs.
     */
    public static final String ACCOUNT_LIST_RECEIVE = "qdiandian/account/listReceive";
    /**
     * This is the send side of the list pair. Its receive side is ACCOUNT_LIST_RECEIVE on the line
     * above.
     */
    public static final String ACCOUNT_LIST_SEND = "qdiandian/account/listSend";
    /**
     * 领取
     */
    public static final String RED_PACKET_OPEN = "qdiandian/red/packet/open";
    /**
     * 塞红包
     */
    public static final String RED_PACKET_SAVE = "qdiandian/red/packet/save";
    /**
     * 获取红包详情
     */
    public static final String RED_PACKET_DETAIL = "qdiandian/red/packet/detail";
    /**
     * FILE_UPLOAD and FILE_NOTICE_UPLOAD share the file prefix but are separate endpoints.
     */
    public static final String FILE_UPLOAD = "qdiandian/file/upload";
    /**
     * 文件上传
     */
    public static final String FILE_NOTICE_UPLOAD = "qdiandian/file/noticeupload";
    /**
     * 账户明细-- 在线提现
     */
    public static final String ACCOUNT_LIST_CASH = "qdiandian/account/listCash";
    /**
     * 评论列表
     */
    public static final String COMMENT_LIST = "qdiandian/comment/list";
    /**
     * 添加评论
     */
    public static final String COMMENT_ADD = "qdiandian/comment/add";
    /**
     * 兑换
     */
    public static final String COIN_EXCHANGE = "qdiandian/coin/exchange";
    /**
     * 我的现场币
     */
    public static final String COIN_MY_COIN = "qdiandian/coin/myCoin";
    /**
     * 账户明细
     */
    public static final String ACCOUNT_MY_ACCOUNT_ALT = "qdiandian/account/myAccount";
    /**
     * 提现
     */
    public static final String ACCOUNT_WITHDRAW = "qdiandian/account/withdraw";
    /**
     * This path lives under the red packet prefix like the other red packet calls. It is a
     * separate endpoint from RED_PACKET_SAVE.
     */
    public static final String RED_PACKET_SUBMIT_RAIN = "qdiandian/red/packet/submitRedPacketRain";
    /**
     * 我的邀请列表
     */
    public static final String INVITE_MY_INVITE = "qdiandian/invite/myInvite";
    /**
     * 退出登录
     */
    public static final String LOGOUT = "qdiandian/logout";
    /**
     * 我的现场币
     */
    public static final String COIN_LIST = "qdiandian/coin/list";
    /**
     * 统计邀请
     */
    public static final String INVITE_STAT_INVITE = "qdiandian/invite/statInvite";
    /**
     * 领取列表
     */
    public static final String RED_PACKET_LIST_RECEIVE_BY_ID = "qdiandian/red/packet/listReceiveByRedPacketId";
    /**
     * 红包统计
     */
    public static final String RED_PACKET_STAT_RECEIVE_BY_ID = "qdiandian/red/packet/statReceiveByRedPacketId";
    
    /**
     * Being private, the constructor leaves the class with no public way to create an instance.
     */
    private ApiPaths() {
        // Throwing here also blocks instances created through reflection, because any call to the
        // private constructor fails.
        throw new RuntimeException("M D Z Z");
    }
}
