/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talvolin.app.sisunapp;

public class DataBindingInfo {
}
