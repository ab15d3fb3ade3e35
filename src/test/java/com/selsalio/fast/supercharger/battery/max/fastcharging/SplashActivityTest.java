/*
 * Robolectric tests that check the splash screen's work against a faked device. The shadow package
 * manager holds apps whose APK sizes are set here, the shadow activity manager lists running
 * services, and the shadow connectivity manager switches the network on or off. Each test sets
 * that state first, then starts the splash through Launch or Robolectric. It then checks the views
 * shown or the static results left in Utills.mApps, SplashActivity.runningList and
 * Utills.interstitialAd. The ad expectations rest on the ad stubs, which never fill.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Robolectric application, whose shadowed package manager and system services every test
     * configures.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Installs an app whose APK has this many bytes (none: no file). */
    private void install(String packageName, long bytes) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is the last dot-separated part, so com.example.small is listed as small, which
        // the expected strings rely on.
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        // A negative size creates no file, yet sourceDir still names the missing path; the first
        // test expects such an app to read 0 Bytes.
        if (bytes >= 0) {
            try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
                // setLength grows the new empty file to exactly this size without writing the
                // bytes.
                file.setLength(bytes);
            }
        }
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void startOpensTheMainScreenWithInstalledAppsLargestFirst() throws Exception {
        // The extra 100 bytes check rounding down: 12388 bytes is about 12.1 KB but is expected as
        // 12 KB, and 921700 bytes as 900 KB.
        install("com.example.small", 12 * 1024 + 100);
        install("com.example.none", -1);
        // 1572864 is 1.5 times 1048576, so it is expected as 1.5 MB.
        install("com.example.big", 1572864);
        install("com.example.mid", 900 * 1024 + 100);
        // This package has no applicationInfo at all, and the expected list leaves it out, so the
        // scan must skip it rather than fail.
        PackageInfo broken = new PackageInfo();
        broken.packageName = "com.example.broken";
        shadowOf(app.getPackageManager()).installPackage(broken);

        Intent next = Launch.splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> listed = new ArrayList<>();
        for (RunningItem item : Utills.mApps) {
            listed.add(item.label + " " + item.getInstallSize());
        }
        // The expected order is by size, largest first, not by install order.
        assertEquals(Arrays.asList("big 1.5 MB", "mid 900 KB", "small 12 KB", "none 0 Bytes"), listed);
    }

    @Test
    public void runningServicesBecomeOneItemPerPackage() throws Exception {
        install("com.example.music", 2048);
        install("com.example.mail", 2048);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Music appears twice, and the test app's own package and an uninstalled one are mixed in;
        // only music and mail are expected, once each, in first-seen order.
        for (String process : new String[]{"com.example.music", "com.example.music", "com.example.mail", app.getPackageName(), "no.such.app"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = process;
            service.uid = 10050;
            // Neither pid 0 nor pid 1234 equals 10050, so the later pid check shows that each item
            // takes the service's uid.
            service.pid = services.isEmpty() ? 0 : 1234;
            services.add(service);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // get waits for the background task and throws TimeoutException after 10 seconds rather
        // than hanging.
        splash.new Longoperation().execute().get(10, TimeUnit.SECONDS);
        assertEquals(2, SplashActivity.runningList.size());
        assertEquals("com.example.music", SplashActivity.runningList.get(0).getPak());
        assertEquals(10050, SplashActivity.runningList.get(0).pid);
        assertEquals("music", SplashActivity.runningList.get(0).label.toString());
        assertEquals("com.example.mail", SplashActivity.runningList.get(1).getPak());
    }

    @Test
    public void privacyLineOpensThePolicyPage() throws IOException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.policyLay).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyWebView.class.getName(), next.getComponent().getClassName());

        PrivacyWebView page = Robolectric.buildActivity(PrivacyWebView.class, next).setup().get();
        // The page's content view is expected to hold the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        // open throws IOException when the asset is missing, which fails the test.
        assertNotNull(page.getAssets().open("privacy_policy.html"));
    }

    @Test
    public void adsLoadOnlyOnlineAndTheirAreasHideWhenNothingFills() {
        // Clears the shared static, so the assertNull below reflects only what the offline
        // activity did.
        Utills.interstitialAd = null;
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network counts as offline.
        network.setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.GONE, offline.findViewById(R.id.bannerAdLay).getVisibility());
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.banner_container)).getChildCount());
        assertNull(Utills.interstitialAd);

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
        SplashActivity online = Robolectric.setupActivity(SplashActivity.class);
        // Online, one banner view is added and an interstitial is created, but the stub posts its
        // no-fill error to the main looper, and setupActivity has run it before returning, so the
        // area ends hidden.
        assertEquals(1, ((ViewGroup) online.findViewById(R.id.banner_container)).getChildCount());
        assertNotNull(Utills.interstitialAd);
        assertEquals(View.GONE, online.findViewById(R.id.bannerAdLay).getVisibility());

        // SettingActivity is expected to hide its banner and native areas in the same way when the
        // stubs report no fill.
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.bannerAdLay).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.nativeContainerLay).getVisibility());
    }
}
