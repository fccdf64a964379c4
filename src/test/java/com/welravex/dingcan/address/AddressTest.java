/*
 * Tests adding, editing, defaulting, deleting and choosing delivery addresses for a newly
 * logged-in account. Helpers add addresses through AddressActivity and read rows from the screen's
 * ListView with id listview. They tell the marked row by the drawable resource its mark was
 * created from. Every step that depends on the server waits for a list size or a result intent.
 * Where a test must prove the server kept a change, it opens a fresh AddressManageActivity rather
 * than trusting the open list.
 */
package com.welravex.dingcan.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.ui.DelAddress;
import com.welravex.dingcan.ui.mine.AddressActivity;
import com.welravex.dingcan.ui.mine.AddressItemActivity;
import com.welravex.dingcan.ui.mine.AddressManageActivity;
import com.welravex.dingcan.ui.restaurant.ShippingInformationActivity;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Addresses (issue 8): list 617, add/edit 609 with the city database, default 618, delete 619, choose + 610. */
public class AddressTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Adds an address through the add form as AddressManageActivity opens it (preset 广东省广州市天河区). */
    private Intent addAddress(String detail) throws Exception {
        AddressActivity form = start(AddressActivity.class,
                new Intent(app, AddressActivity.class).putExtra("add_address_code", 1000));
        // Each call adds one more address on the server; the tests below show the first one added
        // becomes the default.
        return save(form, detail);
    }

    /** Types the detail, taps 保存, waits for the server's answer and the one-second success dialog. */
    private static Intent save(AddressActivity form, String detail) throws Exception {
        ((EditText) form.findViewById(R.id.receiving_address)).setText(detail);
        form.findViewById(R.id.btn_address_commit).performClick();
        // The result is set only after the server answers, so it is polled for; the form is then
        // expected to have finished one second later.
        waitUntil(() -> shadowOf(form).getResultIntent() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    private static View row(Activity a, int position) {
        return rows(a, (ListView) a.findViewById(R.id.listview)).get(position);
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        // Zero until the screen sets an adapter, so rows(a) can be polled before the list has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String rowText(Activity a, int position, int id) {
        return text(row(a, position), id);
    }

    private static boolean marked(Drawable d) {
        // Counts as marked only when created from radio_add_select. A Button's mark is its left
        // compound drawable and a chooser row's is its background.
        return shadowOf(d).getCreatedFromResId() == R.drawable.radio_add_select;
    }

    private static boolean isDefault(Activity manage, int position) {
        return marked(((Button) row(manage, position).findViewById(R.id.radio_set_default)).getCompoundDrawables()[0]);
    }

    private static AddressManageActivity openManage(int expectedRows) throws Exception {
        AddressManageActivity manage = start(AddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class));
        // Waits for exactly this count, so a list with a missing or extra row fails by timeout.
        waitUntil(() -> rows(manage) == expectedRows);
        return manage;
    }

    /** Opens the picker row's dialog and taps the entry with that name. */
    private static void pick(AddressActivity form, int rowId, String name) {
        form.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Items are matched with String.equals; a name that is not offered fails the test with
        // that name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                // Runs what the item click posted to the main thread before the test reads the
                // form.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void emptyListOpensTheAddFormAndTheFirstAddressBecomesDefault() throws Exception {
        loginNewUser();
        AddressManageActivity manage = start(AddressManageActivity.class, new Intent(app, AddressManageActivity.class));
        // With no addresses, the list screen starts the add form itself once its empty list has
        // loaded.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(AddressManageActivity.NO_ADDRESS_CODE, add.requestCode);
        assertEquals(AddressActivity.class.getName(), add.intent.getComponent().getClassName());

        AddressActivity form = start(AddressActivity.class, add.intent);
        assertEquals("广东省", text(form, R.id.tv_privince));
        assertEquals("广州市", text(form, R.id.tv_city));
        assertEquals("天河区", text(form, R.id.tv_district));
        Intent result = save(form, "体育西路100号");
        // The result carries the city and the detail back to the list.
        assertEquals("广州市", result.getStringExtra("addressCity"));
        assertEquals("体育西路100号", result.getStringExtra("addressDetail"));

        shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, result);
        waitUntil(() -> rows(manage) == 1);
        // The row joins province, city, district and detail. The only address is the default, and
        // the list stays open.
        assertEquals("广东省广州市天河区体育西路100号", rowText(manage, 0, R.id.tv_address));
        assertTrue(isDefault(manage, 0));
        assertFalse(manage.isFinishing());
        saveScreen(manage, "address-list");
    }

    @Test
    public void editPicksAMunicipalityWithoutTheCityStep() throws Exception {
        loginNewUser();
        addAddress("体育西路100号");
        AddressManageActivity manage = openManage(1);
        row(manage, 0).findViewById(R.id.btn_edit_add).performClick();
        IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(AddressManageActivity.ADD_ADDRESS_CODE, edit.requestCode);

        AddressActivity form = start(AddressActivity.class, edit.intent);
        assertEquals("天河区", text(form, R.id.tv_district));
        assertEquals("体育西路100号", text(form, R.id.receiving_address));
        pick(form, R.id.ly_privince, "北京市");
        // 北京市 has no city step: the city row is hidden and the district resets to its prompt.
        assertEquals(View.GONE, form.findViewById(R.id.ly_city).getVisibility());
        assertEquals("请选择…", text(form, R.id.tv_district));
        pick(form, R.id.ly_district, "海淀区");
        saveScreen(form, "address-form-municipality");
        Intent result = save(form, "中关村大街27号");
        // With the city step skipped, the province name comes back as the city.
        assertEquals("北京市", result.getStringExtra("addressCity"));

        shadowOf(manage).receiveResult(edit.intent, Activity.RESULT_OK, result);
        waitUntil(() -> rowText(manage, 0, R.id.tv_address).equals("北京市海淀区中关村大街27号"));
        // Editing replaces the address, so the list still holds one row.
        assertEquals(1, rows(manage));
    }

    @Test
    public void formRefusesAMissingRegionOrAShortDetail() throws Exception {
        loginNewUser();
        // A located region the city database does not hold leaves the picker empty.
        PreferenceUtils prefs = new PreferenceUtils(app);
        prefs.setProvinceName("Ontario");
        prefs.setCityName("Toronto");
        prefs.setDistrictName("Downtown");
        AddressActivity form = start(AddressActivity.class,
                new Intent(app, AddressActivity.class).putExtra("add_address_code", 1000));
        ((EditText) form.findViewById(R.id.receiving_address)).setText("体育西路100号");
        String[] expected = {"请选择省份", "请选择城市", "请选择区县"};
        // Ids are kept as strings so one array can pair each row with its choice; they are parsed
        // back below.
        String[][] picks = {{"" + R.id.ly_privince, "江苏省"}, {"" + R.id.ly_city, "南京市"}, {"" + R.id.ly_district, "玄武区"}};
        // Each round submits, checks the toast for the first level still missing, then fills that
        // level. This proves the checks run province, city, district in order.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.btn_address_commit).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            pick(form, Integer.parseInt(picks[i][0]), picks[i][1]);
        }
        ((EditText) form.findViewById(R.id.receiving_address)).setText("中山路1");
        form.findViewById(R.id.btn_address_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("详细地址不能少于5个字", ShadowToast.getTextOfLatestToast());
        // Two seconds is longer than a save's one-second dialog, so a save that got through would
        // have finished the form by now.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(form).getResultIntent());
        assertFalse(form.isFinishing());
    }

    @Test
    public void setDefaultMovesTheMark() throws Exception {
        loginNewUser();
        addAddress("体育西路100号");
        addAddress("天河路200号");
        AddressManageActivity manage = openManage(2);
        // The first address added is the default.
        assertTrue(isDefault(manage, 0));
        assertFalse(isDefault(manage, 1));
        row(manage, 1).findViewById(R.id.radio_set_default).performClick();
        waitUntil(() -> isDefault(manage, 1));
        assertFalse(isDefault(manage, 0));
        assertEquals("已设为默认地址",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // The server now holds it: a fresh list marks the second address.
        AddressManageActivity again = openManage(2);
        assertTrue(isDefault(again, 1));
        assertFalse(isDefault(again, 0));
    }

    @Test
    public void deleteAsksFirstAndRefusesTheDefault() throws Exception {
        loginNewUser();
        addAddress("体育西路100号");
        addAddress("天河路200号");
        AddressManageActivity manage = openManage(2);
        // Row 0 is the default: refused with a toast, and no confirmation screen starts.
        row(manage, 0).findViewById(R.id.btn_del_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("默认地址不能删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manage).getNextStartedActivityForResult());

        row(manage, 1).findViewById(R.id.btn_del_add).performClick();
        IntentForResult del = shadowOf(manage).getNextStartedActivityForResult();
        // The second row opens DelAddress for a result under request 2000.
        assertEquals(2000, del.requestCode);
        DelAddress dialog = start(DelAddress.class, del.intent);
        assertEquals("确定要删除该地址吗？", text(dialog, R.id.tv_title));
        dialog.exitbutton0(null);
        waitUntil(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // The list deletes only once the confirmation's RESULT_OK reaches it.
        shadowOf(manage).receiveResult(del.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rows(manage) == 1);
        assertEquals("广东省广州市天河区体育西路100号", rowText(manage, 0, R.id.tv_address));
        assertEquals("地址已删除",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // A fresh list from the server also has one row.
        openManage(1);
    }

    @Test
    public void orderTakesTheDefaultThenTheChosenAddress() throws Exception {
        loginNewUser();
        addAddress("体育西路100号");
        addAddress("天河路200号");
        // The cart must hold a restaurant before the shipping screen opens.
        RestaurantCarManager.init(1);
        RestaurantCarManager.setRestaurantInfo(new RestaurantInfo(1, "老北京炸酱面馆", "010-65120001", 0f, 0f));
        ShippingInformationActivity shipping = start(ShippingInformationActivity.class,
                new Intent(app, ShippingInformationActivity.class));
        // The shipping screen takes the default address and shows it from the district on, without
        // the province.
        waitUntil(() -> text(shipping, R.id.tv_addr).equals("天河区体育西路100号"));

        shipping.onClick_Event(shipping.findViewById(R.id.ly_addr));
        IntentForResult choose = shadowOf(shipping).getNextStartedActivityForResult();
        assertEquals(10, choose.requestCode);
        AddressItemActivity items = start(AddressItemActivity.class, choose.intent);
        waitUntil(() -> rows(items) == 2);
        // The chooser marks row 0, the default, by its radio background.
        assertTrue(marked(row(items, 0).findViewById(R.id.radio_add_item).getBackground()));
        assertFalse(marked(row(items, 1).findViewById(R.id.radio_add_item).getBackground()));
        assertEquals("广东省广州市天河区天河路200号", rowText(items, 1, R.id.tv_add_item));

        ListView list = items.findViewById(R.id.listview);
        // Choosing a row finishes the chooser at once, with the chosen address as its result.
        list.performItemClick(row(items, 1), 1, 1);
        assertTrue(items.isFinishing());
        // That result is handed back by the test; the shipping screen then shows the chosen
        // address in the same short form.
        shadowOf(shipping).receiveResult(choose.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        assertEquals("天河区天河路200号", text(shipping, R.id.tv_addr));
    }
}
