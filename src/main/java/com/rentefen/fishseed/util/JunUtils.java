/*
 * Static input checks for login and registration forms. Most validators take the user's text plus
 * an Activity, show a Toast for the first rule that fails and return false, or return true when
 * every rule passes. jugueAccomt reuses isEmail and JuguePhone. getIp reads the active network
 * before handing it to ModleIPUtil. Because they raise Toasts, callers should run them on the UI
 * thread.
 */
package com.rentefen.fishseed.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JunUtils {
	/**
	 * 6-20位字母、数字、"."或"@"
	 * 
	 * @param passWord
	 * @return
	 */
	public static boolean juguePassWord(String passWord) {
		String pwdCheckRuleRegex = "^[a-zA-Z\\d\\.@]{6,20}$";

		// passWord must be non-null, as matches is called on it directly; e.g. "abc.12" passes,
		// while "abc 12" fails on the space.
		return passWord.matches(pwdCheckRuleRegex);
	}

	/**
	 * 验证用户名 手机号
	 * 
	 * @param phone_num
	 * @param activity
	 * @return
	 */
	public static boolean jugueName(String phone_num, Activity activity) {
		// Empty input and bad format get separate Toasts; the format test here is
		// JuguePhone.isMobileNO, not the isMobile used by jugueAccomt and juguePwd.
		if (phone_num == null||phone_num.equals("")) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!JuguePhone.isMobileNO(phone_num)) {
			Toast.makeText(activity, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证验证码
	 * @param code		验证码
	 * @param activity
	 * @return
	 */
	public static boolean jugueCode(String code,Activity activity) {
		if (code == null||code.equals("")) {
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (code.length()!=6) {
			Toast.makeText(activity, "验证码长度不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 获取IP
	 * 
	 * @param activity
	 * @return
	 */
	public static String getIp(Activity activity) {
		String id = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the caller gets null after a Toast; otherwise the value comes
		// straight from ModleIPUtil.getId.
		if (activeNetInfo != null) {
			id = ModleIPUtil.getId(activeNetInfo, activity);

		} else {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			return null;
		}
		return id;
	}

	/**
	 * 验证登录账号
	 * 
	 * @param iUsername
	 * @param activity
	 * @return
	 */
	public static boolean jugueAccomt(String iUsername, Activity activity) {
		boolean first = false;
		if (TextUtils.isEmpty(iUsername)) {
			Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Accounts that pass isMobile or isEmail skip the length and character rules below.
		if (JuguePhone.isMobile(iUsername)) {
			return true;
		}
		if (isEmail(iUsername))
			return true;
		// Length counts bytes in the platform default charset (UTF-8 on Android), so "张三" is 6
		// bytes and passes, while "abc" at 3 bytes fails.
		if (iUsername.getBytes().length > 36
				|| iUsername.getBytes().length < 4) {
			Toast.makeText(activity, "用户名长度错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The class [^\x00-\xff] admits characters above U+00FF, such as Chinese; a leading digit,
		// as in "1abc", is rejected here.
		String sHexExp = "^([a-z]|[A-Z]|[^\\x00-\\xff]){1}";
		Pattern pHex = Pattern.compile(sHexExp);
		first = pHex.matcher(iUsername.substring(0, 1)).matches();
		if (!first) {
			Toast.makeText(activity, "用户名不存在或密码错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Whole name is that first character plus up to 14 letters, wide characters, digits, '_'
		// or '|', so at most 15 characters; "ab_12" passes.
		String sHexAbnExp = "^([a-z]|[A-Z]|[^\\x00-\\xff]){1}([a-z]|[A-Z]|[^\\x00-\\xff]|[_]|[0-9]|[|]){0,14}$";
		Pattern pHexAbn = Pattern.compile(sHexAbnExp);
		boolean second = pHexAbn.matcher(iUsername).matches();
		if (!second) {
			Toast.makeText(activity, "用户名包含非法字符", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 验证密码
	 * 
	 * @param pwd
	 * @param activity
	 * @param phone_num
	 * @param code
	 * @param pwdtwo
	 * @return
	 */
	public static boolean juguePwd(String pwd, Activity activity,
			String phone_num,String code,String pwdtwo) {

		// U+4E00–U+9FA5 covers common CJK ideographs; find() below rejects a password containing
		// one anywhere.
		final String sPattern = "[\u4e00-\u9fa5]";// 中文正则
		Pattern pHexAbn = Pattern.compile(sPattern);
		if (phone_num == null||phone_num.equals("")) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!JuguePhone.isMobile(phone_num)) {
			Toast.makeText(activity, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(code)){
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (pwd.length() > 16 || pwd.length() < 6) {
			Toast.makeText(activity, "密码长度不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(pwdtwo)){
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (pwdtwo.length() > 16 || pwdtwo.length() < 6) {
			Toast.makeText(activity, "密码长度不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Equality is checked before the Chinese test, so running that test on pwd alone also
		// covers pwdtwo.
		if(!pwdtwo.equals(pwd)){
			Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return false;
		}
		Matcher m = pHexAbn.matcher(pwd);
		boolean bPwdIntroducedAfterUiname = m.find();
		if (bPwdIntroducedAfterUiname) {
			Toast.makeText(activity, "密码不能包含中文", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	
	public static boolean jugueConPwd(String pwd,String con,Activity activity){
		if (TextUtils.isEmpty(con)) {
			Toast.makeText(activity, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// A null pwd with a non-empty con reaches the mismatch Toast, since equals(null) is false.
		if(!con.equals(pwd)){
			Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证输入的邮箱格式是否符合
	 * 
	 * @param strEmail
	 * @return 是否合法
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
