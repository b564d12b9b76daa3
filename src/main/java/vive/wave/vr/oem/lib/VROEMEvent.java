package vive.wave.vr.oem.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The VR OEM Event information. */
public class VROEMEvent implements Parcelable {

    /**
     * Integer codes that cross the parcel boundary. Values are not contiguous and not in numeric
     * order (1001 sits among the 30xxx codes), so look them up through the map, never by ordinal.
     */
    public enum VREventType {
        /** Invalid */
        VREventType_None(0), /** The player has been asked to quit by the runtime. */
        VREventType_Quit(99),

        /** Effects tracking/focus stealing */
        VREventType_DeviceConnected(100), VREventType_DeviceDisconnected(
                101), VREventType_DeviceStatusUpdate(102), VREventType_IpdChanged(
                105), VREventType_DeviceSuspend(106), VREventType_DeviceResume(107),

        /** Effects Event device */
        VREventType_ButtonPressed(200), /** inverse of button_pressed */
        VREventType_ButtonUnpressed(201), VREventType_TouchTapped(202), VREventType_TouchUntapped(203),

        /** Notification Event */
        VREventType_BatteryStatus_Update(30004),
        VREventType_ChargeStatus_Update(30005),
        VREventType_DeviceErrorStatus_Update(30006),
        VREventType_BatteryTemperatureStatus_Update(30007),
        VREventType_RecenterSuccess(30010),
        VREventType_RecenterFail(30011),
        VREventType_RecenterSuccess_3DoF(30012),
        VREventType_RecenterFail_3DoF(30013),
        VREventType_TouchpadSwipe_LeftToRight(30014),
        VREventType_TouchpadSwipe_RightToLeft(30015),
        VREventType_TouchpadSwipe_DownToUp(30016),
        VREventType_TouchpadSwipe_UpToDown(30017),

        /** Settings Event */
        VREventType_Settings_Arena(30021),

        /** Tracking Event */
        VREventType_OutOfWall(30100),
        VREventType_BackWithinWall(30101),

        VREventType_DeviceLoading(30102),
        VREventType_DeviceLoadingDone(30103),

        /** Test tracking performance */
        VREventType_DevicePoseReady(30104),
        VREventType_ClientNativeReady(30105),

        /** Set or force the tracking mode. */
        VREventType_TrackingModeChanged(30106),

        /** Set or force the arena visible. */
        VREventType_ArenaVisibleChanged(30107),

        /** Called VRClientEvent after interaction end. */
        VREventType_InteractionModeChanged(1001),

        /** Indicate tracking mode loading . */
        VREventType_TrackingModeLoading(30109),

        /** Indicate tracking mode loading done. */
        VREventType_TrackingModeLoadingDone(30110);

        /**
         * Must stay declared above the static block below. Enum constants are built first, then
         * statics in textual order, so moving this after the block would make the loop hit a null
         * map.
         */
        private static Map<Integer, VREventType> map = new HashMap<Integer, VREventType>();

        private final int eventType;
        VREventType(int eventType) { this.eventType = eventType; }
        public int getValue() { return eventType; }

        static { // mapping at loading time.
            for (VREventType event : VREventType.values()) {
                // Keyed by code. If two constants ever shared a code, the later one would silently
                // replace the earlier.
                map.put(event.eventType, event);
            }
        }
        /**
         * To check the input integer value is defined or not.
         * @param intValue The VREventType value in integer.
         * @return True if it is defined.
         * */
        public static boolean contains(int intValue) {
            return map.containsKey(intValue);
        }
        public static VREventType intToEnum(int intValue) {
            // Returns null for any code not listed, for example 999.
            return map.get(intValue);
        }
    }

    /**
     * Reads must mirror writeToParcel field for field, including ticks as a long between inputId
     * and trackingMode. An unknown code becomes a null field here, and writeToParcel cannot send
     * that event again.
     */
    protected VROEMEvent(Parcel in) {
        eventType = VREventType.intToEnum(in.readInt());
        deviceId = in.readInt();
        deviceType = VRDeviceType.intToEnum(in.readInt());
        externalTrackerType = VRExternalTrackerType.intToEnum(in.readInt());
        errorStatus = VRDeviceErrorStatus.intToEnum(in.readInt());
        inputId = VRInputId.intToEnum(in.readInt());
        ticks = in.readLong();
        trackingMode = VRTrackingMode.intToEnum(in.readInt());
        arenaVisibleSetting = VRArenaVisible.intToEnum(in.readInt());
        // Reads into the existing two-element array. Parcel.readFloatArray throws if the incoming
        // length differs, so the writer must always send exactly two floats.
        in.readFloatArray(ipdArray);
    }

