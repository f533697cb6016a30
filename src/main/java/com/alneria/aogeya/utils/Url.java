/*
 * Collects endpoint addresses as compile-time string constants, each built by appending a path to
 * a base string. ROOT prefixes the .do service calls, ROOTNOAPI prefixes the pages under /h5/, and
 * IMG_ROOT is the base of the upload path. Because each value is a constant expression, javac
 * folds the concatenation and copies the resulting string into any class that reads it, so
 * changing a base only takes effect in classes recompiled against the new value.
 */
package com.alneria.aogeya.utils;

/**
 * URL管理类， 程序中的所有的URL都写在这里
 */
public class Url {
    /**
     * Base for the .do service calls and for the URL_ pages further down; it ends with a slash,
     * and the suffixes appended to it start without one, usually with a module name such as user/
     * or wallet/.
     */
    public static final String ROOT = "https://api.service.example/Api/";
    /**
     * Same host without the Api/ segment; the h5 page constants append their own leading-slash
     * paths to it.
     */
    public static final String ROOTNOAPI = "https://api.service.example/";
    /**
     * IMG_UPLOAD is derived from this base, so changing it moves the upload target too.
     */
    public static final String IMG_ROOT = "https://files.service.example/";
    public static final String IMG_UPLOAD = IMG_ROOT + "fileUpload/upload";
    /**
     * Holds the same string as IMG_ROOT but is a separate constant, so changing one does not
     * change the other.
     */
    public static final String ROOTS = "https://files.service.example/";



