package com.netease.epay.sdk.base.api;

/**
 * The app's face service; it is registered and visited as an {@link ISTFaceService}.
 */
public interface IFaceService extends ISTFaceService {
}
