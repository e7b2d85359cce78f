// Replacement of the outside networking library, written for this project: HTTP through OkHttp, JSON through Gson.
package com.androidnetworking.common;

/** Accepted by the builders; requests run in the order they are sent whatever their priority. */
public enum Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
