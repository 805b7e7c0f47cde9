/*
 * Names which service call a ServiceCallBack result belongs to.
 */
package com.talnelio.diff.Interfaces;

public enum ServiceType {
    GET_LIST, GET_DETAILS,
}
