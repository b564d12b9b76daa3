/*
 * Tests that VROEMEvent survives a Parcel round trip for each of its constructors, and that an
 * event type code with no matching type reads back as null. write() rewinds the parcel so that
 * CREATOR reads from the start.
 */
package vive.wave.vr.oem.lib;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static vive.wave.vr.oem.lib.VROEMEvent.*;

@RunWith(RobolectricTestRunner.class)
public class VROEMEventTest {
    private static Parcel write(VROEMEvent event) {
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Rewinds the parcel. Without this, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static void assertRoundTrip(VROEMEvent event) {
        VROEMEvent read = VROEMEvent.CREATOR.createFromParcel(write(event));
        assertEquals(event.getEventType(), read.getEventType());
        assertEquals(event.getDeviceId(), read.getDeviceId());
        assertEquals(event.getDeviceType(), read.getDeviceType());
        assertEquals(event.getExternalTrackerType(), read.getExternalTrackerType());
        assertEquals(event.getDeviceErrorStatus(), read.getDeviceErrorStatus());
        assertEquals(event.getInputId(), read.getInputId());
        assertEquals(event.getTick(), read.getTick());
        assertEquals(event.getTrackingMode(), read.getTrackingMode());
        assertEquals(event.getArenaVisibleSetting(), read.getArenaVisibleSetting());
        // A delta of 0 demands that the IPD floats come back exactly.
        assertArrayEquals(event.getIPDArray(), read.getIPDArray(), 0f);
    }

    @Test
    public void eachConstructorsEventSurvivesAParcel() {
        // Each call uses a different constructor. Fields that a constructor does not take are
        // compared as well, so they must read back as they were written.
        assertRoundTrip(new VROEMEvent(VREventType.VREventType_Settings_Arena, 3, VRDeviceType.VRDeviceType_Invalid,
                VRExternalTrackerType.VRExternalTrackerType_Invalid, VRInputId.VRInputId_Invalid,
                VRDeviceErrorStatus.VRDeviceErrorStatus_ChargeFail, 1234567890123L));
        assertRoundTrip(new VROEMEvent(VREventType.VREventType_TrackingModeChanged, 1, VRDeviceType.VRDeviceType_Invalid,
                VRExternalTrackerType.VRExternalTrackerType_Invalid, VRDeviceErrorStatus.VRDeviceErrorStatus_None,
                VRTrackingMode.VRTrackingMode_6DoF, VRArenaVisible.VRArenaVisible_ForceOff, 42L));
        assertRoundTrip(new VROEMEvent(VREventType.VREventType_IpdChanged, 0, VRDeviceType.VRDeviceType_Invalid,
                VRExternalTrackerType.VRExternalTrackerType_Invalid, VRDeviceErrorStatus.VRDeviceErrorStatus_None,
                VRTrackingMode.VRTrackingMode_3DoF, VRArenaVisible.VRArenaVisible_Auto, new float[]{63.5f}, 7L));
        assertRoundTrip(new VROEMEvent(VREventType.VREventType_InteractionModeChanged, 2, VRInputId.VRInputId_Invalid, 9L));
    }

    @Test
    public void anUnknownEventCodeReadsBackAsNull() {
        Parcel parcel = write(new VROEMEvent(VREventType.VREventType_Quit, 0, VRInputId.VRInputId_Invalid, 0L));
        // write() left the position at 0, so this int overwrites the first value in the parcel,
        // the one read back as the event type, with a code that no type has.
        parcel.writeInt(999);
        parcel.setDataPosition(0);

        assertNull(VROEMEvent.CREATOR.createFromParcel(parcel).getEventType());
    }
}
