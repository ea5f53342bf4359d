/*
 * Stand-in for the face-liveness library (no registry serves it): the result of a liveness check.
 */
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

public interface ResultCallBack {
    void result(boolean liveDetectState, boolean isFaceSearchSucc, String faceSessionID, double similarity,
                int autoPassTimes, byte[] ImgStr, HashMap<Integer, byte[]> map, String str, String str2);
}
