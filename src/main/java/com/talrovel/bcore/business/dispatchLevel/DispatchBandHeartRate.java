/*
 * Declares an empty public class with no fields or methods.
 */
package com.talrovel.bcore.business.dispatchLevel;

public class DispatchBandHeartRate {
}
