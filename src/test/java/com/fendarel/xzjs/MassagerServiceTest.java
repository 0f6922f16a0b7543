/*
 * Drives MassagerService under Robolectric against a fake massager. setUp grants the Bluetooth and
 * location permissions, enables the shadow adapter, routes binds for BleService to a real
 * BleService binder, and builds the service with a program string in its start intent. The first
 * test starts the service and checks the frames the device receives. It then follows the sticky
 * countdown events through a second program sent by broadcast, up to the end event. The second
 * test checks that an LE scan that finds no device is stopped after ten seconds.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fendarel.xzjs.device.MassagerDevice;
import com.fendarel.xzjs.service.MassagerService;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.ixreno.ble.BleService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J28: MassagerService pushes the program of its start extra to the massager through LeProxy and BleService. */
@RunWith(RobolectricTestRunner.class)
public class MassagerServiceTest {
    // a one-minute program: start frame, one 15-byte style frame, end frame (35 values, so packets of 20 and 15 bytes)
    private static final String PROGRAM = "15,15,0,1,1,0,4,0,13,10,"
            + "15,15,0,6,1,2,3,4,5,6,7,8,9,13,10,"
            + "15,15,0,2,1,0,4,0,13,10";
    /**
     * Built in setUp but only created and started inside each test, so a test can put the fake
     * device in place between create and startCommand.
     */
    private ServiceController<MassagerService> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the platform's side of bindService: BleService's binder for its intent
        BleService ble = Robolectric.setupService(BleService.class);
        Intent bleIntent = new Intent(app, BleService.class);
        // In Robolectric a bindService call for this intent gets no binder unless one is
        // registered; this hands MassagerService the binder of the BleService set up just above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bleIntent,
                new ComponentName(app, BleService.class), ble.onBind(bleIntent));
        controller = Robolectric.buildService(MassagerService.class,
                new Intent(app, MassagerService.class).putExtra("MASSAGER_PROGRAM_DATA", PROGRAM));
    }

    @After
    public void tearDown() {
        // Removing sticky events here keeps a countdown value posted in one test from being read
        // by the next test's getStickyEvent.
        controller.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void startExtraIsSentToTheFoundDeviceAndCountedDown() {
        controller.create();
        // Idling after create lets the queued bind to BleService finish before the device exists
        // and the start command arrives.
        shadowOf(Looper.getMainLooper()).idle();
        MassagerDevice device = MassagerDevice.install();
        controller.startCommand(0, 1);

        // The 35 values go out as 20 + 15 bytes, each value as one byte shown in hex: 15 becomes
        // 0F and 13,10 becomes 0D0A. So the first frame is the 10-value start frame plus the first
        // 10 values of the style frame, and the second frame holds the other 5 style values plus
        // the end frame.
        assertTrue(Host.idleUntil(() -> device.frames().size() == 2, 5000));
        assertEquals(Arrays.asList("0F0F0001010004000D0A0F0F0006010203040506",
                "079C9B39C9D0C9C948461123E873F4"), device.frames());
        assertTrue(device.isConnected());

        // The newest sticky event is the tick; its data starts at 39000 and is 38000 one second
        // later, so it drops by 1000 a second.
        EventBusEvent<?> tick = EventBus.getDefault().getStickyEvent(EventBusEvent.class);
        assertEquals(65540, tick.getCode());
        assertEquals(39000L, tick.getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(38000L, EventBus.getDefault().getStickyEvent(EventBusEvent.class).getData());

        // A second program restarts the countdown, which still goes down one a second.
        Application app = RuntimeEnvironment.getApplication();
        // Action and extra are both "MASSAGE_DATA", and setPackage makes the broadcast reach this
        // app. The frame count going from 2 to 4 shows the same two packets were sent again.
        app.sendBroadcast(new Intent("MASSAGE_DATA").setPackage(app.getPackageName()).putExtra("MASSAGE_DATA", PROGRAM));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, device.frames().size());
        assertEquals(39000L, EventBus.getDefault().getStickyEvent(EventBusEvent.class).getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(38000L, EventBus.getDefault().getStickyEvent(EventBusEvent.class).getData());

        // At 0 the countdown stops and the end (65541) is posted once.
        Events events = new Events();
        // Registering only now means seen holds just the events of the last 45 seconds. From 38000
        // the countdown needs 38 ticks to reach 0, which leaves 7 seconds in which no further
        // event may appear.
        EventBus.getDefault().register(events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        EventBus.getDefault().unregister(events);
        // The last two events are the tick with data 0 and then the end code with null data; a
        // count of 1 shows the end is not posted again after the countdown stops.
        assertEquals(Arrays.asList("65540 0", "65541 null"), events.seen.subList(events.seen.size() - 2, events.seen.size()));
        assertEquals(1, Collections.frequency(events.seen, "65541 null"));
    }

    @Test
    public void noDeviceWithinTenSecondsEndsTheScan() {
        controller.create();
        controller.startCommand(0, 1);
        // No fake device is installed in this test, so the scan started by the command stays
        // registered until the ten-second limit removes it.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /** The code and data of each event posted while registered. */
    public static class Events {
        /**
         * Kept in posting order as "code data", so an event with no data reads as "code null".
         */
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(EventBusEvent<?> event) {
            seen.add(event.getCode() + " " + event.getData());
        }
    }
}
