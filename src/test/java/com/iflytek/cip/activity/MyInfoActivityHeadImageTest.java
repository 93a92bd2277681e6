/*
 * Seeds a local account for user u1001 and writes a small file where the crop screen leaves its
 * output. It then hands MyInfoActivity the crop result as onActivityResult with request code 1002,
 * carrying the file path in IMAGE_PATH. The test expects the bytes copied unchanged to a file
 * named after the user id, and that path stored as the account's photo URL.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.uaac.util.CommUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 个人信息换头像：裁剪页返回的图片复制成用户自己的头像文件，账号记下它。 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityHeadImageTest {

    @Test
    public void croppedHeadImageIsCopiedToTheUsersOwnFile() throws Exception {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        CIPAccount account = new CIPAccount();
        account.setId("u1001");
        // The account must exist in the DAO and the userId setting must name it, because the
        // result is read back from the account with that id.
        app.cipAccountDao.saveOrUpdateAccount(account);
        app.setString("userId", "u1001");
        File cropped = new File(CommUtil.getImgFilePath() + "cutUserHead.jpg");
        cropped.getParentFile().mkdirs();
        // Arbitrary bytes; the copy is compared byte for byte against them.
        byte[] image = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
        FileOutputStream out = new FileOutputStream(cropped);
        out.write(image);
        out.close();

        MyInfoActivity screen = Robolectric.buildActivity(MyInfoActivity.class, new Intent()).setup().get();
        // 裁剪页（ClipImageActivity）的返回
        screen.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", cropped.getPath()));

        // The expected target is the image directory plus the user id plus ".jpg". The file takes
        // the user's name, not the cropped file's name "cutUserHead.jpg".
        String own = CommUtil.getImgFilePath() + "u1001.jpg";
        assertArrayEquals(image, Files.readAllBytes(new File(own).toPath()));
        assertEquals(own, app.cipAccountDao.getAccountByUserId("u1001").getPhotoUrl());
    }
}
