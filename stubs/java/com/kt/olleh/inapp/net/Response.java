/* Stand-in for KT's in-app SDK (see KTInAppActivity): an API answer that it never gives here. */
package com.kt.olleh.inapp.net;

public class Response {
}
