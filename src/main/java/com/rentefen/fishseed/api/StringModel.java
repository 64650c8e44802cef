/*
 * Wraps the Retrofit-generated ApiI interface behind one shared object whose methods each return a
 * Call<String> that the caller still has to execute or enqueue. The ApiI proxy is built once in
 * the private constructor from RetrofitStringHelper, and every method then delegates to it.
 * Payload objects go through MyRequestBody.create before delegation. Identifiers, paging values
 * and maps are forwarded unchanged, and a few methods fix extra arguments such as "0" or
 * "application/json" themselves. upload_temp is the one method that does local work first: it
 * decodes an image file, shrinks it, saves it and wraps it as a multipart part.
 */
package com.rentefen.fishseed.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.ImageUtils;
import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.api.model.ApplyDispute;
import com.rentefen.fishseed.api.model.Authentication_personal;
import com.rentefen.fishseed.api.model.CancelOrder;
import com.rentefen.fishseed.api.model.Collection;
import com.rentefen.fishseed.api.model.FeedBack;
import com.rentefen.fishseed.api.model.HeadUpdate;
import com.rentefen.fishseed.api.model.Muthentication_company;
import com.rentefen.fishseed.api.model.ProdEvaluate;
import com.rentefen.fishseed.api.model.RegisterBuyer;
import com.rentefen.fishseed.util.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class StringModel {
    /**
     * Proxy created once in the constructor and shared by every method below, so all requests use
     * the same RetrofitStringHelper configuration.
     */
    private ApiI apiI;
    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static StringModel mDataModel;

    /**
     * Returns the shared instance, building it on the first call and returning that same object on
     * every later call, so the ApiI proxy is only created once.
     */
    public static StringModel getInstance() {
        if (null == mDataModel) {
            mDataModel = new StringModel();
        }
        return mDataModel;
    }

    /**
     * Private so that getInstance is the only way to get an instance; this is where the ApiI proxy
     * is generated from the helper's Retrofit object.
     */
    private StringModel() {
        apiI = RetrofitStringHelper.getInstance().create(ApiI.class);
    }

    /**
     * 主推鱼种种苗系列查询
     * */
    public Call<String> mainFishRecommend(String parentCategoryId) {
        // The category id is passed straight through; the response is returned as raw text for the
        // caller to parse.
        return apiI.mainFishRecommend(parentCategoryId);
    }
    /**
     * 种苗系列查询
     * @param id
     * @param type
     * */
    public Call<String> fingerlings(String id, int type,int id2) {
        // Forwards all three arguments in the same order, so id, type and id2 must match the ApiI
        // parameter order.
        return apiI.fingerlings(id,type,id2);
    }

    /**
     * 获取分类
     * */
    public Call<String> categoryList(String download, String phone, int pageNo) {
        // No paging default is applied here; pageNo goes to ApiI exactly as given.
        return apiI.categoryList(download,phone,pageNo);
    }
    /**
     * 获取验证码
     * */
    public Call<String> code(Map<String, Object> data) {
        // The map is forwarded unchanged, so its keys and values are exactly what ApiI sends for
        // this request.
        return apiI.code(data);
    }
   /**
     * 注册买家
     * */
    public Call<String> registerBuyer(RegisterBuyer data) {
       // Converts the RegisterBuyer object into a request body through MyRequestBody before the
       // call is built; the same conversion pattern is used by every method that takes a payload
       // object.
       RequestBody requestBody = MyRequestBody.create(data);
        return apiI.registerBuyer(requestBody);
    }
    /**
     * 获取token
     * */
    public Call<String> token(Map<String, Object> data) {
        return apiI.token(data);
    }
    /**
     * 重置密码
     * */
    public Call<String> repassword(Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.repassword(requestBody);
    }
    /**
     * 收货地址
     * */
    public Call<String> addresses(int page, int page_size) {
        // Paged version of the address list; the overload below calls the ApiI variant that takes
        // no paging arguments.
        return apiI.addresses(page, page_size);
    }
    public Call<String> addresses() {
        return apiI.addresses();
    }
    /**
     * 新增收货地址
     * */
    public Call<String> add_ddresses(Object data) {
        // Takes any Object, so the payload's shape is decided entirely by what MyRequestBody
        // produces from it.
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.add_ddresses(requestBody);
    }
    /**
     * 删除收货地址
     * */
    public Call<String> del_ddresses(String id) {
        return apiI.del_ddresses(id);
    }
    /**
     * 修改收货地址
     * */
    public Call<String> update_ddresses(String id,Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        // The id is used to pick the address, and the converted body carries the changed fields.
        return apiI.update_ddresses(id,requestBody);
    }
    /**
     * 认证信息
     * */
    public Call<String> authentication_personal(String id,Authentication_personal data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.authentication_personal(id,requestBody);
    }
    /**
     * Takes a local file path, decodes the image, limits its longer side to 600 px, saves the
     * result through MyUtils and uploads that saved file as a multipart part named "file"; if the
     * path cannot be opened or decoded, ApiI is still called with a null part.
     */
    public Call<String> upload_temp(String data) {
        // Stays null unless the whole decode, resize and save sequence completes, and that null is
        // what gets passed to ApiI on the early-return and exception paths.
        MultipartBody.Part body = null;
        try {
            FileInputStream fis = new FileInputStream(data);
            Bitmap bitmap;
            try {
                // decodeStream returns null instead of throwing when the bytes are not a decodable
                // image, which is why bitmap is checked right after the stream is closed.
                bitmap  = BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    // Closing in finally releases the file handle even if decoding throws; a close
                    // failure is only printed and does not stop the upload.
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null bitmap means the file existed but was not an image, so no resize or save is
            // attempted and the request goes out with no part.
            if (bitmap == null) {
                return apiI.upload_temp(body);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int disW;
            int disH;
            // limit the longer side to 600 px and scale the other side proportionally
            if (width > height) {
                if (width > 600) {
                    disW = 600;
                } else {
                    disW = width;
                }
                // Multiplies before dividing so integer division keeps the proportion; for a
                // 1200x800 image disW is 600 and disH is 600*800/1200 = 400.
                disH = 600 * height / width;
            }else {
                if (height > 600) {
                    disH = 600;
                } else {
                    disH = height;
                }
                // Mirrors the branch above for tall images; for a 900x1800 image disH is 600 and
                // disW is 600*900/1800 = 300.
                disW = 600 * width / height;
            }
            // The Bitmap returned by this library call replaces the decoded one, and the saved
            // file is built from it instead of from the original decode.
            bitmap = ImageUtils.compressBySampleSize(bitmap,disW,disH);
            // The upload uses the file written here and not the original path, so the server
            // receives the resized image.
            File file = MyUtils.saveUploadImage(MyApplication.getContext(),bitmap,"graduation");
            // Wraps the saved file with a multipart/form-data media type; the part name "file" and
            // the saved file's name are what the server sees.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Reached after a successful build and after the FileNotFoundException path, so callers
        // get a Call in both cases and must handle a failed upload from the response.
        return apiI.upload_temp(body);
    }

    /**
     * 主推鱼
     * */
    public Call<String> mainFishes(int page, int size) {
        // Paged listing; the overload mainFishes() further down calls the ApiI variant that takes
        // no paging arguments.
        return apiI.mainFishes(page,size);
    }
    /**
     * 删除主推鱼
     * */
    public Call<String> delMainFish(String id) {
        return apiI.delMainFish(id);
    }

    /**
     * No-argument variant; categories(String) below is a separate ApiI call filtered by a parent
     * id.
     */
    public Call<String> categories() {
        return apiI.categories();
    }
    public Call<String> varieties() {
        return apiI.varieties();
    }
    /**
     * 新建主推品种
     * */
    public Call<String> addMainFish(Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.addMainFish(requestBody);
    }
    /**
     * 认证信息机构
     * */
    public Call<String> authentication_company(String id,Muthentication_company data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.authentication_company(id,requestBody);
    }
    /**
     * 商品列表查询
     * */
    public Call<String> products(String product_category_ids,
                                  String variety_ids,
                                  String specification_ids,
                                  String user_id,
                                  String search_key) {
        // All five filters are forwarded as given, with no defaults or trimming applied here.
        return apiI.products(product_category_ids,variety_ids,specification_ids,user_id,search_key);
    }
    /**
     * 活动频道
     * */
    public Call<String> channel(String id) {
        return apiI.channel(id);
    }
    /**
     * 活动频道列表
     * */
    public Call<String> channelTemplate(String id) {
        return apiI.channelTemplate(id);
    }
   /**
     * 获取频道信息
     * */
   public Call<String> mouldResources(String id) {
       return apiI.mouldResources(id);
   }
    /**
     * 获取资源
     * */
    public Call<String> resourceDetail(String resourceType,String id) {
        // Argument order here is resourceType then id, while resourceByIdType below takes type
        // then id for its own ApiI call.
        return apiI.resourceDetail(resourceType,id);
    }
    public Call<String> resourceByIdType(String type,String id) {
        return apiI.resourceByIdType(type,id);
    }
    /**
     * 根据主推鱼分类ID查询所有品种
     * */
    public Call<String> categories(String id) {
        return apiI.categories(id);
    }
    /**
     * 根据主推鱼分类ID查询所有品种
     * */
    public Call<String> varieties(String id) {
        return apiI.varieties(id);
    }

    /**
     * 收藏
     * */
    public Call<String> userCollection(String resourcesType,Collection collection) {
        // resourcesType selects the kind of item being collected, and the Collection object is
        // sent as the body.
        RequestBody requestBody = MyRequestBody.create(collection);
        return apiI.userCollection(resourcesType,requestBody);
    }
    /**
     * 获取默认地址
     * */
    public Call<String> addressDefault() {
        return apiI.addressDefault();
    }
    /**
     * 获取用户信息
     * */
    public Call<String> qurryUserMsg() {
        return apiI.qurryUserMsg();
    }
    /**
     * 修改手机号
     * */
    public Call<String> updatePhone(String id,Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.updatePhone(id,requestBody);
    }
    /**
     * 获取代表人列表信息
     * */
    public Call<String> companyAgents() {
        return apiI.companyAgents();
    }
    /**
     * 获取代表人信息
     * */
    public Call<String> companyAgentInfo(String id) {
        return apiI.companyAgentInfo(id);
    }
    /**
     * 删除代表人信息
     * */
    public Call<String> delCompanyAgents(String id) {
        return apiI.delCompanyAgents(id);
    }
     /**
     * 新增代表人信息
     * */
    public Call<String> addCompanyAgents(Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.addCompanyAgents(requestBody);
    }
   /**
     * 修改代表人信息
     * */
    public Call<String> updateAgent(String id,Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.updateAgent(id,requestBody);
    }
    /**
     * 求购信息
     * */
    public Call<String> wantBuys(int is_interested,int is_over_time) {
        // wantBuys, wantBuys1, wantBuyss1 and wantBuys2 take the same two flags but each calls a
        // different ApiI method, so choose the variant by the endpoint it maps to, not by the
        // arguments.
        return apiI.wantBuys(is_interested,is_over_time);
    }
     /**
     * 求购信息
     * */
    public Call<String> wantBuys1(int is_interested,int is_over_time) {
        return apiI.wantBuys1(is_interested,is_over_time);
    }
     /**
     * 求购信息
     * */
    public Call<String> wantBuyss1(int is_interested,int is_over_time) {
        return apiI.wantBuyss1(is_interested,is_over_time);
    }
     /**
     * 求购信息
     * */
    public Call<String> wantBuyss2(String id, int pageNo) {
        // Unlike the other want-buy variants, this one filters by id and pages with pageNo.
        return apiI.wantBuyss2(id, pageNo);
    }
    /**
     * 求购信息
     * */
    public Call<String> wantBuys2(int is_interested,int is_over_time) {
        return apiI.wantBuys2(is_interested,is_over_time);
    }
     /**
     * 撤销求购信息
     * */
    public Call<String> revocation(String id) {
        return apiI.revocation(id);
    }
    /**
     * 规格查询
     * */
    public Call<String> specifications() {
        return apiI.specifications();
    }
    /**
     * 新建求购
     * */
    public Call<String> wantBuy(Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.wantBuy(requestBody);
    }
     /**
     * 查询商品收藏
     * */
    public Call<String> collections() {
        return apiI.collections();
    }
     /**
     * 全局搜索
     * */
    public Call<String> search(Map<String,Object> data) {
        // The search map is forwarded unchanged, so the caller supplies every search key.
        return apiI.search(data);
    }
    /**
     * 设置默认地址
     * */
    public Call<String> setAddressDefault(String id) {
        return apiI.setAddressDefault(id);
    }
    /**
     * 兑换
     * */
    public Call<String> promotionCode(String code) {
        return apiI.promotionCode(code);
    }
    /**
     * 通知消息
     * */
    public Call<String> notices(int page, int page_size) {
        // Callers give only paging values; the third ApiI argument is always fixed to "0" here.
        return apiI.notices(page, page_size,"0");
    }
    /**
     * 评价
     * */
    public Call<String> evaluate(Object data) {
        RequestBody requestBody = MyRequestBody.create(data);
        return apiI.evaluate(requestBody);
    }
    /**
     * 投诉
     * */
    public Call<String> userComplain(String id,FeedBack data) {
        RequestBody requestBody = MyRequestBody.create(data);
        // The id picks what the complaint is against, and the FeedBack object becomes the body.
        return apiI.userComplain(id,requestBody);
    }
     /**
     * 投诉列表
     * */
    public Call<String> userComplainsList(String targetType,String id,int page, int page_size) {
        return apiI.userComplainsList(targetType,id,page, page_size);
    }
     /**
     * 取消投诉
     * */
    public Call<String> userCancelComplain(String targetType,String complainId) {
        return apiI.userCancelComplain(targetType,complainId);
    }
     /**
     * 查看按id查看商品
     * */
    public Call<String> productById(String targetType) {
        return apiI.productById(targetType);
    }
     /**
     * 根据状态获取订单列表
     * */
    public Call<String> userOrdersList(String ids,String status,int page, int page_size) {
        // Adds a fixed "0" between the status and the paging values, so the ApiI parameter order
        // is ids, status, "0", page, page_size.
        return apiI.userOrdersList(ids,status,"0",page,page_size);
    }
     /**
     * order_type
     * 根据order_type获取订单列表
     * */
    public Call<String> userOrdersAllList(int page, int per_page) {
        // Same fixed "0" as userOrdersList, passed here as the first ApiI argument before the
        // paging values.
        return apiI.userOrdersAllList("0",page,per_page);
    }
     /**
     * 收藏
     * */
    public Call<String> collectionShow(String type,String shopId, String shopType) {
        return apiI.collectionShow(type,shopId,shopType);
    }
     /**
     * 确认收货
     * */
    public Call<String> orderConfirm(String id,String orderId) {
        return apiI.orderConfirm(id,orderId);
    }
     /**
     * 关闭订单
     * */
    public Call<String> orderCancel(String id,String orderId,CancelOrder cancelOrder) {
        // The cancellation reason travels in the converted CancelOrder body, and both ids go to
        // ApiI as separate arguments.
        RequestBody requestBody = MyRequestBody.create(cancelOrder);
        return apiI.orderCancel(id,orderId,requestBody);
    }
     /**
     * 删除收藏
     * */
    public Call<String> deleteCollection(String targetType,String id) {
        return apiI.deleteCollection(targetType,id);
    }
    /**
     * 查询收藏
     * */
    public Call<String> userCollectionListIds(String targetType,String id,int page, int page_size) {
        return apiI.userCollectionListIds(targetType,id,page,page_size);
    }
    /**
     * 订单详情
     * */
    public Call<String> orderDetail(String id,String orderid) {
        return apiI.orderDetail(id,orderid);
    }
    /**
     * 根据当前登录用户id获取上架商品列表
     * */
    public Call<String> productList(Map<String,String> data) {
        // productList, productList2 and productList3 all take a string map and differ only in
        // which ApiI method they call.
        return apiI.productList(data);
    }
    public Call<String> productList2(Map<String,String> data) {
        return apiI.productList2(data);
    }
    public Call<String> productList3(Map<String,String> data) {
        return apiI.productList3(data);
    }
    /**
     * 查看他人中心
     * */
    public Call<String> userById(String id) {
        return apiI.userById(id);
    }
    /**
     * 所有停卖商品
     * */
    public Call<String> sellerGoodsList(String id,String all,String status) {
        return apiI.sellerGoodsList(id,all,status);
    }
    /**
     * 下单购买
     * */
    public Call<String> addOrder(String data) {
        // The order is passed as a String together with a fixed "application/json" value instead
        // of going through MyRequestBody, so data has to be JSON text already.
        return apiI.addOrder("application/json",data);
    }
    /**
     * 申请退货
     * */
    public Call<String> addOrderReturn(String data) {
        // Uses the same string-plus-"application/json" pattern as addOrder for return requests.
        return apiI.addOrderReturn("application/json",data);
    }

    public Call<String> orderDispute(String id,ApplyDispute applyDispute) {
        // The ApplyDispute object is converted to a body in the same way as the other payload
        // methods.
        RequestBody requestBody = MyRequestBody.create(applyDispute);
        return apiI.orderDispute(id,requestBody);
    }

    /**
     * 验货
     * */
    public Call<String> checkResourcesList(String id,String orderId, int page, int size) {
        // Pages through the inspection resources of one order, identified by id and orderId.
        return apiI.checkResourcesList(id,orderId,page,size);
    }
    /**
     * 退货列表
     * */
    public Call<String> userOrderReturnsList(String orderId,String param, int page, int size) {
        return apiI.userOrderReturnsList(orderId,page,size);
    }
    /**
     * 商品评论
     * */
    public Call<String> prodEvaluate(String id,ProdEvaluate applyDispute) {
        RequestBody requestBody = MyRequestBody.create(applyDispute);
        // The ProdEvaluate payload becomes the body, and id identifies the item being rated.
        return apiI.prodEvaluate(id,requestBody);
    }

    public Call<String> updateMainFish(String id, Object param) {
        RequestBody requestBody = MyRequestBody.create(param);
        // Updates one main fish entry by id; the list overload further down sends several entries
        // without an id.
        return apiI.updateMainFish(id,requestBody);
    }

    public Call<String> orderReturnById(String orderId, String returnId) {
        return apiI.orderReturnById(orderId,returnId);
    }

    public Call<String> orderReturnByNo(String returnNo, String params) {
        // params is forwarded as a single string, so any encoding of several values has to happen
        // at the call site.
        return apiI.orderReturnByNo(returnNo,params);
    }

    public Call<String> cancelOrderReturn(String returnId) {
        return apiI.cancelOrderReturn(returnId);
    }
    /**
     * 评论数量统计
     * */
    public Call<String> evaluateCount(String params) {
        return apiI.evaluateCount(params);
    }
    /**
     * 获取上级信息
     * */
    public Call<String> getBusinessById( String parentId) {
        return apiI.getBusinessById(parentId);
    }

    public Call<String> updateNotice(String id) {
        return apiI.updateNotice(id);
    }

    public Call<String> deleteNotice(String id) {
        return apiI.deleteNotice(id);
    }

    public Call<String> getPriceUnit() {
        return apiI.getPriceUnit();
    }

    public Call<String> areas() {
        return apiI.areas();
    }
   public Call<String> areas2(String id) {
        // Takes a parent id, while areas() above calls the ApiI variant without one.
        return apiI.areas2(id);
    }

    public Call<String> appPay(String type, String data) {
        // type and data are both forwarded as strings, so the payment payload is prepared by the
        // caller.
        return apiI.appPay(type,data);
    }

    public Call<String> appPayResult(String id) {
        return apiI.appPayResult(id);
    }


    public Call<String> getFollowData(String npmUserId) {
        return apiI.getFollowData(npmUserId);
    }

    public Call<String> userHistory(int pageIndex, int limit) {
        return apiI.userHistory(pageIndex,limit);
    }

    public Call<String> marketQuotation(String marketId, String page) {
        return apiI.marketQuotation(marketId,page);
    }

    public Call<String> resourcesRecommond(String userId, int page, int per_page) {
        // resourcesRecommond and the two resourcesRecommonds overloads share paging arguments but
        // call separate ApiI methods, one keyed by user id, one by another id and one by neither.
        return apiI.resourcesRecommond(userId,page,per_page);
    }

    public Call<String> resourcesRecommonds(String id, int page, int per_page) {
        return apiI.resourcesRecommonds(id,page,per_page);
    }

    public Call<String> resourcesRecommonds(int page, int per_page) {
        return apiI.resourcesRecommonds(page,per_page);
    }

    /**
     * 行情-视频快讯
     * */
    public Call<String> videos(int page, int per_page) {
        return apiI.videos(page,per_page);
    }

    /**
     * 行情-市场
     * */
    public Call<String> company(int pageIndex, int limit) {
        return apiI.company(pageIndex,limit);
    }

    /**
     * 行情-每日报价
     * */
    public Call<String> daysQuotes(){
        // daysQuotes, daysQuotesInfo and counrtyQuotes take no arguments and each call its own
        // ApiI endpoint.
        return apiI.daysQuotes();
    }

    /**
     * 行情-每日行情详细
     * */
    public Call<String> daysQuotesInfo(){
        return apiI.daysQuotesInfo();
    }

    /**
     * 行情-类型:国内
     * */
    public Call<String> counrtyQuotes(){
        return apiI.counrtyQuotes();
    }

    public Call<String> profitable() {
        return apiI.profitable();
    }

    public Call<String> hardsell() {
        return apiI.hardsell();
    }

    public Call<String> scarcity() {
        return apiI.scarcity();
    }

    public Call<String> userResources(String userId) {
        return apiI.userResources(userId);
    }

    public Call<String> mainFishes() {
        return apiI.mainFishes();
    }

    public Call<String> verifyCode(String countryCode, String telphone, String code) {
        // All three values are forwarded as strings, and the country code is passed separately
        // from the phone number.
        return apiI.verifyCode(countryCode,telphone,code);
    }

    public Call<String> productSpec(String id) {
        return apiI.productSpec(id);
    }

    public Call<String> prodEvaluates(String productId, String evaluate_type, String param) {
        return apiI.prodEvaluates(productId,evaluate_type,param);
    }

    public Call<String> grateSeller(String sellerId, String param) {
        return apiI.grateSeller(sellerId,param);
    }

    public Call<String> wantBuyById(String id) {
        return apiI.wantBuyById(id);
    }

    public Call<String> sellerOffersById(String seller_id, String want_buy_id) {
        // Both ids are needed to pick one seller's offer on one want-buy request.
        return apiI.sellerOffersById(seller_id,want_buy_id);
    }

    public Call<String> interestedSeller(String want_buy_id) {
        return apiI.interestedSeller(want_buy_id);
    }

    public Call<String> orderPay(String orderId) {
        return apiI.orderPay(orderId);
    }

    public Call<String> wantBuyDelete(String want_buy_id) {
        return apiI.wantBuyDelete(want_buy_id);
    }

    public Call<String> headqty() {
        return apiI.headqty();
    }

    public Call<String> updateMainFish(List<RegisterBuyer.MainFishesBean> param) {
        // Serializes the whole list as one body, unlike updateMainFish(String, Object), which
        // targets one entry by id.
        RequestBody requestBody = MyRequestBody.create(param);
        return apiI.updateMainFish(requestBody);
    }

    public Call<String> updatHead(HeadUpdate param) {
        RequestBody requestBody = MyRequestBody.create(param);
        // The HeadUpdate object is converted to a body in the same way as the other payload
        // methods.
        return apiI.updatHead(requestBody);
    }

    public Call<String> productListBySellerId(String seller_id) {
        return apiI.productListBySellerId(seller_id);
    }

    public Call<String> changeSellerOfferStatus(String param) {
        // The status change is sent as a single string argument, with no conversion applied here.
        return apiI.changeSellerOfferStatus(param);
    }

    public Call<String> newsPublishAll() {
        return apiI.newsPublishAll();
    }

    public Call<String> getVersion() {
        // No arguments; like every method here, it only builds the Call and performs no request
        // until the caller runs it.
        return apiI.getVersion();
    }
}
