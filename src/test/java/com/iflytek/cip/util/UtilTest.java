/*
 * Builds the recommended and full service lists from JSON and runs Util's list helpers in the
 * order shown. It compares the results as space-separated strings made of each id followed by its
 * isRecommend value.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.domain.ServiceBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home page's own service list (HomeFragment 12373/12374): recommended ones, plus the user's additions, minus deletions. */
public class UtilTest {

    private static List<ServiceBean> services(String json) {
        // The anonymous TypeToken keeps the generic List<ServiceBean> type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<ServiceBean>>() { }.getType());
    }

    private static String ids(List<ServiceBean> list) {
        // Each bean becomes its id followed by its isRecommend value, so id 1 with isRecommend 1
        // gives "11".
        StringBuilder sb = new StringBuilder();
        for (ServiceBean bean : list) {
            sb.append(bean.getId()).append(bean.getIsRecommend()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void ownListAddsAndRemovesByServiceId() {
        List<ServiceBean> recommend = services("[{\"id\":\"1\"},{\"id\":\"2\"}]");
        List<ServiceBean> all = services("[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"},{\"id\":\"4\"}]");
        Util.getrecommendList(recommend);
        Util.getAllList(all, recommend);
        List<ServiceBean> show = new ArrayList<ServiceBean>(recommend);

        // Adds ids 3, 9 and 1 and removes id 2. Id 9 is not in all and id 1 is already shown, so
        // the result is 1 then 3.
        Util.getOwnList(show, new ArrayList<String>(Arrays.asList("3", "9", "1")), new ArrayList<String>(Arrays.asList("2")), all);

        assertEquals("11 30", ids(show));
        // The not-shown list is all minus show: id 2 with isRecommend 1 and id 4 with isRecommend
        // 0.
        assertEquals("21 40", ids(Util.getNoShowList(all, show)));
    }
}