    /**
     * Resolves to ROOT plus user/messagenameface.do; the field name is the last path segment
     * without its extension.
     */
    public static final String messagenameface = ROOT + "user/messagenameface.do";
    /**
     * Appended to ROOT, giving the record/findBrowseRecord.do path; the field name does not follow
     * the path, so search by value when tracing a request.
     */
    public static final String RECORD_PV = ROOT + "record/findBrowseRecord.do";
    /**
     * Points at post/findVideoEvaluate.do; compare Post_Comment further down, which calls
     * post/findPostEvaluate.do in the same module.
     */
    public static final String Video_Comment = ROOT + "post/findVideoEvaluate.do";
    /**
     * The h5 constants from here through fxtixian use ROOTNOAPI, so they resolve outside the Api/
     * segment, unlike the .do calls.
     */
    public static final String fxtmingpian = ROOTNOAPI + "/h5/fenxiao/mingpian.html";
    public static final String fxtfenxiaouser = ROOTNOAPI + "/h5/fenxiao/fenxiaouser.html";
    public static final String fxtfenxiaoshop = ROOTNOAPI + "/h5/fenxiao/fenxiaoshop.html";
    public static final String fxtihome = ROOTNOAPI + "/h5/fenxiao/home.html";
    /**
     * Sits among the fenxiao pages, but its path is directly under h5/, not h5/fenxiao/.
     */
    public static final String sharedevice = ROOTNOAPI + "/h5/sharedevice.html";
    /**
     * Uses the h5/distributor/ folder rather than h5/fenxiao/.
     */
    public static final String withdrawal = ROOTNOAPI + "/h5/distributor/withdrawal.html";
    /**
     * Same folder as the fenxiao pages above, unlike withdrawal.
     */
    public static final String fxtixian = ROOTNOAPI + "/h5/fenxiao/tixian.html";
    //登录
    public static final String LOGIN = ROOT + "user/login.do";
    /**
     * Separate from LOGIN: both call the user module, but with appLogin.do instead of login.do, so
     * they are two distinct endpoints.
     */
    public static final String appLogin = ROOT + "user/appLogin.do";
    //注册
    public static final String REGISTER = ROOT + "user/regist.do";
    //发送验证验
    public static final String GET_CODE = ROOT + "user/sendSMS.do";
    //校验验证码
    public static final String VERIFY_CODE = ROOT + "user/checkSMS.do";
    //修改密码
    public static final String Update_Pass = ROOT + "user/editPassword.do";
    //修改手机号
    public static final String Update_phone = ROOT + "user/editPhone.do";
    //个人中心
    public static final String USER_INFO = ROOT + "user/showUserDetail.do";
    /**
     * The path is user/findUser.do; the field name does not appear in it.
     */
    public static final String NICK_AVATAR = ROOT + "user/findUser.do";
    //查询收货地址
    public static final String MINE_ADDRESS = ROOT + "userAddress/findUserAddress.do";
    /**
     * Goes to the user module (user/clearUserSearch.do), not the goods module that serves SEARCH.
     */
    public static final String Search_Clear = ROOT + "user/clearUserSearch.do";
    //查询优惠券
    public static final String USER_COUPON = ROOT + "userCoupon/findUserCoupon.do";
    //修改年龄
    public static final String USER_AGE_EDIT = ROOT + "user/editAge.do";
    //添加收货地址
    public static final String NEWADDRESS = ROOT + "userAddress/addUserAddress.do";
    //修改收货地址
    public static final String UPDATEUSERADDRESS = ROOT + "userAddress/updateUserAddress.do";
    //设置默认收货地址
    public static final String DEFAULT_ADDRESS = ROOT + "userAddress/updateUserAddressDefault.do";
    //删除收货地址
    public static final String DELETE_ADDRESS = ROOT + "userAddress/deleteUserAddress.do";
    //三方授权登录
    public static final String Other_Login = ROOT + "user/scopeLogin.do";
    //画像完善
    public static final String UPDATA_INFO = ROOT + "user/editUserInfo.do";
    //意见反馈
    public static final String FEEDBACK = ROOT + "user/feedback.do";
    //反馈类型
    public static final String FEEDBACKTYPE = ROOT + "feedBackType/findFeedBackType.do";
    /**
     * HasNotice, LookNotice and the first three Message_ constants below all share the notify/
     * segment.
     */
    public static final String HasNotice = ROOT + "notify/hasNotice.do";
    //修改阅读状态
    public static final String LookNotice = ROOT + "notify/lookNotice.do";
    //清空所有通告
    public static final String ClearPost = ROOT + "post/clearPost.do";
    //查看所有通告
    public static final String Hot_Post = ROOT + "post/selectPublishPost.do";
    //删除所有视频
    public static final String ClearVideo = ROOT + "post/clearVideo.do";
    //查看所有视频
    public static final String Video = ROOT + "post/selectPublishVideo.do";
    /**
     * Message_Ding, Message_Reply and Message_Tz use notify/, while the Message_Setting and
     * SeeHello constants after them use user/.
     */
    public static final String Message_Ding = ROOT + "notify/findCircleGood.do";
    public static final String Message_Reply = ROOT + "notify/findApply.do";
    public static final String Message_Tz = ROOT + "notify/findPostAndVideo.do";
    public static final String Message_Setting = ROOT + "user/findUserSetting.do";
    /**
     * Pairs with Message_Setting: that one calls findUserSetting.do, this one userSetting.do, both
     * under user/.
     */
    public static final String TO_SETTING_MESSAGE = ROOT + "user/userSetting.do";
    public static final String Message_SeeHello = ROOT + "user/findGreet.do";
    /**
     * greet.do here versus findGreet.do for Message_SeeHello; the two differ only by the find
     * prefix.
     */
    public static final String Message_Add_SeeHello = ROOT + "user/greet.do";
    public static final String SafeAccount = ROOT + "user/safeAccount.do";
    /**
     * First of the wallet/ entries; Record_Detail, FindBankList, My_Coin, Chong_Zhi_Type,
     * CashPostal and recharge share the same segment.
     */
    public static final String BindingBank = ROOT + "wallet/bindingBank.do";
    //个人充值记录
    public static final String Record_Detail = ROOT + "wallet/findWalletDetail.do";
    /**
     * The feedback list is read from user/, while FEEDBACKTYPE reads from feedBackType/.
     */
    public static final String FindFeedbackList = ROOT + "user/findFeedbackList.do";
    public static final String FindBankList = ROOT + "wallet/findBankList.do";
    /**
     * Bind_Account is a user/ call, unlike BindingBank, which is under wallet/.
     */
    public static final String Bind_Account = ROOT + "user/bindAccount.do";
    public static final String CancleAccount = ROOT + "user/cancleAccount.do";
    /**
     * Follow_Circle and Not_Follow_Circle below differ only by Enter versus NotEnter in the
     * circle/ path.
     */
    public static final String Follow_Circle = ROOT + "circle/findEnterCircle.do";
    public static final String FindUserLevel = ROOT + "user/findUserLevel.do";
    /**
     * findSafeInfo.do and SafeAccount's safeAccount.do are separate user/ calls.
     */
    public static final String findSafeInfo = ROOT + "user/findSafeInfo.do";
    /**
     * Forget_Pass uses forgetPassword.do, while Update_Pass above uses editPassword.do; both are
     * in user/.
     */
    public static final String Forget_Pass = ROOT + "user/forgetPassword.do";
    public static final String My_Coin = ROOT + "wallet/findMoneyByUserid.do";
    public static final String Chong_Zhi_Type = ROOT + "wallet/findWalletCount.do";
    public static final String CashPostal = ROOT + "wallet/cashPostal.do";
    public static final String recharge = ROOT + "wallet/recharge.do";
    /**
     * An h5 page placed among .do calls; it uses ROOTNOAPI like the other h5 constants.
     */
    public static final String regeditxieyi = ROOTNOAPI + "/h5/regeditxieyi.html";
    //搜索列表
    public static final String SEARCH = ROOT + "goods/search.do";
    public static final String Not_Follow_Circle = ROOT + "circle/findNotEnterCircle.do";
    //获取我的话题
    public static final String Posting = ROOT + "post/findMyPost.do";
    //删除我的话题
    public static final String DEL_Posting = ROOT + "post/delMyPost.do";
    //删除所有足迹
    public static final String ClearGoods = ROOT + "goods/clearGoods.do";
    /**
     * Paired with USERCOLLECTION and USERCOLLECTION_CANCEL, all under the usercollectionGood/
     * segment.
     */
    public static final String GOODS_COLLECTION = ROOT + "usercollectionGood/collectionGood.do";
    //我的收藏
    public static final String USERCOLLECTION = ROOT + "usercollectionGood/findCollectionInfo.do";
    //取消收藏
    public static final String USERCOLLECTION_CANCEL = ROOT + "usercollectionGood/delCollection.do";
    //提交订单
    public static final String SUBMIT_ORDER = ROOT + "order/submitOrder.do";
    //支付订单
    public static final String ORDER_PAY = ROOT + "order/toPayment.do";
    /**
     * Cart edit and delete share shoppingCart/ with the other cart calls such as FINDSHOPINGCART,
     * GOODS_SPECS and GOODS_BUY_NOW.
     */
    public static final String BUYSHOPPING_UPDATA_COUNT = ROOT + "shoppingCart/editShooppingCart.do";
    public static final String DELBUYSHOPPING = ROOT + "shoppingCart/delShooppingCart.do";
    //购物车结算
    public static final String BUYSHOPPING_HALANCE = ROOT + "shoppingCart/goGalance.do";
    //查询购物车
    public static final String FINDSHOPINGCART = ROOT + "shoppingCart/findShoppingCart.do";
    //发布点赞
    public static final String publishPostGood = ROOT + "post/publishPostGood.do";
    //查询购物车数量
    public static final String FindShoppingCartNum = ROOT + "shoppingCart/findShoppingCartNum.do";
    //我的订单
    public static final String ORDERS = ROOT + "order/findOrderList.do";
    /**
     * Sits among the order entries but calls user/findCustom.do.
     */
    public static final String FindCustom = ROOT + "user/findCustom.do";
    //订单支付
    public static final String PayOrder = ROOT + "order/payOrder.do";
    /**
     * DelOrder, Order_Cansel and TUIHUO each append their own .do file to order/.
     */
    public static final String DelOrder = ROOT + "order/delOrder.do";
    public static final String Order_Cansel = ROOT + "order/cancleOrder.do";
    //退货
    public static final String TUIHUO = ROOT + "order/tuihuoOrder.do";
    //退货类型
    public static final String TUIKUANTYPE = ROOT + "feedBackType/findTuihuoType.do";
    //商品评价
    public static final String GOODS_COMMENTS = ROOT + "goodsEvaluate/findGoodsEvaluateAll.do";
    //添加商品评价
    public static final String ADD_GOODS_COMMENT = ROOT + "order/addGoodsEvaluate.do";
    /**
     * Calls post/publishPostComment.do; the circle module has its own comment call,
     * Comment_Circle_Post.
     */
    public static final String POST_VIDEO_COMMENT = ROOT + "post/publishPostComment.do";
    //立即购买添加购物车
    public static final String GOODS_BUY_NOW = ROOT + "shoppingCart/buyNow.do";
    //确认订单
    public static final String ConfirmOrder = ROOT + "order/confirmOrder.do";
    //物流查询
    public static final String FIND_LOGISTICS = ROOT + "order/findLogistics.do";
    /**
     * The path is goods/recommendGoods.do; the field name does not appear in it, so search by path
     * value when matching requests to constants.
     */
    public static final String FOR_YOU = ROOT + "goods/recommendGoods.do";
    //确认收货提醒
    public static final String Notify_Send = ROOT + "order/deliverGoods.do";
    //大家都在用-限时列表
    public static final String LIMIT_LIST = ROOT + "limitedspike/findLimitedspikes.do";
    //大家都在用-限时详情
    public static final String LiMIT_GOODS_DETAIL = ROOT + "limitedspike/limitedspikeGood.do";
    //搜索界面--搜索之前
    public static final String BEFORE_SEARCH = ROOT + "goods/findSearch.do";
    //商品详情
    public static final String GOODS_DETAIL = ROOT + "goods/findGoodsDetail.do";
    //商品描述
    public static final String GOODS_DESC = ROOT + "explain/findExplainDetail.do";
    //规格与包装
    public static final String GOODS_SPECS = ROOT + "shoppingCart/showShoppingCart.do";
    //加入购物车
    public static final String GOODS_ADD_CAR = ROOT + "shoppingCart/addShoppingCart.do";
    //首页图片所有种类得调去
    public static final String HOME_IMG_LIMIT_KIND = ROOT + "goods/findHome.do";
    //大家都在用-商品种类
    public static final String GOODS_CATEGORY = ROOT + "goods/findGoodsByType.do";
    //主播个人资料
    public static final String ENTER_LIVING = ROOT + "liveBroadcast/findAnchorHouseById.do";
    //最新直播列表
    public static final String NEW_LIVING = ROOT + "liveBroadcast/findNewAnchor.do";
    //热门主播列表
    public static final String HOT_LIVING = ROOT + "liveBroadcast/queryHot.do";
    //判断是否是主播
    public static final String FindIsAnchor = ROOT + "liveBroadcast/findIsAnchor.do";
    //主播关注取消关注
    public static final String Living_Follow = ROOT + "liveBroadcast/houseAddAttend.do";
    //开播
    public static final String START_LIVE = ROOT + "liveBroadcast/startLiveBroadcast.do";
    //点关注取关
    public static final String Un_Follow = ROOT + "liveBroadcast/cancelAttend.do";
    //退出直播
    public static final String EXIT_WATCH_LIVING = ROOT + "liveBroadcast/exitLiveBroadcast.do";
    //关注列表
    public static final String FOLLOWS = ROOT + "liveBroadcast/attendUserList.do";
    //友商推荐、直播列表
    public static final String LIVING_LIST = ROOT + "liveBroadcast/findViewerList.do";
    //观众个人资料
    public static final String Audience_Info = ROOT + "liveBroadcast/findAnchorDetail.do";
    //观众详情
    public static final String Guan_Zhong = ROOT + "liveBroadcast/findViewerDetail.do";
    //礼物列表
    public static final String Gift_List = ROOT + "gift/findGiftList.do";
    //送礼物接口
    public static final String Send_gift = ROOT + "gift/addSendGift.do";
    //关闭直播间
    public static final String Close_Room = ROOT + "liveBroadcast/closeRoom.do";
    //贡献榜
    public static final String ZB_RANK = ROOT + "liveBroadcast/anchorPaiHang.do";
    //贡献榜
    public static final String FH_RANK = ROOT + "liveBroadcast/regalPaiHang.do";
    //停止直播
    public static final String STOP_LIVING = ROOT + "liveBroadcast/endBroadcast.do";
    //帖子详情评论接口
    public static final String Post_Comment = ROOT + "post/findPostEvaluate.do";
    //帖子详情接口
    public static final String Post_Detail = ROOT + "post/findPostDetail.do";
    //帖子赞接口
    public static final String Post_Video_Zan = ROOT + "post/getGoodCounts.do";
    //帖子收藏
    public static final String Post_Video_Collect = ROOT + "post/collectionPost.do";
    //分享记录
    public static final String ShareRecord = ROOT + "post/shareRecord.do";
    //视频详情
    public static final String VIDEO_DETAIL = ROOT + "post/findVideoDetail.do";
    /**
     * Circle_Post, Join_Circle and Exit_Circle all append to circle/; Publish_Circle below is the
     * circle-side counterpart of Publish_Post.
     */
    public static final String Circle_Post = ROOT + "circle/findCirclePost.do";
    public static final String Join_Circle = ROOT + "circle/enterCircle.do";
    public static final String Exit_Circle = ROOT + "circle/outCircle.do";
    //发布帖子接口
    public static final String Publish_Post = ROOT + "post/publishPost.do";
    public static final String Publish_Circle = ROOT + "circle/circlePublishPost.do";
    //动态详情接口
    public static final String Circle_Post_Detail = ROOT + "circle/findPostDetail.do";
    //动态详情评论接口
    public static final String Comment_Circle_Post = ROOT + "circle/circlePostComent.do";
    //动态详情点赞（取消）
    public static final String Circle_Like = ROOT + "circle/circlePostGood.do";
    //发布视频
    public static final String Publish_Video = ROOT + "post/publishVideo.do";

