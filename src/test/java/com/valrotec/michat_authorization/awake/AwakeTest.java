/*
 * Robolectric tests of the app-wake feature in both directions. They cover this app waking partner
 * apps after launch, a partner waking this app through its own provider, and the rules of
 * findWakeUpPackages. Partners are fake packages whose provider answers getType. SDK events are
 * checked through the SDK_Event log lines that EventReporter writes.
 */
package com.valrotec.michat_authorization.awake;

import static org.cocos2dx.javascript.GameApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.valrotec.michat_authorization.MiChatHost;
import com.valrotec.michat_authorization.awake.model.ActionInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import a.a.a.c.AsyncAwake;

import org.cocos2dx.javascript.GameApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AwakeTest {

    private static final String PARTNER = "com.valrotec.im";
    private static final String LITE = "com.valrotec.im.lite";
    private static final String SELF = "com.kukool.game.ludo.wifi";
    /**
     * EventReporter.TAG, whose log lines the tests read.
     */
    private static final String EVENTS = "SDK_Event";

    private Context context;

    @Before
    public void launch() {
        GameApp.launch();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initWakesPartnersAfterAMinute() {
        // The partner must exist before the delayed wake runs, so it is added before the awake
        // looper is advanced.
        MiChatHost.Provider partner = addPartner(PARTNER, "response_success");
        // The newest awake thread is this launch's: earlier tests' may still run.
        Looper awakeLooper = null;
        // Scans every looper for threads named awake_thread and keeps the one with the highest
        // thread id.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("awake_thread")
                    && (awakeLooper == null || looper.getThread().getId() > awakeLooper.getThread().getId())) {
                awakeLooper = looper;
            }
        }
        // After 59 seconds the partner is still unasked; one more second reaches 60 seconds and
        // triggers the wake.
        shadowOf(awakeLooper).idleFor(Duration.ofSeconds(59));
        assertTrue(partner.asked.isEmpty());
        shadowOf(awakeLooper).idleFor(Duration.ofSeconds(1));

        // The wake request names this app in the source parameter.
        assertEquals(SELF, partner.asked.get(0).getQueryParameter("source"));
        // The launch also logs sdk_awake_init, so only the presence of these two events is
        // checked.
        assertTrue(logs(EVENTS).containsAll(Arrays.asList(
                "sdk_awake_other {\"cpkg\":\"" + SELF + "\",\"tpkg\":\"" + PARTNER + "\"}",
                "sdk_awake_packages {\"cpkg\":\"" + SELF + "\",\"pkgs\":[\"" + PARTNER + "\"]}")));
    }

    @Test
    public void partnerWakesThisApp() {
        String provider = "content://" + SELF + ".SDKThirdPartAwakeComponent";
        // This app's own provider answers a wake request with response_success right away.
        assertEquals("response_success", context.getContentResolver().getType(Uri.parse(provider + "?source=" + PARTNER)));
        // The listener call waits 500 ms. At 499 ms only the launch's sdk_awake_init event has
        // been logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, logs(EVENTS).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The callback's null response gives sdk_awaked_by_other, naming the package from source.
        assertEquals("sdk_awaked_by_other {\"cpkg\":\"" + SELF + "\",\"tpkg\":\"" + PARTNER + "\"}", logs(EVENTS).get(1));

        // Without a source nobody is told.
        context.getContentResolver().getType(Uri.parse(provider));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The count stays at 2.
        assertEquals(2, logs(EVENTS).size());
    }

    @Test
    public void findWakeUpPackagesRules() {
        SDKThirdPartAwakeComponent.AwakeHelper helper = SDKThirdPartAwakeComponent.Companion.getHelper();
        ActionInfo partners = new ActionInfo(AsyncAwake.WAKEUP_ACTION, PARTNER + "/" + LITE);
        // This app's own provider answers the wake action, but the app never wakes itself.
        assertNull(helper.findWakeUpPackages(context, new ActionInfo(AsyncAwake.WAKEUP_ACTION, SELF)));
        // No partner is installed yet, so nothing answers.
        assertNull(helper.findWakeUpPackages(context, partners));

        // This package is installed and answers, but it is not in the partners list.
        addPartner("com.other.app", "response_success");
        // This one answers busy, and an answer other than response_success is not counted here.
        addPartner(LITE, "busy");
        MiChatHost.Provider partner = addPartner(PARTNER, "response_success");
        // Of the listed packages, only the one answering response_success is returned.
        assertEquals(Collections.singletonList(PARTNER), helper.findWakeUpPackages(context, partners));
        // Only the packages that are listed are asked.
        assertEquals(Collections.singletonList("com.other.app"),
                helper.findWakeUpPackages(context, new ActionInfo(AsyncAwake.WAKEUP_ACTION, "com.other.app")));
        // An empty action, a null package list or a null ActionInfo each give null.
        assertNull(helper.findWakeUpPackages(context, new ActionInfo("", PARTNER)));
        assertNull(helper.findWakeUpPackages(context, new ActionInfo(AsyncAwake.WAKEUP_ACTION, null)));
        assertNull(helper.findWakeUpPackages(context, null));
        // The full partner was asked exactly once, by the partners lookup. The lookups with an
        // empty action or a null list never queried it.
        assertEquals(1, partner.asked.size());
    }

    /**
     * Installs the package with a provider at <package>.SDKThirdPartAwakeComponent that matches
     * the wake action.
     */
    private static MiChatHost.Provider addPartner(String packageName, String answer) {
        MiChatHost.install(packageName);
        return MiChatHost.addProvider(packageName, packageName + ".SDKThirdPartAwakeComponent", AsyncAwake.WAKEUP_ACTION, answer);
    }
}