    /** The constructor for Settings related. */
    public VROEMEvent(VREventType eventType, int deviceId, VRDeviceType deviceType,
                  VRExternalTrackerType externalTrackerType, VRInputId inputId,
                  VRDeviceErrorStatus errorStatus, long ticks) {
        this.eventType = eventType;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.externalTrackerType = externalTrackerType;
        this.inputId = inputId;
        this.errorStatus = errorStatus;
        // Settings events carry no tracking or arena state, so these get the Invalid sentinels.
        this.trackingMode = VRTrackingMode.VRTrackingMode_Invalid;
        this.arenaVisibleSetting = VRArenaVisible.VRArenaVisible_Invalid;
        this.ticks = ticks;
    }

    /** The constructor for Tracking mode and Arena. */
    public VROEMEvent(VREventType eventType, int deviceId, VRDeviceType deviceType,
                      VRExternalTrackerType externalTrackerType, VRDeviceErrorStatus errorStatus,
                      VRTrackingMode trackingMode, VRArenaVisible arenaVisibility, long ticks) {
        this.eventType = eventType;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.externalTrackerType = externalTrackerType;
        this.errorStatus = errorStatus;
        this.inputId = VRInputId.VRInputId_Invalid;
        this.trackingMode = trackingMode;
        this.arenaVisibleSetting = arenaVisibility;
        this.ticks = ticks;
    }

    /** The constructor for Tracking mode, Arena and IPD. */
    public VROEMEvent(VREventType eventType, int deviceId, VRDeviceType deviceType,
                      VRExternalTrackerType externalTrackerType,VRDeviceErrorStatus errorStatus,
                      VRTrackingMode trackingMode, VRArenaVisible arenaVisibility, float[] ipdArray, long ticks) {
        this.eventType = eventType;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.externalTrackerType = externalTrackerType;
        this.errorStatus = errorStatus;
        this.inputId = VRInputId.VRInputId_Invalid;
        this.trackingMode = trackingMode;
        this.arenaVisibleSetting = arenaVisibility;

        // A null or empty input keeps the {0, 0} default.
        if (null != ipdArray && ipdArray.length > 0) {
            if (ipdArray.length != this.ipdArray.length) {
                Log.w("VROEMEvent", "The length of IPD array is different from definition. "
                        + "(Input, Def.): "
                        + "(" + ipdArray.length + " , " + this.ipdArray.length + ")" );
            }
            // Always resizes to the fixed length, which keeps the parcel read safe. For example,
            // {63.5f} becomes {63.5f, 0.0f} and a three-element input loses its last value. The
            // copy also detaches the event from the caller's array.
            this.ipdArray = Arrays.copyOf(ipdArray, this.ipdArray.length);
        }
        this.ticks = ticks;
    }

    /** The constructor for controller event. */
    public VROEMEvent(VREventType eventType, int deviceId,
                  VRInputId inputId, long ticks) {
        this.eventType = eventType;
        this.deviceId = deviceId;
        // Controller events describe only an input on a device id; every other field is a neutral
        // sentinel.
        this.deviceType = VRDeviceType.VRDeviceType_Invalid;
        this.externalTrackerType = VRExternalTrackerType.VRExternalTrackerType_Invalid;
        this.errorStatus = VRDeviceErrorStatus.VRDeviceErrorStatus_None;
        this.inputId = inputId;
        this.trackingMode = VRTrackingMode.VRTrackingMode_Invalid;
        this.arenaVisibleSetting = VRArenaVisible.VRArenaVisible_Invalid;
        this.ticks = ticks;
    }

