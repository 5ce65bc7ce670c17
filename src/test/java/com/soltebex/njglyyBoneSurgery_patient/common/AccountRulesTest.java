/*
 * Tests the input checks behind the account screens by calling InputValidator, IdCardUtil and
 * StringMasker directly and reading the toast each check shows. shown() pairs a check's boolean
 * result with the toast count and then resets the toasts, so each assertion sees only its own
 * call's toast. The last test drives ChangePasswordActivity's form through AccountTest.fill and
 * expects exactly one toast per bad input, with the screen staying open.
 */
package com.soltebex.njglyyBoneSurgery_patient.common;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;

import com.soltebex.njglyyBoneSurgery_patient.common.util.IdCardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.InputValidator;
import com.soltebex.njglyyBoneSurgery_patient.common.util.StringMasker;
import com.soltebex.njglyyBoneSurgery_patient.user.AccountTest;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

/** The input rules the account screens rest on: InputValidator, IdCardUtil, StringMasker, the password form. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final InputValidator v = InputValidator.getInstance();

    /** The toast a check showed ("ok" when it passed without one); each check shows at most one. */
    private static String shown(boolean passed) {
        int count = ShadowToast.shownToastCount();
        // A pass with no toast gives "ok", and a failure with exactly one toast gives that toast's
        // text. Anything else, such as a pass that also toasted or a failure that showed two,
        // gives "count N", so the assertion fails with the count visible.
        String out = passed && count == 0 ? "ok" : !passed && count == 1 ? lastToast() : "count " + count;
        // Reset after reading so the next check starts from zero toasts.
        ShadowToast.reset();
        return out;
    }

    @Test
    public void phonePasswordAndNameRules() {
        assertEquals("请输入手机号码!", shown(v.validatePhone(app, "")));
        // The input has a space and is also not a valid number; the space message wins, which
        // shows the space rule is checked first.
        assertEquals("手机号码不能包含空格!", shown(v.validatePhone(app, "138 0000000")));
        assertEquals("手机号码不合法!", shown(v.validatePhone(app, "23800000000")));
        assertEquals("ok", shown(v.validatePhone(app, PHONE)));

        assertEquals("请输入密码!", shown(v.validatePasswordField(app, "")));
        assertEquals("密码不能包含空格!", shown(v.validatePasswordField(app, "abc 123")));
        assertEquals("密码不能包含中文!", shown(v.validatePasswordField(app, "密码abc123")));
        // Five characters fails the lower bound and twenty-one fails the upper bound; the passing
        // case is exactly six characters with symbols.
        assertEquals("密码长度不能少于6位字符!", shown(v.validatePasswordField(app, "abc12")));
        assertEquals("密码长度不能多于20位字符!", shown(v.validatePasswordField(app, "abcdefghij0123456789x")));
        assertEquals("ok", shown(v.validatePasswordField(app, "Ab_12!")));

        assertEquals("请输入真实姓名!", shown(v.checkRealName(app, "")));
        assertEquals("真实姓名不能包含空格!", shown(v.checkRealName(app, "张 三")));
        // A single Chinese character fails on length before the Chinese-only rule is reached; the
        // next case has two characters, one a digit, and hits that rule.
        assertEquals("真实姓名应不少于2位字符!", shown(v.checkRealName(app, "张")));
        assertEquals("真实姓名必须为中文!", shown(v.checkRealName(app, "张3")));
        assertEquals("ok", shown(v.checkRealName(app, "欧阳明月")));
    }

    @Test
    public void idCardRules() {
        assertEquals("请输入身份证号", shown(v.validateIdCard(app, "")));
        assertEquals("身份证号码不能包含空格!", shown(v.validateIdCard(app, "110105 198506123032")));
        // The same digits as the valid number below except the last, so only the check digit is
        // wrong.
        assertEquals("身份证号不合法!", shown(v.validateIdCard(app, "110105198506123033")));
        assertEquals("ok", shown(v.validateIdCard(app, "110105198506123032")));
        // An X check digit is accepted in either case.
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("11010519491231002x"));
        assertTrue(IdCardUtil.isValid("320106200002290019"));   // 29 Feb of a leap year
        assertFalse(IdCardUtil.isValid("320106199902290019"));  // checksum right, no such day
        assertFalse(IdCardUtil.isValid("110105198513123030"));  // month 13
        assertFalse(IdCardUtil.isValid("110105198506313039"));  // 31 June
        assertFalse(IdCardUtil.isValid("110105299901010014"));  // born in the future
        assertFalse(IdCardUtil.isValid("110105850612303"));     // old 15-digit number
        assertFalse(IdCardUtil.isValid("1101051985061230X2"));
        // null yields false rather than an exception.
        assertFalse(IdCardUtil.isValid(null));
    }

    @Test
    public void registerFormStopsAtFirstBadField() {
        // LinkedHashMap keeps insertion order. Every field starts bad, and only the phone's
        // message appears, so checkAll stops at the first failure in that order.
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        form.put("userphone", "12");
        form.put("userpass", "1");
        form.put("userrepass", "");
        form.put("userrealname", "x");
        assertEquals("手机号码不合法!", shown(v.checkAll(app, form)));
        form.put("userphone", PHONE);
        form.put("userpass", "abc123");
        // With phone and password now valid, the empty confirmation is the first failure; the
        // one-letter name is never checked.
        assertEquals("请输入确认密码", shown(v.checkAll(app, form)));
        form.put("userrepass", "abc123");
        form.put("userrealname", "李四");
        assertEquals("ok", shown(v.checkAll(app, form)));
    }

    @Test
    public void masks() {
        StringMasker m = StringMasker.getInstance();
        // maskDefault keeps the first and last character and stars each one between: 18 characters
        // give 16 stars, and two characters have nothing between, so they come back unchanged.
        assertEquals("1****************2", m.maskDefault("110105198506123032"));
        assertEquals("a*c", m.maskDefault("abc"));
        assertEquals("ab", m.maskDefault("ab"));
        // maskCenter keeps three characters at each end of the 11-digit phone and stars the middle
        // five. The 6-character input comes back unchanged.
        assertEquals("138*****000", m.maskCenter(PHONE));
        assertEquals("123456", m.maskCenter("123456"));
        assertNull(m.maskCenter(null));
    }

    @Test
    public void changePasswordChecks() {
        ChangePasswordActivity c = launch(ChangePasswordActivity.class);
        // Each row holds original, new, confirmation and the expected toast. Fields before the one
        // under test are valid, so exactly that rule fires.
        String[][] cases = {
                {"", "", "", "请输入原密码!"},
                {"123456", "", "", "请输入新密码!"},
                {"123456", "abc def", "abc def", "新密码不能包含空格!"},
                {"123456", "abc密码def", "abc密码def", "新密码不能包含中文!"},
                {"123456", "abc12", "abc12", "新密码要求6到20位且不含中文"},
                {"123456", "123456", "123456", "新密码与原密码相同!"},
                {"123456", "abcdef", "", "请输入确认新密码！"},
                {"123456", "abcdef", "abcdeg", "两次输入的密码不一致!"}};
        for (String[] k : cases) {
            AccountTest.fill(c, AccountTest.PASSWORDS, k[0], k[1], k[2]);
            assertEquals(k[3], shown(false));
        }
        // Every row fails a check, so the screen must still be open.
        assertFalse(c.isFinishing());
    }
}
