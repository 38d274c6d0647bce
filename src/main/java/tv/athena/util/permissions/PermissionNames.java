package tv.athena.util.permissions;

import org.jetbrains.annotations.NotNull;

public final class PermissionNames {
    /**
     * Created at the top of the static block, before any name is assigned. A getter reached
     * earlier in that block would return null.
     */
    public static final PermissionNames INSTANCE;
    /**
     * Allows an application to read the user's calendar data.
     */
    @NotNull
    private static String READ_CALENDAR;
    /**
     * Allows an application to write the user's calendar data.
     */
    @NotNull
    private static String WRITE_CALENDAR;
    /**
     * Required to be able to access the camera device.
     */
    @NotNull
    private static String CAMERA;
    /**
     * Allows an application to read the user's contacts data.
     */
    @NotNull
    private static String READ_CONTACTS;
    /**
     * Allows an application to write the user's contacts data.
     */
    @NotNull
    private static String WRITE_CONTACTS;
    /**
     * Allows access to the list of accounts in the Accounts Service.
     */
    @NotNull
    private static String GET_ACCOUNTS;
    /**
     * Allows an app to access precise location.
     */
    @NotNull
    private static String ACCESS_FINE_LOCATION;
    /**
     * Allows an app to access approximate location.
     */
    @NotNull
    private static String ACCESS_COARSE_LOCATION;
    /**
     * Allows application to record audio.
     */
    @NotNull
    private static String RECORD_AUDIO;
    /**
     * Allows read only access to phone state, including the phone number of the device, current cellular network information, the status
     * of any ongoing calls, and a list of any PhoneAccounts registered on the device.
     */
    @NotNull
    private static String READ_PHONE_STATE;
    /**
     * Allows an application to initiate a phone call without going through the Dialer user interface for the user to confirm the call
     * being placed.
     */
    @NotNull
    private static String CALL_PHONE;
    /**
     * Allows an application to read the user's call log.
     */
    @NotNull
    private static String READ_CALL_LOG;
    /**
     * Allows an application to write (but not read) the user's call log data.
     */
    @NotNull
    private static String WRITE_CALL_LOG;
    /**
     * Allows an application to add voicemails into the system.
     */
    @NotNull
    private static String ADD_VOICEMAIL;
    /**
     * Like every name field, this one is non-final and written only by the static block below. Its
     * value is android.permission.USE_SIP.
     */
    @NotNull
    private static String USE_SIP;
    /**
     * Allows an application to monitor, modify, or abort outgoing calls.
     */
    @NotNull
    private static String PROCESS_OUTGOING_CALLS;
    /**
     * Allows an application to access data from sensors that the user uses to measure what is happening inside his/her body, such as
     * heart rate.
     */
    @NotNull
    private static String BODY_SENSORS;
    /**
     * Allows an application to send SMS messages.
     */
    @NotNull
    private static String SEND_SMS;
    /**
     * Allows an application to receive SMS messages.
     */
    @NotNull
    private static String RECEIVE_SMS;
    /**
     * Allows an application to read SMS messages.
     */
    @NotNull
    private static String READ_SMS;
    /**
     * Allows an application to receive WAP push messages.
     */
    @NotNull
    private static String RECEIVE_WAP_PUSH;
    /**
     * Allows an application to monitor incoming MMS messages, to record or perform processing on them.
     */
    @NotNull
    private static String RECEIVE_MMS;
    /**
     * Allows an application to read from external storage.
     */
    @NotNull
    private static String READ_EXTERNAL_STORAGE;
    /**
     * Allows an application to write to external storage.
     */
    @NotNull
    private static String WRITE_EXTERNAL_STORAGE;

    /**
     * Allows an application to read the user's calendar data.
     */
    @NotNull
    public final String getReadCalendar() {
        // Getters are instance methods that read static fields, so the result does not depend on
        // the instance. Only INSTANCE exists.
        return READ_CALENDAR;
    }

    /**
     * Allows an application to write the user's calendar data.
     */
    @NotNull
    public final String getWriteCalendar() {
        return WRITE_CALENDAR;
    }

