/*
 * Exercises CIPAccountDao on the application's database, building accounts with the account
 * helper. It reads rows back both through the DAO and with raw SQL on CIP_ACCOUNT. Saves keyed by
 * id must replace rows rather than add them, and CIPApplication.isLogin must depend on an account
 * row for the stored userId. The token and loginName columns must hold AESEncryptorUtils-encoded
 * text, which the DAO decodes on read.
 */
package com.iflytek.cip.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The signed-in account is kept in the app's database: saved once per user id, AES-encoded at rest, read back decoded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class CIPAccountDaoTest {

    /**
     * The raw query in the third test reads rows written by a separately built CIPAccountDao, so
     * both go through the application's database.
     */
    private final CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();

    private static CIPAccount account(String id, String loginName, String token) {
        CIPAccount a = new CIPAccount();
        a.setId(id);
        a.setLoginName(loginName);
        a.setToken(token);
        return a;
    }

    @Test
    public void secondSaveOfTheSameUserUpdatesItsRow() {
        CIPAccountDao dao = new CIPAccountDao(app);
        // There are two saves with id u1 and one with u2. The second u1 save replaces token t1
        // with t2, so the list holds 2 rows, not 3.
        dao.saveOrUpdateAccount(account("u1", "13800000000", "t1"));
        dao.saveOrUpdateAccount(account("u1", "13800000000", "t2"));
        dao.saveOrUpdateAccount(account("u2", "13900000000", "t3"));

        List<CIPAccount> all = dao.getAccountList();
        assertEquals(2, all.size());
        CIPAccount u1 = dao.getAccountByUserId("u1");
        assertEquals("13800000000", u1.getLoginName());
        assertEquals("t2", u1.getToken());
    }

    @Test
    public void loginHoldsOnlyWhileTheStoredUserHasAnAccount() {
        // For a userId with no account row, isLogin is false and the stored userId reads back as
        // the empty string afterwards.
        app.setString("userId", "u1");
        assertFalse(app.isLogin());
        assertEquals("", app.getString("userId"));

        // Once the account row exists, setting the same userId again makes isLogin true.
        app.cipAccountDao.saveOrUpdateAccount(account("u1", "13800000000", "t1"));
        app.setString("userId", "u1");
        assertTrue(app.isLogin());
    }

    @Test
    public void tokenIsEncodedAtRestAndDecodedForCallers() throws Exception {
        CIPAccountDao dao = new CIPAccountDao(app);
        CIPAccount account = account("u3", "13700000000", "token-1");
        account.setHAND_PHOTO_URL("http://127.0.0.1/files/1");   // 服务端下发、不加密保存的字段
        account.setLAST_LOGIN_TIME("20170801120000");
        dao.saveOrUpdateAccount(account);
        assertEquals("the caller's object stays readable", "token-1", account.getToken());

        // Reads the columns directly, without the DAO's decoding, to see what is actually stored.
        Cursor c = app.db.getDb().rawQuery("select token, loginName from CIP_ACCOUNT where id = 'u3'", null);
        c.moveToFirst();
        String storedToken = c.getString(0);
        String storedName = c.getString(1);
        c.close();
        // The stored token differs from the plain one yet decodes back to it, and loginName is
        // stored encoded the same way.
        assertNotEquals("token-1", storedToken);
        assertEquals("token-1", AESEncryptorUtils.decode(storedToken));
        assertEquals("13700000000", AESEncryptorUtils.decode(storedName));

        // 再次保存同一对象不会重复加密；未加密的字段不妨碍其后字段的解密
        dao.saveOrUpdateAccount(account);
        // Read after a second save of the same object: the token must decode once to token-1, and
        // the time and photo URL must come back exactly as set.
        CIPAccount read = dao.getAccountByUserId("u3");
        assertEquals("token-1", read.getToken());
        assertEquals("20170801120000", read.getLAST_LOGIN_TIME());
        assertEquals("http://127.0.0.1/files/1", read.getHAND_PHOTO_URL());
    }
}
