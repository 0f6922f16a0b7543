/*
 * Drives the DIY program screens from end to end. DiyProgramActivity lists the user's programs,
 * and EditProgramActivity and EditProgramActivity2 build them from timed segments.
 * MassagerActivity then sends a started program to MassagerDevice, whose received frames are
 * compared as upper-case hex. ProgramsTest.prepare resets shared state before each test, and
 * ProgramsTest.server holds the stored programs, five before a test adds one, so the new program
 * sits at index 5. The private helpers work through the dialogs the screens open and return the
 * intents they start, which the tests pass to Robolectric.buildActivity.
 */
package com.fendarel.xzjs;

import static com.fendarel.xzjs.ProgramsTest.app;
import static com.fendarel.xzjs.ProgramsTest.server;
import static com.fendarel.xzjs.ProgramsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.device.MassagerDevice;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.command.Command;
import com.fendarel.xzjs.massager.diy.DiyProgramActivity;
import com.fendarel.xzjs.massager.diy.EditProgramActivity;
import com.fendarel.xzjs.massager.diy.EditProgramActivity2;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J21 the user's DIY programs (list, add, edit, delete, start on the device), J22 the wave editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiyProgramsTest {
    /**
     * Expected frames for single segments, written in the same spaceless upper-case hex that
     * device.frames() holds.
     */
    private static final String ANYA = "0F0F0100C800100100C800100A0D0A", ROUNIE = "0F0F02019000100201900010050D0A",
            FANGXING = "0F0F07001F006A07000500FA030D0A", ZHENGXIAN = "0F0F030010002A030031002A0B0D0A";

    @Before
    public void setUp() {
        ProgramsTest.prepare();
    }

    @Test
    public void addListEditDeleteAndStartOnTheDevice() {
        ActivityController<DiyProgramActivity> listing = Robolectric.buildActivity(DiyProgramActivity.class).setup();
        DiyProgramActivity list = listing.get();
        // Kind 0 opens EditProgramActivity; kind 1, used in the wave test, opens
        // EditProgramActivity2.
        Intent add = add(list, 0);
        assertEquals(EditProgramActivity.class.getName(), add.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(EditProgramActivity.class, add).setup().get();
        // Two segments of picker row 5, one from each style, become the two rows checked below.
        segment(edit, R.id.ll_msg_type_anya, 5);
        segment(edit, R.id.ll_msg_type_rounie, 5);
        // 10 + 11 minutes is refused.
        segment(edit, R.id.ll_msg_type_chui, 11);
        assertEquals(app.getString(R.string.text_edit_time_tolong), ShadowToast.getTextOfLatestToast());
        RecyclerView rows = edit.findViewById(R.id.recyclerview);
        // The refused eleven-minute segment leaves the list at two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("按压", text(rows.getChildAt(0), R.id.tv_category));
        assertEquals("5.0 mins", text(rows.getChildAt(1), R.id.tv_time));

        // Save: a name of more than 6 characters is refused, then the program is stored for the user.
        edit.findViewById(R.id.tv_help).performClick();
        // tv_help on the editor opens the naming dialog that saves the program. Seven characters
        // is one over the limit and brings up the too-long toast, while the four-character name
        // below is accepted.
        name("一二三四五六七");
        assertEquals(app.getString(R.string.text_edit_name_tolong), ShadowToast.getTextOfLatestToast());
        name("我的颈部");
        assertTrue(Host.idleUntil(edit::isFinishing, 5000));
        JSONObject saved = server.programs().get(5);
        // The stored program keeps the name, buwei as the string "1", and one infos entry per
        // segment.
        assertEquals(Arrays.asList("我的颈部", "1", 2), Arrays.asList(saved.getString("name"), saved.getString("buwei"), saved.getJSONArray("infos").size()));
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Saving finishes the list as well, so the test destroys it and builds a new one to see
        // the stored program.
        assertTrue(list.isFinishing());
        listing.pause().stop().destroy();

        listing = Robolectric.buildActivity(DiyProgramActivity.class).setup();
        list = listing.get();
        RecyclerView mine = list.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> mine.getChildCount() == 1, 5000));
        // The row shows the total: 5 + 5 minutes gives "10.0 mins".
        assertEquals("10.0 mins", text(mine.getChildAt(0), R.id.tv_time));

        // Edit: drop the second segment and save under the same name.
        mine.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Intent change = shadowOf(list).getNextStartedActivity();
        assertEquals(EditProgramActivity.TYPE_EDIT, change.getIntExtra("TYPE", 0));
        edit = Robolectric.buildActivity(EditProgramActivity.class, change).setup().get();
        RecyclerView segments = edit.findViewById(R.id.recyclerview);
        // Row 1 is the second segment; idling 50 ms lets the removal take effect before saving.
        segments.getChildAt(1).findViewById(R.id.iv_del).performClick();
        Host.idleFor(50);
        edit.findViewById(R.id.tv_help).performClick();
        // In edit mode the naming dialog comes filled with the stored name, so confirming it keeps
        // that name.
        assertEquals("我的颈部", inDialog(EditText.class).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(edit::isFinishing, 5000));
        assertEquals(1, server.programs().get(5).getJSONArray("infos").size());
        // Pausing and resuming the same list reloads it, which now shows only the remaining five
        // minutes.
        listing.pause().resume();
        assertTrue(Host.idleUntil(() -> mine.getChildCount() == 1 && "5.0 mins".equals(text(mine.getChildAt(0), R.id.tv_time)), 5000));

        // Show and start: the massage screen sends the program to the device.
        mine.getChildAt(0).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(EditProgramActivity.TYPE_SHOW, show.getIntExtra("TYPE", 0));
        edit = Robolectric.buildActivity(EditProgramActivity.class, show).setup().get();
        // In show mode ll_pattern is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_pattern).getVisibility());
        edit.findViewById(R.id.ll_start).performClick();
        // The countdown "05:00" matches the one five-minute segment left after the edit.
        List<String> frames = run(shadowOf(edit).getNextStartedActivity(), "05:00");
        // subList skips the first frame the device received and compares the rest in order.
        assertEquals(Arrays.asList("0F0F0001050004000D0A", ANYA, ANYA, ANYA, ANYA, ANYA, "0F0F0002050004000D0A", Command.RESUME),
                frames.subList(1, frames.size()));

        // The first start closed the screens behind it. Delete, confirmed, from the list opened again.
        assertTrue(list.isFinishing());
        RecyclerView again = Robolectric.buildActivity(DiyProgramActivity.class).setup().get().findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> again.getChildCount() == 1, 5000));
        again.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is done once the server is back to its five programs and the adapter is empty.
        assertTrue(Host.idleUntil(() -> server.programs().size() == 5 && again.getAdapter().getItemCount() == 0, 5000));
    }

    @Test
    public void aWaveProgramSendsTheWaveFramesForTheTimeChosen() {
        Intent add = add(Robolectric.buildActivity(DiyProgramActivity.class).setup().get(), 1);
        assertEquals(EditProgramActivity2.class.getName(), add.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(EditProgramActivity2.class, add).setup().get();
        // In the wave editor the same picker rows give half the time: row 5 shows 2.5 mins and row
        // 1 shows 0.5 mins, where row 5 gave 5.0 mins in EditProgramActivity.
        segment(edit, R.id.ll_msg_type_fangxing, 5);
        segment(edit, R.id.ll_msg_type_zhengxian, 1);
        RecyclerView rows = edit.findViewById(R.id.recyclerview);
        assertEquals("方波", text(rows.getChildAt(0), R.id.tv_category));
        assertEquals("2.5 mins", text(rows.getChildAt(0), R.id.tv_time));
        assertEquals("0.5 mins", text(rows.getChildAt(1), R.id.tv_time));

        // Start before a name: named, saved, then started with the id the server gave.
        edit.findViewById(R.id.ll_start).performClick();
        // An unnamed program opens the naming dialog first, and the save has to finish before
        // MassagerActivity is started.
        name("波形");
        // peek waits without taking the intent, so getNextStartedActivity below still returns it
        // for run.
        assertTrue(Host.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, 5000));
        // The program reaches the massage screen as a sticky EventBusEvent, and its id must be the
        // server's id for the entry stored at index 5.
        DIYProgramBean started = (DIYProgramBean) EventBus.getDefault().getStickyEvent(EventBusEvent.class).getData();
        assertEquals(server.programs().get(5).getIntValue("id"), started.getId());
        // "03:00" is 2.5 + 0.5 minutes.
        List<String> frames = run(shadowOf(edit).getNextStartedActivity(), "03:00");
        assertEquals(Arrays.asList("0F0F0001060004000D0A", FANGXING, FANGXING, FANGXING, FANGXING, FANGXING, ZHENGXIAN,
                "0F0F0002060004000D0A", Command.RESUME), frames.subList(1, frames.size()));

        // Listed with the user's programs, it opens in the wave editor.
        Activity list = Robolectric.buildActivity(DiyProgramActivity.class).setup().get();
        RecyclerView mine = list.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> mine.getChildCount() == 1, 5000));
        mine.getChildAt(0).performClick();
        // A stored wave program reopens in EditProgramActivity2, not in EditProgramActivity.
        assertEquals(EditProgramActivity2.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------------------------------------------

    /** Add on the DIY list: the kind (0 massage styles, 1 waves), then the first position; the editor's intent. */
    private static Intent add(Activity list, int kind) {
        list.findViewById(R.id.tv_help).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, kind, 0);
        // The positions dialog is the latest one once its list has seven rows; only then is row 0
        // picked.
        assertTrue(Host.idleUntil(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 7, 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(EditProgramActivity.TYPE_ADD, add.getIntExtra("TYPE", 0));
        // Row 0 of the positions dialog arrives in the intent as POSITION 1.
        assertEquals(1, add.getIntExtra("POSITION", 0));
        return add;
    }

    /** Taps a style or wave, then the picker's row (row 0 is the blank top row). */
    private static void segment(Activity edit, int style, int row) {
        edit.findViewById(style).performClick();
        inDialog(ListView.class).performItemClick(null, row, 0);
        // Idling 50 ms lets the UI work posted by the pick run before the next step.
        Host.idleFor(50);
    }

    /** Types the name into the name dialog and confirms. */
    private static void name(String name) {
        inDialog(EditText.class).setText(name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleFor(50);
    }

    /**
     * Opens the massage screen, picks the device stand-in (which the server's activation check refuses), connects it
     * behind the check, waits for the countdown; the frames received.
     */
    private static List<String> run(Intent intent, String countdown) {
        assertEquals(MassagerActivity.class.getName(), intent.getComponent().getClassName());
        // Installed before the screen is built, then idled for ADVERTISING_INTERVAL_MS after start
        // is tapped, so the device's row is in the popup's list when row 0 is clicked.
        MassagerDevice device = MassagerDevice.install();
        ActivityController<MassagerActivity> controller = Robolectric.buildActivity(MassagerActivity.class, intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        Host.idleFor(50);
        screen.findViewById(R.id.ll_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MassagerDevice.ADVERTISING_INTERVAL_MS));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_device)).performItemClick(null, 0, 0);
        Host.connect(device.getAddress());
        assertTrue(Host.idleUntil(() -> countdown.equals(text(screen, R.id.tv_countdown)), 5000));
        // Copied into a new list before the controller is torn down, so frames that arrive later
        // do not change the result.
        List<String> frames = new ArrayList<>(device.frames());
        controller.pause().stop().destroy();
        return frames;
    }

    private static <T extends View> T inDialog(Class<T> type) {
        // Searches the latest dialog's whole view tree, so it finds the first view of the type
        // wherever the dialog's layout puts it.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, checking each view before its children; returns null when no view in the
        // tree has the type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
