/*
 * Shows a full-screen splash with timed animations while app data is gathered in the background,
 * then opens MainActivity. On Android O and later it lists installed packages with their APK sizes
 * on the main thread and loads launcher icons off it. On older versions Longoperation fills the
 * static runningList and ListforDisplayIcons from running services, or from running processes and
 * tasks. A 5-second timer and whichever background task ran coordinate through checkVal, so the
 * next screen opens only after both have finished. Banner ad setup and the privacy link are wired
 * up in init.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashActivity extends Activity {

    private ImageView splashImg;
    private Animation bounceAnim;
    private Animation fadeinAnim;
    private RelativeLayout mainLay;
    LinearLayout splashDesLay;

    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public static int stateCheck;
    /**
     * Handshake flag between the 5-second timer and the background task: 0 means neither has
     * finished, 1 means the task finished first, 2 means the timer fired first. Both sides run on
     * the main thread, so they cannot interleave.
     */
    private int checkVal = 0;

    /**
     * Package name to launcher icon, rebuilt by LoadIconsTask. A package without a launch intent
     * is stored with a null icon.
     */
    public static Map<String, Drawable> icons;
    /**
     * Static, so the list outlives this activity. Longoperation clears it at the start of each
     * scan and fills it together with ListforDisplayIcons.
     */
    public static ArrayList<RunningItem> runningList = new ArrayList<RunningItem>();
    private static final boolean INCLUDE_SYSTEM_APPS = false;
    private TextView AppTitleTxt, DescriptionTxt, agreeTxt, privacyPolicyTxt;
    ActivityManager manager;
    public static ArrayList<RunningItem> ListforDisplayIcons = new ArrayList<RunningItem>();
    private String pkgnames;
    private Drawable icon;
    private CharSequence appLabel;
    PackageInfo pkgInfo;
    PackageManager mPackManager;
    private ActivityManager.RunningServiceInfo runningService;
    LinearLayout adContainer;
    LinearLayout policyLay;
    RelativeLayout bannerAdLay;
    RelativeLayout dummyBannerContainer;
    public static int forFastChargingDialog = 0;
    AnimationDrawable loadAnimation;
    /**
     * Built during activity construction on the main thread, so every runnable posted here runs on
     * the UI thread, where checkVal is also read and set by the AsyncTask callbacks.
     */
    Handler handler = new Handler();

    /**
     * Sets the window to full screen before inflating the layout, binds the views, starts the
     * version-dependent data loading and schedules the splash timeline. Bounce is at 0.5 s,
     * fade-in at 3.5 s and the handshake at 5 s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Must run before the delayed runnables below, which use splashImg and splashDesLay.
        init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Utills.mApps.clear();
                // Installed packages are read synchronously here. Only the icon lookup is moved to
                // a background task.
                Utills.mApps = loadInstalledApps(INCLUDE_SYSTEM_APPS);
                // The task receives the list in its unsorted order. Its onPostExecute takes part
                // in the checkVal handshake.
                new LoadIconsTask().execute(Utills.mApps.toArray(new RunningItem[0]));

                // Replaces the shared list with a sorted copy, leaving the array already handed to
                // the icon task untouched.
                Utills.mApps = sortbysize(Utills.mApps);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
                // The loading failed, so the 5-second timer opens the next screen on its own.
                checkVal = 1;
            }
        } else {
            // Before Android O the running-app scan takes the place of the icon task and ends with
            // the same checkVal handshake.
            new Longoperation().execute();
        }
        /** Annimation **/
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);

        // Makes the logo visible as its bounce starts, half a second in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //   Play bounceAnim Animation
                splashImg.startAnimation(bounceAnim);
                splashImg.setVisibility(View.VISIBLE);
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    /*   Play fadein Animation*/

                fadeinAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in);

                // The description block is revealed and faded in at 3.5 s, before the handshake at
                // 5 s.
                splashDesLay.setVisibility(View.VISIBLE);
                splashDesLay.startAnimation(fadeinAnim);
            }
        }, 3500);

        // If the task finished first (checkVal 1), the next screen opens now. Otherwise checkVal
        // becomes 2, so the task's onPostExecute opens it later. For example, a task done at 3 s
        // leads to an open at 5 s, and a task done at 7 s leads to an open at 7 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Move on only once the background loading has also finished
                if (checkVal == 1) {
                    startMainActivity();
                }
                checkVal = 2;
            }
        }, 5000);
    }

    /**
     * Binds the views, shows the banner area and preloads an interstitial only when a network is
     * connected, applies the shared Roboto typeface and links the policy row to PrivacyWebView.
     */
    private void init() {
        splashImg = findViewById(R.id.splashIV);
        mainLay = findViewById(R.id.SplashMainLay);
        splashDesLay = findViewById(R.id.splashDesLay);
        AppTitleTxt = findViewById(R.id.textView13);
        DescriptionTxt = findViewById(R.id.textView15);
        agreeTxt = findViewById(R.id.agreeTxt);
        privacyPolicyTxt = findViewById(R.id.privacyPolicyTxt);
        policyLay = findViewById(R.id.policyLay);
        bannerAdLay = findViewById(R.id.bannerAdLay);
        dummyBannerContainer = findViewById(R.id.dummy_banner_container);
        adContainer = findViewById(R.id.banner_container);

        // Without a connection the banner area is hidden, so no empty space is left for an ad that
        // cannot load.
        if (Utills.isNetworkConnected(context)) {
            bannerAdLay.setVisibility(View.VISIBLE);
            Utills.showFbBannerAd(context, adContainer, dummyBannerContainer, bannerAdLay);
            Utills.forLoadInterstitial(context);
        } else {
            bannerAdLay.setVisibility(View.GONE);
        }
        AppTitleTxt.setTypeface(AppAnaylatics.RobotoRegular);
        DescriptionTxt.setTypeface(AppAnaylatics.RobotoRegular);
        privacyPolicyTxt.setTypeface(AppAnaylatics.RobotoRegular);
        agreeTxt.setTypeface(AppAnaylatics.RobotoRegular);
        policyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, PrivacyWebView.class);
                startActivity(i);
            }
        });
    }


    /**
     * Fills the static icons map off the main thread. On completion it performs the same handshake
     * as the timer, opening MainActivity if the timer already fired.
     */
    private class LoadIconsTask extends AsyncTask<RunningItem, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(RunningItem... packs) {
            // A fresh map is assigned on each run, replacing any icons from an earlier run.
            icons = new HashMap<String, Drawable>();

            PackageManager packMan = getApplicationContext().getPackageManager();

            for (RunningItem pk : packs) {
                Drawable icon = null;
                String packageName = pk.getPak();

                try {
                    // The icon comes from the package's launch activity, so packages without a
                    // launcher entry keep a null icon.
                    Intent intent = packMan.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        icon = packMan.getActivityIcon(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("ERROR", "Unable to find icon for package '" + packageName + "': " + e.getMessage());
                }

                icons.put(pk.getPak(), icon);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // checkVal 2 means the 5-second timer has already passed. Otherwise setting 1 lets the
            // timer open the next screen.
            if (checkVal == 2) {
                startMainActivity();
            }
            checkVal = 1;
        }
    }


    /**
     * Builds one RunningItem per installed package, with label, install path and formatted APK
     * size. This app's own package, and one whose entry cannot be built, are left out.
     */
    private ArrayList<RunningItem> loadInstalledApps(boolean includeSysApps) {
        ArrayList<RunningItem> apps = new ArrayList<RunningItem>();
        PackageManager manager = getPackageManager();

        // Flag 0 requests no extra package details. Label, package name and source directory come
        // from applicationInfo.
        List<PackageInfo> pInfo = manager.getInstalledPackages(0);
        RunningItem ap = null;
        for (int i = 0; i < pInfo.size(); i++) {
            try {

                // Stored in a field because it is read again after the try block for the
                // self-package check.
                pkgInfo = pInfo.get(i);

                ap = new RunningItem();
                ap.setLabel(pkgInfo.applicationInfo.loadLabel(manager).toString());
                ap.setPak(pkgInfo.packageName);
                ap.setInstallDir(pkgInfo.applicationInfo.sourceDir);
                // Size is the byte length of the APK at sourceDir, turned into a display string by
                // calculateSize.
                ap.setInstallSize(calculateSize(ap.getInstallDir()));
            } catch (NumberFormatException e) {
                // A package whose entry throws here is skipped through continue and never reaches
                // the list.
                e.printStackTrace();
                continue;
            } catch (NullPointerException e) {
                e.printStackTrace();
                continue;
            }

            // The entry is built first and then left out only if it is this app itself.
            if (!pkgInfo.packageName.equals("com.selsalio.fast.supercharger.battery.max.fastcharging")) {
                apps.add(ap);
            }
        }
        return apps;
    }

    /**
     * Turns a file's byte length into a display string in binary units. For example, 5,500,000
     * bytes divides by 1,048,576 to about 5.245 and becomes "5.2 MB". 1,536 bytes becomes "2 KB"
     * after rounding, and a missing file gives "0 Bytes".
     */
    private String calculateSize(String installdir) {
        String size = "Bytes";
        File file = new File(installdir);
        double length = 0;
        if (file.exists()) {
            length = file.length();
        }
        double value = length;
        // Thresholds are 1024³, 1024² and 1024, compared with a strict greater-than. Exactly 1024
        // bytes therefore stays "1024 Bytes".
        if (length > 1073741824) {
            value = length / 1073741824;
            size = "GB";
        } else if (length > 1048576) {
            value = length / 1048576;
            size = "MB";
        } else if (length > 1024) {
            value = length / 1024;
            size = "KB";
        }
        // One decimal place for sizes above 1 MB
        if (length > 1048576) {
            return String.format(Locale.US, "%.1f %s", value, size);
        } else {
            return String.format(Locale.US, "%.0f %s", value, size);
        }
    }

    public static ArrayList<RunningItem> sortbysize(ArrayList<RunningItem> list) {
        // Sorts a shallow copy, so the caller's list keeps its order while the RunningItem objects
        // are shared.
        ArrayList<RunningItem> sortedAppList = (ArrayList<RunningItem>) list.clone();
        Collections.sort(sortedAppList, new ItemSizeCompare());
        return sortedAppList;
    }


    /**
     * Pre-O scan of running apps into runningList and ListforDisplayIcons. Processes whose names
     * resolve to an installed package other than this app are kept. Its onPostExecute joins the
     * checkVal handshake.
     */
    public class Longoperation extends AsyncTask<String, RunningItem, String> {
        @Override
        protected void onPreExecute() {

            try {
                runningList.clear();
                super.onPreExecute();

            } catch (Exception e) {
                Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Any NullPointerException in either branch stops the whole scan. The lists keep what
            // was gathered so far, and onPostExecute still runs the handshake.
            try {
                runningList.clear();
                ListforDisplayIcons.clear();
                Utills.InstallApp(context);


                manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                mPackManager = context.getPackageManager();
            /* Lollipop and later: collect apps from the running services */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the scan goes over running services. The service's
                    // process name is looked up as a package name.
                    List<ActivityManager.RunningServiceInfo> mRunningApps = manager.getRunningServices(Integer.MAX_VALUE);

                    if (mRunningApps != null) {
                        for (int i = 0; i < mRunningApps.size(); i++) {

                            runningService = mRunningApps.get(i);
                            RunningItem item = new RunningItem();
                            PackageInfo ai = null;
                            try {
                                // Process names that are not package names fail this lookup, leave
                                // ai null and are skipped.
                                ai = getPackageManager().getPackageInfo(runningService.process, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (ai != null && !runningService.process.equalsIgnoreCase("com.selsalio.fast.supercharger.battery.max.fastcharging")) {
                                item.setPak(runningService.process);

                                // When the service reports pid 0, its uid is stored instead.
                                if (runningService.pid == 0) {
                                    item.setPid(runningService.uid);
                                } else {
                                    item.setPid(runningService.pid);
                                }
                                CharSequence label = null;
                                try {
                                    label = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(mRunningApps.get(i).process, PackageManager.GET_META_DATA));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                item.setLabel(label);
                                try {
                                    item.setIcon(mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(mRunningApps.get(i).process, PackageManager.GET_META_DATA)));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Only when Utills.duplicateCheck returns 1 for this process name
                                // is the item marked checked and added to both lists.
                                if (Utills.duplicateCheck(runningList, runningService.process) == 1) {
                                    item.setChk(true);
                                    ListforDisplayIcons.add(item);
                                    runningList.add(item);
                                    publishProgress(item);
                                }
                            }

                        }
                    }
                } else {


                    // Below Lollipop both the running tasks and the running app processes are
                    // scanned. Processes come first, then each task's top activity package.
                    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);

                    List<ActivityManager.RunningAppProcessInfo> mRunningApps = manager.getRunningAppProcesses();

                    if (mRunningApps != null) {
                        for (int i = 0; i < mRunningApps.size(); i++) {

                            ActivityManager.RunningAppProcessInfo procInfo = mRunningApps.get(i);
                            RunningItem item = new RunningItem();
                            PackageInfo ai = null;
                            try {
                                ai = getPackageManager().getPackageInfo(procInfo.processName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (ai != null && !procInfo.processName.equalsIgnoreCase("com.selsalio.fast.supercharger.battery.max.fastcharging")) {
                                item.setPak(procInfo.processName);
                                item.setPid(procInfo.pid);

                                CharSequence label = null;
                                try {
                                    label = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(mRunningApps.get(i).processName, PackageManager.GET_META_DATA));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                item.setLabel(label);
                                try {
                                    item.setIcon(mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(mRunningApps.get(i).processName, PackageManager.GET_META_DATA)));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Same admission rule as the service branch. Here progress is
                                // published before the lists are updated, and onProgressUpdate
                                // does nothing with it.
                                if (Utills.duplicateCheck(runningList, procInfo.processName) == 1) {
                                    item.setChk(true);
                                    publishProgress(item);
                                    runningList.add(item);
                                    ListforDisplayIcons.add(item);

                                }
                            }
                        }
                    }

                    if (tasks != null) {
                        for (int i = 0; i < tasks.size(); i++) {

                            ActivityManager.RunningTaskInfo procInfo = tasks.get(i);
                            PackageInfo ai = null;
                            try {
                                // A task is keyed by the package of its top activity, and its task
                                // id is stored as the pid.
                                ai = getPackageManager().getPackageInfo(procInfo.topActivity.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (ai != null && !procInfo.topActivity.getPackageName().equalsIgnoreCase("com.selsalio.fast.supercharger.battery.max.fastcharging")) {
                                RunningItem item = new RunningItem();
                                item.setPid(procInfo.id);
                                pkgnames = procInfo.topActivity.getPackageName();
                                item.setPak(pkgnames);
                                try {
                                    // icon and appLabel are fields, so a failed lookup leaves the
                                    // value set while handling an earlier task.
                                    icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(tasks.get(i).topActivity.getPackageName(), PackageManager.GET_META_DATA));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                item.setIcon(icon);
                                try {
                                    appLabel = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(tasks.get(i).topActivity.getPackageName(), PackageManager.GET_META_DATA));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                item.setLabel(appLabel.toString());
                                // Besides the duplicateCheck rule, the item is also compared
                                // against runningList with contains before it is added.
                                if (Utills.duplicateCheck(runningList, procInfo.topActivity.getPackageName()) == 1 && !runningList.contains(item)) {
                                    item.setChk(true);
                                    runningList.add(item);
                                    ListforDisplayIcons.add(item);
                                    publishProgress(item);
                                }
                            }
                        }
                    }
                }

            } catch (NullPointerException e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

           // Same handshake as in LoadIconsTask: start now if the timer already fired, otherwise
           // leave checkVal at 1 for the timer.
           if (checkVal == 2) {
               startMainActivity();
           }
            checkVal = 1;
        }

        /**
         * Items are already stored in the lists during doInBackground, so nothing is shown per
         * item here.
         */
        @Override
        protected void onProgressUpdate(RunningItem... Items) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early cancels the timer, so it no longer opens the next screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called once by whichever side of the handshake finishes second. The slide transition is
     * applied after startActivity, and finish removes the splash from the back stack.
     */
    public void startMainActivity() {
        Intent i = new Intent(context, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
