/*
 * Loads the protection SDK's native libraries through ReLinker and hands out the VGuard instance
 * kept by VGuardManager. The deprecated getVGuard(Context) loads two libraries on the calling
 * thread and then returns the instance. getVGuard(Context, Builder) instead starts an asynchronous
 * recursive load, and its outcome flows through a chain of listener objects built around this
 * factory. Failures are wrapped in VGException and passed to one handler: the Context when it
 * implements VGExceptionHandler, otherwise the Builder's handler. Builder carries the start-up
 * options, and the nested Callback forwards ReLinker load failures back to the same reporting
 * path.
 */
package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;
import com.caldefen.android.SdkSession;
import com.caldefen.android.CrashHandler;
import com.caldefen.android.FactoryStartCallback;
import com.caldefen.android.DelegatingCallback;
import com.caldefen.android.LibraryLoadCallback;
import com.caldefen.android.VGuardManager;
import com.caldefen.android.VosLauncher;

import java.lang.ref.WeakReference;

public class VGuardFactory {

    public static boolean debug;

    /**
     * Instance initializers run after static ones, so encodedTable and scrambleSeed are already
     * set when this decode runs, even though they are declared further down. The key offset is
     * scrambleSeed masked with 0x38, so changing the seed changes this string.
     */
    private final String logTag = VGuardFactory.decodeString(158, VGuardFactory.scrambleSeed & 0x38, VGuardFactory.encodedTable[15]);
    /**
     * There is one logger per factory, and relinkLoggerOf returns this same object, so both
     * library loads in getVGuard(Context) share it.
     */
    private final RelinkLogger relinkLogger = new RelinkLogger();

    public CrashHandler helper;
    /**
     * This is the shared input for every decodeString call. Entries are read as signed bytes, so a
     * value written as 247 enters the arithmetic as -9. The start position and several call
     * arguments are themselves taken from this table.
     */
    private static final byte[] encodedTable = {(byte) 56, (byte) 104, (byte) 114, (byte) 247, (byte) 242, (byte) 47, (byte) 237, (byte) 18, (byte) 243, (byte) 227, (byte) 28, (byte) 3, (byte) 18, (byte) 252, (byte) 4, (byte) 8, (byte) 255, (byte) 1, (byte) 5, (byte) 254, (byte) 29, (byte) 255, (byte) 249, (byte) 16, (byte) 245, (byte) 2, (byte) 6, (byte) 250, (byte) 186, (byte) 88, (byte) 239, (byte) 10, (byte) 7, (byte) 173, (byte) 88, (byte) 252, (byte) 254, (byte) 0, (byte) 250, (byte) 186, (byte) 88, (byte) 242, (byte) 2, (byte) 4, (byte) 250, (byte) 188, (byte) 83, (byte) 244, (byte) 8, (byte) 254, (byte) 6, (byte) 254, (byte) 255, (byte) 6, (byte) 250, (byte) 186, (byte) 86, (byte) 255, (byte) 247, (byte) 6, (byte) 250, (byte) 186, (byte) 51, (byte) 20, (byte) 8, (byte) 254, (byte) 6, (byte) 254, (byte) 251, (byte) 14, (byte) 175, (byte) 9, (byte) 70, (byte) 3, (byte) 5, (byte) 2, (byte) 173, (byte) 81, (byte) 3, (byte) 254, (byte) 244, (byte) 0, (byte) 2, (byte) 11, (byte) 14, (byte) 168, (byte) 66, (byte) 14, (byte) 179, (byte) 54, (byte) 26, (byte) 6, (byte) 239, (byte) 20, (byte) 246, (byte) 11, (byte) 244, (byte) 4, (byte) 253, (byte) 0, (byte) 233, (byte) 30, (byte) 6, (byte) 254, (byte) 219, (byte) 46, (byte) 1, (byte) 254, (byte) 4, (byte) 175, (byte) 80, (byte) 4, (byte) 175, (byte) 46, (byte) 29, (byte) 11, (byte) 1, (byte) 247, (byte) 6, (byte) 250, (byte) 230, (byte) 30, (byte) 250, (byte) 17, (byte) 240, (byte) 18, (byte) 8, (byte) 205, (byte) 52, (byte) 236, (byte) 3, (byte) 12, (byte) 5, (byte) 246, (byte) 7, (byte) 0, (byte) 188, (byte) 6, (byte) 243, (byte) 53, (byte) 31, (byte) 240, (byte) 3, (byte) 3, (byte) 214, (byte) 231, (byte) 250, (byte) 5, (byte) 229, (byte) 28, (byte) 240, (byte) 16, (byte) 1, (byte) 246, (byte) 14, (byte) 212, (byte) 52, (byte) 6, (byte) 254, (byte) 255, (byte) 9, (byte) 9, (byte) 45, (byte) 0, (byte) 7, (byte) 242, (byte) 20, (byte) 253, (byte) 173, (byte) 74, (byte) 11, (byte) 174, (byte) 79, (byte) 8, (byte) 248, (byte) 1};
    /**
     * Read only at instance construction, where it is masked to form the key offset of logTag.
     */
    private static int scrambleSeed = 224;

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(final int start, final int keyOffset, final int length) {
        final byte[] b = VGuardFactory.encodedTable;
        // Reading starts one past this value because the index is incremented before each use;
        // with start 158 the first table entry read is index 4.
        int decodeRotation = -start + 48 + 113;
        // The first output byte is 118 minus keyOffset, truncated to a byte; every later byte is
        // the previous running key plus the next table entry minus one.
        int decodeKey = -keyOffset + 118;
        // The result holds length + 5 bytes, not length, because the loop stops only after writing
        // index length + 4.
        byte[] decodeOutput = new byte[length + 5];
        int decodeTail = length + 4;
        int decodeIndex = 0;
        while (true) {
            ++decodeRotation;
            decodeOutput[decodeIndex] = (byte) ((byte) decodeKey);
            if (decodeIndex == decodeTail) {
                // The deprecated String(byte[], int) constructor with high byte 0 maps each byte
                // to the char of the same unsigned value. Interning makes repeated decodes with
                // the same arguments return one shared String.
                return new String(decodeOutput, 0).intern();
            }
            // The key is kept as an int and cast only when stored, so a value that overflows a
            // byte simply wraps in the output.
            decodeKey = decodeKey + b[decodeRotation] - 1;
            ++decodeIndex;
        }
    }

