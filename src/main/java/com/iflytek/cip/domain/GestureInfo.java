/*
 * Persisted row of the GESTURE_ACCOUNT table keyed by id, holding a gesture password and two
 * status strings with plain accessors.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

@Entity(table = "GESTURE_ACCOUNT")
public class GestureInfo {

    /**
     * id starts as an empty string, while the other three columns start as null.
     */
    @Column(pk = true)
    private String id = "";

    /**
     * Held exactly as given; nothing in this class encodes it.
     */
    @Column
    private String gesturePassword;

    @Column
    private String gestureStatus;

    @Column
    private String cbStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public String getGestureStatus() {
        return gestureStatus;
    }

    public void setGestureStatus(String gestureStatus) {
        this.gestureStatus = gestureStatus;
    }

    public String getCbStatus() {
        return cbStatus;
    }

    public void setCbStatus(String cbStatus) {
        this.cbStatus = cbStatus;
    }
}
