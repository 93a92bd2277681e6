/*
 * Adds questions through QuesHelpPlugin.addHistory on one test page, then reads them with
 * getHistory on a second page. It checks the order, the cap of five entries, that a repeated id
 * appears once, and clearHistory.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help page's question history: the 5 last opened questions, newest first, each once, kept across screens. */
@RunWith(RobolectricTestRunner.class)
public class QuesHelpPluginTest {

    private static void add(WebTestActivity page, String id) {
        // Each entry's title is 问题 followed by its id, so the expected script can name every
        // entry.
        page.exec("QuesHelpPlugin", "addHistory", "onAdd", "{\"params\":{\"id\":\"" + id + "\",\"title\":\"问题" + id + "\"}}");
    }

    @Test
    public void historyKeepsTheFiveLastQuestionsOnce() {
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        page.exec("QuesHelpPlugin", "getHistory", "onHistory", "{}");
        // An empty history is answered with an empty JSON object, not an empty array.
        assertEquals("javascript:onHistory({},10000,\"\",false);", page.lastScript());

        // Seven adds, 1 to 6 and then 3 again: id 1 is dropped by the cap of five, and the
        // repeated 3 moves to the front instead of appearing twice, giving 3, 6, 5, 4, 2.
        for (String id : new String[]{"1", "2", "3", "4", "5", "6", "3"}) {
            add(page, id);
        }

        // A second page reads the same list, which shows the history is held outside the first
        // page.
        WebTestActivity other = WebTestActivity.start(WebTestActivity.class);
        other.exec("QuesHelpPlugin", "getHistory", "onHistory", "{}");
        assertEquals("javascript:onHistory([{\"id\":\"3\",\"title\":\"问题3\"},{\"id\":\"6\",\"title\":\"问题6\"},"
                + "{\"id\":\"5\",\"title\":\"问题5\"},{\"id\":\"4\",\"title\":\"问题4\"},{\"id\":\"2\",\"title\":\"问题2\"}]"
                + ",10000,\"\",false);", other.lastScript());

        // After clearHistory, the answer is the empty object again.
        other.exec("QuesHelpPlugin", "clearHistory", "onClear", "{}");
        other.exec("QuesHelpPlugin", "getHistory", "onHistory", "{}");
        assertEquals("javascript:onHistory({},10000,\"\",false);", other.lastScript());
    }
}
