package com.umeng.message;

/**
 * Stand-in for UMeng push's callback holder.
 */
public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
