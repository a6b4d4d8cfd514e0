/*
 * Drives the countdown editor screen under Robolectric, end to end. Each test opens
 * NewAddDsrActivity with or without an existing DjsInfo extra, clicks through its panels, and taps
 * save or delete. It then checks what DjsMg holds, which toast appeared and which MessageEvent was
 * posted on EventBus. Clicks are settled by advancing the main looper in small virtual steps.
 * Network loads, image loads and font downloads finish off the main thread, so waitFor polls in
 * real time until their results reach the UI. Tests that need HTTP start a local WebApiServer and
 * point the app at it through the countdownday.api.base system property.
 */
package com.tellerex.countdownday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tellerex.countdownday.activitys.NewAddDsrActivity;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.TTFEntity;
import com.tellerex.countdownday.dialogs.DeleteDialog;
import com.tellerex.countdownday.interfaces.CheckTTFExitListener;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.NetDataMgr;
import com.tellerex.countdownday.manager.TTFManager;
import com.tellerex.webapi.WebApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Every MessageEvent posted on the default EventBus since setUp registered this test, in
     * posting order. Tests read the last entry to check the code and data of the editor's final
     * post.
     */
    private final List<MessageEvent> mEvents = new ArrayList<>();
    private WebApiServer mServer;

    @Before
    public void setUp() {
        TestSupport.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The font test stops the server itself and sets the field to null, so this check avoids
        // stopping it a second time.
        if (mServer != null) mServer.stop();
        // Clearing the base URL keeps a later test in the same JVM from pointing the app at this
        // stopped server.
        System.clearProperty("countdownday.api.base");
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        mEvents.add(event);
    }

    private void startServer() {
        // Port 0 is passed and the real address is read back from baseUrl(), so the app is pointed
        // at whatever the server bound.
        mServer = WebApiServer.start(0, WebApiServer.DEFAULT_ROOT);
        System.setProperty("countdownday.api.base", mServer.baseUrl());
    }

    private static void idle() {
        // Advances the paused main looper by 50 ms of virtual time and runs every task that falls
        // due. This lets clicks, dialogs and delayed posts settle before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until cond holds: HTTP, Glide and downloads run on other threads. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Runs up to 300 rounds of a 20 ms real sleep plus a 50 ms virtual idle, about 6 s of wall
        // time. The sleep gives background threads time to finish, and the idle delivers what they
        // posted back to the main thread. The final assert fails the test if cond never held.
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    private static NewAddDsrActivity open(DjsInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAddDsrActivity.class);
        // A null info opens the editor for a new entry. A DjsInfo under "djs_info" opens it on
        // that saved entry, which is how the edit and delete tests reach the existing-entry paths.
        if (info != null) intent.putExtra("djs_info", info);
        return Robolectric.buildActivity(NewAddDsrActivity.class, intent).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void setTitle(NewAddDsrActivity a, String title) {
        click(a.findViewById(R.id.edit_tittle));
        ((EditText) a.findViewById(R.id.djs_title_et)).setText(title);
        click(a.findViewById(R.id.finish_edit_tittle));
    }

    private static View child(View group, int i) {
        return ((ViewGroup) group).getChildAt(i);
    }

    private static View tile(RecyclerView rv, int position) {
        // Throws NullPointerException if that position is not laid out, since
        // findViewHolderForAdapterPosition returns null for items without a bound holder.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addSavesAllPanelsAndJumpsToTheNewPage() throws Exception {
        startServer();
        // The editor's font and background panels read from NetDataMgr, so they are loaded from
        // the local server first. The wait ends once both font entries arrive; the four
        // backgrounds and a code 401 event come from the same load.
        NetDataMgr.getInstance().loadData();
        waitFor(() -> NetDataMgr.getInstance().getTTFEntities().size() == 2);
        assertEquals(4, NetDataMgr.getInstance().getDetailBGBeanList().size());
        assertTrue(mEvents.stream().anyMatch(e -> e.getCode() == 401));

        NewAddDsrActivity a = open(null);
        setTitle(a, "Trip");
        click(a.findViewById(R.id.edit_time));
        // Clicking the time row opens a date dialog and, after its positive button, a time dialog.
        // Both are taken from ShadowDialog in that order.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 here is saved as 5: the pick 2030, 4, 6
        // becomes start_date {2030, 5, 6}.
        date.updateDate(2030, 4, 6);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);

        click(a.findViewById(R.id.edit_unit));
        // Toggles four unit buttons before confirming the panel; the resulting combination is
        // stored as a short unit string, checked below.
        for (int id : new int[]{R.id.unit_year, R.id.unit_hour, R.id.unit_minute, R.id.unit_second}) {
            click(a.findViewById(id));
        }
        click(a.findViewById(R.id.edit_unit_finish));

        // Tile 2 is locked: the rewarded stand-in grants it, then the image loads from the server.
        click(a.findViewById(R.id.edit_bg));
        ViewPager vp = a.findViewById(R.id.vp);
        // The background grid is whichever of the pager's first two children is a RecyclerView.
        RecyclerView grid = (RecyclerView) (vp.getChildAt(0) instanceof RecyclerView ? vp.getChildAt(0) : vp.getChildAt(1));
        assertEquals(View.VISIBLE, tile(grid, 2).findViewById(R.id.bg_grid_lock_iv).getVisibility());
        click(tile(grid, 2));
        // Polled rather than idled once, because the tile's selection mark appears only after work
        // that finishes off the main thread.
        waitFor(() -> tile(grid, 2).findViewById(R.id.bg_grid_select_v).getVisibility() == View.VISIBLE);

        ((SeekBar) vp.findViewById(R.id.mh_sb)).setProgress(40);
        // Color tile 2 applies 0xFFF44236 to the preview title at once. It is stored as "#F44236",
        // the same RGB without the alpha byte.
        click(tile(vp.findViewById(R.id.color_rv), 2));
        TextView title = a.findViewById(R.id.detail_tittle_tv);
        assertEquals(0xFFF44236, title.getCurrentTextColor());
        // Font tile 1 must fetch its file before the preview typeface is set, hence the wait. The
        // saved fontName later points at that downloaded file.
        click(tile(vp.findViewById(R.id.ttf_rv), 1));
        waitFor(() -> title.getTypeface() != null);

        click(a.findViewById(R.id.save_iv));
        // reGetData is called before reading the list, so the assertions see the manager's
        // refreshed data.
        DjsMg.reGetData();
        List<DjsInfo> list = DjsMg.getDjsList(true);
        assertEquals(1, list.size());
        DjsInfo saved = list.get(0);
        assertEquals("Trip", saved.title);
        assertArrayEquals(new int[]{2030, 5, 6}, saved.start_date);
        assertArrayEquals(new int[]{8, 30}, saved.choice_time);
        assertEquals("y-d", saved.unit);
        // Grid position 2 maps to server background index 1, one behind, since grid position 0
        // opens the image picker (see the edit test).
        assertEquals(NetDataMgr.getInstance().getDetailBGBeanList().get(1).getImg(), saved.detail_bg_id);
        assertEquals(40, saved.blurProgress);
        assertEquals("#F44236", saved.textColor);
        assertTrue(saved.fontName.endsWith("ttf/DejaVuSerif.ttf") && new File(saved.fontName).exists());
        // After a save, the editor's last post has code 10 and an index into getDjsListWithTop as
        // its data; that index must land on the new entry.
        MessageEvent last = mEvents.get(mEvents.size() - 1);
        assertEquals(10, last.getCode());
        assertEquals(saved.id, DjsMg.getDjsListWithTop().get((int) last.getData()).id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void editChangesTheEntryInPlaceAndCancelRestores() {
        NewAddDsrActivity a = open(null);
        setTitle(a, "Old");
        click(a.findViewById(R.id.save_iv));
        DjsInfo old = DjsMg.getDjsList(true).get(0);

        // Reopening with the saved DjsInfo edits that entry: below, its id is kept and the list
        // still holds one entry.
        a = open(old);
        setTitle(a, "New");
        click(a.findViewById(R.id.edit_repeat));
        // Repeat picker child at index 2 is stored as repeatType 3.
        click(child(a.findViewById(R.id.repeat_picker), 2));
        click(a.findViewById(R.id.edit_repeat_finish));
        click(a.findViewById(R.id.edit_remind));
        click(child(a.findViewById(R.id.remind_picker), 1));
        // Remind child 1 is picked and the panel is then left through cancel; the remindType
        // assertion below covers what remains.
        click(a.findViewById(R.id.edit_remind_cancel));
        click(a.findViewById(R.id.edit_bg));
        ViewPager vp = a.findViewById(R.id.vp);
        // Background grid position 0 starts a system image pick for a result. Answering it with a
        // file URI makes the entry's background that URI's path, "/sdcard/me.png".
        click(tile((RecyclerView) (vp.getChildAt(0) instanceof RecyclerView ? vp.getChildAt(0) : vp.getChildAt(1)), 0));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.png")));
        click(a.findViewById(R.id.save_iv));

        List<DjsInfo> list = DjsMg.getDjsList(true);
        assertEquals(1, list.size());
        assertEquals(old.id, list.get(0).id);
        assertEquals("New", list.get(0).title);
        assertEquals(3, list.get(0).repeatType);
        assertEquals(1, list.get(0).remindType);
        assertEquals("/sdcard/me.png", list.get(0).detail_bg_id);
        // An edit, unlike an add, ends with the modified-successfully toast.
        assertEquals(a.getString(R.string.event_modified_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesASavedEntryButRefusesANewOne() {
        NewAddDsrActivity a = open(null);
        // A new entry has nothing to delete: a toast explains this and the editor stays open.
        click(a.findViewById(R.id.edit_delete));
        assertEquals(a.getString(R.string.new_event_cant_delete), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Saving creates the entry that the second half of the test deletes.
        click(a.findViewById(R.id.save_iv));

        a = open(DjsMg.getDjsList(true).get(0));
        click(a.findViewById(R.id.edit_delete));
        // The confirmation dialog is looked up by its fragment tag; its view exists because click
        // idled after the delete tap.
        DeleteDialog dialog = (DeleteDialog) a.getSupportFragmentManager().findFragmentByTag("DeleteDialog");
        click(dialog.getView().findViewById(R.id.delete_confirm));
        assertTrue(DjsMg.getDjsList(true).isEmpty());
        MessageEvent last = mEvents.get(mEvents.size() - 1);
        // Delete also posts code 10, but with null data rather than a list index.
        assertEquals(10, last.getCode());
        assertNull(last.getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyTitleSavesAsDefaultAndTheHundredthIsRefused() {
        NewAddDsrActivity a = open(null);
        setTitle(a, "");
        click(a.findViewById(R.id.save_iv));
        assertEquals(a.getString(R.string.some_day), DjsMg.getDjsList(true).get(0).title);

        // Adds 98 entries straight through DjsMg.addDsr, each from a minimal map of title and
        // date. Together with the first save this makes 99.
        for (int i = 1; i < 99; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", "n" + i);
            map.put("year", 2030);
            map.put("month", 1);
            map.put("date", 1);
            DjsMg.addDsr(a, map);
        }
        assertEquals(99, DjsMg.getDjsList(true).size());
        a = open(null);
        // A further new entry at 99 is refused: nothing is added, a toast explains, and the editor
        // stays open.
        click(a.findViewById(R.id.save_iv));
        assertEquals(99, DjsMg.getDjsList(true).size());
        assertEquals(a.getString(R.string.toast_cant_add_dsr), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Editing one of the 99 adds none, so it saves.
        a = open(DjsMg.getDjsList(true).get(1));
        setTitle(a, "Edited");
        click(a.findViewById(R.id.save_iv));
        assertTrue(a.isFinishing());
        assertEquals("Edited", DjsMg.getDjsList(true).get(1).title);
    }

    /**
     * Records the outcome of a TTFManager font check. path is set when the font file is available
     * and failed when it is not; tests poll these fields with waitFor.
     */
    private static class FontResult implements CheckTTFExitListener {
        String path;
        boolean failed;

        @Override
        public void exit(String path) {
            this.path = path;
        }

        @Override
        public void notExit() {
            failed = true;
        }
    }

    @Test
    public void fontIsDownloadedOnceThenReusedAndAFailedDownloadLeavesNoFile() throws Exception {
        startServer();
        NewAddDsrActivity a = open(null);
        String base = mServer.baseUrl() + "files/fonts/";
        TTFEntity.TTFBean font = new TTFEntity.TTFBean("DejaVuSerif", base + "DejaVuSerif.ttf");
        FontResult first = new FontResult();
        // The first check downloads from the server. An equal byte length with the served file
        // under stubs/webapi/fonts shows the whole file arrived.
        TTFManager.checkNeedDownloadTTF(a, font, first);
        waitFor(() -> first.path != null);
        assertEquals(new File("stubs/webapi/fonts/DejaVuSerif.ttf").length(), new File(first.path).length());

        // With the server stopped, a second check for the same font reports the same path at once,
        // without waiting. So the file already on disk is used and no download is needed.
        mServer.stop();
        mServer = null;
        FontResult again = new FontResult();
        TTFManager.checkNeedDownloadTTF(a, font, again);
        assertEquals(first.path, again.path);

        FontResult missing = new FontResult();
        // A font the server lacks ends in notExit, and no file by that name is left beside the
        // first font.
        TTFManager.checkNeedDownloadTTF(a, new TTFEntity.TTFBean("Other", base + "Other.ttf"), missing);
        waitFor(() -> missing.failed);
        assertFalse(new File(new File(first.path).getParentFile(), "Other.ttf").exists());
    }
}