    /**
     * Succeeds only if a VosLauncher can be built for the context and its troubleshooting ID read
     * without throwing. The ID itself is discarded, and a failure is reported to the handler and
     * turned into false rather than rethrown.
     */
    private boolean verifyTroubleshootingId(@NonNull final Context context, @Nullable final Builder builder) {
        try {
            new VosLauncher(context).vosWrapper.getTroubleshootingId();
            return true;
        } catch (Exception e) {
            this.reportException(context, builder, e);
            return false;
        }
    }

    /**
     * Blocking variant: both libraries are loaded on the calling thread before the VGuard is
     * fetched. A null context throws at once. A load failure is reported to a handler and then
     * rethrown as a new VGException that carries only the decoded message, while the reported one
     * wraps the cause.
     */
    @Deprecated
    public VGuard getVGuard(@Nullable Context context) throws Exception {
        if(context == null) {
            throw new VGException(VGuardFactory.decodeString(encodedTable[37], encodedTable[62], encodedTable[31]));
        }
        try {
            // relinkLoggerOf(this) returns the same relinkLogger used on the next line, so both
            // loads log to one sink.
            ReLinkerInstance relinker = ReLinker.log(relinkLoggerOf(this));
            relinker.loadLibrary(context, VGuardFactory.decodeString(encodedTable[23], encodedTable[37], encodedTable[32]));
            ReLinker.log(this.relinkLogger).loadLibrary(context, decodeString(encodedTable[18], -encodedTable[6], encodedTable[17]));
        } catch (Exception e) {
            // With defaultFail true, reportOrThrow throws after reporting, so the return below is
            // reached only when both loads succeed.
            this.reportOrThrow(context, null, e, true);
        }
        return VGuardManager.getInstance(context);
    }

    /**
     * Does no library loading itself; it only asks VGuardManager for its current instance.
     */
    public static VGuard getInstance() {
        return VGuardManager.getInstance();
    }

