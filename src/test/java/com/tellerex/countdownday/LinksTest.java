package com.tellerex.countdownday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerex.countdownday.activitys.DetailActivity;
import com.tellerex.countdownday.activitys.EditTomatoActivity;
import com.tellerex.countdownday.activitys.TimerActivity;
import com.tellerex.countdownday.activitys.TomatoActivity;
import com.tellerex.countdownday.activitys.EditBacklogActivity;
import com.tellerex.countdownday.activitys.MainActivity;
import com.tellerex.countdownday.activitys.Widget2x2DsrChoiceActivity;
import com.tellerex.countdownday.activitys.Widget2x2DsrStyleActivity;
import com.tellerex.countdownday.beans.BacklogBean;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.dialogs.AddNewBacklogDialog;
import com.tellerex.countdownday.dialogs.AddNewClockDialog;
import com.tellerex.countdownday.dialogs.NewVersionDialog;
import com.tellerex.countdownday.dialogs.PfDialog;
import com.tellerex.countdownday.fragments.DetailFragment;
import com.tellerex.countdownday.manager.BacklogMgr;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.NetDataMgr;
import com.tellerex.countdownday.manager.TomatoMgr;
import com.tellerex.countdownday.manager.WidgetMgr;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.webapi.WebApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Root for the files served in the update test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = MainApplication.getContext();
        TestSupport.reset();
        // Cleared so that await in the update test passes only once a fresh check has filled it.
        Constants.sCheckUpdateBean = null;
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static ActivityController<MainActivity> main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The next started intent aimed at class or action "what", or null; parcelled, as Android hands it on. */
    private static Intent next(Activity a, String what) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            // Matches either an action or a target class name. Intents that do not match are taken
            // off the queue and dropped, so the order of next calls within a test matters.
            if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(what)) {
                // Writing and re-reading through a Parcel gives a copy built the way a real
                // hand-off builds it, so extras that do not survive parcelling fail here too.
                Parcel p = Parcel.obtain();
                i.writeToParcel(p, 0);
                p.setDataPosition(0);
                return Intent.CREATOR.createFromParcel(p);
            }
        }
        // Reached when the queue empties without a match.
        return null;
    }

    private static Intent next(Activity a, Class<?> cls) {
        return next(a, cls.getName());
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity a, Class<T> cls) {
        // Idles first so pending fragment transactions commit. Dialogs are looked up with their
        // simple class name as the tag, and null comes back when none is shown.
        idle();
        return cls.cast(a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds, each an idle followed by a 25 ms real sleep, about 5 s in all
        // before fail().
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail();
    }

    private static void forget(Class<?> mgr) throws Exception {
        // Sets the given class's static sInstance to null through reflection; throws
        // NoSuchFieldException if the class has no such field.
        java.lang.reflect.Field f = mgr.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void showDsrOpensThatDetailPageWhichSharesAsPng() throws Exception {
        // curr=1 is handed to DetailActivity as an int extra, while a link without curr starts no
        // DetailActivity.
        ActivityController<MainActivity> c = main(link("widget://dsr?action=show_dsr&curr=1"));
        Intent detail = next(c.get(), DetailActivity.class);
        assertEquals(1, detail.getIntExtra("curr", -1));
        c.newIntent(link("widget://dsr?action=show_dsr"));
        assertNull(next(c.get(), DetailActivity.class));

        DetailActivity da = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        idle();
        DetailFragment f = (DetailFragment) da.getSupportFragmentManager().findFragmentById(R.id.detail_fl);
        TextView title = f.getView().findViewById(R.id.detail_tittle_tv);
        assertEquals(DjsMg.getDjsListWithTop().get(1).title, title.getText().toString());
        String[] path = new String[1];
        // The share callback delivers a file path later, so the test awaits it, and that file must
        // decode as an image.
        f.getShareBitmap(p -> path[0] = p);
        await(() -> path[0] != null);
        assertNotNull(BitmapFactory.decodeFile(path[0]));
    }

    @Test
    public void widgetLinksBindACountdownAndShowIt() throws Exception {
        ActivityController<MainActivity> c = main(link("widget://dsr?action=choice_2x2_dsr&widget_id=7"));
        Intent choice = next(c.get(), Widget2x2DsrChoiceActivity.class);
        Widget2x2DsrChoiceActivity ca = Robolectric.buildActivity(Widget2x2DsrChoiceActivity.class, choice).setup().get();
        idle();
        RecyclerView rv = ca.findViewById(R.id.dsr_rv);
        // Row 1 of the choice list is picked, which matches getDjsListWithTop index 1 below.
        rv.getChildAt(1).performClick();
        assertTrue(ca.isFinishing());
        // After WidgetMgr is forgotten, widget 7 must still be bound to that countdown.
        forget(WidgetMgr.class);
        DjsInfo picked = DjsMg.getDjsListWithTop().get(1);
        assertEquals(picked.id, WidgetMgr.getInstance().getWidget2x2InfoById(7).getInfo().id);

        c.newIntent(link("widget://dsr?action=set_2x2_dsr&widget_id=7"));
        Intent style = next(c.get(), Widget2x2DsrStyleActivity.class);
        Activity sa = Robolectric.buildActivity(Widget2x2DsrStyleActivity.class, style).setup().get();
        assertEquals(picked.title, ((TextView) sa.findViewById(R.id.title_tv)).getText().toString());
        // Widget 8 was never bound, so set_2x2_dsr for it starts no style screen.
        c.newIntent(link("widget://dsr?action=set_2x2_dsr&widget_id=8"));
        assertNull(next(c.get(), Widget2x2DsrStyleActivity.class));
    }

    @Test
    public void todoLinksAddAndEditATodoThatRingsOnceWhenDue() throws Exception {
        ActivityController<MainActivity> c = main(link("widget://todo?action=add_todo"));
        View v = dialog(c.get(), AddNewBacklogDialog.class).getView();
        ((EditText) v.findViewById(R.id.title_et)).setText("Dentist");
        v.findViewById(R.id.ok_tv).performClick();
        assertTrue(BacklogMgr.getInstance().getRankBacklogBeans().get(0).time > System.currentTimeMillis());

        BacklogMgr.getInstance().getRankBacklogBeans().get(0).time = System.currentTimeMillis() - 1000;
        c.newIntent(link("widget://todo?action=edit_todo&curr=0"));
        Activity ea = Robolectric.buildActivity(EditBacklogActivity.class, next(c.get(), EditBacklogActivity.class)).setup().get();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        EventBus.getDefault().post(new MessageEvent(9999));
        idle();
        assertEquals(1, nm.getActiveNotifications().length);
        // Saved after it rang: only the title changes, so it does not ring again.
        ((EditText) ea.findViewById(R.id.title_et)).setText("Dentist 9am");
        ea.findViewById(R.id.save_tv).performClick();
        // Forgetting BacklogMgr and posting twice more checks the stored state: still one
        // notification, the new title, and isOver set.
        forget(BacklogMgr.class);
        for (int i = 0; i < 2; i++) {
            EventBus.getDefault().post(new MessageEvent(9999));
            idle();
        }
        assertEquals(1, nm.getActiveNotifications().length);
        BacklogBean bean = BacklogMgr.getInstance().getRankBacklogBeans().get(0);
        assertEquals("Dentist 9am", bean.title);
        assertTrue(bean.isOver);
    }

    @Test
    public void event900NotifiesAndItsChannelIdIntentCancelsIt() {
        ActivityController<MainActivity> c = main(null);
        Map<String, String> data = new HashMap<>();
        // The map carries the keys "tittle" and "body"; the "tittle" value becomes the
        // notification title.
        data.put("tittle", "Hello");
        data.put("body", "World");
        EventBus.getDefault().post(new MessageEvent(900, data));
        idle();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        StatusBarNotification[] shown = nm.getActiveNotifications();
        assertEquals("Hello", shown[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        // A MainActivity intent whose channelId equals the notification id cancels that
        // notification.
        c.newIntent(new Intent(ctx, MainActivity.class).putExtra("channelId", shown[0].getId()));
        assertEquals(0, nm.getActiveNotifications().length);
    }

    @Test
    public void ratingDialogOnlyOnFirstLaunchOfALaterDayOnce() {
        assertNull(dialog(main(null).get(), PfDialog.class));
        // Moves first_into_date back two days (2 × 86 400 000 ms), so the next launch counts as a
        // later day and shows the rating dialog.
        SharedPreferencesUtil.putLong("first_into_date", System.currentTimeMillis() - 86400000L * 2);
        MainActivity m = main(null).get();
        DialogFragment pf = dialog(m, PfDialog.class);
        pf.getView().findViewById(R.id.rate_tv).performClick();
        // Rate opens the store page for this package through ACTION_VIEW, and a third launch shows
        // no dialog.
        Intent rate = next(m, Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + ctx.getPackageName(), rate.getDataString());
        assertNull(dialog(main(null).get(), PfDialog.class));
    }

    @Test
    public void updateDialogOnlyForANewerVersionAndItsApkGoesToTheInstaller() throws Exception {
        // Builds a server root with bg, fonts and apk folders, a four-byte apk, and version.txt,
        // which the check compares with the app's own version code.
        File root = tmp.newFolder();
        new File(root, "bg").mkdir();
        new File(root, "fonts").mkdir();
        new File(root, "apk").mkdir();
        Files.write(new File(root, "apk/new.apk").toPath(), "APK!".getBytes());
        File version = new File(root, "version.txt");
        int current = AppUtils.getVersionCode(ctx);
        Files.write(version.toPath(), String.valueOf(current).getBytes());
        WebApiServer server = WebApiServer.start(0, root);
        System.setProperty("countdownday.api.base", server.baseUrl());
        try {
            MainActivity m = main(null).get();
            // A version equal to the app's own still completes the check, but no dialog is shown.
            await(() -> Constants.sCheckUpdateBean != null);
            assertNull(dialog(m, NewVersionDialog.class));

            // The version is raised by one and the result cleared, so await waits for the rerun
            // check.
            Files.write(version.toPath(), String.valueOf(current + 1).getBytes());
            Constants.sCheckUpdateBean = null;
            NetDataMgr.getInstance().checkUpdate();
            await(() -> Constants.sCheckUpdateBean != null);
            dialog(m, NewVersionDialog.class).getView().findViewById(R.id.update_tv).performClick();
            // The update button downloads the apk to AppUtils.getApkFile and then starts the
            // unknown-sources settings screen; the file must hold the served bytes.
            await(() -> next(m, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) != null);
            assertEquals("APK!", new String(Files.readAllBytes(AppUtils.getApkFile(ctx).toPath())));
        } finally {
            // Cleanup sits in finally because this test starts its own server.
            System.clearProperty("countdownday.api.base");
            server.stop();
        }
    }

    @Test
    public void coldStartsThroughTheTimerOpenTimerActivity() throws Exception {
        // With TimerService's instance forgotten, both cold routes (the show_timer link and a
        // channelId intent) open TimerActivity without a "timer" extra. TimerActivity must still
        // set up without it.
        forget(TimerService.class);
        for (Intent cold : new Intent[]{link("widget://tmt?action=show_timer"),
                new Intent(ctx, MainActivity.class).putExtra("channelId", 123)}) {
            Intent timer = next(main(cold).get(), TimerActivity.class);
            assertNull(timer.getSerializableExtra("timer"));
            Robolectric.buildActivity(TimerActivity.class, timer).setup();
        }
    }

    @Test
    public void tmtLinksOpenTheClockScreensAndBackGoesHome() {
        Robolectric.buildService(TimerService.class).create();
        // A created service and one clock named Read give the tmt links something to act on.
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Read", 25));
        ActivityController<MainActivity> c = main(link("widget://tmt?action=start_tmt&curr=0"));
        MainActivity a = c.get();
        // start_tmt with curr=0 passes that clock as the serializable "bean" extra.
        assertEquals("Read", ((TomatoClockBean) next(a, TomatoActivity.class).getSerializableExtra("bean")).name);
        // Without curr, edit_tmt starts nothing; with curr=0 it opens the editor.
        c.newIntent(link("widget://tmt?action=edit_tmt"));
        assertNull(next(a, EditTomatoActivity.class));
        c.newIntent(link("widget://tmt?action=edit_tmt&curr=0"));
        assertNotNull(next(a, EditTomatoActivity.class));
        c.newIntent(link("widget://tmt?action=show_timer"));
        // With the service created, show_timer carries "time_is_up" set to true and the timer
        // object.
        Intent timer = next(a, TimerActivity.class);
        assertTrue(timer.getBooleanExtra("time_is_up", false));
        assertNotNull(timer.getSerializableExtra("timer"));
        c.newIntent(link("widget://tmt?action=add_tmt"));
        assertNotNull(dialog(a, AddNewClockDialog.class));
        // Back does not finish the activity; it sends a HOME main intent instead.
        a.onBackPressed();
        assertTrue(next(a, Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!a.isFinishing());
    }
}
