/*
 * Static helpers for this app that read and write three SharedPreferences stores, "userMsg" for
 * the login session, "userInfo" for the profile and "userPhone" for the phone number, along with
 * image URL builders, MD5 hex digests, random strings, time formatting and image saving. Login
 * state is the int "islogin" in "userMsg": 0 means logged in, and any other value, including the
 * default 1, means logged out. setUserMsg writes that flag together with the token fields, and
 * isUserLogin, getToken and intoLogins read it back. Certification flags are ints where -1 stands
 * for an empty server value; setUserDefalut writes them to "userMsg" and saveUserInfo writes them
 * to "userInfo", and the readers of the two stores use different defaults. Every method reassigns
 * the shared static sharedPreferences and editor fields before using them, so those fields only
 * ever hold the last store touched.
 */
package com.rentefen.fishseed.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.ImageUtils;
import com.rentefen.fishseed.bean.UserInfo;
import com.rentefen.fishseed.bean.UserMsg;
import com.rentefen.fishseed.sql.bean.BuyerBean;
import com.rentefen.fishseed.ui.activity.LoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 公共类
 *
 */
public class MyUtils {


    /**
     * Trims leading and trailing whitespace, so a field holding only spaces yields "".
     */
    public static String getETextData(EditText et_input) {
        String inputName = et_input.getText().toString();
        return inputName.trim();
    }

    /**
     * Shared by all methods here; each method reopens the store it needs before reading, so none
     * relies on the value another method left behind.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Recreated by every writer, which then calls apply on it itself.
     */
    private static SharedPreferences.Editor editor;
    private static int isLogin;