    /**
     * Non-blocking variant: it returns as soon as the load is started, and the outcome arrives
     * through the listener chain. Only a null context throws from here; errors raised while
     * starting the load are reported to a handler and swallowed. The builder may be null, in which
     * case only a context that implements VGExceptionHandler can receive errors.
     */
    public void getVGuard(@Nullable Context context, @Nullable Builder builder) throws Exception {
        if(context == null) {
            throw new VGException(VGuardFactory.decodeString(encodedTable[37], encodedTable[62], encodedTable[31]));
        }
        // Built first because the others wrap it: DelegatingCallback wraps this object,
        // LibraryLoadCallback wraps that, and the outermost one is what ReLinker calls back.
        FactoryStartCallback factoryStartCallback = new FactoryStartCallback(this, context, builder, context, builder);
        try {
            DelegatingCallback singleLibMainCallBack = new DelegatingCallback(this, context, builder, factoryStartCallback);
            LibraryLoadCallback libraryLoadCallback = new LibraryLoadCallback(this, context, builder, context, singleLibMainCallBack);
            // recursively() makes ReLinker also load the library's dependencies. The listener form
            // runs the load off the calling thread and reports to libraryLoadCallback.
            ReLinker.log(relinkLoggerOf(this)).recursively().loadLibrary(context, VGuardFactory.decodeString(encodedTable[23], encodedTable[37], encodedTable[32]), libraryLoadCallback);
        } catch (Exception e) {
            this.reportException(context, builder, e);
        }
    }

    /**
     * A context that implements VGExceptionHandler takes precedence, and at most one handler is
     * called. With neither available, the exception is dropped without a trace. The cause is
     * always wrapped in a VGException, never passed bare.
     */
    private static void reportException(@Nullable Context context, @Nullable Builder builder, Throwable e) {
        if(context instanceof VGExceptionHandler) {
            VGExceptionHandler handler = (VGExceptionHandler)context;
            handler.handleException(new VGException(VGuardFactory.decodeString(146, -encodedTable[45], encodedTable[37]), e));
        } else if(builder != null && builder.getVgExceptionHandler() != null) {
            builder.getVgExceptionHandler().handleException(new VGException(VGuardFactory.decodeString(146, -encodedTable[45], encodedTable[37]), e));
        }
    }

    /**
     * Always reports first; defaultFail then decides whether the caller also sees a VGException,
     * which is thrown without the cause attached.
     */
    private void reportOrThrow(@Nullable Context context, @Nullable Builder builder, Throwable e, boolean defaultFail) throws Exception {
        this.reportException(context, builder, e);
        if(defaultFail) {
            throw new VGException(VGuardFactory.decodeString(146, -encodedTable[45], encodedTable[37]));
        }
    }

    /**
     * Static bridge so that code outside this class can run the private troubleshooting-ID check
     * on a given factory.
     */
    public static boolean checkSetup(VGuardFactory mainFactory, Context context, @Nullable Builder builder) {
        return mainFactory.verifyTroubleshootingId(context, builder);
    }

    /**
     * Passes false for defaultFail whatever the caller gives, so this call only reports e and
     * never throws the VGException.
     */
    public static void failWithFlag(VGuardFactory mainFactory, Context context, @Nullable Builder builder, Throwable e, boolean defaultFail) throws Exception {
        mainFactory.reportOrThrow(context, builder, e, false);
    }

    /**
     * Exposes the private per-factory logger to code outside the class.
     */
    public static RelinkLogger relinkLoggerOf(VGuardFactory mainFactory) {
        return mainFactory.relinkLogger;
    }


    /**
     * Mutable option holder passed to getVGuard(Context, Builder). Setters store values as given,
     * with no range checks, and most return this for chaining.
     */
    public static class Builder {

        private boolean debugable = false;
        /**
         * Defaults are one setup attempt, a network retry count of -1 and a wait of 50 between
         * retries; this class gives no unit for the wait.
         */
        private int setupRetries = 1;
        private int networkRetry = -1;
        private boolean allowsArbitraryNetworking = false;
        private long retriesWaitTime = 50;
        /**
         * Null unless set; reportException then does nothing when the context is not a handler
         * either.
         */
        private VGExceptionHandler exceptionHandler;
        private MemoryConfiguration memoryConfiguration = MemoryConfiguration.DEFAULT;
        private String firstActivityClassName;
        private boolean overlayDetectionEnabled = false;

