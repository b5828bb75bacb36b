/*
 * Holds the app's custom permission name as a string constant that code can reference.
 */
package com.health.client.doctor;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.health.client.doctor.permission.MIPUSH_RECEIVE";
    }
}