    public VREventType getEventType() { return eventType; }
    public int getDeviceId() { return deviceId; }
    public VRDeviceType getDeviceType() { return deviceType; }
    public VRExternalTrackerType getExternalTrackerType() { return externalTrackerType; }
    public VRDeviceErrorStatus getDeviceErrorStatus() { return errorStatus; }
    public VRTrackingMode getTrackingMode() { return trackingMode; }
    public VRArenaVisible getArenaVisibleSetting() { return arenaVisibleSetting; }
    public VRInputId getInputId() { return inputId; }
    /**
     * Returns the field itself. Writes through it change this event and what it parcels.
     */
    public float[] getIPDArray() { return ipdArray; }
    public long getTick() { return ticks; }

    /**
     * These initializers run before every constructor body, so any field a constructor skips keeps
     * these values.
     */
    private VREventType eventType = VREventType.VREventType_None;
    private int deviceId = -1;
    private VRDeviceType deviceType = VRDeviceType.VRDeviceType_Invalid;
    private VRExternalTrackerType externalTrackerType = VRExternalTrackerType.VRExternalTrackerType_Invalid;
    private VRDeviceErrorStatus errorStatus = VRDeviceErrorStatus.VRDeviceErrorStatus_None;
    private VRTrackingMode trackingMode = VRTrackingMode.VRTrackingMode_Invalid;
    private VRInputId inputId = VRInputId.VRInputId_Invalid;
    private VRArenaVisible arenaVisibleSetting = VRArenaVisible.VRArenaVisible_Invalid;
    /**
     * Length 2 fixes the parceled IPD length; see the read in the parcel constructor.
     */
    private float[] ipdArray = {0.0f, 0.0f};
    private long ticks = 0;

    /**
     * Every enum field must be non-null, because getValue is called on each one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType.getValue());
        dest.writeInt(deviceId);
        dest.writeInt(deviceType.getValue());
        dest.writeInt(externalTrackerType.getValue());
        dest.writeInt(errorStatus.getValue());
        dest.writeInt(inputId.getValue());
        dest.writeLong(ticks);
        dest.writeInt(trackingMode.getValue());
        dest.writeInt(arenaVisibleSetting.getValue());
        dest.writeFloatArray(ipdArray);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android locates this through the exact field name CREATOR when unparceling.
     */
    public static final Creator<VROEMEvent> CREATOR = new Creator<VROEMEvent>() {
        public VROEMEvent createFromParcel(Parcel in) {
            return new VROEMEvent(in);
        }
        public VROEMEvent[] newArray(int size) {
            return new VROEMEvent[size];
        }
    };

    public enum VRArenaVisible {
        /**
         * -99 marks "not set" and stays distinct from Auto, which is 0.
         */
        VRArenaVisible_Invalid(-99),
        VRArenaVisible_Auto(0),
        VRArenaVisible_ForceOn(1),
        VRArenaVisible_ForceOff(2);

        private static Map<Integer, VRArenaVisible> map = new HashMap<Integer, VRArenaVisible>();

        private final int arenaVisible;
        VRArenaVisible(int arenaVisible) { this.arenaVisible = arenaVisible; }
        public int getValue() { return arenaVisible; }

        static { // mapping at loading time.
            for (VRArenaVisible event : VRArenaVisible.values()) {
                map.put(event.arenaVisible, event);
            }
        }
        /**
         * To check the input integer value is defined or not.
         * @param intValue The VRArenaVisible value in integer.
         * @return True if it is defined.
         * */
        public static boolean contains(int intValue) {
            return map.containsKey(intValue);
        }
        public static VRArenaVisible intToEnum(int intValue) {
            return map.get(intValue);
        }
    }

    public enum VRTrackingMode {
        VRTrackingMode_Invalid(-99),

        /** This uses the gyro information and the neck model to estimate the rotational pose. */
        VRTrackingMode_3DoF(0),

        /** This enables 6dof position estimate from inside-out tracking cameras. */
        VRTrackingMode_6DoF(1);

        private static Map<Integer, VRTrackingMode> map = new HashMap<Integer, VRTrackingMode>();

        private final int trMode;
        VRTrackingMode(int trMode) { this.trMode = trMode; }
        public int getValue() { return trMode; }

        static { // mapping at loading time.
            for (VRTrackingMode event : VRTrackingMode.values()) {
                map.put(event.trMode, event);
            }
        }
        /**
         * To check the input integer value is defined or not.
         * @param intValue The VRTrackingMode value in integer.
         * @return True if it is defined.
         * */
        public static boolean contains(int intValue) {
            return map.containsKey(intValue);
        }
        public static VRTrackingMode intToEnum(int intValue) {
            return map.get(intValue);
        }
    }

