package com.iflytek.cip.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in account is kept AES-encoded in CIP_ACCOUNT and handed back decoded. */
@RunWith(RobolectricTestRunner.class)
public class CIPAccountDaoTest {

    @Test
    public void tokenIsEncodedAtRestAndDecodedForCallers() throws Exception {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        CIPAccountDao dao = new CIPAccountDao(app);
        CIPAccount account = new CIPAccount();
        account.setId("u1");
        account.setLoginName("13800000000");
        account.setToken("token-1");

        dao.saveOrUpdateAccount(account);
        assertEquals("the caller's object stays readable", "token-1", account.getToken());

        Cursor c = app.db.getDb().rawQuery("select token, loginName from CIP_ACCOUNT where id = 'u1'", null);
        c.moveToFirst();
        String storedToken = c.getString(0);
        String storedName = c.getString(1);
        c.close();
        assertNotEquals("token-1", storedToken);
        assertEquals("token-1", AESEncryptorUtils.decode(storedToken));
        assertEquals("13800000000", AESEncryptorUtils.decode(storedName));

        assertEquals("token-1", dao.getAccountByUserId("u1").getToken());

        // 再次保存（更新）不会重复加密
        account.setToken("token-2");
        dao.saveOrUpdateAccount(account);
        assertEquals("token-2", dao.getAccountByUserId("u1").getToken());
        assertEquals(1, dao.getAccountList().size());
    }
}
