package lorritra.lorritra;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private String hoursFromNow(int hours) {
        return format.format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    @Test
    public void dateWindowsAndDayCounts() {
        assertTrue(AppUtils.isCurrentTimeBetween(hoursFromNow(-1), hoursFromNow(1)));
        assertFalse(AppUtils.isCurrentTimeBetween(hoursFromNow(-3), hoursFromNow(-2)));
        assertFalse(AppUtils.isCurrentTimeBetween(hoursFromNow(-1), "not a date"));
        assertEquals(2, AppUtils.getDaysFromToday(format.format(new Date(System.currentTimeMillis() - 2 * 24 * 3600_000L))));
        assertEquals(-1, AppUtils.compareWithToday(format.format(new Date(System.currentTimeMillis() - 24 * 3600_000L))));
        assertEquals(1800, AppUtils.getTimeDifference("2026-01-01 10:00:00", "2026-01-01 10:30:00"));
    }

    /** The getters read the keys the login flow writes for one user and product. */
    @Test
    public void userAndProductKeysAreReadAsWritten() {
        SharedPrefs.putString2("pref_uservo_usercode", "U1", context);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productcode", "U1"), "P9", context);
        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", "U1", "P9"), 3, context);
        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", "U2", "P9"), 3, context);
        assertEquals("U1", AppUtils.getUserCode(context));
        assertEquals("P9", AppUtils.getProductCode(context));
        assertEquals(1, AppUtils.getPendingSyncCount(context));
    }

    /** The subscription type the launcher stores decides the 🔒 gates. */
    @Test
    public void subscriptionTypeGatesAccess() {
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.PRIMIUM.toString(), context);
        assertTrue(AppUtils.isUpgradePromptEnabled(context));
        assertEquals("Premium", AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(context), context));
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.MTCLASSROOM.toString(), context);
        assertFalse(AppUtils.isUpgradePromptEnabled(context));
    }

    /** Filters are joined and removed by contains/replace, so no token may stand inside another. */
    @Test
    public void filterTokensStayApartWhenJoined() {
        String keys = AppConstants.TestFilter.ALL.toString() + AppConstants.TestFilter.UNATTEMPTED + AppConstants.TestFilter.OBJECTIVE;
        assertFalse(keys.contains(AppConstants.TestFilter.ATTEMPTED.toString()));
        keys = keys.replace(AppConstants.TestFilter.UNATTEMPTED.toString(), "");
        assertTrue(keys.contains(AppConstants.TestFilter.OBJECTIVE.toString()));
        assertFalse(keys.contains(AppConstants.TestFilter.UNATTEMPTED.toString()));
        assertEquals("1.25", AppConstants.SpeedOption.MEDIUM.toString());
    }
}