    /**
     * Each status is a single bit. intToEnum maps only exact single values, so a combined mask
     * such as BatteryOverheat | DeviceLostTracking = 1 | 64 = 65 is not found, and contains(65)
     * returns false.
     */
    public enum VRDeviceErrorStatus {

        /**
         * Zero means no error bit set. Events built without an explicit status use this value.
         */
        VRDeviceErrorStatus_None(0x00000000),

        /** The upper limit of battery temperature. */
        VRDeviceErrorStatus_BatteryOverheat(0x00000001),

        /** The low limit of battery temperature.. */
        VRDeviceErrorStatus_BatteryOverheatRestore(0x00000001<<1),

        /** The upper limitof battery voltage. */
        VRDeviceErrorStatus_BatteryOvervoltage(0x00000001<<2),

        /** The low limit of battery voltage. */
        VRDeviceErrorStatus_BatteryOvervoltageRestore(0x00000001<<3),

        /** Estimate the bluetooth link is broke. */
        VRDeviceErrorStatus_DeviceConnectFail(0x00000001<<4),

        /** Estimate the bluetooth link is connected. */
        VRDeviceErrorStatus_DeviceConnectRestore(0x00000001<<5),

        /** Estimate the device lost tracking. */
        VRDeviceErrorStatus_DeviceLostTracking(0x00000001<<6),

        /** Estimate the device is keeping tracking. */
        VRDeviceErrorStatus_DeviceTrackingRestore(0x00000001<<7),

        /** No charging. */
        VRDeviceErrorStatus_ChargeFail(0x00000001<<8),

        /** Start charging. */
        VRDeviceErrorStatus_ChargeRestore(0x00000001<<9);

        private static Map<Integer, VRDeviceErrorStatus> map = new HashMap<Integer, VRDeviceErrorStatus>();

        private final int errorStatus;
        VRDeviceErrorStatus(int errorStatus) { this.errorStatus = errorStatus; }
        public int getValue() { return errorStatus; }

        static { // mapping at loading time.
            for (VRDeviceErrorStatus event : VRDeviceErrorStatus.values()) {
                map.put(event.errorStatus, event);
            }
        }
        /**
         * To check the input integer value is defined or not.
         * @param intValue The VRDeviceErrorStatus value in integer.
         * @return True if it is defined.
         * */
        public static boolean contains(int intValue) {
            return map.containsKey(intValue);
        }
        public static VRDeviceErrorStatus intToEnum(int intValue) {
            return map.get(intValue);
        }
    }

    public enum VRDeviceType {
        VRDeviceType_Invalid(-99);

        private static Map<Integer, VRDeviceType> map = new HashMap<Integer, VRDeviceType>();

        private final int deviceType;
        VRDeviceType(int deviceType) { this.deviceType = deviceType; }
        public int getValue() { return deviceType; }

        static { // mapping at loading time.
            for (VRDeviceType event : VRDeviceType.values()) {
                map.put(event.deviceType, event);
            }
        }
        public static VRDeviceType intToEnum(int intValue) {
            return map.get(intValue);
        }
    }

    public enum VRExternalTrackerType {
        VRExternalTrackerType_Invalid(-99);

        private static Map<Integer, VRExternalTrackerType> map = new HashMap<Integer, VRExternalTrackerType>();

        private final int trackerType;
        VRExternalTrackerType(int trackerType) { this.trackerType = trackerType; }
        public int getValue() { return trackerType; }

        static { // mapping at loading time.
            for (VRExternalTrackerType event : VRExternalTrackerType.values()) {
                map.put(event.trackerType, event);
            }
        }
        public static VRExternalTrackerType intToEnum(int intValue) {
            return map.get(intValue);
        }
    }

    public enum VRInputId {
        VRInputId_Invalid(-99);

        private static Map<Integer, VRInputId> map = new HashMap<Integer, VRInputId>();

        private final int inputId;
        VRInputId(int inputId) { this.inputId = inputId; }
        public int getValue() { return inputId; }

        static { // mapping at loading time.
            for (VRInputId event : VRInputId.values()) {
                map.put(event.inputId, event);
            }
        }
        public static VRInputId intToEnum(int intValue) {
            return map.get(intValue);
        }
    }
}
