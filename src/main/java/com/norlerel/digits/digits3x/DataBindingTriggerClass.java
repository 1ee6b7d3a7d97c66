package com.norlerel.digits.digits3x;

/**
 * This class exists just to trigger generation of data binding classes for the app module.
 */
public class DataBindingTriggerClass {
}
