/*
 * Empty final class with no fields, methods or behaviour.
 */
package com.transsion.gamead.proguard;

public final class ReservedHolder {}
