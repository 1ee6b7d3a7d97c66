/*
 * Declares a class in this package with no fields or methods.
 */
package com.valsaro.digits.esflow.esNewApi;

public class ESApiResponceParser {
}