    //划过url
    public static final String URL_BRIEF = ROOT + "jianjie.html";
    /**
     * Like URL_BRIEF, these .html pages append to ROOT, so they resolve under the Api/ segment,
     * unlike the h5 pages built on ROOTNOAPI.
     */
    public static final String URL_AGE = ROOT + "age.html";
    public static final String URL_HOMETOWN = ROOT + "home.html";
    public static final String URL_JiaoYou = ROOT + "jiaoyou.html";
    public static final String URL_SEX = ROOT + "quxiang.html";
    public static final String URL_MARRY = ROOT + "marry.html";
    public static final String URL_LOCATION = ROOT + "location.html";





    //添加设备，地址
    public static final String DeviceActivationPackageSelect = ROOT + "device/DeviceActivationPackageSelect.do";
    /**
     * PayDeviceOrder shares its last segment with PayKongJingOrder, and GetDeviceInfo with
     * GetKongJingInfo; only device/ versus kongjing/ tells them apart.
     */
    public static final String PayDeviceOrder = ROOT + "device/PayDeviceOrder.do";
    /**
     * The five device/ calls here use ROOT, while the device h5 pages below use ROOTNOAPI.
     */
    public static final String GetMyDeviceList = ROOT + "device/GetMyDeviceList.do";
    public static final String PackageDownOrder = ROOT + "device/PackageDownOrder.do";
    //     GetDeviceInfo.do         获取设备详细信息
    public static final String GetDeviceInfo = ROOT + "device/GetDeviceInfo.do";

