package com.belteren.cuberush;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short sounds from res/raw. Each sound is loaded on its first play, which starts once the
 * load completes; later plays reuse the loaded sound.
 */
public class RBSoundPool {

    private final Context mContext;
    private final SoundPool mSoundPool;
    // Raw resource id to the pool's sound id.
    private final SparseIntArray mSoundIDs = new SparseIntArray();

    public RBSoundPool(Context context) {
        mContext = context;
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
                if (status == 0) {
                    soundPool.play(soundID, 1f, 1f, 1, 0, 1f);
                }
            }
        });
    }

    /**
     * Called from the GL thread.
     */
    public synchronized void playShortResource(int rawID) {
        int soundID = mSoundIDs.get(rawID);
        if (soundID == 0) {
            mSoundIDs.put(rawID, mSoundPool.load(mContext, rawID, 1));
        } else {
            mSoundPool.play(soundID, 1f, 1f, 1, 0, 1f);
        }
    }
}
