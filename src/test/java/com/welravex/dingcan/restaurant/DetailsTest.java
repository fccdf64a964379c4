/*
 * Drives the restaurant details screen and the screens it opens against the seeded server, then
 * checks what the screens show. Each step clicks a view, takes the intent that click fired from
 * nextStarted and starts it, and waits with waitUntil for the asynchronous answers before reading
 * any view. The favourites test and the report test also read the server's state directly by
 * reflection, because no app request reads those back.
 */
package com.welravex.dingcan.restaurant;

import static com.welravex.dingcan.restaurant.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RatingBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.mine.LoginActivity;
import com.welravex.dingcan.ui.restaurant.CommentOfRestaurantActivity;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantDetailsActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantToMapActivity;
import com.welravex.dingcan.util.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Restaurant details (219), its comments (229), favourites (305/306) and error reports (223). */
public class DetailsTest extends RestaurantAppTest {

    /**
     * True when the favourite toggle is drawn selected, which is how the screen shows the heart;
     * it is read from the view, so it reflects what this screen shows, not what the server holds.
     */
    static boolean heart(Activity d) {
        return d.findViewById(R.id.rl_btn_fav).isSelected();
    }

    /**
     * Rating shown by the RatingBar with the given id; callers compare it with a 0.01 tolerance
     * because ratings are floats.
     */
    static float stars(Activity d, int id) {
        return ((RatingBar) d.findViewById(id)).getRating();
    }

