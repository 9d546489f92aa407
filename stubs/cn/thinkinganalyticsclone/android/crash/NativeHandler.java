package cn.thinkinganalyticsclone.android.crash;

/**
 * Stand-in for the analytics library's native handler. Its native token check can't be had here,
 * so the revenue is returned as it is given.
 */
public class NativeHandler {

    private static final NativeHandler instance = new NativeHandler();

    public static NativeHandler getInstance() {
        return instance;
    }

    public double yodo1MasBinarcyTokenVerify(String token, double revenue) {
        return revenue;
    }
}
