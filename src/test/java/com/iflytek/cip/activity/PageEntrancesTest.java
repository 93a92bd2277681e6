/*
 * Each test starts at SplashActivity and opens HomeActivity with the intent the splash started. It
 * then waits until an area code is stored. Tests act as the pages' scripts: they call plugins
 * through the CrossBridge JavaScript interface of a tab's WebView. They read the callback script
 * the WebView loads next, or the activity that home starts. walk reads the unpacked HTML page
 * files, extracts every CIPRoutePlugin onclick with ENTRANCE, and taps them in file order, so the
 * expected screen-name lists follow each page's order. The callbacks counter gives every call() a
 * fresh callback name, so an answer is never confused with an earlier one.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.map.ConvenienceMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pages lead to the screens: from the launcher, each entrance of a tab's page, called through the tab's bridge as
 * the page's script calls CIPRoutePlugin, opens its screen; the services and nearby places come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class PageEntrancesTest extends WithServer {

    /** An entrance written in a page: onclick="Cross.exec('CIPRoutePlugin', action, {...})". */
    private static final Pattern ENTRANCE = Pattern.compile("onclick=\"Cross\\.exec\\('CIPRoutePlugin', '(\\w+)', (\\{[^\"]*\\})\\)\"");

    /**
     * Kept so a test can pause and resume the home screen to make it run its resume work again.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private CIPApplication app;
    /**
     * Number of call() invocations so far; the nth call uses callback "cbn", for example cb1, cb2
     * and so on.
     */
    private int callbacks;

    /** The launcher unpacks the pages and opens the home screen. */
    @Before
    public void launch() {
        // One idle lets the splash do its unpacking work and start the next screen; that started
        // intent then opens HomeActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivityTest.idle();
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        home = controller.get();
        app = (CIPApplication) home.getApplication();
        // An empty area_code means the area has not been fetched yet. request() sends it as
        // areaId, so setup waits up to 500 idle rounds for it.
        for (int i = 0; i < 500 && app.getString("area_code").isEmpty(); i++) {
            LoginActivityTest.idle();
        }
    }

    private void login(String phone) {
        LoginActivityTest.register(phone, "abc123");
        // The login screen finishing is taken as a successful login.
        assertTrue(LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc123").isFinishing());
    }

    private WebView page(String tab) {
        // Each tab is a fragment tagged with the tab name ("home", "mine", "type" or "recommend"),
        // and its WebView is found inside the fragment's view.
        return HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag(tab).getView());
    }

    /** Calls a plugin through the tab page's bridge as the page's script does. */
    private void exec(String tab, String plugin, String action, String callback, String args) {
        ((IFlyWebViewImpl.CrossBridge) shadowOf(page(tab)).getJavascriptInterface("CrossBridge")).exec(plugin, action, callback, args);
        // One idle round runs what the plugin posted, such as starting an activity or loading a
        // callback script.
        LoginActivityTest.idle();
    }

    /** The first value of the script that the page gets next, starting with prefix ("javascript:cb1(", ...). */
    private JsonElement answer(String tab, String prefix) {
        // String.valueOf turns a not-yet-loaded null URL into "null", so the prefix check just
        // fails instead of throwing; polling stops after 500 rounds.
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(page(tab)).getLastLoadedUrl()).startsWith(prefix); i++) {
            LoginActivityTest.idle();
        }
        String script = shadowOf(page(tab)).getLastLoadedUrl();
        assertTrue(script, script.startsWith(prefix));
        // A JsonReader-based parse reads only the first JSON value after the prefix, so the
        // closing ")" and any later arguments are ignored. For example, "javascript:cb1({...})"
        // with prefix "javascript:cb1(" yields the object.
        return JsonParser.parseReader(new JsonReader(new StringReader(script.substring(prefix.length()))));
    }

    private JsonElement call(String tab, String plugin, String action, String args) {
        // The third call, for example, passes "cb3" and then waits for a script starting
        // "javascript:cb3(".
        String cb = "cb" + (++callbacks);
        exec(tab, plugin, action, cb, args);
        return answer(tab, "javascript:" + cb + "(");
    }

    /** The list a RoutePlugin request of the tab's page gets from the server. */
    private JsonArray request(String tab, String method) {
        // Sends method m with the current area code as p.areaId. The answer's "result" field is
        // itself a JSON string, so it is parsed a second time to reach its "data" array.
        JsonElement data = call(tab, "RoutePlugin", "request", "{\"m\":\"" + method + "\",\"p\":{\"areaId\":\"" + app.getString("area_code") + "\"}}");
        return JsonParser.parseString(data.getAsJsonObject().get("result").getAsString()).getAsJsonObject().getAsJsonArray("data");
    }

    /** Taps an entrance (CIPRoutePlugin with these arguments) and returns the screen that opens. */
    private Intent tap(String tab, String action, String args) {
        // The callback is empty: an entrance answers by starting an activity, and since every tab
        // is a fragment of home, the started intent is read from home.
        exec(tab, "CIPRoutePlugin", action, "", args);
        return shadowOf(home).getNextStartedActivity();
    }

    private List<Intent> openServices(String tab, JsonArray services) {
        List<Intent> screens = new ArrayList<>();
        for (JsonElement service : services) {
            // serviceUrl is inserted as a JSON element with its quotes, as the jumpUrl of a type
            // "1" action.
            screens.add(tap(tab, "action", "{\"type\":\"1\",\"jumpUrl\":" + service.getAsJsonObject().get("serviceUrl") + "}"));
        }
        return screens;
    }

    /** Taps every entrance written in the page file; returns the screens they open. */
    private List<Intent> walk(String tab, String pageFile) throws Exception {
        // Reads the page from where the launcher unpacked it under the app's files directory.
        String html = new String(Files.readAllBytes(new File(app.getFilesDir(), "cip/public/wcportal/0.0.1/page/" + pageFile).toPath()),
                StandardCharsets.UTF_8);
        List<Intent> screens = new ArrayList<>();
        // Group 1 is the action and group 2 the argument object. Parsing and re-serialising the
        // object gives the compact JSON string that the script's call would pass.
        for (Matcher m = ENTRANCE.matcher(html); m.find(); ) {
            screens.add(tap(tab, m.group(1), JsonParser.parseString(m.group(2)).toString()));
        }
        return screens;
    }

    private static List<String> names(List<Intent> screens) {
        List<String> names = new ArrayList<>();
        for (Intent screen : screens) {
            // Strips everything up to and including ".activity.", so
            // com.iflytek.cip.activity.MyInfoActivity becomes "MyInfoActivity".
            names.add(screen.getComponent().getShortClassName().replaceFirst(".*\\.activity\\.", ""));
        }
        return names;
    }

    @Test
    public void entrancesOfEachPageOpenTheirScreens() throws Exception {
        // Before login, the mine tab's page is the logged-out one, with three entrances.
        List<Intent> loggedOut = walk("mine", "my-login-out.html");
        assertEquals(Arrays.asList("HelpFeedbackActivity", "SettingActivity", "AboutForH5Activity"), names(loggedOut));
        assertEquals("about-us.html", loggedOut.get(2).getStringExtra("linkUrl"));
        assertEquals("关于我们", loggedOut.get(2).getStringExtra("title"));

        // Once logged in, the logged-in page my.html is walked, with its 14 entrances in file
        // order.
        login("13800000141");
        assertEquals(Arrays.asList("MyInfoActivity", "SystemMsgActivity", "MyCommentsActivity", "MyCollectionActivity",
                "MyComplaintActivity", "MyConsultActivity", "MyEvaluationActivity", "MyTransactionActivity",
                "AttentionAreaActivity", "GestureSettingActivity", "HelpFeedbackActivity", "SettingActivity",
                "AboutForH5Activity", "JoinActivity"), names(walk("mine", "my.html")));
        List<Intent> fromHome = walk("home", "home.html");
        assertEquals(Arrays.asList("SearchServiceActivity", "InformationListActivity"), names(fromHome));
        assertEquals("资讯", fromHome.get(1).getStringExtra("params"));
        assertEquals(Arrays.asList("SearchOnlyServiceActivity"), names(walk("type", "services.html")));

        // 首页图片：本地图片路径，查看大图
        String picture = new File(app.getFilesDir(), "cip/public/wcportal/0.0.1/img/banner.png").getPath();
        assertTrue(new File(picture).exists());
        // The src value is a JSON array written inside a string, so the quotes around the path are
        // escaped twice: once for Java and once for the inner JSON string.
        Intent big = tap("home", "BigImage", "{\"params\":{\"src\":\"[\\\"" + picture + "\\\"]\",\"position\":\"1\"}}");
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(Arrays.asList(picture), big.getStringArrayListExtra("addimagelist"));
    }

    @Test
    public void deletingAPictureOnTheBigPictureScreenHandsThePageThePicturesLeft() {
        String picture = new File(app.getFilesDir(), "cip/public/wcportal/0.0.1/img/banner.png").getPath();
        // Two paths with position 1 are sent. After one delete, the test expects only the banner
        // path to come back to the page.
        exec("home", "CustomImagePlugin", "BigImage", "", "{\"params\":{\"url\":\"[\\\"/sdcard/a.jpg\\\",\\\"" + picture + "\\\"]\",\"position\":\"1\"}}");
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // 系统经 Binder 传递 Intent：新界面拿到的是列表的副本，不是插件自己的那份
        Parcel sent = Parcel.obtain();
        open.intent.writeToParcel(sent, 0);
        sent.setDataPosition(0);
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().get();
        sent.recycle();
        View delete = big.findViewById(R.id.iv_delete_image);
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        // Requires the delete button to be laid out with a height and to lie inside the window, so
        // it is reachable on screen before the click.
        assertTrue(delete.getHeight() > 0 && at[1] + delete.getHeight() <= big.getWindow().getDecorView().getHeight());
        delete.performClick();
        // Back as ACTION_UP must finish the screen, which is expected to set the remaining list as
        // its result.
        big.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(big.isFinishing());
        // Feeds the big-picture result back to home; the plugin then hands the page the remaining
        // paths through getPicture.
        shadowOf(home).receiveResult(open.intent, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertEquals("javascript:getPicture([\"" + picture + "\"])", shadowOf(page("home")).getLastLoadedUrl());
    }

    @Test
    public void informationOfTheHomeEntranceListsTheServersAndOpensEachDetail() throws Exception {
        // The second entrance of home.html is the information list, as the first test shows, and
        // its intent opens the screen here.
        InformationListActivity screen = Robolectric.buildActivity(InformationListActivity.class, walk("home", "home.html").get(1)).setup().get();
        WebView web = (WebView) screen.findViewById(100);
        LoginActivityTest.idle();
        // Keeps the page's directory by dropping everything after the last slash; the relative
        // appLinkUrl values from the server are resolved against it.
        String dir = shadowOf(web).getLastLoadedUrl().replaceFirst("[^/]*$", "");
        // 页面脚本：列表标题即资讯类别，按类别取列表，点一条打开资讯详情
        InformationListActivityTest.bridge(web).exec("InformationPlugin", "getTitle", "cbTitle", "{}");
        String kind = JsonParser.parseReader(new JsonReader(new StringReader(
                shadowOf(web).getLastLoadedUrl().substring("javascript:cbTitle(".length())))).getAsString();
        // The method id is passed as it stands; this asks for page 1, of size 20, in the category
        // the page title gave.
        JSONArray list = InformationListActivityTest.request(web, "b38b8c3d7fc22f6be40f986cf73fd617",
                "{\"infoType\":\"" + kind + "\",\"currentPageNo\":\"1\",\"pageSize\":\"20\"}").getJSONArray("data");
        // The test server lists two items for this category.
        assertEquals(2, list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Builds the tap a list row's script makes: jumpUrl InfoWithCommentDetail, with the
            // absolute link and the row's title.
            InformationListActivityTest.bridge(web).exec("CIPRoutePlugin", "action", "", "{\"type\":\"1\",\"jumpUrl\":\"InfoWithCommentDetail\","
                    + "\"params\":{\"appLinkUrl\":\"" + dir + item.getString("appLinkUrl") + "\",\"title\":\"" + item.getString("title") + "\"}}");
            LoginActivityTest.idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            InfoWithCommentDetailActivity detail = Robolectric.buildActivity(InfoWithCommentDetailActivity.class, next).setup().get();
            WebView detailWeb = (WebView) detail.findViewById(100);
            LoginActivityTest.idle();
            assertTrue(InformationListActivityTest.pageOf(detailWeb).exists());
            JSONObject info = InformationListActivityTest.request(detailWeb, "251e50283e11a71e978ee3fc91499915",
                    "{\"id\":\"" + Uri.parse(next.getStringExtra("appLinkUrl")).getQueryParameter("id") + "\"}").getJSONObject("data");
            assertEquals(item.getString("title"), info.getString("title"));
        }
    }

    @Test
    public void servicesAndNearbyPlacesOfTheServerOpenTheirScreens() {
        login("13800000142");
        // The callback is empty; the list comes back in a script starting "javascript: showList(".
        exec("home", "HomePlugin", "getTJFWService", "", "{}");
        assertEquals(Arrays.asList("ServiceDetailActivity", "SpecialActivity", "CrossActivity"),
                names(openServices("home", answer("home", "javascript: showList(").getAsJsonArray())));
        assertEquals(Arrays.asList("ServiceDetailActivity", "SpecialActivity", "TrafficActivity", "CrossActivity",
                "HallWebActivity", "CommonWebActivity"), names(openServices("type", request("type", "0a1d48306bba45a8b237d0db5586dcb7"))));

        // The recommend tab's nearbyPlaces request, sent with the current area code.
        JsonArray places = request("recommend", "nearbyPlaces");
        assertEquals(3, places.size());
        JsonObject place = places.get(0).getAsJsonObject();
        JsonObject params = new JsonObject();
        params.add("title", place.get("name"));
        // NearBean carries the whole place as a JSON string, while title takes the place's name
        // element.
        params.addProperty("NearBean", place.toString());
        Intent map = tap("recommend", "action", "{\"type\":\"1\",\"jumpUrl\":\"map.ConvenienceMap\",\"params\":" + params + "}");
        assertEquals(ConvenienceMapActivity.class.getName(), map.getComponent().getClassName());
        ConvenienceMapActivity mapScreen = Robolectric.buildActivity(ConvenienceMapActivity.class, map).setup().get();
        assertEquals(place.get("name").getAsString(), ((TextView) mapScreen.findViewById(R.id.title_map)).getText().toString());
    }

    @Test
    public void noticesOpenFromTheMineEntranceAndTheDiscoverTabShowsItsBubble() {
        // 发现页的气泡：点发现标签或首页的“附近”后显示一次
        home.findViewById(R.id.home_menu_discover).performClick();
        LoginActivityTest.idle();
        // call() waits for regionClick's callback, so the click has been handled before picClick
        // runs.
        call("recommend", "nearbyPlugin", "regionClick", "{}");
        exec("recommend", "nearbyPlugin", "picClick", "", "{}");
        assertEquals("javascript: bubbleOut()", shadowOf(page("recommend")).getLastLoadedUrl());
        call("recommend", "nearbyPlugin", "regionClick", "{}");
        // The second round reaches the recommend tab through the home page's nearby entry instead
        // of the tab, and it must bring the bubble back again.
        exec("home", "HomePlugin", "nearby", "", "{}");
        exec("recommend", "nearbyPlugin", "picClick", "", "{}");
        assertEquals("javascript: bubbleOut()", shadowOf(page("recommend")).getLastLoadedUrl());

        // 未读消息点亮“我的”标签的红点；消息入口打开通知列表，读完后红点消失
        login("13800000143");
        home.findViewById(R.id.home_menu_mine).performClick();
        // The unread-message dot of the mine tab.
        View dot = home.findViewById(R.id.iv_new_status);
        for (int i = 0; i < 500 && dot.getVisibility() != View.VISIBLE; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(View.VISIBLE, dot.getVisibility());
        SystemMsgActivity notices = Robolectric.buildActivity(SystemMsgActivity.class,
                tap("mine", "action", "{\"type\":\"1\",\"jumpUrl\":\"SystemMsg\"}")).setup().get();
        ListView list = (ListView) notices.findViewById(android.R.id.list);
        // The list also counts a loading header and footer, so 4 rows mean 2 notices.
        for (int i = 0; i < 500 && list.getCount() < 4; i++) {
            LoginActivityTest.idle();
        }
        assertEquals("2 notices between the loading header and footer", 4, list.getCount());
        for (int position = 1; position <= 2; position++) {
            // Positions 1 and 2 skip the header at 0. Each opens a detail screen, which is set up
            // so the notice is opened.
            list.performItemClick(null, position, position);
            Intent detail = shadowOf(notices).getNextStartedActivity();
            assertEquals(SystemMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
            Robolectric.buildActivity(SystemMsgDetailActivity.class, detail).setup();
        }
        notices.findViewById(R.id.system_msg_iv).performClick();
        assertEquals(SearchSystemMsgActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
        // Home is paused and resumed, with five idle rounds each time, up to 100 times until the
        // dot hides. The dot is expected to update on resume.
        for (int i = 0; i < 100 && dot.getVisibility() == View.VISIBLE; i++) {
            controller.pause().resume();
            for (int j = 0; j < 5; j++) {
                LoginActivityTest.idle();
            }
        }
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void userRegisteredInTheAppSeesThePersonalInfoOnMyInfo() {
        // The user registers through the app's register screen rather than the server helper, and
        // the info screen must still show that user's data.
        RegisterActivityTest.registered("13800000145");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                tap("mine", "action", "{\"type\":\"1\",\"jumpUrl\":\"MyInfo\"}")).setup().get();
        TextView nickName = (TextView) info.findViewById(R.id.tv_person_info_nickname);
        for (int i = 0; i < 500 && nickName.getText().length() == 0; i++) {
            LoginActivityTest.idle();
        }
        assertEquals("个人信息", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("用户0145", nickName.getText().toString());
        // The phone keeps its first three and last four digits, with the middle four starred.
        assertEquals("138****0145", ((TextView) info.findViewById(R.id.tv_person_info_telephone)).getText().toString());
        assertEquals("未认证", ((TextView) info.findViewById(R.id.tv_person_info_certify)).getText().toString());
        assertTrue(info.findViewById(R.id.person_info_certify).isShown());
        // An uncertified personal user sees the personal certify row, not the legal-person one.
        assertFalse(info.findViewById(R.id.legal_person_info_certify).isShown());
    }

    @Test
    public void certificationApprovedByTheServerShowsOnMyInfoOpensCertifySuccessAndAnswersIsAuth() throws Exception {
        login("13800000144");
        Intent myInfo = tap("mine", "action", "{\"type\":\"1\",\"jumpUrl\":\"MyInfo\"}");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, myInfo).setup().get();
        info.findViewById(R.id.person_info_certify).performClick();
        CertifyActivityTest.certify(Robolectric.buildActivity(CertifyConfirmActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get(), "张三", "11010119900307001X");
        // The server approves only after the form is submitted. A fresh MyInfoActivity is then
        // built from the same intent so that it fetches the new state.
        LoginActivityTest.server.approveCertification("13800000144");

        info = Robolectric.buildActivity(MyInfoActivity.class, myInfo).setup().get();
        TextView state = (TextView) info.findViewById(R.id.tv_person_info_certify);
        for (int i = 0; i < 500 && !"已认证".equals(state.getText().toString()); i++) {
            LoginActivityTest.idle();
        }
        assertEquals("已认证", state.getText().toString());
        info.findViewById(R.id.person_info_certify).performClick();
        CertifySuccessActivity success = Robolectric.buildActivity(CertifySuccessActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("张三", ((TextView) success.findViewById(R.id.certify_name)).getText().toString());
        // The ID number is shown with only its first and last characters; every other character is
        // starred.
        assertEquals("1****************X", ((TextView) success.findViewById(R.id.certify_sfzh)).getText().toString());
        // For this certified user, isAuth answers with an empty JSON object.
        assertEquals("{}", call("mine", "UserPlugin", "isAuth", "{}").toString());
    }
}
