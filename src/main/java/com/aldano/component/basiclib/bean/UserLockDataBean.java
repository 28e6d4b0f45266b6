/*
 * Holds lock-screen settings in a serializable bean: a gesture-lock password, which is null until
 * set, and flags for gesture and fingerprint unlocking, which start false; the setters store
 * values with no checks.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * 锁屏设置－－序列化设置对象
 */
public class UserLockDataBean implements Serializable {
    /**
     * A fixed version ID lets older serialized copies still load after compatible field changes;
     * editing it makes those copies fail to deserialize.
     */
    private static final long serialVersionUID = 48828375424014488L;
    // 手势锁密码
    private String gestureLockPwd;
    // 手势解锁是否打开
    private boolean isGestureLockOpen;
    // 指纹解锁是否打开
    private boolean isTouchLockOpen;

    public String getGestureLockPwd() {
        return gestureLockPwd;
    }

    public void setGestureLockPwd(String gestureLockPwd) {
        this.gestureLockPwd = gestureLockPwd;
    }

    public boolean isGestureLockOpen() {
        return isGestureLockOpen;
    }

    public void setGestureLockOpen(boolean isGestureLockOpen) {
        this.isGestureLockOpen = isGestureLockOpen;
    }

    public boolean isTouchLockOpen() {
        return isTouchLockOpen;
    }

    public void setTouchLockOpen(boolean touchLockOpen) {
        isTouchLockOpen = touchLockOpen;
    }
}
