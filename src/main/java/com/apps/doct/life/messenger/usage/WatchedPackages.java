/*
 * Keeps the set of package names whose launches are counted, held in a static set shared by every
 * caller and persisted as a string set in default shared preferences. Both public methods load it
 * lazily: when the set is empty they copy the stored set in, and if that is absent or empty they
 * fill in a built-in default list and save it. refreshWatched then makes sure each watched package
 * that is installed has a StatisticStore record. isWatched answers membership for one package
 * name.
 */
package com.apps.doct.life.messenger.usage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

import com.apps.doct.life.messenger.StatisticStore;
import com.apps.doct.life.messenger.WatchedAppStat;

import java.util.HashSet;
import java.util.Set;

public class WatchedPackages {
    /**
     * Filled on first use and never cleared here, so once non-empty it is used as is and
     * preferences are not read again in this process.
     */
    public static Set<String> watchedPackages = new HashSet<>();

    public static void refreshWatched(Context context) {
        PackageManager pm = context.getPackageManager();
        // The stored set is copied into the static set rather than kept, and only when the static
        // set is empty; an empty stored set is treated the same as none and replaced by the
        // defaults.
        if (watchedPackages.isEmpty()) {
            if (loadWatchedPackages(context) != null)
                watchedPackages.addAll(loadWatchedPackages(context));
            if (watchedPackages.isEmpty()) {
                addDefaultPackages();
                saveWatchedPackages(context, watchedPackages);
            }
        }
        StatisticStore store = new StatisticStore(context);
        for (String packageName : watchedPackages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so such a package gets no record and is skipped after the stack trace is logged.
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (pi != null) {
                    // Only packages without a record get one, with count 0 and launch time 0, so
                    // counts already stored survive every refresh and repeated calls add nothing.
                    if (store.getRecord(packageName) == null) {
                        WatchedAppStat stat = new WatchedAppStat();
                        stat.setLaunchTime(0L);
                        stat.setLaunchCount(0);
                        stat.setPackageName(packageName);
                        store.insertRecord(stat);
                    }
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isWatched(Context context, String eventPackageName) {
        if (watchedPackages.isEmpty()) {
            if (loadWatchedPackages(context) != null)
                watchedPackages.addAll(loadWatchedPackages(context));
            if (watchedPackages.isEmpty()) {
                addDefaultPackages();
                saveWatchedPackages(context, watchedPackages);
            }
        }
        // Matching is an exact string comparison against the full package name.
        return watchedPackages.contains(eventPackageName);
    }

    private static void saveWatchedPackages(Context context, Set<String> watchedPackages) {
        // apply writes asynchronously, so the saved set reaches storage after this call returns,
        // while the static set is already updated.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putStringSet("key_watching_pkg", watchedPackages)
                .apply();
    }

    private static Set<String> loadWatchedPackages(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("key_watching_pkg", null);
    }

    /**
     * Adds the built-in defaults, used only when neither the static set nor preferences hold any
     * package; because this is a set, adding a name that is already present changes nothing.
     */
    private static void addDefaultPackages() {
        watchedPackages.add("com.facebook.katana");
        watchedPackages.add("com.facebook.orca");
        watchedPackages.add("sk.shortcut.messenger");
        watchedPackages.add("com.google.android.talk");
        watchedPackages.add("com.sec.chaton");
        watchedPackages.add("com.twitter.android");
        watchedPackages.add("com.anoac.litemess");
        watchedPackages.add("com.textfun.text.free.call");
        watchedPackages.add("com.skype.android.qik");
        watchedPackages.add("org.telegram.messenger");
        watchedPackages.add("com.facechat.android");
        watchedPackages.add("com.facebook.lite");
        watchedPackages.add("com.link.messages.sms");
        watchedPackages.add("com.google.android.apps.messaging");
        watchedPackages.add("caller.id.phone.number.block");
        watchedPackages.add("com.textmeinc.textme");
        watchedPackages.add("com.palringo.android");
        watchedPackages.add("com.appredeem.smugchat");
        watchedPackages.add("hoahong.facebook.messenger");
        watchedPackages.add("com.futurebits.instamessage.free");
        watchedPackages.add("com.auratechie.freemessengerfacebookguide");
        watchedPackages.add("com.whatsapp");
        watchedPackages.add("org.example.android.messenger");
        watchedPackages.add("net.daum.android.air");
        watchedPackages.add("cordproject.cord");
        watchedPackages.add("com.minus.android");
        watchedPackages.add("kik.android");
        watchedPackages.add("com.sgiggle.production");
        watchedPackages.add("com.tencent.mm");
        watchedPackages.add("de.shapeservices.impluslite");
        watchedPackages.add("com.inbox.boro.lite");
        watchedPackages.add("com.icq.mobile.client");
        watchedPackages.add("com.rounds.android");
        watchedPackages.add("com.snapchat.android");
        watchedPackages.add("com.imo.android.imoim");
        watchedPackages.add("com.chopchat.mobile");
        watchedPackages.add("com.outfit7.tomsmessengerfree");
        watchedPackages.add("com.nimbuzz");
        watchedPackages.add("com.example.messenger");
        watchedPackages.add("com.skype.raider");
        watchedPackages.add("com.yahoo.mobile.client.android.im");
        watchedPackages.add("com.bbm");
        watchedPackages.add("com.bsb.hike");
        watchedPackages.add("jp.naver.line.android");
        watchedPackages.add("com.viber.voip");
        watchedPackages.add("com.kakao.talk");
        watchedPackages.add("com.tenthbit.juliet");
        watchedPackages.add("ch.threema.app");
    }
}