    /**
     * Required to be able to access the camera device.
     */
    @NotNull
    public final String getCamera() {
        return CAMERA;
    }

    /**
     * Allows an application to read the user's contacts data.
     */
    @NotNull
    public final String getReadContacts() {
        return READ_CONTACTS;
    }

    /**
     * Allows an application to write the user's contacts data.
     */
    @NotNull
    public final String getWriteContacts() {
        return WRITE_CONTACTS;
    }

    /**
     * Allows access to the list of accounts in the Accounts Service.
     */
    @NotNull
    public final String getGetAccounts() {
        return GET_ACCOUNTS;
    }

    /**
     * Allows an app to access precise location.
     */
    @NotNull
    public final String getAccessFineLocation() {
        // Fine and coarse location are separate names; locationGroup lists fine first.
        return ACCESS_FINE_LOCATION;
    }

    /**
     * Allows an app to access approximate location.
     */
    @NotNull
    public final String getAccessCoarseLocation() {
        return ACCESS_COARSE_LOCATION;
    }

    /**
     * Allows application to record audio.
     */
    @NotNull
    public final String getRecordAudio() {
        return RECORD_AUDIO;
    }

    /**
     * Allows read only access to phone state, including the phone number of the device, current cellular network information, the
     * status of any ongoing calls, and a list of any PhoneAccounts registered on the device.
     */
    @NotNull
    public final String getReadPhoneState() {
        return READ_PHONE_STATE;
    }

    /**
     * Allows an application to initiate a phone call without going through the Dialer user interface for the user to confirm the call
     * being placed.
     */
    @NotNull
    public final String getCallPhone() {
        return CALL_PHONE;
    }

    /**
     * Allows an application to read the user's call log.
     */
    @NotNull
    public final String getReadCallLog() {
        return READ_CALL_LOG;
    }

    /**
     * Allows an application to write (but not read) the user's call log data.
     */
    @NotNull
    public final String getWriteCallLog() {
        return WRITE_CALL_LOG;
    }

    /**
     * Allows an application to add voicemails into the system.
     */
    @NotNull
    public final String getAddVoicemail() {
        return ADD_VOICEMAIL;
    }

    /**
     * Returns the USE_SIP name. phoneGroup includes it alongside the call and voicemail names.
     */
    @NotNull
    public final String getUseSip() {
        return USE_SIP;
    }

    /**
     * Allows an application to monitor, modify, or abort outgoing calls.
     */
    @NotNull
    public final String getProcessOutgoingCalls() {
        return PROCESS_OUTGOING_CALLS;
    }

    /**
     * Allows an application to access data from sensors that the user uses to measure what is happening inside his/her body, such as
     * heart rate.
     */
    @NotNull
    public final String getBodySensors() {
        return BODY_SENSORS;
    }

    /**
     * Allows an application to send SMS messages.
     */
    @NotNull
    public final String getSendSms() {
        return SEND_SMS;
    }

    /**
     * Allows an application to receive SMS messages.
     */
    @NotNull
    public final String getReceiveSms() {
        return RECEIVE_SMS;
    }

    /**
     * Allows an application to read SMS messages.
     */
    @NotNull
    public final String getReadSms() {
        return READ_SMS;
    }

    /**
     * Allows an application to receive WAP push messages.
     */
    @NotNull
    public final String getReceiveWapPush() {
        return RECEIVE_WAP_PUSH;
    }

    /**
     * Allows an application to monitor incoming MMS messages, to record or perform processing on them.
     */
    @NotNull
    public final String getReceiveMms() {
        return RECEIVE_MMS;
    }

    /**
     * Allows an application to read from external storage.
     */
    @NotNull
    public final String getReadExternalStorage() {
        return READ_EXTERNAL_STORAGE;
    }

    /**
     * Allows an application to write to external storage.
     */
    @NotNull
    public final String getWriteExternalStorage() {
        return WRITE_EXTERNAL_STORAGE;
    }

