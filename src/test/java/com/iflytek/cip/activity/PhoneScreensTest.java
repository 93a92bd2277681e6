/*
 * Robolectric test that starts the splash screen, builds HomeActivity from the intent it starts,
 * and touches the bottom menu. It then drives tab pages through their CrossBridge, first signed
 * out and then after registering and logging in. Each new app screen that opens is checked, and
 * for entrances each of its controls is touched in turn and whatever opens is checked too. check
 * adds its messages to faults, seen stops any screen being opened twice, and home must be set
 * before enter, exec or answer run. A single assertion at the end reports every fault together.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a phone of 360 by 740 dp, a user walks by touch from the launcher: the tabs, the entrances of the tabs' pages
 * (signed out, then signed in) and every control of each screen they open, and what those controls open. Each control
 * that the code listens on has room, lies on the screen (or in a list or scroll view) and, unless the code has made it
 * unclickable for now, gets the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class, qualifiers = "w360dp-h740dp")
public class PhoneScreensTest extends WithServer {

    /**
     * Each row holds a fragment tag of home, a plugin name, an action and the argument JSON,
     * passed in that order to CrossBridge.exec with an empty callback.
     */
    private static final String[][] SIGNED_OUT = {{"mine", "UserPlugin", "login", "{}"}, {"mine", "CIPRoutePlugin", "action",
            "{\"type\":\"1\",\"jumpUrl\":\"Setting\"}"}, {"mine", "CIPRoutePlugin", "action", "{\"type\":\"1\",\"jumpUrl\":\"HelpFeedback\"}"},
            {"home", "CIPRoutePlugin", "action", "{\"type\":\"1\",\"jumpUrl\":\"SearchService\"}"}, {"home", "CIPRoutePlugin", "action",
            "{\"type\":\"1\",\"jumpUrl\":\"InformationList?params=资讯\"}"}, {"home", "HomePlugin", "areaClick", "{}"},
            {"home", "HomePlugin", "more", "{}"}, {"type", "CIPRoutePlugin", "action", "{\"type\":\"1\",\"jumpUrl\":\"SearchOnlyService\"}"}};
    /**
     * jumpUrl values sent from the mine tab, only after the login below.
     */
    private static final String[] SIGNED_IN = {"MyInfo", "SystemMsg", "MyComments", "MyCollection", "AttentionArea", "GestureSetting"};

    /**
     * Collected rather than asserted one by one, so one run lists every bad control.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Short class names of opened screens; add returning false is what stops a screen being
     * reopened, and insertion order keeps the failure message readable.
     */
    private final Set<String> seen = new LinkedHashSet<>();
    private HomeActivity home;

    @Test
    public void everyControlWithinThreeTouchesOfTheStartHasRoomOnTheScreenAndGetsItsTouch() {
        // idle lets the splash's posted work run so that it starts the next activity, whose intent
        // builds home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivityTest.idle();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Home is checked again before each touch, because the previous touch may have changed it.
        // With walk false, a screen opened here is checked and added to seen, so later entrances
        // reaching it don't walk it.
        for (int id : new int[] {R.id.home_menu_service, R.id.home_menu_discover, R.id.home_menu_mine, R.id.home_menu_home, R.id.iv_xiao_da_ling}) {
            check("home", home.getWindow().getDecorView());
            touch(home.findViewById(id));
            opened("home", home, false);
        }
        for (String[] entrance : SIGNED_OUT) {
            enter(entrance);
        }
        enterNearbyPlace();
        LoginActivityTest.register("13800000391", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000391", "abc123");
        for (String screen : SIGNED_IN) {
            enter(new String[] {"mine", "CIPRoutePlugin", "action", "{\"type\":\"1\",\"jumpUrl\":\"" + screen + "\"}"});
        }
        // Comparing the list's text with "[]" puts every fault into the failure, with the seen
        // screens as its message.
        assertEquals("screens " + seen, "[]", faults.toString());
    }

    /** Calls the entrance through the tab page's bridge, as the page's script does, and walks what it opens. */
    private void enter(String[] entrance) {
        // An empty callback means nothing waits for the plugin's answer.
        exec(entrance[0], entrance[1], entrance[2], "", entrance[3]);
        LoginActivityTest.idle();
        opened("home", home, true);
    }

    private WebView exec(String tab, String plugin, String action, String callback, String args) {
        // tab must be a fragment tag added by home; an unknown tag gives null and throws.
        WebView page = HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag(tab).getView());
        ((IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge")).exec(plugin, action, callback, args);
        return page;
    }

    /** The first value that the tab page's callback gets from the plugin. */
    private JsonElement answer(String tab, String plugin, String action, String args) {
        // The plugin answers by loading "javascript:cb<action>(" followed by the value, so the
        // value is the text after this prefix.
        String prefix = "javascript:cb" + action + "(";
        WebView page = exec(tab, plugin, action, "cb" + action, args);
        // Polls up to 500 idles; String.valueOf lets a page that has loaded nothing yet count as
        // no answer.
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix); i++) {
            LoginActivityTest.idle();
        }
        // The JsonReader overload reads only the first value, so whatever follows it in the URL is
        // left unread.
        return JsonParser.parseReader(new JsonReader(new StringReader(shadowOf(page).getLastLoadedUrl().substring(prefix.length()))));
    }

    /** The nearby page's first place, as the page lists it: its area, then the server's places near it, opened on the map. */
    private void enterNearbyPlace() {
        // toString keeps the areaId as JSON text, so a string stays quoted and a number stays bare
        // when spliced into the request.
        String area = answer("recommend", "nearbyPlugin", "regionClick", "{}").getAsJsonObject().get("areaId").toString();
        JsonElement data = answer("recommend", "RoutePlugin", "request", "{\"m\":\"nearbyPlaces\",\"p\":{\"areaId\":" + area + "}}");
        // result is itself JSON held in a string and is parsed a second time; an empty data array
        // makes get(0) throw.
        JsonObject place = JsonParser.parseString(data.getAsJsonObject().get("result").getAsString()).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject();
        JsonObject params = new JsonObject();
        params.add("title", place.get("name"));
        params.addProperty("NearBean", place.toString());
        enter(new String[] {"recommend", "CIPRoutePlugin", "action", "{\"type\":\"1\",\"jumpUrl\":\"map.ConvenienceMap\",\"params\":" + params + "}"});
    }

    /** Checks the screen, dialog or popup that the last touch opened; a screen's own controls are then touched in turn. */
    private void opened(String from, Activity activity, boolean walk) {
        // Read first, since getNextStartedActivity consumes the intent the touch produced.
        Intent next = shadowOf(activity).getNextStartedActivity();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only the newest dialog is checked, and only while showing; dismissing it keeps it from
        // covering later touches. The popup below follows the same rule.
        if (!dialogs.isEmpty() && dialogs.get(dialogs.size() - 1).isShowing()) {
            Dialog dialog = dialogs.get(dialogs.size() - 1);
            check(from + " dialog", dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            check(from + " popup", popup.getContentView().getRootView());
            popup.dismiss();
        }
        // Stops when nothing started, the intent has no component, the screen is outside the app's
        // package, or it was already seen.
        if (next == null || next.getComponent() == null || !next.getComponent().getPackageName().startsWith("com.iflytek") || !seen.add(next.getComponent().getShortClassName())) {
            return;
        }
        Activity screen = open(next);
        String name = next.getComponent().getShortClassName();
        check(name, screen.getWindow().getDecorView());
        // Controls are collected again every round, because a touch can change the screen; a
        // screen that finished is rebuilt from the same intent so its remaining controls still get
        // touched. With three controls, touches go to 0, 1 and 2, and i reaching 3 returns. The
        // nested opened call passes false, so the walk goes one level deep.
        for (int i = 0; walk; i++) {
            if (screen.isFinishing()) {
                screen = open(next);
            }
            List<View> controls = new ArrayList<>();
            controls(screen.getWindow().getDecorView(), controls);
            if (i >= controls.size()) {
                return;
            }
            touch(controls.get(i));
            opened(name, screen, false);
        }
    }

    /**
     * setup runs the activity through create, start and resume; 20 idles give its posted and
     * background work time to settle. A missing class becomes an AssertionError that fails the
     * test.
     */
    private static Activity open(Intent intent) {
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            for (int i = 0; i < 20; i++) {
                LoginActivityTest.idle();
            }
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth first, parents before children. A view that isn't VISIBLE hides its whole subtree, and
     * list views are kept when they listen but their rows aren't entered.
     */
    private static void controls(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && !(view instanceof AbsListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** A finger down and up at the centre of the view, dispatched to its window as the screen does. */
    private static void touch(View view) {
        // Window coordinates match what the root view expects, so the events go to the root and it
        // routes them down as a real touch would.
        Rect at = rect(view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Clicks are posted, so a few idles let them run before the caller reads what opened.
        for (int i = 0; i < 5; i++) {
            LoginActivityTest.idle();
        }
    }

    /**
     * Each control reports at most one fault, tried in order: zero size, then clipped outside a
     * scrolling parent, then, if clickable, the centre touch landing elsewhere. Controls with no
     * id are named by their class.
     */
    private void check(String screen, View root) {
        List<View> controls = new ArrayList<>();
        controls(root, controls);
        for (View control : controls) {
            Rect at = rect(control);
            Rect shown = new Rect();
            String name = screen + ": " + (control.getId() == View.NO_ID ? control.getClass().getSimpleName()
                    : control.getResources().getResourceEntryName(control.getId()));
            if (at.isEmpty()) {
                faults.add(name + " is 0 px");
            } else if (!scrolls(control) && (!control.getGlobalVisibleRect(shown) || !shown.equals(at))) {
                faults.add(name + " is off the screen");
            } else if (control.isClickable() && !within(hit(root, at.exactCenterX(), at.exactCenterY()), control)) {
                faults.add(name + " does not get the touch at its centre");
            }
        }
    }

    /**
     * The view's full bounds in window coordinates, whether or not they are visible.
     */
    private static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static boolean scrolls(View view) {
        // Walks up the parents until one is not a View, as at the root.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a touch at (x, y): the topmost clickable one, as ViewGroup hands touches down. */
    private static View hit(View view, float x, float y) {
        // The centre is truncated to int, so 10.5 is tested as 10.
        if (view.getVisibility() != View.VISIBLE || !rect(view).contains((int) x, (int) y)) {
            return null;
        }
        // Children are tried from last to first because later children draw on top and get touches
        // first.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        // The deepest clickable or long-clickable view under the point wins; plain layouts pass
        // the touch up to their parent.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** Whether the touch lands on the control or inside it. */
    private static boolean within(View hit, View control) {
        // Walks from the hit view up through its parents; a null hit, where nothing took the
        // touch, gives false.
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        return false;
    }
}
