/*
 * Stand-in for the vendor's Bluetooth mesh library: the strategy that decides when commands sent
 * without response go out. Written from this app's calls.
 */
package com.telink.bluetooth.light;

/**
 * The light service passes every command sent without response to postCommand of the default
 * strategy. A strategy sends a command by calling mCallback.onCommandSampled, which the light
 * service sets (setCallback) when it starts using the strategy and then calls onStart; onStop
 * follows when it stops using it. Without setDefault, a strategy that sends every command at once
 * is the default.
 */
public abstract class AdvanceStrategy {

    private static AdvanceStrategy defaultStrategy;

    protected Callback mCallback;

    public static AdvanceStrategy getDefault() {
        if (defaultStrategy == null) {
            defaultStrategy = new DirectStrategy();
        }
        return defaultStrategy;
    }

    public static void setDefault(AdvanceStrategy strategy) {
        defaultStrategy = strategy;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract void onStart();

    public abstract void onStop();

    /**
     * Takes one command. Returns whether it was sent.
     */
    public abstract boolean postCommand(byte opcode, int address, byte[] params, int delay,
                                        Object tag, boolean noResponse, boolean immediate);

    /**
     * Sends a command to the mesh. Returns whether it was sent.
     */
    public interface Callback {
        boolean onCommandSampled(byte opcode, int address, byte[] params, Object tag, int delay,
                                 boolean noResponse);
    }

    /**
     * The default when the app sets none: sends each command at once.
     */
    private static class DirectStrategy extends AdvanceStrategy {

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public boolean postCommand(byte opcode, int address, byte[] params, int delay,
                                   Object tag, boolean noResponse, boolean immediate) {
            return mCallback != null
                    && mCallback.onCommandSampled(opcode, address, params, tag, delay, noResponse);
        }
    }
}
