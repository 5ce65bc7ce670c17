/*
 * Holds app-wide settings: the hospital and app type values sent with requests, endpoint addresses
 * built by joining paths onto IP or C_IP, and a name-check helper. The endpoint strings are
 * concatenated when the class initializes, so changing IP or C_IP changes every address derived
 * from it. UP_IMAGE and MYIMAGE are the only non-final fields, so only they can be reassigned at
 * run time.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.model;

@SuppressWarnings("unused")
public class Constant {

	public static final boolean  DEBUG           = false;
	public static final String IP            = "http://api.vendor.example:18088/v2/";
	public static final String    HOSPITAL_VALUE = "1058";
	public static final String    APP_TYPE_VALUE = "section";
	public static final double[]  LATLONPOINT   = {32.056412, 118.782955};
	public static       String    UP_IMAGE      = "http://cloud.vendor.example/pu/upload.php";
	public static final String HXACCUNT     = "acct_";
	public static final String HXPASSWORD   = "HX_PASSWORD_PLACEHOLDER";
	public static final String C_IP         = "http://wechat.vendor.example/";
	public static final String KEY_1        = "key_1";
	public static final String KEY_2        = "key_2";
	public static       String MYIMAGE      = "http://api.vendor.example:18088/v2/user/" +
			"avatar";
	/**
	 * Accepts a whole string of exactly eleven digits whose first digit is 1. For example,
	 * 12345678901 passes, and 1234567890 (ten digits) fails.
	 */
	public static final String REGEX_MOBILE = "^1\\d{10}$";
	/**
	 * 登录
	 */
	public static final String            USER_LOGIN    = IP + "user/login";
	/**
	 * 用户注册
	 */
	public static final String            USER_CREATE   = IP + "user/create";
	public static final String            USER_QUERY    = IP + "user/query";
	/**
	 * 提问
	 */
	public static final String            ASK_PROBLEM   = IP + "quest/create";
	/**
	 * Points at the same path as VISITEQUERY below.
	 */
	public static final String            QUESTION_NAIR = IP + "visit/query";
	/**
	 * 信息更新
	 */
	public static final String            MODIFY        = IP + "user/modify";
	/**
	 * 密码修改
	 */
	public static final String            MODIFY_PWD    = IP + "user/password";
	/**
	 * 刷新toke
	 */
	public static final String            REFRESH_TOKEN = IP + "token/refresh";
	/**
	 * 撤销token
	 */
	public static final String            REVOKE_TOKEN  = IP + "token/revoke";
	/**
	 * 我的提问
	 */
	public static final String            QUESTION_MY   = IP + "quest/my";
	/**
	 * 回复提问
	 */
	public static final String            QUESTION_REPLY = IP + "quest/reply";
	/**
	 * 查看提问详情
	 */
	public static final String            QUESTION_DETAIL = IP + "quest/show";
	/**
	 * 查看问卷详情
	 */
	public static final String            MYCHATQUERY_DETAIL = IP + "visit/show";
	/**
	 * 提交问卷回答
	 */
	public static final String            MYCHATQUERY_MODIFY = IP + "visit/modify";
	/**
	 * 查看健康资讯详情
	 */
	public static final String            NEWS_DETAIL      = IP + "news/article";
	/**
	 * 健康资讯列表
	 */
	public static final String            NEWS_LIST        = IP + "news/list";
	/**
	 * 问题查询
	 */
	public static final String            VISITEQUERY       = IP + "visit/query";
	/**
	 * 专家列表
	 */
	public static final String EXPERTDOCTOR_LIST = IP + "expert/experts";
	/**
	 * 专家详情
	 */
	public static final String EXPERT_DETAIL = IP + "expert/show";
	/**
	 * 更新版本
	 */
	public static final String            CHECK_VERSION = IP + "app/update.jsp";
	/**
	 * 问题反馈
	 */
	public static final String QUESTION_CONFIRM = C_IP + APP_TYPE_VALUE + "/" + HOSPITAL_VALUE +
			"/pages/result.jsp";
	/**
	 * Both pages sit under C_IP, then APP_TYPE_VALUE, then HOSPITAL_VALUE, so their addresses
	 * follow whichever values those constants hold.
	 */
	public static final String QUESTION_NOCONFIRM = C_IP + APP_TYPE_VALUE + "/" + HOSPITAL_VALUE +
			"/pages/prompt.jsp";

	/**
	 * Returns true only when the whole string is 2 to 10 characters from the range U+4E00 to
	 * U+9FA5. Otherwise it prints a notice to standard output and returns false. A null argument
	 * throws NullPointerException at matches.
	 */
	public static boolean ChineseNameTest(String realname) {
		boolean b = true;
		if (!realname.matches("[\u4e00-\u9fa5]{2,10}")) {
			b = false;
			System.out.println("只能输入2到4个汉字");
		}
		return b;
	}


}
