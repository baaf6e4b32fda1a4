package com.hisilicon.android.tvapi;

/**
 * Stand-in for the TV board's vendor API, a device that is not rebuilt here. It holds only the
 * backlight state, on at start like a TV showing a picture.
 */
public class HitvManager {
    private static final HitvManager sInstance = new HitvManager();
    private final Picture mPicture = new Picture();

    public static HitvManager getInstance() {
        return sInstance;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public static class Picture {
        private boolean mBacklightEnable = true;

        public boolean isBacklightEnable() {
            return mBacklightEnable;
        }

        public void setBacklightEnable(boolean enable) {
            mBacklightEnable = enable;
        }
    }
}
