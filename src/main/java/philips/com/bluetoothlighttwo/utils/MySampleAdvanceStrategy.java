package philips.com.bluetoothlighttwo.utils;

import com.telink.bluetooth.light.AdvanceStrategy;

public class MySampleAdvanceStrategy extends AdvanceStrategy {
    public final static String TAG = "AdvanceStrategy";

    public MySampleAdvanceStrategy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Forwards each command to the callback right away, passing cmdType2 before cmdType1. bCode is
     * not forwarded. Returns false when no callback is set.
     */
    @Override
    public boolean postCommand(byte opcode, int dest,
                               byte[] params, int cmdType1, Object cmdType2, boolean isTeam, boolean bCode) {

        if (mCallback != null) {
            return mCallback.onCommandSampled(opcode, dest, params, cmdType2, cmdType1, isTeam);
        }

        return false;

    }
}
