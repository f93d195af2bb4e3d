/*
 * Declares a public class with no fields or methods.
 */
package com.a.a.map;

public class Stub {

}
