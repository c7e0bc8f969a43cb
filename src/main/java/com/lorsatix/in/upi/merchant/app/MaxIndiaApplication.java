/*
 * Application subclass that inherits everything from BaseMaxIndiaApplication unchanged.
 */
package com.lorsatix.in.upi.merchant.app;

public final class MaxIndiaApplication extends BaseMaxIndiaApplication {
}
