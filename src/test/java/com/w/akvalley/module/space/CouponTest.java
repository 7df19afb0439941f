/*
 * Tests CouponActivity in two uses: the Me tab's benefits list, where coupons are only shown, and
 * a selection list fed by intent extras, where rows tick and the use button counts them.
 * myBenefits signs in and taps the benefits row on MeFragment. It then builds the screen from the
 * started intent and waits until its loading dialog is gone. The screen is fixed at 360 × 640 dp
 * so that six coupons overflow one page, which the reuse test depends on.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.module.space.adapter.CouponLVAdapter;
import com.w.akvalley.module.me.MeFragment;
import com.w.akvalley.module.space.station.CouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CouponTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My benefits, opened from the Me tab, once its coupons have come. */
    private static CouponActivity myBenefits(String tel) throws Exception {
        SignIn.as(tel);
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new MeFragment());
        host.findViewById(R.id.myInterestsRL).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        final CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        // The dialog fragment tagged "loading" goes once the coupon request has answered.
        // Ui.layout then runs so the lists have row views to read.
        TestBackend.waitFor(() -> coupons.getFragmentManager().findFragmentByTag("loading") == null);
        Ui.layout(coupons);
        return coupons;
    }

    private static TextView field(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void myBenefitsListEveryKindAndTheExpiredOnesApart() throws Exception {
        CouponActivity coupons = myBenefits("13800000002");
        assertEquals("我的权益", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
        ListView available = (ListView) coupons.findViewById(R.id.availableCouponsLV);
        ListView expired = (ListView) coupons.findViewById(R.id.unavailableCouponsLV);
        // Account 13800000002 holds three usable coupons and one expired one, split across the two
        // lists.
        assertEquals(3, available.getAdapter().getCount());
        assertEquals(1, expired.getAdapter().getCount());
        View coffee = available.getChildAt(0);
        assertEquals("咖啡兑换券", field(coffee, R.id.couponNameTV).getText().toString());
        assertEquals("有效期至 2030-12-31 23:59:59", field(coffee, R.id.couponTimeTV).getText().toString());
        assertEquals("CF8821", field(coffee, R.id.codeTV).getText().toString());
        // The second coupon has no code, so its code view is hidden rather than shown empty.
        assertEquals(View.GONE, available.getChildAt(1).findViewById(R.id.codeTV).getVisibility());
        // only to look at: no tick, no use button, a tap does nothing
        assertEquals(View.GONE, coffee.findViewById(R.id.couponStatusIV).getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.useBtn).getVisibility());
        // hasOnClickListeners being false means the row ignores taps entirely, not just that a tap
        // has no visible effect.
        assertFalse(coffee.findViewById(R.id.couponRL).hasOnClickListeners());
    }

    @Test
    public void withoutCouponsOnlyTheEmptyNoticeShows() throws Exception {
        // Account 13800000001 has no coupons, so the notice replaces both section headers.
        CouponActivity coupons = myBenefits("13800000001");
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.noCouponsTV).getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.availableCouponsTV).getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.unavailableCouponsTV).getVisibility());
    }

    /**
     * Builds a type-3 coupon, matching the coupon_type extra below. Usable ones get an end time
     * far ahead and unusable ones an end time already past.
     */
    private static CouponModel coupon(String id, boolean usable) {
        CouponModel c = new CouponModel();
        c.id = id;
        c.type = 3;
        c.name = "工位1天券";
        c.endAt = usable ? "2030-12-31 23:59:59" : "2024-01-31 23:59:59";
        c.isUsable = usable;
        return c;
    }

    @Test
    public void aReusedRowShowsItsOwnCouponsTickAndAnUnusableOneTakesNoTap() throws Exception {
        ArrayList<CouponModel> available = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            available.add(coupon("" + i, true));
        }
        // the workstation form's coupon screen, with more coupons than the list shows at once
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, new Intent()
                .putExtra("coupon_type", 3).putExtra("isRequestedCoupons", true).putExtra("num", 2)
                .putExtra("available_coupon", available)).setup().get();
        Ui.layout(coupons);
        ListView list = (ListView) coupons.findViewById(R.id.availableCouponsLV);
        list.getChildAt(0).findViewById(R.id.couponRL).performClick();
        assertTrue(list.getChildAt(0).findViewById(R.id.couponStatusIV).isSelected());
        // scrolled a page on, the rows' views are reused for coupons nobody ticked
        list.scrollListBy(list.getHeight());
        Ui.layout(coupons);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).findViewById(R.id.couponStatusIV).isSelected());
        }
        View row = list.getChildAt(0);
        // Ticking this coupon makes two selected in all, coupon 1 from before the scroll and this
        // one, hence 使用2张.
        row.findViewById(R.id.couponRL).performClick();
        Button use = (Button) coupons.findViewById(R.id.useBtn);
        assertEquals("使用2张", use.getText().toString());

        // the row's view is reused for an expired coupon: a tap on it changes nothing
        CouponLVAdapter adapter = (CouponLVAdapter) list.getAdapter();
        adapter.setItems(Collections.singletonList(coupon("7", false)));
        // getView receives the ticked row as convertView, so the expired coupon is bound onto a
        // view that had a click listener. The unchanged count shows the tap is ignored.
        adapter.getView(0, row, list).findViewById(R.id.couponRL).performClick();
        assertEquals("使用2张", use.getText().toString());
    }
}
