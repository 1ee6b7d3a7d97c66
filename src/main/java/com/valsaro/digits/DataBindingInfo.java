/*
 * Declares an empty public class in the app's base package with no fields or methods.
 */
package com.valsaro.digits;

public class DataBindingInfo {
}
