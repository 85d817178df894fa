/*
 * A single shared instance carries liveness result images between screens. cacheImages copies the
 * byte contents of a result's frames and cropped images into two lists that callers read later.
 * Each call replaces the previous cache.
 */
package com.netease.epay.brick.stface;

import com.sensetime.senseid.sdk.liveness.interactive.LivenessResult;
import com.sensetime.senseid.sdk.liveness.interactive.SignedObject;
import com.sensetime.senseid.sdk.liveness.interactive.VerifiedFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Image manager
 * 用于在活体检测中传递数据
 */
public class ImageManager {
    private List<byte[]> mImageListData = new ArrayList<>();
    private List<byte[]> mCroppedImages = new ArrayList<>();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void cacheImages(LivenessResult result) {
        // Both lists are cleared first, so a result without images leaves the cache empty rather
        // than stale.
        mImageListData.clear();
        mCroppedImages.clear();

        // A null or empty frame list adds nothing.
        if (result.getFrameList() != null && !result.getFrameList().isEmpty()) {
            for (VerifiedFrame frame : result.getFrameList()) {
                mImageListData.add(frame.getImage().getContent());
            }
        }


        if (result.getCroppedImages() != null && !result.getCroppedImages().isEmpty()) {
            for (SignedObject signedObject : result.getCroppedImages()) {
                mCroppedImages.add(signedObject.getContent());
            }
        }

    }

    public List<byte[]> getImageResult() {
        // Returns the same list object that the next cacheImages call clears and refills.
        return mImageListData;
    }

    public List<byte[]> getCroppedImages() {
        return mCroppedImages;
    }

    /**
     * The holder class is initialised on first getInstance call, and the JVM's class
     * initialisation makes the creation happen once.
     */
    public static class InstanceHolder {
        private static final ImageManager INSTANCE = new ImageManager();
    }
}