        /**
         * Static readers of private fields, usable from outside the class without going through
         * the instance getters.
         */
        public static boolean isDebugable(Builder builder) {
            return builder.debugable;
        }

        public static String firstActivityClassNameOf(Builder builder) {
            return builder.firstActivityClassName;
        }

        public static VGExceptionHandler exceptionHandlerOf(Builder builder) {
            return builder.exceptionHandler;
        }

        public Builder() {
        }

        public int getRetriesTime() {
            return this.setupRetries;
        }

        public int getNetworkRetry() {
            return networkRetry;
        }

        public long getRetriesWaitTime() {
            return this.retriesWaitTime;
        }

        public VGExceptionHandler getVgExceptionHandler() {
            return this.exceptionHandler;
        }

        public boolean isAllowsArbitraryNetworking() {
            return this.allowsArbitraryNetworking;
        }

        public boolean isOverlayDetectionEnabled() {
            return this.overlayDetectionEnabled;
        }

        public String getFirstActivityClassName() {
            return this.firstActivityClassName;
        }

        public MemoryConfiguration getMemoryConfiguration() {
            return this.memoryConfiguration;
        }

        public Builder setDebugable(boolean debug) {
            this.debugable = debug;
            return this;
        }

        public Builder setSetupRetries(int times) {
            this.setupRetries = times;
            return this;
        }

        public Builder setNetworkRetry(int amount) {
            this.networkRetry = amount;
            return this;
        }

        public Builder setRetriesWaitTime(long waitTime) {
            this.retriesWaitTime = waitTime;
            return this;
        }

        public Builder setVGExceptionHandler(VGExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setAllowsArbitraryNetworking(boolean allows) {
            this.allowsArbitraryNetworking = allows;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setFirstActivityClassName(String firstActivityClazz) {
            this.firstActivityClassName = firstActivityClazz;
        }

        public Builder setMemoryConfiguration(MemoryConfiguration memConfiguration) {
            this.memoryConfiguration = memConfiguration;
            return this;
        }

        /**
         * The activity goes into a static WeakReference in SdkSession, so it is shared by every
         * builder and replaced by each later call. The weak reference does not keep the activity
         * alive, and the activity is stored even when overlay is false.
         */
        public Builder setOverlayDetectionEnabled(boolean overlay, @NonNull Activity activity) {
            this.overlayDetectionEnabled = overlay;
            SdkSession.activityReference = new WeakReference<>(activity);
            return this;
        }
    }

    /**
     * ReLinker logger that discards every message, so load progress is never written anywhere.
     */
    public class RelinkLogger implements ReLinker.Logger {
        private static final byte[] logData = {(byte)0x68, (byte)0x12, (byte)0xE1, (byte)0xF6, (byte)0xE9, (byte)0x26, (byte)0xE4, (byte)0x9, (byte)0xEA, (byte)0xDA, (byte)0x13, (byte)0xFA, (byte)0x9, (byte)0xF3, (byte)0xFB, (byte)0xFF};
        private VGuardFactory owner = VGuardFactory.this;

        @Override
        public void log(String message) {
        }
    }

    /**
     * Base ReLinker listener holding the context and builder of one load. failure goes through
     * failWithFlag, which only reports, and success does nothing unless a subclass overrides it.
     */
    abstract public class Callback implements ReLinker.LoadListener {

        private VGuardFactory owner = VGuardFactory.this;

        @NonNull
        private final Context context;
        private final VGuardFactory.Builder builder;

        /**
         * The marker byte is not stored; it only gives this public constructor a signature
         * distinct from the private one it delegates to.
         */
        public Callback(Context context, VGuardFactory.Builder builder, byte marker) {
            this(context, builder);
        }

        private Callback(@NonNull Context context, VGuardFactory.Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        @Override
        public void failure(Throwable throwable) {
            try {
                // failWithFlag never rethrows the load failure itself, so this catch covers
                // exceptions raised while reporting. Those are printed rather than passed back to
                // ReLinker.
                VGuardFactory.failWithFlag(this.owner, this.context, this.builder, throwable, false);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void success() {
        }
    }

}
