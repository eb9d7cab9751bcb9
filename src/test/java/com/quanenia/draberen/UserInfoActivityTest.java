package com.quanenia.draberen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.intentservices.MTDataSyncService;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, opened from the drawer header of the logged-in landing page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class UserInfoActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** Gallery pictures are compressed, cropped and uploaded, each in turn: the backend stores for the user the picture the app keeps. */
    @Test
    public void galleryPicturesAreCroppedAndReachTheBackendOneAfterAnother() throws Exception {
        Intent[] landingIntent = new Intent[1];
        File backend = LoggedIn.logIn(landingIntent);
        LandingPage landing = LoggedIn.open(landingIntent[0]);
        Intent profile = LoggedIn.profileHeader(landing);

        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.txtUserName)).getText().toString());

        File stored = new File(backend, "files/profile/U1001.jpg");
        byte[][] previous = {new byte[0]};
        for (int height : new int[]{300, 200}) {
            TestSupport.tap(screen.findViewById(R.id.txtCameraIcon));
            TextView galleryChoice = ShadowDialog.getLatestDialog().findViewById(R.id.txtGallary);
            assertEquals(context.getString(R.string.answer_upload_gallery), galleryChoice.getText().toString());
            galleryChoice.performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            File photo = new File(context.getExternalFilesDir(null), "photo" + height + ".png");
            ImageIO.write(new BufferedImage(height + 100, height, BufferedImage.TYPE_INT_RGB), "png", photo);
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
            shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            Intent upload = shadowOf(context).getNextStartedService();
            while (upload.getComponent() == null || !MTDataSyncService.class.getName().equals(upload.getComponent().getClassName())) {
                upload = shadowOf(context).getNextStartedService();
            }
            Robolectric.buildIntentService(MTDataSyncService.class, upload).create().handleIntent();

            TestSupport.waitFor("the new picture kept and on the backend", () -> {
                byte[] kept = Base64.decode(SharedPrefs.getString2("pref_key_profile_image", "", context), Base64.DEFAULT);
                return kept.length > 0 && !Arrays.equals(previous[0], kept) && Arrays.equals(kept, read(stored));
            });
            previous[0] = read(stored);
        }
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    /** The tabs show what the login stored: the profile's details, each product's validity end, and the badges' empty state. */
    @Test
    public void tabsShowTheStoredProfileProductValidityAndNoBadges() throws Exception {
        Intent[] landingIntent = new Intent[1];
        LoggedIn.logIn(landingIntent);
        LandingPage landing = LoggedIn.open(landingIntent[0]);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, LoggedIn.profileHeader(landing)).setup().get();
        layout(screen);
        assertEquals(Arrays.asList("Name", "Asha Rao", "Email", "student1@example.org", "Mobile number", "9000000001",
                "Date of admission", "2024-06-01", "Country", "India"), texts(screen.findViewById(R.id.user_profile_container)));

        TabLayout tabs = screen.findViewById(R.id.tabs_user_profile);
        tabs.getTabAt(1).select();
        RecyclerView products = screen.findViewById(R.id.recyclerView_product_validity);
        TestSupport.waitFor("the products", () -> {
            layout(screen);
            return products.getChildCount() > 0;
        });
        assertEquals("Validity 31 Dec 2099", ((TextView) products.getChildAt(0).findViewById(R.id.tvCourseValidityDate)).getText().toString());

        tabs.getTabAt(2).select();
        layout(screen);
        TextView noBadges = screen.findViewById(R.id.txtNoBadges);
        assertTrue(noBadges.isShown());
        assertEquals(context.getString(R.string.landing_no_badges), noBadges.getText().toString());
    }

    private static void layout(UserInfoActivity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