    /**
     * 判断用户是否处于登录状态
     *
     * @param context
     * @return
     */
    public static boolean isUserLogin(Context context) {
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        // A missing key reads as 1, so a fresh install counts as logged out; only a stored 0
        // returns true.
        int isLogin = sharedPreferences.getInt("islogin", 1);
        String username = sharedPreferences.getString("username", "");
        if (isLogin == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取用户请求头
     *
     * @param context
     */
    public static String getToken(Context context) {
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        // The token is returned only while "islogin" is 0; when logged out this returns "", even
        // if an old token is still stored.
        int isLogin = sharedPreferences.getInt("islogin", 1);
        String fullToken = "";
        if (isLogin == 0) {
            String access_token = sharedPreferences.getString("access_token", "");
            fullToken = access_token;
        }
        return fullToken;
    }

    /**
     * 设置用户信息
     *
     * @param context
     * @param buyerBean bean为null时设置默认值
     */
    public static void setUserMsg(Context context, BuyerBean buyerBean) {
        // A null bean sets "islogin" to 1 and blanks every token field, which is the logged-out
        // state that isUserLogin and getToken check for.
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (buyerBean == null) {
            editor.putInt("islogin", 1);
            editor.putString("username", "");                   //名称
            editor.putString("access_token", "");                //令牌
            editor.putString("token_type", "");                 //token类型
            editor.putString("refresh_token", "");              //更新令牌
            editor.putString("expires_in", "");                 //过期时间
            editor.putString("scope", "");
            editor.putString("jti", "");
        } else {
            //0和1
            editor.putInt("islogin", buyerBean.getIslogin());
            editor.putString("username", buyerBean.getUsername());                   //名称
            editor.putString("access_token", buyerBean.getAccess_token());                //令牌
            editor.putString("token_type", buyerBean.getToken_type());                 //token类型
            editor.putString("refresh_token", buyerBean.getRefresh_token());              //更新令牌
            // expires_in is stored as text via String.valueOf, so a reader gets a string and must
            // parse it back.
            editor.putString("expires_in", String.valueOf(buyerBean.getExpires_in()));                 //过期时间
            editor.putString("scope", buyerBean.getScope());
            editor.putString("jti", buyerBean.getJti());
        }

        // apply updates the in-memory store at once and writes to disk later, so an isUserLogin
        // call right after this already sees the new values.
        editor.apply();
    }

    /**
     * 查询当前登录用户的账号
     *
     * @param context
     * @return
     */
    public static String querryLoginUserNAME(Context context) {
        // Reads the same key as getUserName; both give "" when no user has been set.
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        String queryUsername = sharedPreferences.getString("username", "");
        return queryUsername;
    }


    // 进入登录界面
    private static void intoLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    // 判断是否登录并跳转登录 - 登录true or 游客 false
    public static boolean intoLogins(Context context) {
        boolean isLogin = isUserLogin(context);
        if (!isLogin) {//未登录
            // A guest is sent to LoginActivity, and false is still returned so the caller can stop
            // its own action.
            intoLogin(context);
        }
        return isLogin;
    }

    public static Map<String, Integer> isCertified(Context context) {
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        // Reads the "userMsg" copy written by setUserDefalut, defaulting to 0; the getters at the
        // end of the class read "userInfo" instead and default to -1.
        int personalCertification = sharedPreferences.getInt("personalCertification", 0);
        int companyCertification = sharedPreferences.getInt("companyCertification", 0);
        // Map keys match the preference keys, e.g. {"personalCertification"=1,
        // "companyCertification"=-1}.
        Map<String, Integer> data = new HashMap<>();
        data.put("personalCertification", personalCertification);
        data.put("companyCertification", companyCertification);
        return data;
    }

    /**
     * 设置当前用户的名称username
     *
     * @param context
     */
    public static void setUserName(Context context, String username) {
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.apply();
    }

    public static String getUserName(Context context) {
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        return sharedPreferences.getString("username", "");
    }

    /**
     * Copies only the two certification flags into "userMsg"; with a non-null userInfo,
     * getData().getContent() must also be non-null. A null userInfo sets both flags to -1.
     */
    public static void setUserDefalut(Context context, UserInfo userInfo) {
        sharedPreferences = context.getSharedPreferences("userMsg", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (userInfo != null) {
            String personalCertification = userInfo.getData().getContent().getPersonalCertification();
            String companyCertification = userInfo.getData().getContent().getCompanyCertification();
            // A value of "2" is stored as 2, while "" or null is stored as -1; non-numeric text
            // makes Integer.parseInt throw before apply, so nothing is written.
            if ("".equals(personalCertification) || personalCertification == null) {
                editor.putInt("personalCertification", -1);
            } else {
                editor.putInt("personalCertification", Integer.parseInt(userInfo.getData().getContent().getPersonalCertification()));
            }
            if ("".equals(companyCertification) || companyCertification == null) {
                editor.putInt("companyCertification", -1);
            } else {
                editor.putInt("companyCertification", Integer.parseInt(userInfo.getData().getContent().getCompanyCertification()));
            }
        } else {
            editor.putInt("personalCertification", -1);
            editor.putInt("companyCertification", -1);
        }
        editor.apply();
    }

    /**
     * Store filled by saveUserInfo and read by getUserId, getRealName and the certification
     * getters.
     */
    public static SharedPreferences getUserInfoSp(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * 保存用户手机号
     *
     * @param context
     * @param phone
     */
    public static void saveUserPhone(Context context, String phone) {
        // The phone number has its own store, so clearing "userInfo" in saveUserInfo does not
        // remove it.
        sharedPreferences = context.getSharedPreferences("userPhone", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("userPhone", phone);
        editor.apply();
    }

    public static String getUserPhone(Context context) {
        sharedPreferences = context.getSharedPreferences("userPhone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("userPhone", "");
    }


    /**
     * Writes the profile into "userInfo"; a null userInfo empties the whole store. A non-null
     * userInfo only overwrites keys, so any key this call does not set, such as company picture
     * keys when company is null, keeps its earlier value.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (userInfo != null) {
            UserInfo.Data.Content content = userInfo.getData().getContent();
            editor.putString("realName", content.getRealName());
            editor.putString("userName", content.getUserName());
            editor.putString("phone", content.getPhone());

            editor.putString("cardNo", content.getCardNo());
            // The same rule as in setUserDefalut: null or "" becomes -1, any other value is parsed
            // as an int.
            if (content.getPersonalCertification() == null || "".equals(content.getPersonalCertification())) {
                editor.putInt("personalCertification", -1);
            } else {
                editor.putInt("personalCertification", Integer.parseInt(content.getPersonalCertification()));
            }
            if (content.getCompanyCertification() == null || "".equals(content.getCompanyCertification())) {
                editor.putInt("companyCertification", -1);
            } else {
                editor.putInt("companyCertification", Integer.parseInt(content.getCompanyCertification()));
            }
            editor.putString("bonusPoints", content.getBonusPoints());
            editor.putString("promotionCode", content.getPromotionCode());
            editor.putString("inviteCode", content.getInviteCode());
            editor.putString("id", content.getId());
            editor.putString("createTime", content.getCreateTime());

            List<UserInfo.Data.Content.CardPic> cardPic = content.getCardPic();
            if (cardPic != null) {
                for (int i = 0; i < cardPic.size(); i++) {
                    // A picture whose function parses to 0 fills the cardPic1 keys and any other
                    // number fills the cardPic2 keys; if two entries share a function, the later
                    // one in the list wins.
                    if (Integer.parseInt(cardPic.get(i).getFunction()) == 0) {
                        editor.putString("cardPic1Name", cardPic.get(i).getPicName());//身份证正面图片名
                        editor.putString("cardPic1Id", cardPic.get(i).getResourceId());//身份证正面
                    } else {
                        editor.putString("cardPic2Name", cardPic.get(i).getPicName());//身份证反面图片名
                        editor.putString("cardPic2Id", cardPic.get(i).getResourceId());//身份证反面
                    }
                }
            }
            UserInfo.Data.Content.Company company = content.getCompany();
            if (company != null) {
                editor.putString("companyName", company.getCompanyName());
                editor.putString("contactsName", company.getContactsName());
                editor.putString("contactsPhone", company.getContactsPhone());
                List<UserMsg.Data.Content.Company.BusinessPic> businessPic = company.getBusinessPic();
                for (int i = 0; i < businessPic.size(); i++) {
                    // Same split as the card pictures: function 0 goes to the companyPic1 keys and
                    // any other number to the companyPic2 keys.
                    if (Integer.parseInt(businessPic.get(i).getFunction()) == 0) {
                        editor.putString("companyPic1Name", businessPic.get(i).getPicName());//企业第一张图片名
                        editor.putString("companyPic1Id", businessPic.get(i).getResourceId());//企业第一张图片
                    } else {
                        editor.putString("companyPic2Name", businessPic.get(i).getPicName());//企业第二张图片名
                        editor.putString("companyPic2Id", businessPic.get(i).getResourceId());//企业第二张图片
                    }
                }
            }
        } else {
            // Clearing the store means every getter here falls back to its default, "" for strings
            // and -1 for certification.
            editor.clear();
        }
        editor.apply();
    }

    public static String getImagUri(String type, String imgUrl) {
        // Concatenates the base from RequestUrl.imgUrl() with the path, e.g. type "a" and imgUrl
        // "b.jpg" give base + "user/user/a/L/b.jpg"; no slash is added after the base.
        return com.rentefen.fishseed.api.RequestUrl.imgUrl() + "user/user/" + type + "/L/" + imgUrl;
    }

    public static String getImagUri2(String type, String imgUrl) {
        // Same shape as getImagUri without the "user/user/" prefix: base + type + "/L/" + imgUrl.
        return com.rentefen.fishseed.api.RequestUrl.imgUrl() + type + "/L/" + imgUrl;
    }

    public static String getMsgBookImgUri(String type, String imgUrl) {
        // Article images use the "cms_article/article/" prefix and otherwise follow getImagUri.
        return com.rentefen.fishseed.api.RequestUrl.imgUrl() + "cms_article/article/" + type + "/L/" + imgUrl;
    }

    public static String getCommodityImgUri(String type, String imgUrl) {
        // Product images use the "product/product/" prefix.
        return com.rentefen.fishseed.api.RequestUrl.imgUrl() + "product/product/" + type + "/L/" + imgUrl;
    }

    /**
     * 对输入的内容进行拦截验证
     */
    public static boolean inputInterceptori(List<String> list) {
        // A null or empty list passes. Otherwise the first null or "" entry shows a long toast and
        // returns false, so the remaining entries are not checked.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                if ("".equals(str) || str == null) {
                    ToastUtil.showLongToast("请先完善信息");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 32位MD5加密
     *
     * @param password
     * @return
     */
    public static String md5(String password) {
        // 判断是否为空
        if (TextUtils.isEmpty(password)) {
            // null or "" returns "" without hashing, which is the same result as the failure path
            // below.
            return "";
        }
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = messageDigest.digest(password.getBytes());
            // 把数组每一字节换成16进制连成md5字符串
            StringBuffer sBuffer = new StringBuffer();
            for (byte b : bytes) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // Single-digit hex is padded, e.g. 10 gives "a", which becomes "0a", so the 16
                // digest bytes always give 32 characters.
                if (str.length() == 1) {
                    sBuffer.append("0");
                }
                sBuffer.append(str);
            }
            // 标准的md5加密后的结果
            return sBuffer.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gives the same uppercase 32-character format as md5 but encodes str as UTF-8, and "" is
     * hashed rather than returned as "". A null str throws NullPointerException, which is not
     * caught here.
     */
    public static String getMD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            byte[] ret = md5.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < ret.length; i++) {
                // Pads single-digit bytes to two characters, as md5 does.
                if (Integer.toHexString(ret[i] & 0xFF).length() == 1) {
                    buf.append("0").append(Integer.toHexString(ret[i] & 0xFF));
                } else {
                    buf.append(Integer.toHexString(ret[i] & 0xFF));
                }
            }
            return buf.toString().toUpperCase(); // 转换为大写32位MD5加密
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only after one of the two exceptions above is caught.
        return "";
    }

    /**
     * 保存待上传的图片到本地
     *
     * @param bitmap
     * @param currentIndex
     * @return
     */
    public static File saveUploadImage(Context context, Bitmap bitmap, String currentIndex) {
        // An empty bitmap returns null before any path is built.
        if (com.blankj.utilcode.util.ObjectUtils.isEmpty(bitmap)) {
            return null;
        }
        // The name is "yidao" + currentIndex + four characters from getRandomString, e.g.
        // currentIndex "1" gives ".../temp_img/yidao1aB3_.jpg"; the random part keeps repeated
        // calls with the same index from landing on the same name.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ciic/temp_img/yidao" + currentIndex + MyUtils.getRandomString(4) + ".jpg";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = file.getName();
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
        return file;
    }

    /**
     * 获取指定位数的随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        // The characters that can be picked: digits, letters and underscore.
        String str = "0123456789QWERTYUIOPASDFGHJKLZXCVBNMmbvcxzlkjhgfdsapoiuytrewq_";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(str.length()) gives an index from 0 to length-1, so every character in str
            // can be chosen. A length of 0 or less returns "".
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getNowTime() {
        // Local time in 24-hour form, year-month-day hour:minute:second; a new formatter is
        // created on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }


    public static String getUserId(Context context) {
        sharedPreferences = getUserInfoSp(context);
        // The "id" saved by saveUserInfo; "" if it was never saved or the store was cleared.
        return sharedPreferences.getString("id", "");
    }

    public static String getRealName(Context context) {
        sharedPreferences = getUserInfoSp(context);
        return sharedPreferences.getString("realName", "");
    }

    public static int getPersonalCertification(Context context) {
        sharedPreferences = getUserInfoSp(context);
        // -1 both when nothing was saved and when the server value was empty.
        return sharedPreferences.getInt("personalCertification", -1);
    }

    public static int getCompanyCertification(Context context) {
        sharedPreferences = getUserInfoSp(context);
        return sharedPreferences.getInt("companyCertification", -1);
    }

}
