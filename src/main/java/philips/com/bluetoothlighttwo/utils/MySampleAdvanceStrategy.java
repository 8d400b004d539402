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
     * Forwards each command to the callback right away. immediate is not forwarded. Returns false
     * when no callback is set.
     */
    @Override
    public boolean postCommand(byte opcode, int dest,
                               byte[] params, int delay, Object tag, boolean noResponse, boolean immediate) {

        if (mCallback != null) {
            return mCallback.onCommandSampled(opcode, dest, params, tag, delay, noResponse);
        }

        return false;

    }
}