    /**
     * Holds fixed arrays of related names. As a nested class, it initializes on its own first use,
     * not together with PermissionNames.
     */
    public static final class PermissionGroups {
        public static final PermissionGroups INSTANCE = new PermissionGroups();
        /**
         * Each array calls the getters while this class initializes. Those calls trigger
         * PermissionNames initialization, which finishes its whole static block first, so no
         * element is null.
         */
        @NotNull
        private static final String[] calendarGroup = new String[]{PermissionNames.INSTANCE.getReadCalendar(), PermissionNames.INSTANCE.getWriteCalendar()};
        @NotNull
        private static final String[] cameraGroup = new String[]{PermissionNames.INSTANCE.getCamera()};
        /**
         * The contacts group also carries GET_ACCOUNTS, for three names in all.
         */
        @NotNull
        private static final String[] contactsGroup = new String[]{PermissionNames.INSTANCE.getReadContacts(), PermissionNames.INSTANCE.getWriteContacts(), PermissionNames.INSTANCE.getGetAccounts()};
        @NotNull
        private static final String[] locationGroup = new String[]{PermissionNames.INSTANCE.getAccessFineLocation(), PermissionNames.INSTANCE.getAccessCoarseLocation()};
        @NotNull
        private static final String[] microphoneGroup = new String[]{PermissionNames.INSTANCE.getRecordAudio()};
        /**
         * Seven names: phone state, calling, both call-log names, voicemail, SIP and outgoing-call
         * processing.
         */
        @NotNull
        private static final String[] phoneGroup = new String[]{PermissionNames.INSTANCE.getReadPhoneState(), PermissionNames.INSTANCE.getCallPhone(), PermissionNames.INSTANCE.getReadCallLog(), PermissionNames.INSTANCE
                .getWriteCallLog(), PermissionNames.INSTANCE.getAddVoicemail(), PermissionNames.INSTANCE.getUseSip(), PermissionNames.INSTANCE.getProcessOutgoingCalls()};
        @NotNull
        private static final String[] bodySensorsGroup =
                new String[]{PermissionNames.INSTANCE.getBodySensors()};
        /**
         * Five names: send, receive and read SMS, plus WAP push and MMS receipt.
         */
        @NotNull
        private static final String[] smsGroup = new String[]{PermissionNames.INSTANCE.getSendSms(), PermissionNames.INSTANCE.getReceiveSms(), PermissionNames.INSTANCE.getReadSms(), PermissionNames.INSTANCE
                .getReceiveWapPush(), PermissionNames.INSTANCE.getReceiveMms()};
        /**
         * Read and write external storage, in that order.
         */
        @NotNull
        private static final String[] storageGroup = new String[]{PermissionNames.INSTANCE.getReadExternalStorage(), PermissionNames.INSTANCE.getWriteExternalStorage()};

        /**
         * Private, so INSTANCE stays the only PermissionGroups object.
         */
        private PermissionGroups() {
        }
    }

    static {
        // INSTANCE is assigned before the names. Any code added here that reads a getter must come
        // after the assignments, or it sees null.
        INSTANCE = new PermissionNames();
        // Each value is the full platform permission string, prefix included. A shortened or
        // altered name will not match the permission it stands for.
        READ_CALENDAR = "android.permission.READ_CALENDAR";
        WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
        CAMERA = "android.permission.CAMERA";
        READ_CONTACTS = "android.permission.READ_CONTACTS";
        WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
        GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
        ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        RECORD_AUDIO = "android.permission.RECORD_AUDIO";
        READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        CALL_PHONE = "android.permission.CALL_PHONE";
        READ_CALL_LOG = "android.permission.READ_CALL_LOG";
        WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
        // This name alone uses the com.android.voicemail.permission prefix. It must stay exact
        // because permission strings are compared whole.
        ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
        USE_SIP = "android.permission.USE_SIP";
        PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
        BODY_SENSORS = "android.permission.BODY_SENSORS";
        SEND_SMS = "android.permission.SEND_SMS";
        RECEIVE_SMS = "android.permission.RECEIVE_SMS";
        READ_SMS = "android.permission.READ_SMS";
        RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
        RECEIVE_MMS = "android.permission.RECEIVE_MMS";
        READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }

    /**
     * Private, so the INSTANCE made in the static block is the only object.
     */
    private PermissionNames() {
    }
}
