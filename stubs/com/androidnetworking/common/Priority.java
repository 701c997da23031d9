/*
 * Stand-in for Fast Android Networking: the priority of a request.
 */
package com.androidnetworking.common;

public enum Priority {
    /**
     * The library's enum also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
