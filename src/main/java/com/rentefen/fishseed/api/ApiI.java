/*
 * Declares the backend's HTTP endpoints as a Retrofit service, with each method pairing a verb and
 * a relative path with its query, path, header and body parameters. Every method returns
 * Call<String>, so the response body comes back as text and any parsing is left to the caller.
 * RetrofitStringHelper.getInstance().create(ApiI.class) supplies the implementation, and its
 * client adds Authorization and Client headers to every request. Because that interceptor uses
 * header(), it replaces any Authorization value passed to the methods that take one. Nothing is
 * sent until the returned Call is executed or enqueued. A null @Query value is left out of the
 * URL, while a null @Path value makes the call fail.
 */
package com.rentefen.fishseed.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The compiler picks between overloads that share a name, and Retrofit reads each overload's own
 * annotations, so choosing an overload also chooses its path and which parameters go out. Paths
 * have no leading slash, so they are appended to the base URL's path.
 */
public interface ApiI {

    /**
     * The map's entries go into the URL query string even though this is a POST, and no request
     * body is sent. Each value is converted to text. A null key or value makes Retrofit fail the
     * call with IllegalArgumentException.
     */
    @POST("api/sso/oauth/token")
    Call<String> token(@QueryMap Map<String, Object> map);

    /**
     * Shares its path with checkResourcesList but takes its filters only from the map, so every
     * parameter must be put in as a key. An empty map sends the bare path.
     */
    @GET("api/search/resources")
    Call<String> search(@QueryMap Map<String, Object> map);

    /**
     * Takes no arguments, so the request carries only the headers the client interceptor adds,
     * including Authorization built from the stored token.
     */
    @GET("api/user/user/userInfo")
    Call<String> qurryUserMsg();



    /**
     * The fixed Content-Type overrides whatever media type the RequestBody was built with, so the
     * body's bytes must already be JSON.
     */
    @Headers("Content-Type:application/json")
    @POST("api/user/user/Authentication/mainFish")
    Call<String>addMainFish(@Body RequestBody route);

    /**
     * Without paging parameters the server picks the page and the size. The overload below sends
     * both.
     */
    @GET("api/user/user/Authentication/mainFishes")
    Call<String>mainFishes();

