// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.bean;

/**
 * An answer whose data the caller does not read: only the envelope's code, msg and timestamp.
 */
public class OkResponse extends Response {
}