    /**
     * 设备使用说明
     */
    public static final String GetDeviceYongshui = ROOTNOAPI + "/h5/yongshui.html";
    /**
     * 水机滤芯更换URL
     */
    public static final String GetDeviceLvxin = ROOTNOAPI + "/h5/lvxin.html";
    /**
     * 水机维修历史记录
     */
    public static final String GetDeviceWeixiuLog = ROOTNOAPI + "/h5/weixiulog.html";
    /**
     * 保修业务：设备维修
     */
    public static final String GetDeviceWeixiu = ROOTNOAPI + "/h5/weixiu.html";
    /**
     * 水机商城网页出来
     */
    public static final String Adddeviceone = ROOTNOAPI + "/h5/adddeviceone.html";


    /**
     * 用户协议
     */
    public static final String angerxieyi = ROOTNOAPI + "/h5/angerxieyi.html";
    /**
     * An h5 page on ROOTNOAPI; LvxinInfoKongjing below is the kongjing variant, with _kongjing
     * added to the file name.
     */
    public static final String LvxinInfo = ROOTNOAPI + "/h5/lvxininfo.html";
    //全屋商城
    public static final String AdddeviceKongJing = ROOTNOAPI + "/h5/adddeviceKongJing.html";
    //    空净第一步
    public static final String Adddevicetwo = ROOTNOAPI + "/h5/adddevicetwo.html";
    //    空净设备使用说明
    public static final String GetKongJingYongshui = ROOTNOAPI + "/h5/kongjing/yongshui.html";
    //    滤芯更换信息
    public static final String LvxinInfoKongjing = ROOTNOAPI + "/h5/lvxininfo_kongjing.html";


    //获取基础空净的状态。IP端口号、设备编号
    public static final String GetKongJingInfo = ROOT + "kongjing/GetDeviceInfo.do";
    //获取基础空净的使用流量
    public static final String KjActivationFlow = ROOT + "kongjing/ActivationFlow.do";
    //订购套餐
    public static final String PayKongJingOrder = ROOT + "kongjing/PayDeviceOrder.do";
    //    订阅流量
    public static final String BuyKongJingFlow = ROOTNOAPI + "/h5/BuyKongJingFlow.html";
    //    订单详情
    public static final String Order_Detail = ROOT + "order/findOrderDetail.do";

}