    /**
     * The int parameters can't be null, so both are always sent; for example, pageNo 2 and
     * pageSize 20 give mainFishes?pageNo=2&pageSize=20.
     */
    @GET("api/user/user/Authentication/mainFishes")
    Call<String>mainFishes(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    /**
     * No Content-Type is fixed here, so the media type comes from the RequestBody itself. The id
     * is URL-encoded as one path segment, so a slash in it becomes %2F, and a null id fails the
     * call.
     */
    @PUT("api/user/user/Authentication/mainFish/{id}")
    Call<String>updateMainFish(@Path("id") String id,@Body RequestBody route);

    /**
     * Same name as the method above but a different path with no id, and JSON is forced. Passing
     * only a body picks this endpoint.
     */
    @Headers("Content-Type:application/json")
    @PUT("api/user/app/authentication/mainFish")
    Call<String>updateMainFish(@Body RequestBody route);

    /**
     * With no body, Retrofit still sends the fixed Content-Type, as a plain header on the DELETE.
     */
    @DELETE("api/user/user/Authentication/mainFish/{id}")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<String>delMainFish(@Path("id")String id);


    //获取快讯
    @GET("api/user/public/buyer/mainFish/recommend")
    Call<String>mainFishRecommend(@Query("area") String area);




    //快讯列表
    @GET("api/user/publish/all")
    Call<String>newsPublishAll();

    // 留言
    @GET("api/user/notices")
    Call<String>notices(@Query("pageNo")int pageNo,@Query("pageSize") int pageSize,
                        @Query("createTime_desc")String createTime_desc);

    //品种列表
    @GET("api/product/public/varieties")
    Call<String> varieties(@Query("categoryId_in") String categoryId_in);

    @GET("api/product/public/varieties")
    Call<String> varieties();

    /**
     * All five values are strings, so they are sent exactly as given and any null one is dropped;
     * for example, (null, "5", "1", "20", null) gives
     * products?assortmentId=5&pageNo=1&pageSize=20.
     */
    @GET("api/product/products")
    Call<String> products(@Query("showFields") String showFields,
                          @Query("assortmentId") String assortmentId,
                          @Query("pageNo") String pageNo,
                          @Query("pageSize") String pageSize,
                          @Query("categoryId") String categoryId);

    /**
     * Entries are sent as query parameters of a GET. As with token, a null key or value makes
     * Retrofit fail the call before anything is sent.
     */
    @GET("api/user/public/user/code")
    Call<String> code(@QueryMap Map<String, Object> map);

    /**
     * params travels as one query value that Retrofit percent-encodes, so the caller must build
     * any structure inside it.
     */
    @GET("api/product/public/fingerlings")
    Call<String>fingerlings(@Query("params")String params,@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);


    /**
     * Takes no input, so the response depends only on the server and the headers the client adds.
     */
    @GET("api/search/daysQuotes")
    Call<String>daysQuotes();

    /**
     * Like daysQuotes, this is a parameterless GET whose body comes back as text.
     */
    @GET("api/search/headqty")
    Call<String>headqty();



    /**
     * 求购管理
     * @param pageNo
     * @param pageSize
     * @return
     */

    @GET("api/user/user/wantBuys")
    Call<String>wantBuys(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    //发布中
    @GET("api/user/user/wantBuys?status=1")
    Call<String>wantBuys1(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);
    //已结束
    @GET("api/user/user/wantBuys?status=2")
    Call<String>wantBuys2(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    /**
     * 发布求购
     * @param route
     * @return
     */
    @POST("api/user/user/wantBuy")
    Call<String>wantBuy(@Body RequestBody route);

    /**
     * 求购id查询
     * @param id
     * @return
     */
    @GET("api/user/user/wantBuy/{id}")
    Call<String>wantBuyById(@Path("id")String id);

    /**
     * 删除求购
     * @param id
     * @return
     */
    @DELETE("api/user/user/wantBuy/delete/{id}")
    Call<String>wantBuyDelete(@Path("id")String id);


    //我的案例
    @GET("api/search/user/resourcess")
    Call<String>resourcesRecommonds(@Query("pageNo")int pageNo,@Query("pageSize") int pageSize);

    //我的案例_状态
    @GET("api/search/user/resourcess")
    Call<String>resourcesRecommonds(@Query("type")String type,@Query("pageNo")int pageNo,@Query("pageSize") int pageSize);



    @GET("api/user/user/wantBuyss?status=1")
    Call<String>wantBuyss1(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    /**
     * This is also fixed to status=1 and sends only the page number, so the server's default page
     * size applies. A null fishTypeName drops that parameter.
     */
    @GET("api/user/user/wantBuyss?status=1")
    Call<String>wantBuyss2(@Query("fishTypeName")String fishTypeName,@Query("pageNo") int pageNo);


    //撤销求购
    @PUT("api/user/user/wantBuy/revocation/{id}")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<String>revocation(@Path("id")String id);

    /**
     * 求购管理end
     * @return
     */

    /**
     * 案例
     * @param page
     * @param size
     * @return
     */
    @GET("api/product/public/index/videos")
    Call<String> videos(@Query("pageNo") int page,
                         @Query("pageSize") int size);


    /**
     * 首页使用在售中资源（买家推荐）----供应
     * @param type
     * @return
     */
    @GET("api/search/user/resources")
    Call<String> resourcesRecommond( @Query("type")String type,
                                     @Query("pageNo") int page,
                                     @Query("pageSize") int size );

    //按类型获取自己的资源
    @GET("api/search/user/resources")
    Call<String> userResources(@Query("type") String type);


    /**
     * findDetail查看资源详情
     **/

    @GET("api/search/resource/{id}/{type}")
    Call<String> resourceDetail(@Path("id") String id, @Path("type") String type);

    //根据id和类型获取资源
    @GET("api/resource/{id}/{type}")
    Call<String> resourceByIdType(@Path("id") String id, @Path("type") String type);

    /**
     * 获取匹配组件
     **/
    @GET("api/search/resources")
    Call<String> checkResourcesList(@Header("Authorization") String Authorization,
                                    @Query("ids") String id, @Query("pageNo") int page, @Query("pageSize") int size);

    /**
     * 注册买家注册
     **/
    @Headers("Content-Type:application/json")
    @POST("api/user/public/register/buyer")
    Call<String> registerBuyer(@Body RequestBody route);


    // 快讯上拉加载更多
    @GET("api/search/condition/resourcess")
    Call<String> productList2(@QueryMap Map<String, String> route);

    // 快讯无限滑动
    @GET("api/search/condition/resourcesss")
    Call<String> productList3(@QueryMap Map<String, String> route);





    /**
     * 分类湿切换
     * @param id
     * @return
     */
    @GET("api/product/public/findByFishId/{id}")
    Call<String> categories(@Path("id") String id);

    /**
     * 分类
     * @return
     */
    @GET("api/product/public/categories")
    Call<String> categories();


    /**
     * 买家报价
     * @param id
     * @return
     */
    @GET("api/user/user/sellerOffers/{id}")
    Call<String>sellerOffersById(@Path("id")String id,@Query("str")String str);

    /**
     * 地址
     * @param route
     * @return
     */
    @Headers("Content-Type:application/json")
    @POST("api/user/user/address")
    Call<String>add_ddresses(@Body RequestBody route);

    /**
     * Sends the JSON body to the address named by id. As in addMainFish, the fixed Content-Type
     * overrides the RequestBody's own media type.
     */
    @Headers("Content-Type:application/json")
    @PUT("api/user/user/address/{id}")
    Call<String>update_ddresses(@Path("id") String id,@Body RequestBody route);

    /**
     * No paging values are sent, so the server's defaults decide how many addresses come back. The
     * overload below sets them explicitly.
     */
    @GET("api/user/user/addresses")
    Call<String>addresses();

    //获取30个地址
    @GET("api/user/user/addresses")
    Call<String>addresses(@Query("pageNo")int pageNo,@Query("pageSize") int pageSize );

    /**
     * The id is a single URL-encoded path segment. With no body, the form Content-Type goes out as
     * a bare header.
     */
    @DELETE("api/user/user/address/{id}")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<String>del_ddresses(@Path("id")String id );

    //默认地址
    @GET("api/user/user/addressDefault")
    Call<String>addressDefault();

    //设置默认地址
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @PUT("api/user/user/setAddressDefault/{id}")
    Call<String>setAddressDefault(@Path("id") String id);

    /**
     * The JSON Content-Type is forced over the body's own media type, so whatever body is passed
     * is labelled JSON.
     */
    @Headers("Content-Type:application/json")
    @PUT("api/user/update/head")
    Call<String>updatHead(@Body RequestBody route);

    /**
     * 国家行情
     * @return
     */
    @GET("api/search/counrtyQuotes")
    Call<String>counrtyQuotes();

    /**
     * 鱼苗收购情况
     * @return
     */
    @GET("api/product/public/prices")
    Call<String>getPriceUnit();

    /*
     * 获取area接口
     * */
    @GET("api/areas")
    Call<String> areas();
    /*
     * 获取area接口2
     * */
    @GET("api/user/public/areas/{parentId}")
    Call<String> areas2(@Path("parentId") String parentId);

    //获取规格
    @GET("api/product/specifications")
    Call<String>specifications();

    //我的页面--买家
    @GET("api/user/user/{id}")
    Call<String>userById(@Path("id") String id);





    //创建评价
    @Headers("Content-Type:application/json")
    @POST("api/evaluate/evaluate")
    Call<String>evaluate(@Body RequestBody route);






    /**
     * 每日行情奖励 前三处
     */
    @GET("api/search/daysQuotes/info")
    Call<String>daysQuotesInfo();



    @GET("api/search/channel/{sing}")
    Call<String>channel(@Path("sing") String sing);


    /**
     * 发送消息获取消息模板
     * @param sing
     * @return
     */
    @GET("api/search/channel/{sign}/template")
    Call<String>channelTemplate(@Path("sign") String sing);




    /**
     * 获取物流信息
     */
    @GET("api/user/public/business/{id}")
    Call<String>getBusinessById(@Path("id") String id);



    //校验验证码
    @GET("api/user/public/verify/code")
    Call<String>verifyCode(@Query("phone") String phone,@Query("code") String code,@Query("type") String type);

    //获取个人--身份认证
    @Headers("Content-Type:application/json")
    @POST("api/user/public/user/Authentication/personal/{userName}")
    Call<String>authentication_personal(@Path("userName") String path,@Body RequestBody route);

    //获取企业--身份验证
    @Headers("Content-Type:application/json")
    @POST("api/user/public/user/Authentication/company/{userName}")
    Call<String>authentication_company(@Path("userName") String path,@Body RequestBody route);

    //通过验证码重置密码
    @Headers("Content-Type:application/json")
    @PUT("api/user/public/user/password/back")
    Call<String>repassword(@Body RequestBody route);
    //通过验证密码
    @PUT("api/user/user/updatePhone/{phone}")
    Call<String>updatePhone(@Path("phone") String phone,@Body RequestBody route);
    //通过验证码邀请
    @PUT("api/user/user/enterInvitationCode/{code}")
    Call<String>promotionCode(@Path("code") String code);


    //代理人列表
    @GET("api/user/user/company/agents")
    Call<String>companyAgents();

    //企业获取代理人信息
    @GET("api/user/user/company/agent/{id}")
    Call<String>companyAgentInfo(@Path("id") String id);

    //更新待理人信息
    @Headers("Content-Type:application/json")
    @PUT("api/user/user/company/updateAgent/{id}")
    Call<String>updateAgent(@Path("id") String id,@Body RequestBody route);

    //添加代理人
    @Headers("Content-Type:application/json")
    @POST("api/user/user/company/agent")
    Call<String>addCompanyAgents(@Body RequestBody route);

    //删除代理人
    @DELETE("api/user/user/company/agent/{ids}")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<String>delCompanyAgents(@Path("ids")String id);

    //获取个人/企业信息列表(我附近的)
    @GET("api/user/public/users/company")
    Call<String>company(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);


    //新增订单
    @POST("api/order/order")
    Call<String> addOrder(@Header("Content-Type") String  contentType,
                          @Body String route);



    //获取订单列表 _ 买家(待付款)
    @GET("api/order/orders")
    Call<String>userOrdersList(@Header("Authorization")String Authorization,
                               @Query("status_in") String status_in,
                               @Query("createTime_desc") String createTime_desc,
                               @Query("pageNo") int pageNo,
                               @Query("pageSize") int pageSize
                               );

    //获取订单列表(全部)
    @GET("api/order/orders")
    Call<String>userOrdersAllList(
                               @Query("createTime_desc") String createTime_desc,
                               @Query("pageNo") int pageNo,
                               @Query("pageSize") int pageSize
    );

    //订单录入的时候获取信息
    @GET("api/order/order/{id}")
    Call<String>orderDetail(@Header("Authorization")String Authorization, @Path("id")String id);


    //订单发送申请
    @PUT("api/order/order/{id}/confirm")
    Call<String>orderConfirm(@Header("Authorization")String Authorization, @Path("id")String id);


    //订单取消
    @PUT("api/order/order/{id}/cancel")
    Call<String>orderCancel(@Header("Authorization")String Authorization, @Path("id")String id ,@Body RequestBody route);
    //我的 --投诉记录
    @GET("api/user/user/complains")
    Call<String>userComplainsList(@Header("Authorization")String Authorization, @Query("status")String status, @Query("pageNo")int pageNo,@Query("pageSize")int pageSize);


    //取消投诉
    @PUT("api/user/user/complain/revocation/{id}")
    Call<String>userCancelComplain(@Header("Authorization")String Authorization, @Path("id")String id);

    //上传附件
    @Multipart
    @POST("api/file/upload/temp")
    Call<String> upload_temp(@Part MultipartBody.Part file);



    //获取产品规格数量以及使用对象辅助信息
    @GET("api/product/public/product/spec/{id}")
    Call<String>productSpec(@Path("id") String id);


    //创建投诉
    @POST("api/user/user/complain")
    Call<String>userComplain(@Header("Authorization")String Authorization, @Body RequestBody route);




    //创建退货单
    @POST("api/order/orderReturn")
    Call<String> addOrderReturn(@Header("Content-Type") String  contentType,
                          @Body String route);

    //退货单 ---id查询
    @GET("api/order/orderReturn/{id}")
    Call<String>orderReturnById(@Header("Authorization")String Authorization, @Path("id")String id);

    //退货单---订单查询
    @GET("api/order/orderReturn/order/{orderNo}")
    Call<String>orderReturnByNo(@Header("Authorization")String Authorization, @Path("orderNo")String orderNo);

    //退货单---查询列表
    @GET("api/order/orderReturns")
    Call<String>userOrderReturnsList(@Header("Authorization")String Authorization, @Query("pageNo")int pageNo,@Query("pageSize")int pageSize);

    //正常/加急退货单取消
    @PUT("api/order/orderReturn/{id}/cancel")
    Call<String>cancelOrderReturn(@Path("id")String id);

    //订单支付
    @Headers("Content-Type:application/json")
    @PUT("api/order/order/{orderNo}/payment")
    Call<String>orderPay(@Path("orderNo")String orderNo);

    //APP支付
    @POST("api/payment/pay/app")
    Call<String>appPay(@Query("orderNumber")String orderNumber,@Query("payment")String payment);

    //APP支付结果
    @GET("api/payment/pay/result")
    Call<String>appPayResult(@Query("orderNo")String orderNo);

    //创建争议单
    @POST("api/order/orderDispute")
    Call<String>orderDispute(@Header("Authorization")String Authorization, @Body RequestBody route);


    //查询买家自己收藏某一个资源
    @GET("api/user/user/collectionShow")
    Call<String>collectionShow(@Header("Authorization")String Authorization, @Query("resourceId")String resourceId,@Query("resourceType")String resourceType);
    //买家获取当前登录账户下自己的收藏
    @GET("api/user/user/collections")
    Call<String>collections();

    //买家取消收藏当前登录账户下自己的收藏
    @DELETE("api/user/user/collection/{id}")
    Call<String>deleteCollection(@Header("Authorization")String Authorization, @Path("id")String id);
    //用户收藏资源
    @POST("api/user/user/collection")
    Call<String>userCollection(@Header("Authorization")String Authorization, @Body RequestBody route);

    //用户收藏资源id列表
    @GET("api/user/user/collections")
    Call<String>userCollectionListIds(@Header("Authorization")String Authorization, @Query("resourceType")String resourceType,@Query("pageNo")int pageNo, @Query("pageSize")int pageSize);

    //浏览历史
    @GET("api/user/user/histories")
    Call<String>userHistory(@Query("pageNo")int pageNo, @Query("pageSize")int pageSize);




    //求购大小数反选
    @POST("api/user/sellerOffer/{wantBuyId}/change/status")
    Call<String>changeSellerOfferStatus(@Path("wantBuyId")String wantBuyId);


    //修改我的留言的查看状态
    @PUT("api/user/user/notice/{id}")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<String>updateNotice(@Path("id")String id);

    //删除我的留言信息
    @DELETE("api/user/user/notices/delete/{id}")
    Call<String>deleteNotice(@Path("id")String id);

    //获取商品评论列表
    @GET("api/evaluate/public/prodEvaluates")
    Call<String>prodEvaluates(@Query("productId") String productId,
                              @Query("pageNo") String pageNo,
                              @Query("pageSize") String pageSize
                               );

    //获取商品评价信息
    @GET("api/evaluate/public/prodEvaluate/count")
    Call<String>evaluateCount(@Query("productId") String productId);

    //创建商品评价
    @POST("api/evaluate/prodEvaluate")
    Call<String>prodEvaluate(@Header("Authorization")String Authorization,@Body RequestBody route);



    /**
     * Paging values and the user id are strings, so they are sent verbatim and a null one is
     * omitted. A null userId therefore sends only the paging values.
     */
    @GET("api/product/public/user/products")
    Call<String>sellerGoodsList(@Query("pageNo") String pageNo,
                                @Query("pageSize") String pageSize,
                                @Query("userId") String userId);


    //获取用户版本信息
    @GET("api/user/version")
    Call<String>getVersion();

    //点击商品获取详情
    @GET("api/search/resource/{id}/1")
    Call<String>productById(@Path("id") String id);

    //获取商家信息
    @GET("api/search/public/seller/products")
    Call<String>productListBySellerId(@Query("sellerId") String sellerId);

    /**
     * Both values are optional in the URL: a null timeType or varietyId is omitted rather than
     * sent empty.
     */
    @GET("api/order/public/marketQuotation")
    Call<String>marketQuotation(@Query("timeType")String timeType,@Query("varietyId")String varietyId);


    //获取所有的资源
    @GET("api/search/condition/resources")
    Call<String>productList(@QueryMap Map<String, String> route);


    //头条模块使用的接口列表
    @GET("api/search/mould/{id}/resources")
    Call<String>mouldResources(@Path("id") String id);

    /**
     * Takes two path segments and one query value; for example, ("7", "2", 1) gives
     * api/search/category/7/resources/2?pageNo=1. No page size is sent, so the server's default
     * applies, and a null id or type fails the call.
     */
    @GET("api/search/category/{id}/resources/{type}")
    Call<String>categoryList(@Path("id") String id,@Path("type")String type,@Query("pageNo") int pageNo);



    //供应好评信息
    @GET("api/user/public/grate/seller")
    Call<String>grateSeller(@Query("area") String area,@Query("varietyId") String varietyId);

    //供应 --- 最受关注供应商
    @GET("api/user/public/fun/ranking/most/scarcity")
    Call<String>scarcity();

    //供应 --- 卖家优势
    @GET("api/order/public/profitable/sell")
    Call<String>profitable();

    //供应 ---热销跟跌销
    @GET("api/order/public/hard/sell")
    Call<String>hardsell();

    //我关注的用户信息
    @GET("api/user/users")
    Call<String>getFollowData(@Query("id_in") String id_in);

    //热门推荐的
    @GET("api/search/interested/seller")
    Call<String> interestedSeller(@Query("size") String size);

}
