package com.quanenia.draberen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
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

import javax.imageio.ImageIO;

import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** A gallery picture is compressed, cropped and uploaded: the backend stores for the user the picture the app keeps. */
    @Test
    public void galleryPictureIsCroppedAndReachesTheBackend() throws Exception {
        Intent[] landingIntent = new Intent[1];
        File backend = LoggedIn.logIn(landingIntent);
        LandingPage landing = LoggedIn.open(landingIntent[0]);
        landing.findViewById(R.id.bottomBarSidePanelUserInfo).performClick();
        Intent profile = shadowOf(landing).getNextStartedActivity();

        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.txtUserName)).getText().toString());

        screen.findViewById(R.id.rlt_profile_pic_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallary).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(context.getExternalFilesDir(null), "photo.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent upload = shadowOf(context).getNextStartedService();
        while (upload.getComponent() == null || !MTDataSyncService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(context).getNextStartedService();
        }
        Robolectric.buildIntentService(MTDataSyncService.class, upload).create().handleIntent();

        File stored = new File(backend, "files/profile/U1001.jpg");
        TestSupport.waitFor("the picture on the backend", stored::exists);
        String kept = SharedPrefs.getString2("pref_key_profile_image", "", context);
        assertFalse(kept.isEmpty());
        assertArrayEquals(Base64.decode(kept, Base64.DEFAULT), Files.readAllBytes(stored.toPath()));
    }
}
