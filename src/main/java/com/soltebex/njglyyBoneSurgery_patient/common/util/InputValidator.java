/*
 * Validates registration and login form fields. On the first rule a value breaks, it shows a short
 * Toast with the reason and returns false; it returns true when every rule passes. checkAll walks
 * a map of field names to entered values in insertion order and passes each pair to checkField,
 * which dispatches by name to the per-field checks. The validate wrappers fix the required flag,
 * messages and patterns for the general password, ID card and phone checks. One lazily created
 * instance is shared and holds no other state, so calls can come in any order.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @desc 登录输入表单的校验
 */
public class InputValidator {
    /**
     * Lazily created shared instance; getInstance reads it without a lock, and only creation goes
     * through the synchronized method.
     */
    private static InputValidator instance;
    public static InputValidator getInstance(){
        if(instance==null){
            createInstance();
        }
        return instance;
    }
    private static synchronized void createInstance() {
        // Checked again inside the lock, so two threads that both pass the first null check still
        // create just one instance.
        if (instance == null) {
            instance = new InputValidator();
        }
    }

    /**
     * 检验是否有确认密码
     * @param context
     * @param checkres
     * @return true 有，false 没有
     */
    public boolean checkConfirmNotEmpty (Context context, String checkres) {
        boolean isPass = true;
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (TextUtils.isEmpty(checkres)) {
            Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
            isPass = false;
        }
        return isPass;
    }
    /**
     * 检验 确认密码与密码是否一致
     * @param context
     * @param confirm
     * @param password
     * @return true 一致，false 不一致
     */
    public boolean checkPasswordMatch (Context context, String confirm, String password) {
        boolean isPass = true;
        // Equality is exact and case-sensitive, so a difference in case or any extra character
        // fails.
        if (!confirm.equals(password)) {
            Toast.makeText(context, "确认密码与密码不一致!", Toast.LENGTH_SHORT).show();
            isPass = false;
        }
        return isPass;
    }
    /**
     * 根据条目名称校验对应条目
     * @param context
     * @param name  条目的名称
     * @param checkres 需要校验的东西
     * @return 未知的条目名称返回 false
     */
    public boolean checkField (Context context, String name, String checkres, LinkedHashMap<String,String> checkMaps) {
        // Starts false, so a name that matches none of the branches fails validation.
        boolean isPass = false;
        //----------校验用户名----------
        if ("username".equals(name)) {
            isPass = checkUsername(context, checkres);
            // ----------校验密码----------
        } else if ("userpass".equals(name)) {
            isPass = validatePasswordField(context, checkres);
            // ----------校验密码确认----------
        } else if ("userrepass".equals(name)) {
            // The confirmation is compared with the "userpass" entry in the same map, so both keys
            // need to be present; a missing entry reads as null.
            String password = checkMaps.get("userpass");
            isPass = checkConfirmNotEmpty(context, checkres);
            // Matching runs only after the non-empty check passes, so at most one Toast appears
            // for this field.
            if(isPass) isPass=checkPasswordMatch(context, password, checkres);
            //--------------校验姓名-------------
        } else if ("userrealname".equals(name)) {
            isPass=checkRealName(context, checkres);
            //-------------校验身份证号----------------
        } else if ("useridcard".equals(name)) {
            isPass=validateIdCard(context, checkres);
            //--------------校验手机号----------
        } else if ("userphone".equals(name)) {
            isPass=validatePhone(context, checkres);
        }
        return isPass;
    }
    /**
     * 检验身份证号
     *
     * @param context
     * @param idcard     要检验的身份证号
     * @param isRequired 是否是必填项
     * @param emptyStr   为空时的提示信息
     * @param invalidStr 不合法时的提示信息
     * @return true 校验通过
     * false 校验不通过
     */
    public boolean checkIdCard(Context context,
                               String idcard,
                               boolean isRequired,
                               String emptyStr,
                               String invalidStr) {
        boolean isPass = true;
        // A value that is empty but not required skips this branch and goes on to the whitespace
        // and IdCardUtil.isValid checks.
        if (isRequired && TextUtils.isEmpty(idcard)) {
            Toast.makeText(context, emptyStr, Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("\\s").matcher(idcard).find()) {
            Toast.makeText(context, "身份证号码不能包含空格!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (!IdCardUtil.isValid(idcard)) {
            Toast.makeText(context, invalidStr, Toast.LENGTH_SHORT).show();
            isPass = false;
        }
        return isPass;
    }

    /**
     * 检验首次输入密码或者登陆密码
     *
     * @param context
     * @param password   要检验的密码
     * @param isRequired 是否是必填项
     * @param emptyStr   为空时的提示信息
     * @param invalidStr 不合法时的提示信息
     * @return true 校验通过
     * false 校验不通过
     */
    public boolean checkPassword(Context context,
                                 String password,
                                 boolean isRequired,
                                 String emptyStr,
                                 String invalidStr,
                                 String contionStr) {
        boolean isPass = true;
        // Rules run in a fixed order and stop at the first failure: empty, whitespace, characters
        // in the U+4E00 to U+9FA5 range, fewer than 6, more than 20, then the caller's pattern.
        if (isRequired && TextUtils.isEmpty(password)) {
            Toast.makeText(context, emptyStr, Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("\\s").matcher(password).find()) {
            Toast.makeText(context, "密码不能包含空格!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("[\u4E00-\u9FA5]").matcher(password).find()) {
            Toast.makeText(context, "密码不能包含中文!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (password.length() < 6) {
            Toast.makeText(context, "密码长度不能少于6位字符!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (password.length() > 20) {
            Toast.makeText(context, "密码长度不能多于20位字符!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (!Pattern.matches(contionStr, password)) {
            Toast.makeText(context, invalidStr, Toast.LENGTH_SHORT).show();
            isPass = false;
        }
        return isPass;
    }
    /**
     * 判断checkMap里面的每条数据是否填写完整
     * @param context
     * @param checkMap 这里面K值就是每行条目的名称，V值是每行的填写内容
     * @return
     */
    public boolean checkAll(Context context ,LinkedHashMap<String,String> checkMap) {
        boolean isPass = true;
        // A null map throws instead of passing; an empty map passes because the loop never runs.
        if(checkMap==null){
            throw new NullPointerException("checkMap is not null,please chek you set");
        }
        // LinkedHashMap keeps insertion order, so fields are checked in the order they were put
        // in. The break stops at the first failure, so only one Toast shows.
        for(Map.Entry<String,String> entry:checkMap.entrySet()){
            isPass=checkField(context,entry.getKey(),entry.getValue(),checkMap);
            if(!isPass){
                break;
            }
        }
        return isPass;
    }
    /**
     * 检验用户名
     *
     * @param context
     * @param username 要检验的用户名
     * @return true 校验通过
     * false 校验不通过
     */
    public boolean checkUsername(Context context, String username) {
        boolean isPass = true;

        // Checks run in order and only the first failure is reported. For example, "1abc" passes
        // the empty, whitespace and 4 to 20 length rules and then fails the starts-with-a-letter
        // rule.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, "请输入用户名!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("\\s").matcher(username).find()) {
            Toast.makeText(context, "用户名不能包含空格!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (username.length() < 4) {
            Toast.makeText(context, "用户名长度不能少于4位字符!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (username.length() > 20) {
            Toast.makeText(context, "用户名长度不能多于20位字符!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (!Pattern.compile("^[a-zA-Z]").matcher(username).find()) {
            Toast.makeText(context, "用户名必须以字母开头!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("[\u4E00-\u9FA5]").matcher(username).find()) {
            Toast.makeText(context, "用户名不能包含中文!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (!Pattern.matches("^[a-zA-Z0-9_]+$", username)) {
            Toast.makeText(context, "用户名不能包含特殊字符!", Toast.LENGTH_SHORT).show();
            isPass = false;
        }
        return isPass;
    }

    /**
     * 检验手机号码
     *
     * @param context
     * @param phone      要检验的手机号码
     * @param isRequired 是否是必填项
     * @param emptyStr   为空时的提示信息
     * @param invalidStr 不合法时的提示信息
     * @return true 校验通过
     * false 校验不通过
     */
    public boolean checkPhone(Context context,
                              String phone,
                              boolean isRequired,
                              String emptyStr,
                              String invalidStr,
                              String conditionStr) {
        boolean isPass = true;
        // When the field is not required, an empty phone still goes on to the pattern check, which
        // then decides the result.
        if (isRequired && TextUtils.isEmpty(phone)) {
            Toast.makeText(context, emptyStr, Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("\\s").matcher(phone).find()) {
            Toast.makeText(context, "手机号码不能包含空格!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else {
            if (!Pattern.matches(conditionStr, phone)) {
                Toast.makeText(context, invalidStr, Toast.LENGTH_SHORT).show();
                isPass = false;
            }
        }
        return isPass;
    }

    /**
     * 检验真实姓名
     *
     * @param context
     * @param realname 要检验的姓名
     * @return true 校验通过
     * false 校验不通过
     */
    public boolean checkRealName(Context context, String realname) {
        boolean isPass = true;
        if (TextUtils.isEmpty(realname)) {
            Toast.makeText(context, "请输入真实姓名!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (Pattern.compile("\\s").matcher(realname).find()) {
            Toast.makeText(context, "真实姓名不能包含空格!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (realname.length() < 2) {
            Toast.makeText(context, "真实姓名应不少于2位字符!", Toast.LENGTH_SHORT).show();
            isPass = false;
        } else if (!Pattern.matches("^[\\u4e00-\\u9fa5]+$", realname)) {
            Toast.makeText(context, "真实姓名必须为中文!", Toast.LENGTH_SHORT).show();
            isPass = false;
        }
        return isPass;
    }
    /**
     * 检验密码是否符合规范
     * @param context
     * @param password 需要校验的密码
     * @return
     */
    public boolean validatePasswordField(Context context,String password){
        // The field is required, and the pattern accepts 6 to 20 characters outside the U+4E00 to
        // U+9FA5 range.
        return checkPassword(context, password, true, "请输入密码!", "密码不符合要求!", "[^\\u4e00-\\u9fa5]{6,20}");
    }
    /**
     * 检验身份证号是否符合规范
     * @param context
     * @param idcard 需要校验的身份证号
     * @return
     */
    public boolean validateIdCard(Context context,String idcard){
        return checkIdCard(context, idcard, true, "请输入身份证号", "身份证号不合法!");
    }
    /**
     * 检验手机号是否符合规范
     * @param context
     * @param phone 需要校验的手机号
     * @return
     */
    public boolean validatePhone(Context context,String phone){
        // Accepts exactly 11 digits whose first digit is 1; a 10-digit or 12-digit number fails.
        return checkPhone(context, phone, true, "请输入手机号码!", "手机号码不合法!", "^1[0-9]{10}$");
    }
}