    @Test
    public void detailsShowTheRestaurantAndItsPlaceOnTheMap() throws Exception {
        // the menu's detail button opens the screen
        DishesActivity menu = start(DishesActivity.class, new Intent(DingCanApp.getInstance(), DishesActivity.class)
                .putExtra("restaurantId", 7L).putExtra("name", "弄堂生煎馆"));
        // The click only fires an intent; details(nextStarted()) starts the screen and waits until
        // the name and the comment button are filled.
        menu.findViewById(R.id.iv_dishes_detail).performClick();
        RestaurantDetailsActivity d = details(nextStarted());
        assertEquals("弄堂生煎馆", text(d, R.id.tv_rest_name));
        assertEquals("上海市黄浦区美食街1号", text(d, R.id.tv_rest_addr));
        assertEquals("021-63120007", text(d, R.id.tv_rest_phone));
        assertEquals(3.5f, stars(d, R.id.rbar_speed), 0.01f);
        assertEquals(4f, stars(d, R.id.rbar_taste), 0.01f);
        assertEquals(4f, stars(d, R.id.rbar_weight), 0.01f);
        assertEquals("起送金额:￥20.0起送", text(d, R.id.tv_send_amount));
        assertEquals("外送费用:￥2.0", text(d, R.id.tv_outside));
        assertEquals("送餐时间:10:30-14:00  17:00-21:00", text(d, R.id.tv_time));
        assertEquals("备注:生煎现做，每锅约十分钟", text(d, R.id.tv_comment));
        // Nothing in this test has marked restaurant 7 as a favourite, so the heart starts
        // unselected.
        assertFalse(heart(d));
        // The label carries the comment count, 21, which the comments test below reads as a first
        // page of 20 plus one.
        assertEquals("查看点评 21", text(d, R.id.btn_comment));

        d.findViewById(R.id.btn_location).performClick();
        RestaurantToMapActivity m = start(RestaurantToMapActivity.class, nextStarted());
        assertEquals("弄堂生煎馆", text(m, R.id.tv_name));
        assertEquals("上海市黄浦区美食街1号", text(m, R.id.tv_address));
        // The map is read from its fragment; exactly one marker must sit on the restaurant's
        // coordinates, and the camera is centred on it (only longitude is checked there).
        AMap map = ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(31.2288, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(121.4719, map.getMapScreenMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(121.4719, map.getCameraPosition().target.longitude, 1e-9);

        // no delivery fee, no remark, no comments
        RestaurantDetailsActivity plain = details(8);
        // Restaurant 8 has no fee, no remark and no comments, so each empty field gets its own
        // placeholder text; with no comments the button is disabled and the comments screen cannot
        // be opened.
        assertEquals("外送费用: 无", text(plain, R.id.tv_outside));
        assertEquals("备注:暂无", text(plain, R.id.tv_comment));
        assertEquals("暂无点评 ", text(plain, R.id.btn_comment));
        assertFalse(plain.findViewById(R.id.btn_comment).isEnabled());
    }

    @Test
    public void commentsComeNewestFirstPageByPage() throws Exception {
        RestaurantDetailsActivity d = details(7);
        d.findViewById(R.id.btn_comment).performClick();
        CommentOfRestaurantActivity c = start(CommentOfRestaurantActivity.class, nextStarted());
        PullToRefreshListView v = c.findViewById(R.id.lv_comment);
        // The first page holds 20 of the 21 comments; waitUntil polls because the list fills after
        // an asynchronous request.
        waitUntil(() -> rows(v) == 20);
        assertEquals("弄堂生煎馆", text(c, R.id.tv_restaurant));
        // Row 0 must be comment number 21, which shows that the order is newest first.
        View newest = row(v, 0);
        assertEquals("食客21", text(newest, R.id.tv_user));
        assertEquals("第21次来吃，生煎底脆汁多。", text(newest, R.id.tv_comment));
        assertEquals("生煎包", text(newest, R.id.tv_dishes_name));
        assertEquals("2014-09-21 12:20:00", text(newest, R.id.tv_date));
        assertEquals(3.5f, ((RatingBar) newest.findViewById(R.id.ratingBar_restaurant)).getRating(), 0.01f);
        // BOTH means a further page may exist, so pull-up is offered.
        assertEquals(Mode.BOTH, v.getMode());

        // Pulling up from the end asks for page two, which holds the one remaining comment: 21
        // rows with the oldest last, and pull-up is withdrawn because the end is reached.
        pull(v, true);
        waitUntil(() -> rows(v) == 21);
        assertEquals("食客1", text(row(v, 20), R.id.tv_user));
        assertEquals(Mode.PULL_FROM_START, v.getMode());

        // Pulling down reloads from the first page and replaces the rows instead of appending, so
        // the count drops back to 20.
        pull(v, false);
        waitUntil(() -> rows(v) == 20);

        // without a network the pull ends at once, so the list can be pulled again
        NetworkInfo net = network(null);
        // network(null) removes the connection and returns the earlier NetworkInfo, which is
        // restored afterwards so the rest of the test runs online.
        pull(v, false);
        assertFalse(v.isRefreshing());
        network(net);
    }

    @Test
    public void favouritesFromTheListAndTheDetailsShowInLaterAnswers() throws Exception {
        // A new user has no favourites; the session token is kept so the user can be looked up in
        // the server state later.
        loginNewUser();
        String token = LoginManager.getSessionToken();
        RestaurantDetailsActivity d = details(1);
        assertFalse(heart(d));

        PullToRefreshListView v = list(openList(LAT, LON));
        // Row 0 at LAT/LON is restaurant 1. The long press shows the row's marker at once, and the
        // wait lets the request reach the server before later screens are compared with it.
        longPressRow(v, 0);
        assertEquals(View.VISIBLE, row(v, 0).findViewById(R.id.im_fav).getVisibility());
        waitUntil(() -> serverHasFavourite(token, 1L));
        // A new list and a new details screen both read the favourite back from the server.
        assertEquals(View.VISIBLE, row(list(openList(LAT, LON)), 0).findViewById(R.id.im_fav).getVisibility());
        assertTrue(heart(details(1)));

        // the first details screen still shows no heart: adding it again is answered as done
        d.findViewById(R.id.rl_btn_fav).performClick();
        // Each click toggles from the state that d shows, so the first click adds and the second
        // removes; each waits for the heart to flip before reading the dialog, whose text comes
        // with the answer.
        waitUntil(() -> heart(d));
        assertEquals("收藏成功", dialogText());
        d.findViewById(R.id.rl_btn_fav).performClick();
        waitUntil(() -> !heart(d));
        assertEquals("已取消收藏", dialogText());
        // Removal is checked in both a new list and a new details screen, so the server no longer
        // holds the favourite.
        assertEquals(View.INVISIBLE, row(list(openList(LAT, LON)), 0).findViewById(R.id.im_fav).getVisibility());
        assertFalse(heart(details(1)));

        // logged out: the long press waits behind the login screen and runs when it answers (request 13)
        LoginManager.logout(d);
        RestaurantActivity out = openList(LAT, LON);
        longPressRow(list(out), 0);
        // A logged-out long press starts LoginActivity and does not call the server.
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        loginNewUser();
        // RESULT_OK delivered to the list replays the stored long press; the favourite is looked
        // up under the new session token, because loginNewUser created a different user.
        shadowOf(out).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitUntil(() -> serverHasFavourite(LoginManager.getSessionToken(), 1L));
    }

    @Test
    public void wrongInformationIsReportedToTheServer() throws Exception {
        loginNewUser();
        RestaurantDetailsActivity d = details(7);
        // The error button opens a sheet of report kinds; choosing one must close the sheet even
        // before the request answers.
        d.findViewById(R.id.btn_error).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_location_error).performClick();
        assertFalse(sheet.isShowing());
        waitUntil(() -> "纠错已提交，谢谢您的反馈".equals(dialogText()));

        // The notes are read under the state's lock so the server cannot change them during the
        // read; the newest note must be of kind error, and its text must begin with the restaurant
        // name and the chosen type.
        Object state = serverState();
        synchronized (state) {
            List<?> notes = (List<?>) field(state, "notes");
            Object last = notes.get(notes.size() - 1);
            assertEquals("error", field(last, "kind"));
            assertTrue((String) field(last, "text"), ((String) field(last, "text")).startsWith("弄堂生煎馆 类型4"));
        }
    }
}
